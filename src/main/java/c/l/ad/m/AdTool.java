/*
 * Single entry point of the ad library: init stores the app's keys, channel, debug and fallback
 * settings, then starts event reporting, the OAID lookup, TTAdManagerHolder and the fetch of the
 * online ad config. Event batches go out through a synchronous report call made inside the tracker
 * callback. The OAID and the online config arrive asynchronously, so getOaid returns "" until its
 * callback runs and getAdConfig gives whatever SpHelper last stored. getDeviceId and the location
 * getters read the stored context, so init must run before them.
 */
package c.l.ad.m;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import c.l.ad.m.b.appkey.AppKeyImpl;
import c.l.ad.m.b.configs.GlobalConfig;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.helper.AdMsaHelper;
import c.l.ad.m.b.helper.HttpCallback;
import c.l.ad.m.b.helper.HttpHelper;
import c.l.ad.m.b.helper.SpHelper;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.s.tt.TTAdManagerHolder;
import c.l.ad.m.tracker.report.constants.StaticsConfig;
import c.l.ad.m.tracker.report.core.BoxTracker;
import c.l.ad.m.tracker.report.core.Callback;

import com.sigmob.windad.WindAds;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * 广告库入口: init 保存应用的配置并启动各部分, 之后通过 getAdManager() 请求广告
 */
public class AdTool {

    /**
     * Created eagerly with the class, so getAdTool always returns this one instance.
     */
    private static final AdTool adTool = new AdTool();

    public static AdTool getAdTool() {
        return adTool;
    }

    /**
     * Application context set by init; null before init.
     */
    private Context context;
    private AppKeyImpl appKeyImpl;
    private String channel;
    private boolean isDebug;
    private boolean isRemnant;
    private AdConstant.AdSource remnantSource;
    /**
     * Starts as "" and is replaced only when the OAID callback fires.
     */
    private String oaid = "";
    private WindAds smbManager;

    private AdTool() {
    }

    /**
     * 初始化广告库, 在 Application.onCreate 里调用一次
     *
     * @param context       上下文, 保存其 application context
     * @param appKeyImpl    应用在各广告源的 appKey
     * @param channel       渠道名
     * @param isDebug       调试模式: 打开日志, 使用测试接口, 允许固定或屏蔽广告源
     * @param isRemnant     是否开启兜底
     * @param remnantSource 兜底广告源
     */
    public void init(Context context, AppKeyImpl appKeyImpl, String channel, boolean isDebug, boolean isRemnant, AdConstant.AdSource remnantSource) {
        // Keeping the application context avoids holding on to an activity that called init.
        this.context = context.getApplicationContext();
        this.appKeyImpl = appKeyImpl;
        this.channel = channel;
        this.isDebug = isDebug;
        this.isRemnant = isRemnant;
        this.remnantSource = remnantSource;
        if (isDebug) {
            L.openDebug();
        }
        L.e("AdTool init, channel:" + channel + " debug:" + isDebug + " remnant:" + isRemnant + " remnantSource:" + remnantSource);

        // 事件上报: 每批事件的 JSON 同步提交到上报接口
        BoxTracker.initialize(this.context, new Callback() {
            @Override
            public void request(String result) {
                // execute() sends the batch synchronously on whatever thread the tracker calls
                // request from; any exception is logged, so the callback still returns normally.
                try {
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), result);
                    Response<ResponseBody> response = HttpHelper.getInstance().httpInterface.report(body).execute();
                    L.e("事件上报结果:" + response.code());
                } catch (Exception e) {
                    L.e("事件上报失败:" + e.getMessage());
                }
            }
        }, isDebug);
        // Facts handed to BoxTracker as global params; DEVICE_ID and ANDROID_ID carry the same
        // value because getDeviceId returns the Android ID.
        Map<String, String> globalParams = new HashMap<>();
        globalParams.put(StaticsConfig.TrackerEventHardCodeParams.CHANNEL_NAME, channel);
        globalParams.put(StaticsConfig.TrackerEventHardCodeParams.DEVICE_ID, getDeviceId());
        globalParams.put(StaticsConfig.TrackerEventHardCodeParams.ANDROID_ID, GlobalConfig.getAndroidId(this.context));
        globalParams.put(StaticsConfig.TrackerEventHardCodeParams.SESSION_ID, BoxTracker.getSessionId());
        globalParams.put(StaticsConfig.TrackerEventHardCodeParams.PHONE_BRAND, GlobalConfig.getBrand());
        globalParams.put(StaticsConfig.TrackerEventHardCodeParams.PHONE_MODEL, GlobalConfig.getModel());
        globalParams.put(StaticsConfig.TrackerEventHardCodeParams.PHONE_MANUFACTURER, GlobalConfig.getMake());
        globalParams.put(StaticsConfig.TrackerEventHardCodeParams.SYSTEM_VERSION, GlobalConfig.getSystemVersion());
        globalParams.put(StaticsConfig.TrackerEventHardCodeParams.VERSION_NAME, GlobalConfig.getVerName(this.context));
        BoxTracker.onGlobalEvent(globalParams);
        // Upload on an interval, using the tracker's own batch size.
        BoxTracker.setUploadPolicy(BoxTracker.UploadPolicy.UPLOAD_POLICY_INTERVAL, BoxTracker.getBatchNum());

        // OAID
        new AdMsaHelper(new AdMsaHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                L.e("获取到oaid:" + oaid);
                // Runs whenever the OAID lookup answers; the OAID is also put into the tracker's
                // global params map, which was first built without it.
                AdTool.this.oaid = oaid;
                BoxTracker.getGlobalParams().put(StaticsConfig.TrackerEventHardCodeParams.OAID, oaid);
            }
        }).getDeviceIds(this.context);

        // 头条SDK
        if (appKeyImpl != null && !TextUtils.isEmpty(appKeyImpl.ttKey())) {
            // Only started when a key object exists and its ttKey is non-empty; otherwise
            // TTAdManagerHolder is not initialised here.
            TTAdManagerHolder.init(this.context, appKeyImpl.ttKey());
        }

        // 线上广告配置
        HttpHelper.getInstance().httpInterface.getAdConfig().enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String res) {
                L.e("广告配置获取成功:" + res);
                // The raw response string is cached through SpHelper, where getAdConfig reads it
                // back.
                SpHelper.setString(res);
            }

            @Override
            public void OnFailed(int code, String error) {
                // Nothing is written on failure, so any config SpHelper held before stays readable
                // through getAdConfig.
                L.e("广告配置获取失败,code:" + code + " error:" + error);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public AppKeyImpl getAppKeyImpl() {
        return appKeyImpl;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isRemnant() {
        return isRemnant;
    }

    /**
     * Returns the fallback source passed to init.
     */
    public AdConstant.AdSource getIsRemnantSource() {
        return remnantSource;
    }

    public AdManager getAdManager() {
        return AdManager.get();
    }

    /**
     * 缓存的线上广告配置, 没有时为 null
     */
    public String getAdConfig() {
        // null is the default handed to SpHelper for when nothing is cached.
        return SpHelper.getString(null);
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * Same value as GlobalConfig.getAndroidId for the stored context.
     */
    public String getDeviceId() {
        return GlobalConfig.getAndroidId(context);
    }

    public WindAds getSMBManager() {
        return smbManager;
    }

    // 定位信息, 由应用保存在 file_user_data
    public String getLatitude() {
        return getUserData("location_latitude");
    }

    public String getLongitude() {
        return getUserData("location_longitude");
    }

    public String getAccuracy() {
        return getUserData("location_accuracy");
    }

    public String getGeoTime() {
        return getUserData("location_time");
    }

    private String getUserData(String key) {
        SharedPreferences sp = context.getSharedPreferences("file_user_data", Context.MODE_PRIVATE);
        // A missing key reads as "", not null.
        return sp.getString(key, "");
    }
}
