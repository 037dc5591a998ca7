/*
 * Handles a draw-ad request for the "adx" source without contacting a server. It tags the caller's
 * AdRequestParams and records a real-slot event. When a fallback listener is present, it marks the
 * request as unfilled and hands it to the TT source.
 */
package c.l.ad.m.s.adx;

import android.app.Activity;

import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.helper.UnionHelper;
import c.l.ad.m.b.helper.comm.DrawCommonHelper;
import c.l.ad.m.b.listener.OnDrawAdListener;
import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.tracker.AdTracker;

import java.util.UUID;

public class ADXDrawHelper extends DrawCommonHelper {

    /**
     * Refers to the caller's params object itself, so every setter below also changes what the
     * caller and the tracker calls see.
     */
    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(Activity activity, final AdRequestParams adRequestParams, AdConfig adConfig, long timeout, OnDrawAdListener onDrawAdListener, final OnRemnantListener onRemnantListener) {
        L.e("adx draw request start");
        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("adx");
        // "1" when no fallback listener is given and "0" when one is; it is set before
        // reSetAdReqParams and the tracker read the params.
        String isRemnant = onRemnantListener == null ? "1" : "0";
        this.adRequestParams.setIsRemnant(isRemnant);
        UnionHelper.getInstance().reSetAdReqParams(this.adRequestParams, onRemnantListener);
        AdTracker.onRealSlotEvent(this.adRequestParams);
        // 无兜底方案,直接兜底
        if (onRemnantListener != null) {
            // A new random UUID and the slot id as text are set before onNoFillEvent so the event
            // carries them; slot 1001, for example, gives unit id "1001".
            String uuId = UUID.randomUUID().toString();
            String unitId = this.adRequestParams.getSlotId() + "";
            this.adRequestParams.setUuid(uuId);
            this.adRequestParams.setUnitId(unitId);
            AdTracker.onNoFillEvent(this.adRequestParams);
            // Source moves from "adx" to "tt" with the original kept before onRemainEvent, so the
            // remain event records the hand-off. Without a fallback listener the method ends after
            // the real-slot event, and onDrawAdListener is not called.
            this.adRequestParams.setOriginalSource("adx");
            this.adRequestParams.setSource("tt");
            AdTracker.onRemainEvent(adRequestParams);
            onRemnantListener.onRemnant(AdConstant.AdSource.TT, activity);
        }
    }
}
