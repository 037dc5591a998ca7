/*
 * Static entry point of the tracking SDK: each public call goes to the BoxTrackerSdk singleton,
 * which passes it to a BoxTrackerManager that stores events and uploads them under the chosen
 * UploadPolicy. initialize must run first to create that manager. Page and custom events sent
 * before then are cached in insertion-ordered maps by checkBoxTrackerIsInit and replayed on the
 * first such call after isInit turns true. Calls that go through BoxTrackerSdk without this cache
 * are dropped before initialize, because it skips them while it has no manager.
 */
package c.l.ad.m.tracker.report.core;

import android.content.Context;
import android.util.Log;

import c.l.ad.m.tracker.report.constants.StaticsConfig;
import c.l.ad.m.tracker.report.db.database.DataAccess;
import c.l.ad.m.tracker.report.db.database.DataBaseHandler;
import c.l.ad.m.tracker.report.db.helper.DataConstruct;
import c.l.ad.m.tracker.report.util.DeviceUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 这个类用来封装进行客户端数据收集所使用的开放的API
 */
public final class BoxTracker {
    /**
     * 数据上报立即处理
     */
    public static final int UPLOAD_INTERVAL_REALTIME = 0;
    /**
     * 批处理批次
     */
    private static int mBatchNum = 50;
    /**
     * 上传策略
     */
    protected static UploadPolicy uploadPolicy = UploadPolicy.UPLOAD_POLICY_INTERVAL;
    /**
     * 应用包名
     */
    public static String APP_ID = "unknown";
    /**
     * 会话SessionId
     */
    private static String mSessionId = DeviceUtil.getUUID();
    /**
     * 全局的参数值
     */
    private static Map<String, String> mGlobalParams;
    /**
     * 初始化状态
     */
    public static AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Holds onEvent calls made before initialization, keyed "millis@eventName". It is created as a
     * LinkedHashMap so replay keeps call order.
     */
    private static HashMap<String, Map<String, String>> onEventMaps;
    /**
     * Holds pageResume calls made before initialization, keyed "millis@pageName".
     */
    private static HashMap<String, Map<String, String>> pageResumeMaps;
    /**
     * Holds pagePause calls made before initialization; the keys end in '@' because pause carries
     * no name.
     */
    private static HashMap<String, Map<String, String>> pagePauseMaps;

    public static String getSessionId() {
        // Generated once by DeviceUtil.getUUID when the class loads; nothing here reassigns it, so
        // it stays the same for the life of the process.
        return mSessionId;
    }

    public static Map<String, String> getGlobalParams() {
        // Null until onGlobalEvent is called; returns the same map that was passed in.
        return mGlobalParams;
    }

    private BoxTracker() {

    }

    /**
     * 进行BoxTracker的初始化处理，只需要初始化一次
     *
     * @param context     Android上下文环境
     * @param callback    处理回调
     * @param isDebug 赋给StaticsConfig.DEBUG的值
     */
    public static void initialize(Context context, Callback callback, boolean isDebug) {
        APP_ID = context.getPackageName();
        DataBaseHandler.init(context);
        DataAccess.getInstance().init(context);
        // initCoreSdk must come before init, because init calls the manager without a null check;
        // the manager's constructor also loads the event key array.
        BoxTrackerSdk.getInstance().initCoreSdk(context, callback);
        BoxTrackerSdk.getInstance().init();
        DataConstruct.clearReferPageId(context);
        StaticsConfig.DEBUG = isDebug;
        // isInit is set last, so events that arrive during setup are still cached. The cache is
        // not replayed here but on the next recordPageResume, recordPagePause or onEvent call.
        isInit.set(true);
    }

    /**
     * 获取批处理的批次大小
     *
     * @return 批处理批次
     */
    public static int getBatchNum() {
        return mBatchNum;
    }

    /**
     * 指定批处理策略 即多少批数据进行上传
     *
     * @param num    批处理批次
     * @param policy 上传策略
     */
    public static void setUploadPolicy(UploadPolicy policy, int num) {
        mBatchNum = num;
        if (null == policy) {
            throw new NullPointerException("policy cann't be null");
        }

        uploadPolicy = policy;
        /**
         * 如果是轮询策略则直接开启轮询器
         */
        if (uploadPolicy == UploadPolicy.UPLOAD_POLICY_INTERVAL) {
            // For INTERVAL, BoxTrackerManagerImpl.startSchedule polls every 30 seconds. If this is
            // called before initialize, BoxTrackerSdk has no manager and skips the start, but the
            // policy is still stored.
            BoxTrackerSdk.getInstance().startSchedule();
        }
    }

    /**
     * 指定上传策略
     *
     * @param policy 上传策略
     */
    public static void setUploadPolicy(UploadPolicy policy) {
        if (null == policy) {
            throw new NullPointerException("policy cann't be null");
        }

        uploadPolicy = policy;
        /**
         * 如果是轮询策略则直接开启轮询器
         */
        if (uploadPolicy == UploadPolicy.UPLOAD_POLICY_INTERVAL) {
            // Same as the two-argument form, but keeps the current batch size.
            BoxTrackerSdk.getInstance().startSchedule();
        }
    }

    /**
     * 统计页面暂停，未初始化时先缓存，初始化后再补发
     *
     * @param parameters 页面参数
     */
    public static void recordPagePause(Map parameters) {
        if (isInit.get()) {
            BoxTrackerSdk.getInstance().recordPagePause(parameters);
        }
        // Runs after forwarding in both cases: before init it caches this call; after init it
        // replays earlier cached calls, so the current one is recorded ahead of those older ones.
        checkBoxTrackerIsInit("pagePause", "", parameters);
    }

    /**
     * 统计页面进入，未初始化时先缓存，初始化后再补发
     *
     * @param pageName   本次启动的页面的名称
     * @param parameters Map包含该页面的参数
     */
    public static void recordPageResume(String pageName, Map parameters) {
        if (isInit.get()) {
            BoxTrackerSdk.getInstance().recordPageResume(pageName, parameters);
        }
        // As in recordPagePause, this either caches the call before init or replays the cache
        // after forwarding.
        checkBoxTrackerIsInit("pageResume", pageName, parameters);
    }

    /**
     * 记录app的启动动作
     */
    public static void recordAppStart() {
        // Not cached: if called before initialize, this start action is dropped.
        BoxTrackerSdk.getInstance().recordAppStart();
    }

    /**
     * 记录app的退出动作，并释放轮询器和数据库
     */
    public static void recordAppEnd() {
        BoxTrackerSdk.getInstance().recordAppEnd();
        // release comes after the end action, so that action is stored before the poller stops and
        // the database closes.
        BoxTrackerSdk.getInstance().release();
    }

    /**
     * 进行数据上报的处理
     */
    public static void report() {
        BoxTrackerSdk.getInstance().send();
    }

    /**
     * 进行数据上报的处理，仅在UPLOAD_POLICY_DEVELOPMENT策略下可用
     */
    public static void reportData() {
        // With the default INTERVAL policy this throws a RuntimeException; report() makes no such
        // check.
        if (BoxTracker.uploadPolicy != BoxTracker.UploadPolicy.UPLOAD_POLICY_DEVELOPMENT)
            throw new RuntimeException("call reportData(), you must will UploadPolicy set : UPLOAD_POLICY_DEVELOPMENT!");
        report();
    }

    /**
     * 具体关键事件的收集入口，对一个关键事件的收集只需要调用本方法对该事件进行<br>
     * 初始化处理，若需要存储额外参数，则可以调用onEventParameter()来进行收集处理
     *
     * @param eventName 关键事件名称
     */
    public static void initEvent(String eventName) {
        BoxTrackerSdk.getInstance().initEvent(eventName);
    }

    /**
     * 关键事件的的收集入口，通过initEvent()对一个关键事件进行初始化处理后，若需要存储的该关键事件的复杂参数<br>
     * 则可以调用调用本方法进行处理。先设置参数的key，再设置对应参数的具体value值
     *
     * @param key   参数key
     * @param value 参数Value
     */
    public static void onEventParameter(String key, String value) {
        BoxTrackerSdk.getInstance().setEventParameter(key, value);
    }

    /**
     * 用于上报应用内需统计的自定义事件，可看做是一键上报的函数
     *
     * @param eventName 自定义事件名称
     * @param key       参数key
     * @param value     参数Value
     */
    public static void onEvent(String eventName, String key, String value) {
        initEvent(eventName);
        // Neither call is cached, so both are dropped if they come before initialize.
        onEventParameter(key, value);
    }

    /**
     * 用于上报应用内需各种统计的自定义事件，未初始化时先缓存，初始化后再补发
     *
     * @param eventName  自定义事件名称
     * @param parameters Map结构示意此事件的参数信息
     */
    public static void onEvent(String eventName, Map<String, String> parameters) {
        if (isInit.get()) {
            BoxTrackerSdk.getInstance().onEvent(eventName, parameters);
        }
        // Caches or replays exactly as recordPagePause does.
        checkBoxTrackerIsInit("onEvent", eventName, parameters);
    }

    /**
     * 设置应用的全局参数
     *
     * @param parameters 全局参数
     */
    public static void onGlobalEvent(Map<String, String> parameters) {
        // Replaces the global map instead of merging into it. The reference is kept, so later
        // changes the caller makes show through getGlobalParams.
        mGlobalParams = parameters;
    }

    /**
     * 清除数据库中指定id的事件
     *
     * @param ids id集合
     */
    public static void clearData(List<String> ids) {
        // Goes straight to DataConstruct, not through BoxTrackerSdk, so it runs even before
        // initialize. The upload worker calls it after sending a block.
        DataConstruct.deleteData(ids);
    }

    /**
     * 本地存储事件统计
     */
    public static void storeEvents() {
        // Dropped before initialize; onStore runs the batch check before storing.
        BoxTrackerSdk.getInstance().store();
    }

    /**
     * Read by BoxTracker and BoxTrackerManagerImpl: BATCH uploads when the count reaches the batch
     * size and starts no poller, DEVELOPMENT permits reportData and a 5-second debug poll, and
     * choosing INTERVAL starts the poller.
     */
    public enum UploadPolicy {
        /**
         * 实时上报
         */
        UPLOAD_POLICY_REALTIME,
        /**
         * 只在wifi下上报
         */
        UPLOAD_POLICY_WIFI_ONLY,
        /**
         * 批处理上报，每积累到一定批次后进行一次上报处理
         */
        UPLOAD_POLICY_BATCH,
        /**
         * 定时器间隔处理，每隔固定时间上报
         */
        UPLOAD_POLICY_INTERVAL,
        /**
         * 开发调试开启此方式，如果用此方式，请调用reportData()方法去测试
         */
        UPLOAD_POLICY_DEVELOPMENT,
        /**
         * 启动时上报
         */
        UPLOAD_POLICY_WHILE_INITIALIZE
    }

    /**
     * 未初始化时把事件以"时间戳@eventKey"为key缓存起来；初始化后补发缓存的事件并清空
     */
    private static synchronized void checkBoxTrackerIsInit(String tag, String eventKey, Map<String, String> parameters) {
        // Static synchronized, so concurrent callers share one lock while they create the maps
        // lazily or replay and null them.
        if (!isInit.get()) {
            Log.d("checkBoxTrackerIsInit", "isInit = false   tag=" + tag + "  ::eventKey =" + eventKey + "  :::parameters:::" + parameters.toString());
            if ("onEvent".equals(tag)) {
                if (onEventMaps == null) {
                    onEventMaps = new LinkedHashMap<>();
                }
                // For example, "<millis>@home". Two calls with the same name in the same
                // millisecond make one key, and the later parameters replace the earlier ones.
                String mapKey = System.currentTimeMillis() + "@" + eventKey;
                onEventMaps.put(mapKey, parameters);
            } else if ("pageResume".equals(tag)) {
                if (pageResumeMaps == null) {
                    pageResumeMaps = new LinkedHashMap<>();
                }
                String mapKey = System.currentTimeMillis() + "@" + eventKey;
                pageResumeMaps.put(mapKey, parameters);
            } else if ("pagePause".equals(tag)) {
                if (pagePauseMaps == null) {
                    pagePauseMaps = new LinkedHashMap<>();
                }
                String mapKey = System.currentTimeMillis() + "@" + eventKey;
                // Pause calls pass "", so these keys end in '@'. Replay does not split them, so
                // every cached pause is replayed.
                pagePauseMaps.put(mapKey, parameters);
            }
        } else {
            // Each kind is replayed in the order it was cached.
            if (onEventMaps != null && onEventMaps.size() > 0) {
                Iterator<Map.Entry<String, Map<String, String>>> iterator = onEventMaps.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> next = iterator.next();
                    String key = next.getKey();
                    // "1700000000000@home" splits into ["1700000000000", "home"]. An empty name
                    // gives "1700000000000@", which splits to a single element, so that event is
                    // skipped. A name containing '@' is kept whole.
                    String[] split = key.split("@", 2);
                    if (split.length > 1) {
                        BoxTrackerSdk.getInstance().onEvent(split[1], next.getValue());
                        if (StaticsConfig.DEBUG)
                            Log.d("checkBoxTrackerIsInit", "tag = onEvent   ::eventKey = " + split[1] + "  :::parameters:::" + next.getValue().toString() + "  key=" + key);
                    }
                }
                // Cleared and set to null, so the next call after initialization skips this block.
                onEventMaps.clear();
                onEventMaps = null;
            }
            if (pageResumeMaps != null && pageResumeMaps.size() > 0) {
                Iterator<Map.Entry<String, Map<String, String>>> iterator = pageResumeMaps.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> next = iterator.next();
                    String key = next.getKey();
                    String[] split = key.split("@", 2);
                    if (split.length > 1) {
                        BoxTrackerSdk.getInstance().recordPageResume(split[1], next.getValue());
                        if (StaticsConfig.DEBUG)
                            Log.d("checkBoxTrackerIsInit", "tag = pageResume   ::eventKey = " + split[1] + "  :::parameters:::" + next.getValue().toString() + "  key=" + key);
                    }
                }
                pageResumeMaps.clear();
                pageResumeMaps = null;
            }
            if (pagePauseMaps != null && pagePauseMaps.size() > 0) {
                Iterator<Map.Entry<String, Map<String, String>>> iterator = pagePauseMaps.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> next = iterator.next();
                    String key = next.getKey();
                    // Replays each pause in cached order; the key is only logged.
                    BoxTrackerSdk.getInstance().recordPagePause(next.getValue());
                    if (StaticsConfig.DEBUG)
                        Log.d("checkBoxTrackerIsInit", "tag = pagePause   ::eventKey = " + key + "  :::parameters:::" + next.getValue().toString() + "  key=" + key);
                }
                pagePauseMaps.clear();
                pagePauseMaps = null;
            }
        }
    }


}
