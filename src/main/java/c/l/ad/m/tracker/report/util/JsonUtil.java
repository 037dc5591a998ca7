/*
 * Wraps fastjson parsing and serialization so that any exception is printed and turned into a null
 * result, and builds the upload payload for a DataBlock. getJsonObject copies the tracker's global
 * parameters into a top-level object. It then turns each Event into an object of fixed fields plus
 * its key-value parameters, fills the required fields listed in EVENT_PARAMS, and collects the
 * results under "events".
 */
package c.l.ad.m.tracker.report.util;

import android.text.TextUtils;

import c.l.ad.m.tracker.report.core.BoxTracker;
import c.l.ad.m.tracker.report.model.DataBlock;
import c.l.ad.m.tracker.report.model.Event;
import c.l.ad.m.tracker.report.model.KeyValueBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: JsonUtil
 * @Description: fastjson 封装
 */
public class JsonUtil {

    /**
     * Each event object ends up with every name listed here: a missing one becomes an empty
     * string, except package_name, which defaults to BoxTracker.APP_ID.
     */
    public static String[] EVENT_PARAMS = new String[]{//事件中所必须的字段，在此列表中的字段没有值/没有默认值，内部情况为空字符串
    };

    /**
     * 解析Json字符串
     *
     * @param content 字符串
     * @param <T>     泛型
     * @return 对象
     */
    public static <T> T parseObject(String content, Class<T> clazz) {
        // Null comes back both when parsing throws and when the content itself parses to null, so
        // callers cannot tell these apart.
        T t = null;
        try {
            t = JSON.parseObject(content, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;

    }

    public static <T> T parseObject(String text, Type type) {
        T t = null;
        try {
            t = JSON.parseObject(text, type, Feature.AutoCloseSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;

    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        T t = null;
        try {
            t = JSON.parseObject(text, type, Feature.AutoCloseSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> parseList(String text, Class<T> clazz) {
        List<T> list = null;
        try {
            // On malformed input the stack trace is printed and null is returned, not an empty
            // list.
            list = JSON.parseArray(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析对象，对象转Json字符串
     *
     * @param obj 对象
     * @return 字符串
     */
    public static String toJSONString(Object obj) {
        // Null signals a serialization failure.
        String result = null;
        try {
            result = JSON.toJSONString(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 组装发送的data
     */
    public static JSONObject getJsonObject(DataBlock dataBlock) {
        Map<String, String> globalParams = BoxTracker.getGlobalParams();
        JSONObject main = new JSONObject();
        if (globalParams != null && !globalParams.isEmpty() && globalParams.size() > 0) {
            for (String key : globalParams.keySet()) {
                // TextUtils.isEmpty treats null and "" alike, so both are sent as "" rather than
                // dropped.
                if(!TextUtils.isEmpty(globalParams.get(key))){
                    main.put(key, globalParams.get(key));
                }else {
                    main.put(key,"");
                }
            }
        }

        //组装事件数组
        JSONArray events = new JSONArray();
        for (Event eventBean : dataBlock.getEvent()) {
            JSONObject child = new JSONObject();
            child.put("event_name", eventBean.getEvent_name());
            child.put("event_id", eventBean.getEvent_id());
            // The millisecond timestamp is sent as a decimal string, e.g. 1700000000000 becomes
            // "1700000000000".
            child.put("system_time", String.valueOf(eventBean.getTimestamp()));

            if (eventBean.getParameter() != null && eventBean.getParameter().size() > 0) {
                //给事件赋值一级/二级参数
                for (KeyValueBean keyValueBean : eventBean.getParameter()) {
                    // Parameters are put after the fixed fields, so one named event_id or
                    // system_time overwrites them, and for a repeated name the last one wins.
                    child.put(keyValueBean.getName(), keyValueBean.getValue());
                }
            }

            //组装事件必传字段
            for (String paramName : EVENT_PARAMS) {
                // Only a key that is absent or mapped to null gets a default; an existing empty
                // string is kept.
                Object object = child.get(paramName);
                if (paramName.equals("package_name") && object == null) {
                    child.put(paramName, BoxTracker.APP_ID);//应用包名
                } else if (object == null) {
                    child.put(paramName, "");
                }
            }
            // Events with a null or empty event_id are built but left out, so a block of such
            // events yields an empty array.
            if (!TextUtils.isEmpty(eventBean.getEvent_id())) {
                events.add(child);
            }
        }

        // Put last, so a global parameter named events is replaced.
        main.put("events", events);
        return main;
    }

}
