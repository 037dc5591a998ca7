/*
 * Handles a draw-ad request for the "ssp" source without loading any ad itself: it tags the
 * request params, resets them through UnionHelper and records the real-slot event. When a remnant
 * listener is supplied, it records a no-fill, relabels the params as "tt" and passes the request
 * to that listener. Without one, neither listener is called.
 */
package c.l.ad.m.s.ssp;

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

public class SSPDrawHelper extends DrawCommonHelper {

    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(Activity activity, AdRequestParams adRequestParams, AdConfig rootConfig, long tolerantTime, OnDrawAdListener listener, OnRemnantListener remnantListener) {
        L.e("ssp draw request start");
        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("ssp");
        // The flag is "1" when remnantListener is null and "0" when one is given.
        this.adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");//标记是否剩余量广告
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, remnantListener);
        //实际发起请求广告位

        AdTracker.onRealSlotEvent(this.adRequestParams);
        if (remnantListener != null) {
            String uuid = UUID.randomUUID().toString();
            // unitId is the slot id as text (slot 12 gives "12"). It is paired with a fresh random
            // uuid for the two events below.
            String unitId = "" + this.adRequestParams.getSlotId();
            this.adRequestParams.setUuid(uuid);
            this.adRequestParams.setUnitId(unitId);
            // The no-fill is tracked while source is still "ssp". The remain event fires after the
            // switch to "tt", with originalSource keeping "ssp".
            AdTracker.onNoFillEvent(this.adRequestParams);
            this.adRequestParams.setOriginalSource("ssp");
            this.adRequestParams.setSource("tt");
            //剩余量点亮
            AdTracker.onRemainEvent(this.adRequestParams);
            remnantListener.onRemnant(AdConstant.AdSource.TT, activity);
        }

    }

}
