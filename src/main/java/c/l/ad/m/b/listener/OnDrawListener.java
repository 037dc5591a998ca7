package c.l.ad.m.b.listener;

import c.l.ad.m.b.model.AdDrawVideoModel;

import java.util.List;

/**
 * Draw 视频广告回调接口
 */
public interface OnDrawListener {

    /**
     * 广告填充回调
     */
    void onFill(List<AdDrawVideoModel> videoList);


    /**
     * 广告错误回调
     *
     * @param code   错误码
     * @param extra  广告额外信息
     */
    void onError(String code, String extra);
}
