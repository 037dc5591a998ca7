package c.l.ad.m.b.helper.comm;

import android.app.Activity;

import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.helper.AdHelper;
import c.l.ad.m.b.listener.OnDrawAdListener;
import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.utils.L;

/**
 * Draw 广告帮助类
 */
public abstract class DrawCommonHelper extends AdHelper {

    /**
     * Stays null until init runs. loadAd forwards this field unchanged, so a load before init
     * hands loadReward a null config.
     */
    private AdConfig config; // 广告配置

    /**
     * 初始化服务
     *
     * @param config
     */
    public void init(AdConfig config) {

        this.config = config;
    }

    /**
     * 请求 Draw 广告
     *
     * @param activity
     * @param requestParams
     * @param timeout
     * @param onDrawAdListener
     * @param onRemnantListener
     */
    public final void loadAd(Activity activity, AdRequestParams requestParams, long timeout, OnDrawAdListener onDrawAdListener, OnRemnantListener onRemnantListener) {
        L.e("comment draw request start");
        // loadAd is final, so every request logs and passes the stored config here. Subclasses put
        // their loading logic in loadReward rather than overriding loadAd.
        loadReward(activity, requestParams, config, timeout, onDrawAdListener, onRemnantListener);
    }

    /**
     * 请求广告执行方法
     *
     * @param activity
     * @param requestParams
     * @param config
     * @param timeout
     * @param onDrawAdListener
     * @param onRemnantListener
     */
    protected abstract void loadReward(Activity activity, AdRequestParams requestParams, AdConfig config, long timeout, OnDrawAdListener onDrawAdListener, OnRemnantListener onRemnantListener);

}
