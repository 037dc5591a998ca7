package c.l.ad.m.b.listener;

/**
 * 激励视频广告回调接口
 */
public interface OnRewardListener extends OnAdListener {

    /**
     * 奖励回调
     */
    void onReward();

    /**
     * 播放完毕回调
     */
    void onComplete();
}
