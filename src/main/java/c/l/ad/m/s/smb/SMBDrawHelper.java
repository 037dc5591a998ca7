/*
 * Draw-ad request path for the smb source that never loads an ad itself. loadReward tags the
 * shared request parameters, lets UnionHelper reset them and logs a real-slot event. With a
 * remnant listener it stamps a fresh UUID and the slot id as unit id, logs a no-fill, relabels the
 * source to tt and hands off to TT; without one, no callback is made.
 */
package c.l.ad.m.s.smb;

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

public class SMBDrawHelper extends DrawCommonHelper {
    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(final Activity activity, final AdRequestParams request, AdConfig config,
                              final long timeout, final OnDrawAdListener listener, final OnRemnantListener remnantListener) {
        L.e("SMB draw request start");
        // The caller's request object is kept and mutated in place, so source, uuid and unit id
        // changes are visible to the caller.
        this.adRequestParams = request;
        adRequestParams.setSource("smb");
        adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(this.adRequestParams, remnantListener);
        AdTracker.onRealSlotEvent(this.adRequestParams);//请求广告数据
        if (remnantListener != null) {
            String uuid = UUID.randomUUID().toString();
            String unit_id = request.getSlotId() + "";
            adRequestParams.setUuid(uuid);
            adRequestParams.setUnitId(unit_id);
            AdTracker.onNoFillEvent(adRequestParams);//SMB广告数据填充失败
            // Original source is set before the source switch and remain event, so the event
            // records smb as origin and tt as target.
            adRequestParams.setOriginalSource("smb");
            adRequestParams.setSource("tt");
            AdTracker.onRemainEvent(adRequestParams);
            remnantListener.onRemnant(AdConstant.AdSource.TT, activity);
        }
    }

}
