/*
 * Requests a GDT rewarded video and shows it as soon as it loads. loadReward tags the request
 * params, checks the GDT app id and the slot's unit id in AdConfig, and on any gap records a
 * no-fill and falls back through startRemnant. Otherwise it builds a RewardVideoAD whose listener
 * passes SDK callbacks to the OnRewardListener and AdTracker, and on error either reports it or
 * moves the request to the configured remnant source. Clicks on app ads are kept in a shared map
 * that installFinish later drains to report installs.
 */
package c.l.ad.m.s.gdt;

import android.app.Activity;
import android.text.TextUtils;

import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.helper.UnionHelper;
import c.l.ad.m.b.helper.comm.RewardCommonHelper;
import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.listener.OnRewardListener;
import c.l.ad.m.b.model.AdDownloadModel;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.model.AdSetting;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.tracker.AdTracker;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.UUID;

public class GDTRewardHelper extends RewardCommonHelper {
    /**
     * Unit id of the latest request, read from the slot's So entry; each call to loadReward that
     * passes the checks overwrites it.
     */
    private String adId;
    private OnRewardListener listener;
    /**
     * Ad of the latest request: shown on load, set on the params as their ad object and set to
     * null on close, which is why onADLoad checks it for null.
     */
    private RewardVideoAD rewardVideoAD;

    @Override
    protected void loadReward(final Activity activity, final AdRequestParams adRequestParams, final AdConfig adConfig, long timeout, final OnRewardListener onRewardListener, final OnRemnantListener remnantListener) {

        L.e("gdt reward request start");
        adRequestParams.setSource("gdt");
        adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, remnantListener);
        // Each config check below records a no-fill with code "1" and hands off to TT. Without a
        // remnant listener the reward listener gets error "1".
        if (adConfig == null) {
            L.e("GDT Request fail , Root Config Object is Null");
            setGDTNoFillEvent(adRequestParams, "广点通发起请求失败,appId配置为空");
            startRemnant(activity, remnantListener, onRewardListener);
            return;
        }
        if (adConfig.getAppKeyMap() == null) {
            L.e("GDT Request fail , AppID Map Object is Null");
            setGDTNoFillEvent(adRequestParams, "广点通发起请求失败,appId配置为空");
            startRemnant(activity, remnantListener, onRewardListener);
            return;
        }
        if (TextUtils.isEmpty(adConfig.getAppKeyMap().get("gdt"))) {
            L.e("GDT Request fail , GDT Request fail , AppID is Null");
            setGDTNoFillEvent(adRequestParams, "广点通发起请求失败,appId配置为空");
            startRemnant(activity, remnantListener, onRewardListener);
            return;
        }
        // An empty map fails here as well, before any lookup by slot id.
        if (adConfig.getGdtMap() == null || adConfig.getGdtMap().size() == 0) {
            L.e("GDT Request fail , GDT Request fail , ADId is Null");
            setGDTNoFillEvent(adRequestParams, "广点通发起请求失败,代码位数组配置为空");
            startRemnant(activity, remnantListener, onRewardListener);
            return;
        }

        // Keyed by slot id: for slot 5 mapped to an So whose si is "abc", the request uses unit id
        // "abc"; a missing key or empty si ends in a no-fill.
        final HashMap<Integer, AdSetting.Data.As.Sl.So> gdtAdMap = adConfig.getGdtMap();

        //从Map中解析AdId
        if (gdtAdMap.get(adRequestParams.getSlotId()) == null || TextUtils.isEmpty(gdtAdMap.get(adRequestParams.getSlotId()).getSi())) {
            L.e("GDT Request fail , current AdId is null");
            setGDTNoFillEvent(adRequestParams, "广点通发起请求失败,当前请求代码位在配置的代码位数组中找不到");
            startRemnant(activity, remnantListener, onRewardListener);
            return;
        }
        L.e("GDT Request go");
        String appId = adConfig.getAppKeyMap().get("gdt");
        adId = gdtAdMap.get(adRequestParams.getSlotId()).getSi();

        this.listener = onRewardListener;
        L.e("appId = " + appId);
        L.e("AdId = " + adId);
        //真实请求
        AdTracker.onRealSlotEvent(adRequestParams);
        // Built only once every check has passed, which is also why a config failure never gets
        // the real-slot event tracked above.
        rewardVideoAD = new RewardVideoAD(activity, appId, adId, new RewardVideoADListener() {
            // One uuid per request, put on the params at load so the fill and all later events of
            // this ad share it.
            private String uuid = UUID.randomUUID().toString();

            // Copies adId when the listener is built, so a later request overwriting the field
            // does not change this request's unit id.
            private String unitId = adId;

            @Override
            public void onADLoad() {
                L.e("GDT onADLoad");
                onRewardListener.onFill();
                adRequestParams.setAdObj(rewardVideoAD);
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                AdTracker.onFillEvent(adRequestParams);
                if (null != rewardVideoAD) {
                    // Shows the ad straight from the load callback; the null check skips it if
                    // onADClose has already cleared the field.
                    rewardVideoAD.showAD();
                }
            }

            @Override
            public void onVideoCached() {
                L.e("GDT onVideoCached");
            }

            @Override
            public void onADShow() {
                L.e("GDT onADShow");
                onRewardListener.onShow();
                AdTracker.onShowEvent(adRequestParams);
            }

            @Override
            public void onADExpose() {
                L.e("GDT onADExpose");
                onRewardListener.onImpress();
                AdTracker.onImpressEvent(adRequestParams);

            }

            @Override
            public void onReward() {
                L.e("GDT onReward");
                onRewardListener.onReward();
                AdTracker.onRewardEvent(adRequestParams);
            }

            @Override
            public void onADClick() {
                L.e("GDT onADClick");
                onRewardListener.onClick();
                AdTracker.onClickEvent(adRequestParams);

                AdDownloadModel downloadModel = new AdDownloadModel(adRequestParams);
                if (downloadModel.isApp()) {
                    // Only app ads are queued, keyed by package name, so a later click on the same
                    // package replaces the earlier model until installFinish removes it.
                    AdConfig.getGdtInstall().put(downloadModel.getPackageName(), downloadModel);
                }
            }

            @Override
            public void onVideoComplete() {
                L.e("GDT onVideoComplete");
                onRewardListener.onComplete();
                AdTracker.onCompleteEvent(adRequestParams);
            }

            @Override
            public void onADClose() {
                L.e("GDT onADClose");
                onRewardListener.onClose();
                AdTracker.onCloseEvent(adRequestParams);
                //关闭广告时自动曝光
                AdTracker.onExposureEvent(adRequestParams);
                AdTracker.onLeavePageEvent(adRequestParams);
                // Drops the finished ad so the null check in onADLoad skips it.
                rewardVideoAD = null;
            }

            @Override
            public void onError(AdError error) {
                L.e("GDT onError,code :" + error.getErrorCode() + "  | message :" + error.getErrorMsg());
                // Three outcomes: with remnant config on, a listener present and a remnant source
                // other than GDT, the request moves to that source; with the remnant source equal
                // to GDT it ends in an error instead of going back to GDT; in every other case the
                // error is tracked as a no-fill and passed to the reward listener with the SDK
                // code as text, such as 5004 becoming "5004".
                if (adConfig.isRemnant()) {
                    if (remnantListener != null) {
                        if (AdConstant.AdSource.GDT.equals(adConfig.getRemnantSource())) {
                            setGDTSystemErrorEvent(error.getErrorMsg(), adRequestParams, "" + error.getErrorCode());
                            onRewardListener.onError("" + error.getErrorCode(), error.getErrorMsg());
                        } else {
                            //走剩余频次逻辑
                            adRequestParams.setOriginalSource("gdt");
                            // Only originalSource changes here, so source still reads "gdt" when
                            // the remain event is tracked.
                            AdTracker.onRemainEvent(adRequestParams);
                            remnantListener.onRemnant(adConfig.getRemnantSource(), activity);
                        }
                    } else {
                        setGDTSystemErrorEvent(error.getErrorMsg(), adRequestParams, "" + error.getErrorCode());
                        onRewardListener.onError("" + error.getErrorCode(), error.getErrorMsg());
                    }
                } else {
                    onRewardListener.onError("" + error.getErrorCode(), error.getErrorMsg());
                    setGDTSystemErrorEvent(error.getErrorMsg(), adRequestParams, "" + error.getErrorCode());
                }
            }
        });
        rewardVideoAD.loadAD();
    }

    /**
     * 走剩余频次逻辑
     */
    private void startRemnant(Activity activity, OnRemnantListener remnantListener, OnRewardListener rewardListener) {
        // Always TT, because this also runs when adConfig is null and no remnant source can be
        // read. A fallback request has no further source: its caller gets the config error.
        if (remnantListener != null) {
            remnantListener.onRemnant(AdConstant.AdSource.TT, activity);
        } else {
            rewardListener.onError("1", "GDT Request fail , config is null");
        }
    }

    /**
     * Config failures all share code "1", the same code startRemnant reports when no remnant
     * listener is given.
     */
    private void setGDTNoFillEvent(AdRequestParams rewardParams, String message) {
        setGDTSystemErrorEvent(message, rewardParams, "1");
    }

    /**
     * Stores the code and message on the params before tracking, so the no-fill event carries
     * them; SDK errors and config failures both end here.
     */
    private void setGDTSystemErrorEvent(String message, AdRequestParams rewardParams, String code) {
        rewardParams.setErrorCode(code);
        rewardParams.setErrorMessage(message);
        AdTracker.onNoFillEvent(rewardParams);
    }


    /**
     * Called with the package name of an installed app; reports an installed event only for a
     * package queued by a GDT click, and does nothing when the queue is missing or empty.
     */
    public static void installFinish(String packageName) {

        if (AdConfig.getGdtInstall() == null || AdConfig.getGdtInstall().size() == 0) {
            return;
        }
        L.e("广点通安装队列不为null,当前包名为:" + packageName);
        // Remove rather than get, so a second install report for the same package finds nothing
        // and sends no event.
        AdDownloadModel downloadModel = AdConfig.getGdtInstall().remove(packageName);
        L.e("广点通队列里的包信息:" + downloadModel);
        if (downloadModel != null) {
            // A new params object rebuilt from the model saved at click time, so the installed
            // event carries that click's uuid, unit id, slot and scene.
            AdRequestParams adReqParams = new AdRequestParams();
            adReqParams.setScenes(downloadModel.getScenes());
            adReqParams.setSource(downloadModel.getSource());
            adReqParams.setStartTime(downloadModel.getStartTime());
            adReqParams.setDownloadModel(downloadModel);
            adReqParams.setUuid(downloadModel.getUuid());
            adReqParams.setUnitId(downloadModel.getUnitId());
            adReqParams.setExtraInfo(downloadModel.getExtraInfo());
            adReqParams.setDownPackageName(downloadModel.getPackageName());

            adReqParams.setDownAppName(downloadModel.getAppName());
            adReqParams.setDownLink(downloadModel.getLink());
            adReqParams.setDownTitle(downloadModel.getTitle());
            // Booleans and numbers are stored as text here, for example an app model gives isApp
            // "true".
            adReqParams.setIsApp(String.valueOf(downloadModel.isApp()));
            adReqParams.setType(String.valueOf(downloadModel.getType()));
            adReqParams.setMode(String.valueOf(downloadModel.getMode()));
            adReqParams.setIsRemnant(String.valueOf(downloadModel.getIsRemnant()));
            adReqParams.setSlotId(downloadModel.getSlotId());
            AdTracker.onInstalledEvent(adReqParams);
        }
    }

}
