package c.l.ad.m.b.helper.comm;

import android.app.Activity;

import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.helper.AdHelper;
import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.listener.OnRewardListener;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.utils.L;

/**
 * 视频激励广告帮助类
 */
public abstract class RewardCommonHelper extends AdHelper {

    /**
     * Remains null until init runs. loadAd forwards it unchanged, so a request made before init
     * reaches loadReward with a null config.
     */
    private AdConfig config; // 广告配置

    /**
     * 初始化
     *
     * @param config
     */
    public void init(AdConfig config) {

        this.config = config;
    }

    /**
     * 请求视频激励广告
     *
     * @param activity
     * @param requestParams
     * @param timeout
     * @param onRewardListener
     * @param onRemnantListener
     */
    public final void loadAd(Activity activity, AdRequestParams requestParams, long timeout, OnRewardListener onRewardListener, OnRemnantListener onRemnantListener) {
        L.e("comment reward request start");
        // loadAd cannot be overridden, so every reward request logs and passes the stored config
        // into this abstract method.
        loadReward(activity, requestParams, config, timeout, onRewardListener, onRemnantListener);
    }

    /**
     * 请求广告执行方法
     *
     * @param activity
     * @param requestParams
     * @param config
     * @param timeout
     * @param onRewardListener
     * @param onRemnantListener
     */
    protected abstract void loadReward(Activity activity, AdRequestParams requestParams, AdConfig config, long timeout, OnRewardListener onRewardListener, OnRemnantListener onRemnantListener);

}
