/*
 * Fluent setter that lets callers switch off the permission step so showSplashAd goes on to load.
 */
package c.l.ad.m.wapper.adsplash;

public class SplashWrapperImpl extends SplashWrapper {
    public SplashWrapperImpl needPermissions(boolean needRequestPermissions) {
        mNeedRequestPermissions = needRequestPermissions;
        return this;
    }
}
