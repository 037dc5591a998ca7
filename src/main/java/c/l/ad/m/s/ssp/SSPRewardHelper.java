/*
 * Handles a reward-ad request for "ssp" entirely on the passed AdRequestParams, with no field. It
 * tags and resets the params and tracks the real-slot event. If a remnant listener is given, it
 * tracks a no-fill, switches the source to "tt" and forwards to that listener. With no remnant
 * listener, rewardListener is never called.
 */
package c.l.ad.m.s.ssp;

import android.app.Activity;

import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.helper.UnionHelper;
import c.l.ad.m.b.helper.comm.RewardCommonHelper;
import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.listener.OnRewardListener;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.tracker.AdTracker;

import java.util.UUID;

public class SSPRewardHelper extends RewardCommonHelper {

    @Override
    protected void loadReward(Activity activity, AdRequestParams adRequestParams, AdConfig rootConfig, long tolerantTime, OnRewardListener rewardListener, OnRemnantListener remnantListener) {
        L.e("ssp native request start");

        adRequestParams.setSource("ssp");
        adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");//标记是否剩余量广告
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, remnantListener);

        //实际发起请求广告位

        AdTracker.onRealSlotEvent(adRequestParams);
        if (remnantListener != null) {
            String uuid = UUID.randomUUID().toString();
            // The slot id turned into text, for example 3 gives "3", is used as the unit id next
            // to a new random uuid.
            String unitId = "" + adRequestParams.getSlotId();
            adRequestParams.setUuid(uuid);
            adRequestParams.setUnitId(unitId);
            // Tracked before the source changes, so this no-fill is recorded as "ssp". The remain
            // event after it is recorded as "tt".
            AdTracker.onNoFillEvent(adRequestParams);
            adRequestParams.setOriginalSource("ssp");
            adRequestParams.setSource("tt");
            //剩余量点亮
            AdTracker.onRemainEvent(adRequestParams);
            remnantListener.onRemnant(AdConstant.AdSource.TT, activity);
        }

    }

}
