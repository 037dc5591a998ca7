/*
 * Reports ad events to MultiProcessBoxTracker. Most methods pass a fixed event name to report,
 * which turns AdRequestParams into a string map through toMap and hands over both the map and the
 * params. The account event maps a JSON string field by field. The install event builds its map
 * from a cached click item. The download monitor sends its links as HTTP requests on one shared
 * OkHttp client, retrying on network failure.
 */
package c.l.ad.m.tracker;

import android.text.TextUtils;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.model.AdCommonItem;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.utils.L;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 广告事件上报: 每个方法把请求参数转成 AdEventKey 字段, 以对应的 AdEvent 事件名交给
 * MultiProcessBoxTracker
 */
public class AdTracker {

    /**
     * One client for every monitor request and retry, so they share its connection pool and
     * threads.
     */
    private static final OkHttpClient trackClient = new OkHttpClient();

    // 广告位请求
    public static void onSlotEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_SLOT, params);
    }

    // 广告源实际请求
    public static void onRealSlotEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_REAL_SLOT, params);
    }

    public static void onFillEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_FILL, params);
    }

    public static void onNoFillEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_NO_FILL, params);
    }

    // 转兜底源
    public static void onRemainEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_REMAIN, params);
    }

    public static void onShowEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_SHOW, params);
    }

    public static void onImpressEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_IMPRESS, params);
    }

    public static void onClickEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_CLICK, params);
    }

    public static void onCompleteEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_COMPLETE, params);
    }

    public static void onRewardEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_REWARD, params);
    }

    public static void onCloseEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_CLOSE, params);
    }

    // 曝光结束
    public static void onExposureEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_EXPOSURE, params);
    }

    // 离开广告页
    public static void onLeavePageEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.B_LEAVE_PAGE, params);
    }

    public static void onDownloadStartEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_DOWNLOAD_START, params);
    }

    public static void onInstallStartEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_INSTALL_START, params);
    }

    public static void onInstalledEvent(AdRequestParams params) {
        report(AdConstant.AdEvent.AD_INSTALLED, params);
    }

    /**
     * 用户信息: JSON 的每个字段作为事件参数
     */
    public static void onUserAccountEvent(String userInfo) {
        Map<String, String> map = new HashMap<>();
        try {
            // Input that is not a JSON object, or a field whose value is an object or array,
            // throws here; the map keeps whatever was added before and the event is still sent,
            // empty at worst.
            JsonObject object = new JsonParser().parse(userInfo).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                // A JSON null becomes an empty string rather than being left out.
                map.put(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
            }
        } catch (Exception e) {
            L.e("用户信息解析失败:" + e.getMessage());
        }
        MultiProcessBoxTracker.onEvent(AdConstant.AdEvent.AD_ACCOUNT, map);
    }

    /**
     * 自售广告安装完成
     *
     * @param slotId  广告位
     * @param action  安装前的广告行为
     * @param item    点击下载时缓存的广告
     * @param isApp   是否为应用
     * @param payload 请求的附加信息
     */
    public static void trackInstallEvent(int slotId, String action, AdCommonItem item, boolean isApp, String payload) {
        // Needs item with its request params and native item set. SLOT_ID and SOURCE are put after
        // toMap, so the slotId argument and the cached item's source replace those taken from
        // params.
        AdRequestParams params = item.adRequestParams;
        Map<String, String> map = toMap(params);
        map.put(AdConstant.AdEventKey.SLOT_ID, String.valueOf(slotId));
        map.put(AdConstant.AdEventKey.SOURCE, item.adSource);
        map.put(AdConstant.AdEventKey.ADX_ACTION, action);
        map.put(AdConstant.AdEventKey.IS_APP, String.valueOf(isApp));
        // put skips empty values, so a missing click id or payload leaves its key out.
        put(map, AdConstant.AdEventKey.ADX_ID, item.nativeAdItem.getClickId());
        put(map, AdConstant.AdEventKey.ADX_INFO, payload);
        // Uses the same event name as onInstalledEvent, with the extra install keys.
        MultiProcessBoxTracker.onEvent(AdConstant.AdEvent.AD_INSTALLED, map, params);
    }

    /**
     * 调用自售广告的下载监测链接, __CLICK_ID__ 换成点击id
     *
     * @param urls    监测链接
     * @param action  AdSelfSale.ACTION_*
     * @param clickId 点击id
     * @param retry   失败后重试的次数
     */
    public static void trackDownloadAction(List<String> urls, final int action, final String clickId, final int retry) {
        // A null list sends nothing, and empty entries are skipped.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Every placeholder is replaced: with clickId "42", "a?cid=__CLICK_ID__" becomes
            // "a?cid=42"; an empty clickId leaves the placeholder in the url.
            final String trackUrl = TextUtils.isEmpty(clickId) ? url : url.replace("__CLICK_ID__", clickId);
            L.e("下载监测 action:" + action + " url:" + trackUrl);
            // enqueue returns at once; the callbacks run on OkHttp's threads, not the caller's.
            trackClient.newCall(new Request.Builder().url(trackUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    L.e("下载监测失败:" + trackUrl + " " + e.getMessage());
                    // Only network failures retry, with the substituted url and one fewer try, so
                    // retry 2 allows up to three attempts; an HTTP error status arrives in
                    // onResponse and is not retried.
                    if (retry > 0) {
                        trackDownloadAction(Collections.singletonList(trackUrl), action, clickId, retry - 1);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    L.e("下载监测结果:" + response.code() + " " + trackUrl);
                    // The body is never read; closing releases the connection.
                    response.close();
                }
            });
        }
    }

    private static void report(String eventName, AdRequestParams params) {
        // params must not be null, as toMap reads it directly.
        MultiProcessBoxTracker.onEvent(eventName, toMap(params), params);
    }

    private static Map<String, String> toMap(AdRequestParams params) {
        Map<String, String> map = new HashMap<>();
        map.put(AdConstant.AdEventKey.SLOT_ID, String.valueOf(params.getSlotId()));
        put(map, AdConstant.AdEventKey.SOURCE, params.getSource());
        put(map, AdConstant.AdEventKey.ORIGIN_SOURCE, params.getOriginalSource());
        put(map, AdConstant.AdEventKey.UNIT_ID, params.getUnitId());
        put(map, AdConstant.AdEventKey.UUID, params.getUuid());
        put(map, AdConstant.AdEventKey.IS_REMNANT, params.getIsRemnant());
        put(map, AdConstant.AdEventKey.SCENES, params.getScenes());
        put(map, AdConstant.AdEventKey.ERROR_CODE, params.getErrorCode());
        put(map, AdConstant.AdEventKey.ERROR_MSG, params.getErrorMessage());
        put(map, AdConstant.AdEventKey.REASON, params.getReason());
        put(map, AdConstant.AdEvent.EVENT_KEY_EXTRA_INFO, params.getExtraInfo());
        put(map, AdConstant.AdEventKey.DOWNLOAD_PKG_NAME, params.getDownPackageName());
        put(map, AdConstant.AdEventKey.DOWNLOAD_APP_NAME, params.getDownAppName());
        put(map, AdConstant.AdEventKey.LINK, params.getDownLink());
        put(map, AdConstant.AdEventKey.TITLE, params.getDownTitle());
        put(map, AdConstant.AdEventKey.IS_APP, params.getIsApp());
        put(map, AdConstant.AdEventKey.TYPE, params.getType());
        // TAKE_UP_TIME is the time since the start: a start 1500 ms ago gives "1500"; a start time
        // of 0 or less leaves the key out.
        if (params.getStartTime() > 0) {
            map.put(AdConstant.AdEventKey.TAKE_UP_TIME, String.valueOf(System.currentTimeMillis() - params.getStartTime()));
        }
        map.put(AdConstant.AdEventKey.SDK_VERSION_NAME, AdConstant.VERSION_NAME);
        // Tags every report as test or not by the debug flag of AdTool, "1" or "0".
        map.put(AdConstant.AdEventKey.IS_TEST, AdTool.getAdTool().isDebug() ? "1" : "0");
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        // Null and empty values are dropped, so the map lacks the key instead of holding an empty
        // string.
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
