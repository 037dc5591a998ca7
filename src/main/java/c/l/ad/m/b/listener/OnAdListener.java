package c.l.ad.m.b.listener;

import java.io.Serializable;

/**
 * 广告回调接口
 */
public interface OnAdListener extends Serializable {

    /**
     * 广告曝光回调
     */
    void onImpress();

    /**
     * 广告展示回调
     */
    void onShow();

    /**
     * 广告关闭回调
     */
    void onClose();

    /**
     * 广告填充回调
     */
    void onFill();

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
}
