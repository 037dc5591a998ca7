/*
 * Holds the tracker SDK version values, a debug switch, and two annotation types with no elements
 * that serve as holders of string key constants. getEventsArray reads the values of
 * TrackerEventAlteringParams by reflection, and BoxTrackerManagerImpl stores that array in
 * JsonUtil.EVENT_PARAMS when it is constructed.
 */
package c.l.ad.m.tracker.report.constants;

import java.lang.reflect.Field;

public class StaticsConfig {
    public static final String SDK_VERSION_NAME = "1.0.0";

    public static final int SDK_VERSION_CODE = 1;

    /**
     * Starts as true. BoxTracker.initialize overwrites it with its isDebug argument.
     */
    public static boolean DEBUG = true;

    /**
     * 通过反射读取TrackerEventAlteringParams中所有常量的值
     */
    public static String[] getEventsArray() {
        // Stays null if the class lookup fails, so callers can get null instead of an array.
        String[] params = null;
        try {
            Class<?> clazz = Class
                    .forName("c.l.ad.m.tracker.report.constants.StaticsConfig$TrackerEventAlteringParams");
            // getDeclaredFields does not promise any order, so the positions of the thirteen keys
            // in the result carry no meaning.
            Field[] fields = clazz.getDeclaredFields();
            params = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                // get(null) works because fields declared in an annotation type are implicitly
                // static.
                Object objValue = fields[i].get(null);
                // If a later field fails, the catch path returns the partly filled array, with
                // nulls in the slots after the failure.
                params[i] = objValue.toString();
            }
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * getEventsArray does not read these device, session and environment keys.
     */
    public @interface TrackerEventHardCodeParams {
        public static final String CHANNEL_NAME = "channel_name";
        public static final String REALIMEI = "real_imei";
        public static final String DEVICE_SERIAL = "device_serial";
        public static final String DEVICE_ID = "device_id";
        public static final String IMEI = "imei";
        public static final String MEID = "meid";
        public static final String ANDROID_ID = "android_id";
        public static final String WIFI_MAC_ADDR = "wifi_mac_addr";
        public static final String MAC_ADDR = "mac_addr";
        public static final String SESSION_ID = "session_id";
        public static final String OAID = "oaid";
        public static final String EVENTS_ARRAY_KEY = "events";
        public static final String REPORT_ID = "report_id";
        public static final String PHONE_MANUFACTURER = "phone_manufacturer";
        public static final String PHONE_MODEL = "phone_model";
        public static final String PHONE_BRAND = "phone_brand";
        public static final String IS_TEST = "is_test";
        public static final String OPERATOR = "operator";
        public static final String VERSION_NAME = "version_name";
        public static final String TIMESTAMP = "timestamp";
        public static final String SYSTEM_VERSION = "system_version";
        public static final String CPU_CORE_NUM = "cpu_core_num";
        public static final String TOTAL_RAM = "total_ram";
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String NETWORK = "network";
        public static final String MODE = "mode";
        public static final String ACT_PAGE = "act_page";
        public static final String REFER = "refer";
        public static final String GEO_TIME = "geo_time";
        public static final String GEO_ACCURACY = "geo_accuracy";
        public static final String TOTAL_CAPACITY = "total_capacity";
        public static final String REMAIN_CAPACITY = "remain_capacity";
        public static final String APPBOX_USE_CAPACITY = "appbox_use_capacity";
        public static final String EVENT_NAME = "event_name";
        public static final String EVENT_ID = "event_id";
        public static final String SYSTEM_TIME = "system_time";
        public static final String DISPLAY_METRICS = "display_metrics";
        public static final String CPU_INFO = "cpu_info";
    }

    /**
     * Each constant here becomes one entry of getEventsArray, so adding a constant adds a key to
     * JsonUtil.EVENT_PARAMS.
     */
    public @interface TrackerEventAlteringParams {
        public static final String ACT_PAGE = "act_page";
        public static final String REFER = "refer";
        public static final String ACT_MODULE = "act_module";
        public static final String ACT_ITEM = "act_item";
        public static final String ACT_ITEMINDEX = "act_itemindex";
        public static final String TO_MODULE = "to_module";
        public static final String TO_PAGE = "to_page";
        public static final String INSIDE_INSTALL = "inside_install";
        public static final String TG_STA = "tg_sta";
        public static final String TG_ID = "tg_id";
        public static final String TG_I = "tg_i";
        public static final String PACKAGE_NAME = "package_name";
        public static final String EVENT_NAME = "event_name";
    }
}
