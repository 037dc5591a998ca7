/*
 * Holds the string, integer and enum constants the ad code shares: platform keys, tracking event
 * names, payload and request keys, error codes, server endpoints and enums that classify ads. Most
 * fields are compile-time constants, which Java copies into callers without loading this class.
 * The three path fields are not, so the first read of any of them runs the static initializer.
 * That initializer asks AdTool for its Context, so AdTool must already hold one. Nested classes
 * load on their own, so reading their constants never runs this initializer.
 */
package c.l.ad.m.b.constant;

import c.l.ad.m.AdTool;
import c.l.ad.m.s.adx.utils.PackageUtils;

public class AdConstant {

    public static final String AD_LIQUID= "AdLiquid";
    public static final String AD_CONFIG= "ad_config";
    /**
     * Short platform keys. There is one for each AdSource value plus "tts", and NONE is the
     * non-empty marker "empty", so an empty string never stands for "no platform" here.
     */
    public static final String TT= "tt";
    public static final String SSP= "ssp";
    public static final String GDT= "gdt";
    public static final String ADX= "adx";
    public static final String TTS= "tts";
    public static final String IMB= "imb";
    public static final String SMB= "smb";
    public static final String NONE= "empty";
    /**
     * Both version values are strings, so comparing the code numerically needs parsing first; "10"
     * sorts before "4" as text.
     */
    public static final String VERSION_NAME= "1.0.4";
    public static final String VERSION_CODE= "4";
    /**
     * Computed once when the class initializes and fixed for the process; for package
     * com.example.app it is /sdcard/Android/data/com.example.app/files/App_Cache.
     */
    public static final String APK_DOWNLOAD_SDCARD_FOLDER =
            "/sdcard/Android/data/" + PackageUtils.getPackageName(AdTool.getAdTool().getContext()) + "/files/App_Cache";
    /**
     * %1$s inserts the first format argument, so for package com.example.app the authority is
     * com.example.app.ADXProvider.
     */
    public static final String FILE_PROVIDER_AUTHORITY =
            String.format("%1$s.ADXProvider",
                    PackageUtils.getPackageName(AdTool.getAdTool().getContext()));
    /**
     * A plain concatenation with no trailing separator, e.g. /data/data/com.example.app, so
     * callers must add "/" before a child name.
     */
    public static final String DATA_PATH =
            "/data/data/" + PackageUtils.getPackageName(AdTool.getAdTool().getContext());


    /**
     * Tracking event names, plus TAG for logging. Although this is an inner class, every field is
     * a compile-time constant, so AdConstant.AdEvent.AD_SHOW needs no enclosing instance.
     */
    public class AdEvent{

        public static final String TAG= "AdBoxTracker";

        // EVENT
        public static final String AD_OPEN = "ad_open";
        public static final String AD_SKIP = "ad_skip";
        public static final String AD_CLOSE = "ad_close";
        public static final String AD_PAGE_TIME = "ad_page_time";
        public static final String AD_EXPOSURE = "ad_exposure";
        public static final String AD_ACCOUNT = "ad_account";
        public static final String AD_IMPRESS = "ad_impress";
        public static final String AD_SHOW = "ad_show";
        public static final String AD_DROP = "ad_drop";
        public static final String AD_SLOT = "ad_slot";
        public static final String AD_REWARD = "ad_reward";
        public static final String B_LEAVE_PAGE = "b_leave_page";
        public static final String AD_CLICK = "ad_click";
        public static final String AD_JUMP= "ad_jump";
        public static final String AD_STAY= "ad_stay";
        public static final String AD_LAUNCH= "ad_launch";
        public static final String AD_TIMEOVER= "ad_timeover";

        /**
         * Complaint, install and download, and webview events are grouped after the basic
         * lifecycle events; their values follow the same "ad_" snake-case form.
         */
        public static final String AD_COMPLAINT_CLICK= "ad_complaint_click";
        public static final String AD_COMPLAINT_SUBMIT= "ad_complaint_submit";

        public static final String AD_INSTALL_START= "ad_install_start";
        public static final String AD_DOWNLOAD_START= "ad_download_start";
        public static final String AD_INSTALLED= "ad_installed";
        public static final String AD_INSTALLED_APK= "ad_installed_apk";
        public static final String AD_WEBVIEW_SUCCESS= "ad_webview_success";

        /**
         * Reward, completion and fill-outcome events; AD_NO_FILL and AD_FILL are separate names
         * rather than one event with a status key.
         */
        public static final String AD_REMAIN = "ad_remain";
        public static final String AD_COMPLETE = "ad_complete";
        public static final String AD_REWARD_SIZE = "ad_reward_size";
        public static final String AD_REWARD_DURATION = "ad_reward_duration";
        public static final String AD_EFFECTIVE_CLICK= "ad_effective_click";
        public static final String AD_NO_FILL= "ad_no_fill";
        public static final String AD_FILL= "ad_fill";
        public static final String AD_REAL_SLOT= "ad_real_slot";
        public static final String AD_EFFECTIVE_JUMP= "ad_effective_jump";

        /**
         * These are keys for values attached to an event, not event names; note EVENT_KEY_STATUS
         * is spelled "jstatus" and EVENT_KEY_EXTRA_INFO carries an "adx_" prefix.
         */
        public static final String EVENT_KEY_CLIP_BOARD= "clipboard";
        public static final String EVENT_KEY_DEEPLINK= "deeplink";
        public static final String EVENT_KEY_STAY_TIME= "staytime";
        public static final String EVENT_KEY_EXTRA_INFO= "adx_extra_info";
        public static final String EVENT_KEY_STATUS= "jstatus";
        public static final String EVENT_KEY_WEB_URL= "weburl";
    }

    /**
     * Error codes are numeric strings "1" to "10", so they must be compared with equals rather
     * than ==, and parsing gives the matching int.
     */
    public class AdError{
        public static final String NO_CONFIG= "1";
        public static final String NO_ALLOW = "2";
        public static final String NO_NET = "3";
        public static final String NO_FILL = "4";
        public static final String NO_SHOW = "5";
        public static final String NO_ANALYSIS= "6";
        public static final String NO_SOURCE= "7";
        public static final String NO_APPID= "8";
        public static final String NO_LISTENER= "9";
        public static final String NO_TPYE= "10";

    }


    /**
     * Field names for event payloads: ad details, device and network data, location, identifiers
     * and error details. EVENT_NAME and EVENTS_ARRAY_KEY name the event itself and the key under
     * which events are grouped.
     */
    public class AdEventKey{
        public static final String IMG = "img";
        public static final String LINK = "link";
        public static final String IS_TEST = "is_test";
        public static final String IS_REMNANT = "is_remnant";
        public static final String TITLE = "title";
        public static final String SDK_VERSION_NAME = "sdk_version_name";
        public static final String SLOT_ID = "slot_id";
        public static final String ADX_ACTION = "adx_action";
        public static final String IS_APP = "is_app";
        public static final String TAKE_UP_TIME = "take_up_time";
        public static final String GEO_ACCURACY = "geo_accuracy";
        public static final String VIDEO_DURATION = "video_duration";
        public static final String WEB_INFO = "web_info";
        public static final String APP_INFO = "app_info";
        public static final String ADX_SOURCE = "adx_source";
        public static final String SOURCE = "source";
        public static final String ADX_INFO = "adx_info";
        public static final String ADX_JUMP_URL = "adx_jump_url";
        public static final String ADX_JUMP_STATUS = "adx_jump_status";
        public static final String ADX_JUMP_CB = "adx_jump_cb";
        public static final String ADX_ID = "adx_id";
        public static final String DOWNLOAD_APP_NAME = "download_app_name";
        public static final String ADX_JUMP_DEEPLINK = "adx_jump_deeplink";
        public static final String DOWNLOAD_PKG_NAME = "download_pkg_name";
        public static final String DISPLAY_METRICS = "display_metrics";
        public static final String APP_DURATION = "app_duration";
        public static final String ADX_STAY_TIME = "adx_stay_time";
        public static final String ADX_REWARD_CLICK = "adx_reward_click";
        public static final String PACKAGE_NAME = "package_name";
        public static final String CHANNEL_NAME = "channel_name";
        public static final String PHONE_MODEL = "phone_model";
        public static final String VERSION_NAME = "version_name";
        public static final String CPU_INFO = "cpu_info";
        public static final String CPU_CORE_NUM = "cpu_core_num";
        public static final String PHONE_BRAND = "phone_brand";
        public static final String SYSTEM_VERSION = "system_version";
        /**
         * WIFI_MAC_ADDR and MAC_ADDR are distinct keys with different spellings, so a reader keyed
         * on one never sees the other.
         */
        public static final String WIFI_MAC_ADDR = "wifi_mac_addr";
        public static final String IMEI = "imei";
        public static final String OAID = "oaid";
        public static final String MAC_ADDR = "mac_addr";
        public static final String NETWORK = "network";
        public static final String OPERATOR = "operator";
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String GEO_TIME = "geo_time";
        public static final String UNIT_ID = "unit_id";
        public static final String EVENT_ID = "event_id";
        public static final String TYPE = "type";
        public static final String SYSTEM_TIME = "system_time";
        public static final String USER_ID = "user_id";
        public static final String REPORT_ID = "report_id";
        public static final String ORIGIN_SOURCE = "origin_source";
        public static final String DEVICE_ID = "device_id";
        public static final String ANDROID_ID = "android_id";
        public static final String UUID = "uuid";
        public static final String PHONE_MANUFACTURER= "phone_manufacturer";
        public static final String TOTAL_RAM= "total_ram";
        public static final String ERROR_CODE= "error_code";
        public static final String ERROR_MSG= "error_msg";
        public static final String REASON= "reason";
        public static final String SCENES= "scenes";

        public static final String EVENT_NAME = "event_name";
        public static final String EVENTS_ARRAY_KEY= "events";

    }

    /**
     * Parameter names for ad requests; these spellings are what the receiving side sees, so
     * renaming a value changes the wire format.
     */
    public class AdRequest{
        /**
         * NONCE is sent as the single letter "q", and EXPIRED_TIME is camelCase unlike the other
         * snake-case keys.
         */
        public static final String NONCE = "q";
        public static final String BOX_PKG_NAME = "box_pkg_name";
        public static final String EXPIRED_TIME = "expiredTime";
        public static final String SIGN = "sign";
        public static final String BLACK_BOX = "black_box";
        public static final String TRACE_ID = "trace_id";
        public static final String SESSION_ID = "session_id";
        public static final String PLATFORM = "platform";
        public static final String DEVICE_MODEL = "device_model";
        public static final String VERSION_NAME = "version_name";
        public static final String VERSION_CODE = "version_code";
        public static final String DEVICE_ID = "device_id";
        public static final String DEVICE_BRAND = "device_brand";
        public static final String OS_VERSION = "os_version";
        public static final String AD_VERSION_NAME = "ad_version_name";
        public static final String AD_VERSION_CODE = "ad_version_code";
        public static final String CHANNEL_NAME = "channel_name";
        public static final String YID = "yid";
        /**
         * Location uses latitude/longitude/accuracy here, while AdEventKey uses
         * lat/lon/geo_accuracy for the same kinds of values.
         */
        public static final String LATITUDE= "latitude";
        public static final String LONGITUDE= "longitude";
        public static final String ACCURACY= "accuracy";
        public static final String GEO_TIME = "geo_time";
        public static final String OAID = "oaid";
        public static final String DEVICE_MAKE = "device_make";
        public static final String NETWORK_TYPE = "network_type";
        public static final String ANDROID_ID = "android_id";
        public static final String DEVICE_TYPE = "device_type";

    }
    public static class AdSelfSale{
        public static final String USER_AGENT = "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";
        public static final String URL_AD_CONFIG = "https://conf.adhost.example/appclient/adcontrol";
        public static final String URL_AD_REPORT = "https://conf.adhost.example/appclient/report";
        public static final String URL_AD_PROMOTION = "https://xad.adhost.example/";
        public static final String URL_AD_PROMOTION_DEMO = "https://xad.adhost.example/my_resources";

        public static final String URL_AD_PROMOTION_DEBUG = "https://ads.adhost.example/";
        public static final String URL_AD_PROMOTION_DEMO_DEBUG = "https://ads.adhost.example/my_resources";

        /**
         * Action codes start at 4; no values below that are defined in this class.
         */
        public static final int ACTION_INSTALL_START = 4;
        public static final int ACTION_DOWNLOAD_START = 5;
        public static final int ACTION_INSTALL_FINISH = 6;
        public static final int ACTION_DOWNLOAD_FINISH = 7;

        /**
         * Fill-failure reasons share the 6000x range, from 60001 (not video) to 60004 (network
         * error).
         */
        public static final int ADX_FILL_REASON_NOT_VIDEO= 60001;
        public static final int ADX_FILL_REASON_USE_SDK= 60002;
        public static final int ADX_FILL_REASON_NO_AD= 60003;
        public static final int ADX_FILL_REASON_NET_ERR= 60004;
        /**
         * Names four fields, ap_mac, rssi, ap_name and is_connected, joined by '-'.
         */
        public static final String WIFI_APS = "ap_mac-rssi-ap_name-is_connected";
        /**
         * Each value is "__sdk__" followed by a platform key, e.g. "__sdk__" plus TT gives
         * "__sdk__tt"; there is no entry for TTS.
         */
        public static final String AD_SDK_TT = "__sdk__tt";
        public static final String AD_SDK_SSP = "__sdk__ssp";
        public static final String AD_SDK_GDT = "__sdk__gdt";
        public static final String AD_SDK_IMB = "__sdk__imb";
        public static final String AD_SDK_SMB = "__sdk__smb";
    }

    /**
     * Declaration order gives ordinals TT=0, GDT=1, ADX=2, SSP=3, IMB=4, SMB=5, which do not line
     * up with AdRemnant codes. ordinal()+1 gives 3 for ADX, where ADX_REMNANT is 4.
     */
    public enum AdSource{
        TT,
        GDT,
        ADX,
        SSP,
        IMB,
        SMB
    }

    /**
     * Integer remnant codes, one per AdSource value; SMB is 5 and IMB is 6, the reverse of their
     * enum order.
     */
    public class AdRemnant{
        public static final int TT_REMNANT = 1;
        public static final int GDT_REMNANT = 2;
        public static final int SSP_REMNANT = 3;
        public static final int ADX_REMNANT = 4;
        public static final int IMB_REMNANT = 6;
        public static final int SMB_REMNANT = 5;
        public static final boolean IS_REMNANT = true;

    }

    /**
     * Creative layouts; UNKNOWN is the fallback when none of the four known forms applies.
     */
    public enum AdMode{
        BIG_IMAGE,
        SMALL_IMAGE,
        GROUP_IMAGE,
        VIDEO,
        UNKNOWN
    }

    /**
     * What a click leads to: a browser, a landing page, a download or a phone call, with UNKNOWN
     * as the fallback.
     */
    public enum AdType{
        BROWSER,
        LOAD_PAGE,
        DOWNLOAD,
        PHONE,
        UNKNOWN
    }

    /**
     * Whether the ad is drawn by the app's own views or by a platform-supplied template.
     */
    public enum AdRender{
        SELF_RENDER,
        TEMPLATE
    }
}
