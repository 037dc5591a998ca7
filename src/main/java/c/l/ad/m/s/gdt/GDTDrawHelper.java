/*
 * Handles a draw-ad request for gdt by tagging the shared AdRequestParams and passing the request
 * on, with no SDK call of its own. The params get source "gdt" and an isRemnant flag, are reset
 * through UnionHelper and are tracked as a real slot request. Only when a remnant listener is
 * present does it record a no-fill under a fresh uuid, switch the source to "tt" and hand the
 * activity to TT.
 */
package c.l.ad.m.s.gdt;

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

public class GDTDrawHelper extends DrawCommonHelper {
    private AdRequestParams adRequestParams;


    @Override
    protected void loadReward(Activity activity, AdRequestParams adRequestParams, AdConfig adConfig, long timeout, OnDrawAdListener drawAdListener, OnRemnantListener remnantListener) {
        L.e("GDT draw request start");
        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("gdt");
        // The flag is "1" when no remnant listener is passed and "0" when one is; the unit id
        // below is the slot id as text, so slot 5 gives "5".
        this.adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, remnantListener);
        //真实请求
        AdTracker.onRealSlotEvent(this.adRequestParams);

        //只要监听对象不为空，都发起剩余频次请求
        if (remnantListener != null) {

            String uuid = UUID.randomUUID().toString();
            String unitId = adRequestParams.getSlotId() + "";
            adRequestParams.setUuid(uuid);
            adRequestParams.setUnitId(unitId);
            AdTracker.onNoFillEvent(adRequestParams);
            this.adRequestParams.setOriginalSource("gdt");
            this.adRequestParams.setSource("tt");

            AdTracker.onRemainEvent(this.adRequestParams);
            remnantListener.onRemnant(AdConstant.AdSource.TT, activity);
        }
    }
}
