package c.l.ad.m.b.listener;

import c.l.ad.m.b.model.AdModel;

import java.util.List;

/**
 * 自渲染广告接口
 */
public interface OnNativeAdListener {

    /**
     * 广告填充回调
     */
    void onFill(List<AdModel> adList);

    /**
     * 广告错误回调
     *
     * @param code   错误码
     * @param extra  广告额外信息
     */
    void onError(String code, String extra);

}
