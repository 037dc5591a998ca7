/*
 * Adds request details to an event's parameter map and hands the event to BoxTracker.onEvent,
 * which records it or, before BoxTracker is initialized, caches it for later replay. The two
 * shorter overloads pass inAMatrix true and a sample of 1.0, and any exception during the call is
 * printed and not rethrown.
 */
package c.l.ad.m.tracker;

import android.text.TextUtils;

import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.tracker.report.core.BoxTracker;

import java.util.HashMap;
import java.util.Map;

public class MultiProcessBoxTracker {
    private static Object mapLock = new Object();

    public static void onEvent(final String eventName, final Map<String, String> map) {
        // With null params, no is_travel, user_id or gender keys are added.
        onEvent(eventName, map, true, 1.0, null);
    }

    public static void onEvent(final String eventName, final Map<String, String> map, AdRequestParams params) {
        onEvent(eventName, map, true, 1.0, params);
    }

    /**
     * @param eventName 事件名
     * @param map       事件参数
     * @param inAMatrix 为true时ad_slot、ad_fill事件的sample固定为0.1
     * @param sample    采样值
     * @param params    请求参数，不为空时把is_travel、user_id、gender加入事件参数
     */
    public static void onEvent(final String eventName, Map<String, String> map, boolean inAMatrix, double sample, AdRequestParams params) {
        try {
            if (null == map) {
                map = new HashMap<String, String>();
            }
            // This is a prefix match: with inAMatrix true, a name such as "ad_slot_show" or
            // "ad_fill_ok" gets sample 0.1, while with inAMatrix false the caller's sample is
            // kept.
            if (inAMatrix && ((!TextUtils.isEmpty(eventName) && eventName.startsWith("ad_slot")) || eventName.startsWith("ad_fill"))) {
                sample = 0.1;
            }
            if (sample != 0) {
                String.format("%.2f", 1 / sample);
            }
            if(null != params){
                // These keys are written into the caller's own map, so the caller sees them after
                // the call, and any same-named keys it set are replaced.
                map.put("is_travel",params.getIsTravel());
                map.put("user_id",params.getUserId());
                map.put("gender",params.getGender());
            }

            BoxTracker.onEvent(eventName, map);
            System.out.println("上报参数:" + map);
            L.e("事件上报--->eventName:::" + eventName + "::processName:::::parameters:::" + map.toString());
        }catch(Exception e){
            e.printStackTrace();
    }
    }
}
