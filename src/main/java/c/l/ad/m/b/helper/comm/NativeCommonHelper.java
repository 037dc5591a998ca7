package c.l.ad.m.b.helper.comm;

import android.app.Activity;

import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.helper.AdHelper;
import c.l.ad.m.b.listener.OnNativeAdListener;
import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.utils.L;

/**
 * 自渲染广告帮助类
 */
public abstract class NativeCommonHelper extends AdHelper {

    /**
     * Null until init is called. loadAd passes it on as is, so calling loadAd first gives
     * loadReward a null config.
     */
    private AdConfig config; // 广告配置

    /**
     * 初始化服务
     */
    public void init(AdConfig config) {

        this.config = config;
    }

    /**
     * 加载自渲染广告
     *
     * @param activity
     * @param requestParams
     * @param timeout
     * @param onNativeAdListener
     * @param onRemnantListener
     */
    public final void loadAd(Activity activity, AdRequestParams requestParams, long timeout, OnNativeAdListener onNativeAdListener, OnRemnantListener onRemnantListener) {
        L.e("comment native request start");
        // Because loadAd is final, the log line and the config lookup always run before the
        // subclass's loadReward.
        loadReward(activity, requestParams, config, timeout, onNativeAdListener, onRemnantListener);
    }

    /**
     * 加载广告执行方法
     *
     * @param activity
     * @param requestParams
     * @param config
     * @param timeout
     * @param onNativeAdListener
     * @param onRemnantListener
     */
    protected abstract void loadReward(Activity activity, AdRequestParams requestParams, AdConfig config, long timeout, OnNativeAdListener onNativeAdListener, OnRemnantListener onRemnantListener);
}
