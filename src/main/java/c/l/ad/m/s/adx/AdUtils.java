package c.l.ad.m.s.adx;

import android.text.TextUtils;

import c.l.ad.m.b.model.AdItem;
import c.l.ad.m.b.model.AdRequestParams;

import com.google.gson.JsonObject;

/**
 * Self-sold (ADX) request and answer helpers.
 */
public class AdUtils {

    /**
     * The JSON body of a bid request; the device facts go in the query (HttpHelper).
     */
    public static String generateRequestBody(AdRequestParams adRequestParams) {
        JsonObject body = new JsonObject();
        body.addProperty("sd_slot_id", String.valueOf(adRequestParams.getSlotId()));
        body.addProperty("ad_unit_id", adRequestParams.getAdUnitId());
        body.addProperty("orientation", String.valueOf(adRequestParams.getOrientation()));
        body.addProperty("user_id", adRequestParams.getUserId());
        return body.toString();
    }

    /**
     * True for a placeholder bid ("__sdk__tt", "__sdk__gdt", ...) that hands the request to an SDK.
     */
    public static boolean isSdkAd(AdItem.Bid bid) {
        return bid != null && !TextUtils.isEmpty(bid.getAdSystem()) && bid.getAdSystem().startsWith("__sdk__");
    }
}
