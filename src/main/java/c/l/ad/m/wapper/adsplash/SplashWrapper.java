/*
 * Starts a splash ad load. showSplashAd goes on only when mNeedRequestPermissions is false. It
 * then reads the shared AdConfig from the AdTool singleton and passes it through loadSplashAd to
 * splashModelLoad. With the default of true, nothing runs until SplashWrapperImpl sets
 * needPermissions(false).
 */
package c.l.ad.m.wapper.adsplash;

import android.app.Activity;
import android.view.ViewGroup;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.listener.OnAdListener;

import java.lang.ref.WeakReference;

public class SplashWrapper {
    private WeakReference<Activity> mActivityRef;
    private WeakReference<ViewGroup> mAdContainerRef;
    protected boolean mNeedRequestPermissions = true;

    /**
     * When mNeedRequestPermissions is true, the method returns without loading anything.
     */
    public void showSplashAd(OnAdListener onAdListener) {
        if (!mNeedRequestPermissions) {
            checkPermissionsNext();
        }
    }

    // 请求前处理操作
    private void checkPermissionsNext() {
        // The config comes from the process-wide AdManager, not from the caller, so every load
        // uses the same shared settings.
        AdConfig config = AdTool.getAdTool().getAdManager().getConfig();

        loadSplashAd(config);
    }

    // 加载广告
    private void loadSplashAd(AdConfig config) {
        splashModelLoad(config);
    }

    private void splashModelLoad(AdConfig config) {
    }
}
