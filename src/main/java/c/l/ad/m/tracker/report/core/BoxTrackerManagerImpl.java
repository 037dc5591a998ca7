/*
 * Implements the tracker's storage and upload logic. Each record call first runs dataCounter,
 * which under UPLOAD_POLICY_BATCH starts an upload once the stored count reaches the batch size,
 * and then stores the event through DataConstruct. Uploads run on BoxThreadPool: they read a
 * DataBlock from StaticsAgent, pass it as JSON to the Callback, and delete the sent event ids.
 * onInit creates the BoxTrackerPollManager that startSchedule starts and stopSchedule stops.
 */
package c.l.ad.m.tracker.report.core;

import android.content.Context;

import c.l.ad.m.tracker.report.constants.StaticsConfig;
import c.l.ad.m.tracker.report.db.database.DataAccess;
import c.l.ad.m.tracker.report.db.helper.DataConstruct;
import c.l.ad.m.tracker.report.db.helper.StaticsAgent;
import c.l.ad.m.tracker.report.model.DataBlock;
import c.l.ad.m.tracker.report.service.BoxThreadPool;
import c.l.ad.m.tracker.report.util.BLogger;
import c.l.ad.m.tracker.report.util.JsonUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * APP的统计描述和服务交互的接口的实现类
 */

class BoxTrackerManagerImpl implements BoxTrackerManager {
    private static final String TAG = BoxTrackerManagerImpl.class.getSimpleName();
    private Context mContext;
    private Callback mCallback;
    private BoxTrackerPollManager mPollMgr;
    private long batchCount;
    /**
     * Set when a send is queued and cleared by the worker once it has read the block, so
     * dataCounter calls in between queue no second send.
     */
    private volatile boolean isUploading = false;


    public BoxTrackerManagerImpl(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
        // Each new manager reads the key list once, by reflection over
        // StaticsConfig.TrackerEventAlteringParams.
        JsonUtil.EVENT_PARAMS = StaticsConfig.getEventsArray();
    }

    @Override
    public boolean onInit() {
        StaticsAgent.init();
        // mPollMgr is created only here, so startSchedule, stopSchedule and onRelease need onInit
        // to have run first.
        mPollMgr = new BoxTrackerPollManager(this);
        // Returns false on every call; BoxTrackerSdk.init ignores the result.
        return false;
    }

    /**
     * 存储统计，判断上传策略
     */
    private void dataCounter(){
        if (BoxTracker.uploadPolicy == BoxTracker.UploadPolicy.UPLOAD_POLICY_BATCH) {
            // The count is read before the current call stores anything. For example, with batch
            // size 50, a count of 49 sends nothing, and the next record call that sees 50 queues a
            // send.
            batchCount = StaticsAgent.getDataCount();
            BLogger.d("batchCount = " + batchCount);
            //如果超过指定上传批次就进行上传
            if (batchCount >= BoxTracker.getBatchNum()) {
                if (!isUploading) onSend();
            }
        }
    }
    @Override
    public void startSchedule() {
        // 间隔一段时间，进行轮询
        if (BoxTrackerPollManager.DEBUG && BoxTracker.uploadPolicy == BoxTracker.UploadPolicy.UPLOAD_POLICY_DEVELOPMENT) {
            // DEVELOPMENT with the poll manager's DEBUG flag polls every 5 s. DEVELOPMENT without
            // that flag falls through to the else branch and polls every 30 s, and BATCH starts no
            // poll at all.
            mPollMgr.start(5000L);
            BLogger.d("Schedule is start");
        } else if (BoxTracker.uploadPolicy != BoxTracker.UploadPolicy.UPLOAD_POLICY_BATCH) {
            // 批次传输下不开启轮询
            mPollMgr.start(30000L);

        }
    }

    public void stopSchedule() {
        BLogger.d(TAG, "stopSchedule()");
        mPollMgr.stop();
    }

    @Override
    public void onSend() {
        // The flag is raised before the task is queued, so it is already true when another record
        // call checks it.
        isUploading = true;
        BoxThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                DataBlock dataBlock = StaticsAgent.getDataBlock();
                // Cleared right after the read, not after the callback, so a new batch send can
                // queue while this block is still being reported.
                isUploading = false;
                // A missing or empty block ends the task with no callback and nothing deleted.
                if (null == dataBlock || null == dataBlock.getEvent() || dataBlock.getEvent().isEmpty())
                    return;
                JSONObject jsonObj = JsonUtil.getJsonObject(dataBlock);
                BLogger.d("BoxTracker >> report is Start");
                if (mCallback != null) {
                    // The ids are deleted after this, whether or not a callback is set.
                    mCallback.request(jsonObj.toJSONString());
                }

                //上报后清除已上报的事件
                BoxTracker.clearData(dataBlock.getEventIds());

            }

        });
    }

    @Override
    public void onStore() {
        // 先进行阀值平率判定
        dataCounter();
        // The batch check runs before these stores, so the new data is not in that count.
        DataConstruct.storeEvents();
        DataConstruct.storePage();
    }

    public void onScheduleTimeOut() {
        onSend();
    }

    @Override
    public void onRelease() {
        stopSchedule();
        // The poller is stopped before the database is closed.
        DataAccess.getInstance().closeDataBase();
    }

    @Override
    public void onRecordAppStart() {
        dataCounter();
        BLogger.d(TAG, "onRecordAppStart ");
        DataConstruct.storeAppAction("1");

    }

    @Override
    public void onRecordPagePause(Map parameters) {
        // 先进行阀值平率判定
        dataCounter();
        BLogger.d(TAG, "onRecordPagePause");
        DataConstruct.initEvent("b_leave_page", parameters);
    }

    @Override
    public void onRecordPageResume(String pageName, Map parameters) {
        // 先进行阀值平率判定
        dataCounter();
        // The page name becomes pageInfo[0] and "b_entry_page" becomes pageInfo[1]. onInitPage
        // runs dataCounter again, so a resume checks the threshold twice.
        onInitPage(parameters, pageName, "b_entry_page");
    }

    @Override
    public void onRecordAppEnd() {
        // 先进行阀值平率判定
        dataCounter();
        BLogger.d(TAG, "onRecordAppEnd");
        DataConstruct.storeAppAction("2");
        // After the end action is stored, the refer page id is cleared, as initialize also does.
        DataConstruct.clearReferPageId(mContext);
    }

    @Override
    public void onInitPage(Map<String, String> parameters, String... pageInfo) {
        dataCounter();
        // Needs at least two pageInfo entries; fewer throws ArrayIndexOutOfBoundsException.
        DataConstruct.initPage(mContext, pageInfo[0], pageInfo[1], parameters);
    }

    @Override
    public void onInitEvent(String eventName) {
        dataCounter();
        DataConstruct.initEvent(eventName);
    }

    @Override
    public void onEventParameter(String... keyValues) {
        dataCounter();
        // Needs at least two entries: the first is the key and the second the value; any further
        // entries are ignored.
        DataConstruct.onEvent(keyValues[0], keyValues[1]);
    }

    @Override
    public void onEvent(String eventName, Map<String, String> parameters) {
        dataCounter();
        DataConstruct.initEvent(eventName, parameters);
    }
}
