/*
 * Adds needPermissions, a chainable setter whose return type is the base RewardWrapper.
 */
package c.l.ad.m.wapper.adreward;

public class RewardWrapperImpl extends RewardWrapper {

    public RewardWrapper needPermissions(boolean isDev) {
        this.permission = isDev;
        return this;
    }
}
