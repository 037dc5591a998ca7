/*
 * Adds needPermissions, a chainable setter for the inherited permission flag.
 */
package c.l.ad.m.wapper.adnative;

public class NativeWrapperImp extends NativeWrapper {

    public NativeWrapperImp needPermissions(boolean isDev) {
        this.permission = isDev;
        return this;
    }
}
