/*
 * Bundles an adx bid, the request parameters it answered and the reward listener to notify, so the
 * three travel together as one Serializable object; it is a plain holder with no logic, and each
 * field stays null until its setter runs.
 */
package c.l.ad.m.b.model;

import c.l.ad.m.b.listener.OnRewardListener;

import java.io.Serializable;

public class AdAdxDate implements Serializable {

    private AdItem.Bid adData;
    private AdRequestParams adRequestParams;
    private OnRewardListener onRewardListener;

    public AdRequestParams getAdRequestParams() {
        return adRequestParams;
    }

    public void setAdRequestParams(AdRequestParams adRequestParams) {
        this.adRequestParams = adRequestParams;
    }

    public AdItem.Bid getAdData() {
        return adData;
    }

    public void setAdData(AdItem.Bid adData) {
        this.adData = adData;
    }

    public OnRewardListener getOnRewardListener() {
        return onRewardListener;
    }

    public void setOnRewardListener(OnRewardListener onRewardListener) {
        this.onRewardListener = onRewardListener;
    }
}
