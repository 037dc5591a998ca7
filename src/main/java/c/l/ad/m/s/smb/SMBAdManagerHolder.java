/*
 * Initializes the TTAdSdk once, guarded by a static flag, so repeat init calls do nothing, and
 * hands out the SDK's ad manager through get. TTAdSdk.init receives the passed context, while
 * buildConfig takes the app name and debug flag from the AdTool singleton's context instead.
 */
package c.l.ad.m.s.smb;

import android.content.Context;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.configs.GlobalConfig;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class SMBAdManagerHolder {

    /**
     * Set only after TTAdSdk.init returns, so an init that throws leaves it false and a later init
     * call tries again.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId) {
        doInit(context, appId);
    }

    private static void doInit(Context context, String appId) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, appId));
            sInit = true;
        }

    }

    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(GlobalConfig.getAppName(AdTool.getAdTool().getContext()))
                .useTextureView(true)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(AdTool.getAdTool().isDebug())
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }
}
