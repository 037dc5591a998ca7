package c.l.ad.m.tracker.report.db.helper;

import android.content.Context;
import android.content.SharedPreferences;

import c.l.ad.m.tracker.report.constants.StaticsConfig;
import c.l.ad.m.tracker.report.model.Event;
import c.l.ad.m.tracker.report.model.KeyValueBean;
import c.l.ad.m.tracker.report.model.Page;
import c.l.ad.m.tracker.report.util.DateUtil;
import c.l.ad.m.tracker.report.util.DeviceUtil;
import c.l.ad.m.tracker.report.util.JsonUtil;

import java.util.List;
import java.util.Map;

/**
 * Builds the tracker's records (events, pages, app actions) and stores them through StaticsAgent.
 * An event begun by initEvent(name) takes parameters from onEvent until it is stored; the last
 * page entered is kept as the refer of the next one.
 */
public class DataConstruct {

    private static final String SP_NAME = "box_tracker";
    private static final String SP_REFER = "refer_page_id";

    private static Event event;
    private static Page page;

    /**
     * Begins an event that onEvent adds parameters to; an event still open is stored first.
     */
    public static synchronized void initEvent(String eventName) {
        storeEvents();
        event = newEvent(eventName, null);
    }

    /**
     * Records a complete event.
     */
    public static synchronized void initEvent(String eventName, Map<String, String> parameters) {
        storeEvents();
        event = newEvent(eventName, parameters);
        storeEvents();
    }

    public static synchronized void onEvent(String key, String value) {
        if (event != null) {
            event.getParameter().add(new KeyValueBean(key, value));
        }
    }

    /**
     * Stores the open event, if any.
     */
    public static synchronized void storeEvents() {
        if (event != null) {
            StaticsAgent.storeObject(event);
            event = null;
        }
    }

    /**
     * Records entering a page: an event with the page and the page before it (refer), which this
     * page then becomes.
     */
    public static synchronized void initPage(Context context, String pageName, String eventName, Map<String, String> parameters) {
        storeEvents();
        String refer = getSp(context).getString(SP_REFER, "");
        page = new Page();
        page.setAct_page(pageName);
        page.setRefer(refer);
        page.setPage_start_time(String.valueOf(DateUtil.getCurrentTime()));
        event = newEvent(eventName, parameters);
        event.getParameter().add(new KeyValueBean(StaticsConfig.TrackerEventAlteringParams.ACT_PAGE, pageName));
        event.getParameter().add(new KeyValueBean(StaticsConfig.TrackerEventAlteringParams.REFER, refer));
        storeEvents();
        getSp(context).edit().putString(SP_REFER, pageName).apply();
    }

    /**
     * Stores the page entered last, ended now.
     */
    public static synchronized void storePage() {
        if (page != null) {
            page.setPage_end_time(String.valueOf(DateUtil.getCurrentTime()));
            StaticsAgent.storePage(JsonUtil.toJSONString(page));
            page = null;
        }
    }

    /**
     * @param appAction "1" start, "2" end
     */
    public static void storeAppAction(String appAction) {
        StaticsAgent.storeAppAction(appAction);
    }

    public static void clearReferPageId(Context context) {
        getSp(context).edit().remove(SP_REFER).apply();
    }

    public static void deleteData(List<String> ids) {
        StaticsAgent.deleteData(ids);
    }

    private static Event newEvent(String eventName, Map<String, String> parameters) {
        Event newEvent = new Event();
        newEvent.setEvent_id(DeviceUtil.getUUID());
        newEvent.setEvent_name(eventName);
        newEvent.setTimestamp(DateUtil.getCurrentTime());
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                newEvent.getParameter().add(new KeyValueBean(entry.getKey(), entry.getValue()));
            }
        }
        return newEvent;
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
