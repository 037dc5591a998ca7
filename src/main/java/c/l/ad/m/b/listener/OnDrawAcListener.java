package c.l.ad.m.b.listener;

import android.view.View;

/**
 * Draw 广告接口
 */
public interface OnDrawAcListener {

    /**
     * 广告展示回调
     *
     * @param adView
     * @param width
     * @param height
     */
    void onShow(View adView, float width, float height);

    /**
     * 曝光事件回调
     *
     * @param adView
     * @param adStatus
     */
    void onImpress(View adView, int adStatus);

    /**
     * 广告点击回调
     */
    void onClick();


    /**
     * 广告错误回调
     *
     * @param code   错误码
     * @param extra  广告额外信息
     */
    void onError(String code, String extra);

    /**
     * 下载进度回调
     */
    void onProgressUpdate();

    /**
     * 视频加载成功
     */
    void onVideoLoad();

    /**
     * 视频播放错误
     */
    void onVideoError();

    /**
     * 视频播放完成
     */
    void onVideoAdComplete();

    /**
     * 视频开始播放
     */
    void onVideoAdStartPlay();

    /**
     * 视频暂停
     */
    void onVideoAdPaused();

    /**
     * 恢复播放
     */
    void onVideoAdContinuePlay();
}
