/*
 * Fluent setter for permission; true makes showDrawVideoAd stop before checkConfig.
 */
package c.l.ad.m.wapper.advideo;

public class DrawVideoWrapperImpl extends DrawVideoWrapper {
    // 设置是否需要SDK请求权限
    public DrawVideoWrapperImpl needPermissions(boolean need){
        permission = need;
        return this;
    }
}
