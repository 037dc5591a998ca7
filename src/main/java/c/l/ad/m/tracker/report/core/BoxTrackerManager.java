package c.l.ad.m.tracker.report.core;

import java.util.Map;

/**
 * APP的统计描述和服务交互的接口
 */

public interface BoxTrackerManager {
    /**
     * 初始化的方法
     *
     * @return 是否初始化成功
     */
    public boolean onInit();

    /**
     * 启动动作发送开始的方法
     */
    public void onRecordAppStart();

    /**
     * 页面暂停的统计
     *
     * @param parameters Map存储的参数
     */
    public void onRecordPagePause(Map parameters);

    /**
     * 页面启动的统计
     *
     * @param parameters Map存储的参数
     */
    public void onRecordPageResume(String pageName, Map parameters);

    /**
     * 应用退出的动作发送
     */
    public void onRecordAppEnd();

    /**
     * 页面初始化的统计
     *
     * @param parameters Map存储的参数
     */
    public void onInitPage(Map<String, String> parameters, String... pageInfo);

    /**
     * 事件的启动的统计
     *
     * @param eventName EventName存储的参数
     */
    public void onInitEvent(String eventName);

    /**
     * 事件的参数的统计
     *
     * @param keyValues 依次为eventKey和eventValue
     */
    public void onEventParameter(String... keyValues);

    /**
     * 自定义事件的统计
     *
     * @param eventName 统计的eventName
     * @param map       Map存储的参数
     */
    public void onEvent(String eventName, Map<String, String> map);

    /**
     * 关闭调度器和数据库的方法
     */
    public void onRelease();

    /**
     * 启动调度器进行上报处理
     */
    public void startSchedule();

    /**
     * 进行数据上报处理
     */
    public void onSend();

    /**
     * 存储动作发生
     */
    public void onStore();
}
