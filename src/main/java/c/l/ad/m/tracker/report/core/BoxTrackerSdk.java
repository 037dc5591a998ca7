/*
 * Process-wide singleton that forwards tracker calls to one BoxTrackerManager. initCoreSdk must
 * run before init, which calls the manager without a guard. Every other forwarder checks for a
 * null manager and does nothing until initCoreSdk has run.
 */
package c.l.ad.m.tracker.report.core;

import android.content.Context;

import java.util.Map;

/**
 * 上报SDK的总控制类，把调用转发给BoxTrackerManager
 */

class BoxTrackerSdk {
    private static final String TAG = BoxTrackerSdk.class.getSimpleName();
    private BoxTrackerManager mBoxManager;

    public static BoxTrackerSdk getInstance() {
        // Holder idiom: the class loader creates INSTANCE on the first getInstance call, exactly
        // once even with concurrent first calls, and without explicit locking.
        return BoxInstanceHolder.INSTANCE;
    }

    /**
     * 具体实现静态内部类
     */
    static final class BoxInstanceHolder {
        private static final BoxTrackerSdk INSTANCE = new BoxTrackerSdk();

        private BoxInstanceHolder() {
        }
    }

    /**
     * 初始化Core Sdk
     *
     * @param context  安卓上下文
     * @param callback 回调接口
     */
    protected void initCoreSdk(Context context, Callback callback) {
        // Each call replaces any previous manager, and later calls go to the new one.
        mBoxManager = new BoxTrackerManagerImpl(context, callback);
    }

    protected void init() {
        // There is no null check here, so calling init before initCoreSdk throws
        // NullPointerException.
        mBoxManager.onInit();
    }

    /**
     * 发送
     */
    protected void send() {
        if (null != mBoxManager) mBoxManager.onSend();
    }

    /**
     * 存储
     */
    protected void store() {
        if (null != mBoxManager) mBoxManager.onStore();
    }

    /**
     * 释放，关闭调度器和数据库
     */
    protected void release() {
        if (null != mBoxManager) mBoxManager.onRelease();
    }

    protected void recordAppStart() {
        if (null != mBoxManager) mBoxManager.onRecordAppStart();

    }

    protected void startSchedule() {
        if (null != mBoxManager) mBoxManager.startSchedule();
    }

    protected void recordPagePause(Map parameters) {
        if (null != mBoxManager) mBoxManager.onRecordPagePause(parameters);
    }

    protected void recordPageResume(String pageName, Map parameters) {
        if (null != mBoxManager) mBoxManager.onRecordPageResume(pageName, parameters);
    }

    protected void recordAppEnd() {
        if (null != mBoxManager) mBoxManager.onRecordAppEnd();

    }

    protected void initEvent(String eventName) {
        if (null != mBoxManager) mBoxManager.onInitEvent(eventName);
    }

    protected void setEventParameter(String... keyValues) {
        if (null != mBoxManager) mBoxManager.onEventParameter(keyValues);
    }

    protected void onEvent(String eventName, Map<String, String> parameters) {
        if (null != mBoxManager) mBoxManager.onEvent(eventName, parameters);
    }
}
