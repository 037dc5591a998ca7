/*
 * Requests one rewarded video from the com.bytedance openadsdk library for a business slot, shows
 * it as soon as it loads, and forwards SDK events to an OnRewardListener and to AdTracker.
 * loadReward checks the config chain in order: root config, app id map, the "tt" app id, the slot
 * map, then the current slot. At the first gap it reports a no-fill and returns. Otherwise it
 * initializes the SDK if needed, builds an AdSlot and starts the load. A failed load either hands
 * off to a fallback source through OnRemnantListener or ends as an error. Clicks on download-type
 * ads fill the shared AdConfig download and install maps, and installFinish later consumes the
 * install entry by package name.
 */
package c.l.ad.m.s.tt;

import android.app.Activity;
import android.text.TextUtils;

import c.l.ad.m.AdTool;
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

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One instance can serve several loadReward calls, so the fields hold only the latest request; the
 * SDK callbacks work from the final locals and the captured unitId instead.
 */
public class TTRewardHelper extends RewardCommonHelper {

    /**
     * Code id of the most recently requested slot, overwritten each time a call passes every
     * config check.
     */
    private String adId;
    private int orientation;
    private AdRequestParams adRequestParams;
    private OnRewardListener listener;

    @Override
    protected void loadReward(final Activity activity, AdRequestParams params, final AdConfig config, long time, final OnRewardListener listener, final OnRemnantListener remnantListener) {

        L.e("tt reward request start");

        // This request's own params: the callbacks below keep them when a later call comes.
        final AdRequestParams adRequestParams = params;
        this.adRequestParams = params;

        // Every tracker event raised for this request, including the early no-fill reports below,
        // carries source "tt".
        adRequestParams.setSource("tt");

        // A null remnantListener means this request is itself the fallback, so it is tagged "1"; a
        // primary request that can still fall back is tagged "0".
        adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");//表示以兜底打开

        // Runs before any check, so even the early-return reports below see the params as reset
        // here.
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams,remnantListener);
        //设置业务上报根基

        //检查顶级配置
        if (config == null) {
            // Each failed check follows the same steps: notify the listener, log, record a no-fill
            // through setTTNoFillEvent, and return before the SDK is touched. The no-fill event
            // always records code "1", even where the listener was given "8".
            listener.onError("1", "TT Root Config Object is Null");
            L.e("TT Request fail , Root Config Object is Null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,顶级配置为空");
            return;
        }


        //检查appId
        if (config.getAppKeyMap() == null) {
            listener.onError("8", "TT Request fail , AppID Map Object is Null");
            L.e("TT Request fail , AppID Map Object is Null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,appId配置为空");
            return;
        }

        // A missing "tt" key and an empty value both end here, since TextUtils.isEmpty treats null
        // and "" alike.
        if (TextUtils.isEmpty(config.getAppKeyMap().get("tt"))) {
            listener.onError("8", "TT Request fail , AppID is Null");
            L.e("TT Request fail , AppID is Null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,appId配置为空");
            return;
        }
        //AdID数组
        if (config.getTtMap() == null || config.getTtMap().size() == 0) {
            listener.onError("1", "TT Request fail , AdId Map is null");
            L.e("TT Request fail , AdId is Null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,代码位数组配置为空");
            return;
        }
        //配置的代码位
        HashMap<Integer, AdSetting.Data.As.Sl.So> ttSlotMap = config.getTtMap();

        //当前业务请求的代码位
        if (ttSlotMap.get(adRequestParams.getSlotId()) == null || TextUtils.isEmpty(ttSlotMap.get(adRequestParams.getSlotId()).getSi())) {
            // Fails when the slot id has no entry or its entry has an empty si; for example, slot
            // 3 against map keys {1, 2} ends here.
            listener.onError("1", "TT Request fail , current AdId is null");
            L.e("TT Request fail , current AdId is null");
            setTTNoFillEvent(adRequestParams, "头条发起请求失败,当前请求代码位在配置的代码位数组中找不到");
            return;
        }

        L.e("TT Request go");

        String appId = config.getAppKeyMap().get("tt");

        // Cannot be null here, because the check above already returned for a missing or empty si.
        adId = ttSlotMap.get(adRequestParams.getSlotId()).getSi();

        orientation = adRequestParams.getOrientation();

        this.listener = listener;

        L.e("appId = " + appId);
        L.e("AdId = " + adId);
        L.e("orientation = " + orientation);


        //获取TTAdManager
        ttAdManager = TTAdManagerHolder.get();

        //已经初始化过的不用再次初始化
        if (ttAdManager == null) {
            L.e("头条没有初始化,开始初始化操作");
            initTTSdk(appId);
            L.e("头条没有初始化,初始化结束");
        }
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(AdTool.getAdTool().getContext());

        L.e("头条已经初始化");

        String rewardName = "";
        int rewardAmount = 0;
        String userId = "";

        // Without a payload the defaults stay as "", 0 and "". Keys missing from the JSON also
        // fall back to those values, because optString and optInt never throw. Only the JSONObject
        // constructor can throw, so malformed JSON leaves all three defaults. Example:
        // {"rewardName":"coin","rewardAmount":5} gives name "coin", amount 5, user "".
        if (!TextUtils.isEmpty(adRequestParams.getPayload())) {
            try {
                JSONObject jsonObject = new JSONObject(adRequestParams.getPayload());
                rewardName = jsonObject.optString("rewardName");
                rewardAmount = jsonObject.optInt("rewardAmount");
                userId = jsonObject.optString("userId");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Asks for exactly one ad. The orientation is mapped rather than passed through: a request
        // orientation of 0 becomes 2, and any other value, such as 1, becomes 1.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                //奖励的名称
                .setRewardName(rewardName)
                //奖励的数量
                .setRewardAmount(rewardAmount)
                //用户id
                .setUserID(userId)
                //设置广告的横竖屏方向
                .setOrientation(orientation == 0 ? 2 : 1)
                .build();

        // Reported before the load starts, so every request that passes the checks yields a
        // real-slot event even if the SDK then fails.
        AdTracker.onRealSlotEvent(adRequestParams);

        //请求激励视频广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            //唯一标识符
            private String uuid = UUID.randomUUID().toString();
            // Captured now because the adId field is overwritten by the next loadReward call on
            // this helper, which may happen before these callbacks run.
            private String unitId = adId;

            // Stamps this load's uuid and unit id first, so every error and fallback report below
            // is tied to this request.
            @Override
            public void onError(final int code, final String message) {
                L.e("TT onError,code :" + code + "  | message :" + message);
                //设置唯一标识符
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                // With fallback off, or with no remnantListener, the error is final: a no-fill is
                // recorded with the SDK code and the listener gets onError. Only a primary request
                // with fallback on may hand off.
                if (config.isRemnant()) {//兜底开
                    if(remnantListener != null){
                        // When the fallback source is also TT, handing off would just request TT
                        // again, so the error is reported instead.
                        if (AdConstant.AdSource.TT.equals(config.getRemnantSource())) {//当前请求源和兜底源都是头条,不执行兜底
                            L.e("TT onError,不开启兜底,当前请求源和兜底源相同,code :" + code + "  | message :" + message);
                            setTTSystemErrorEvent(message, adRequestParams , code + "");
                            listener.onError(code+"",message);
                            return;
                        }
                        L.e("TT onError,开启兜底,code :" + code + "  | message :" + message);
                        //设置用于上报的广告来源
                        adRequestParams.setOriginalSource("tt");
                        // In the hand-off branch the listener gets no onError; control passes to
                        // remnantListener with the configured fallback source and the same
                        // activity.
                        AdTracker.onRemainEvent(adRequestParams);
                        remnantListener.onRemnant(config.getRemnantSource(), activity);
                    }else{
                        // A null remnantListener means this request was already the fallback, so
                        // its failure ends the chain.
                        setTTSystemErrorEvent(message, adRequestParams , code + "");
                        L.e("TT onError,兜底请求填充失败,code :" + code + "  | message :" + message);
                        listener.onError(code+"",message);
                    }
                } else {//兜底关
                    L.e("TT onError,兜底开关关闭,code :" + code + "  | message :" + message);
                    setTTSystemErrorEvent(message, adRequestParams , code + "");
                    listener.onError(code + "", message);
                }
            }


            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd mttRewardVideoAd) {
                // onFill and onShow both fire at load time, before showRewardVideoAd runs; the
                // on-screen impression arrives separately through onAdShow.
                listener.onFill();
                listener.onShow();
                L.e("TT onRewardVideoAdLoad,rewardVideoAd loaded");
                //将广告的实例传递并设置唯一标识符
                adRequestParams.setAdObj(mttRewardVideoAd);
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                /**填充上报*/
                AdTracker.onFillEvent(adRequestParams);
                /**展示上报*/
                AdTracker.onShowEvent(adRequestParams);
                // Attached before showRewardVideoAd so that no interaction event from the shown ad
                // is missed.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        //展示上报
                        listener.onImpress();
                        L.e("TT onAdShow");
                        AdTracker.onImpressEvent(adRequestParams);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //点击上报
                        listener.onClick();
                        L.e("TT onAdVideoBarClick");
                        AdTracker.onClickEvent(adRequestParams);
                        // Only interaction type 4 sets up download and install tracking; other
                        // types stop after the click report.
                        if (mttRewardVideoAd.getInteractionType() == 4) {
                            AdDownloadModel model = new AdDownloadModel(adRequestParams);
                            // The install map is keyed by package name, so a later click for the
                            // same package replaces the entry; installFinish removes it when the
                            // install is seen.
                            AdConfig.getTtInstall().put(model.getPackageName(), model);

                            TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
                                // Ensures one download-start report per active streak: set on the
                                // first progress callback, cleared by onIdle, so progress after an
                                // idle spell reports a new start.
                                private boolean downloadActive;
                                private boolean isFinished = false;

                                @Override
                                public void onIdle() {
                                    L.e("TT onIdle");
                                    downloadActive = false;
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    L.e("TT onDownloadActive");
                                    if (!downloadActive) {
                                        AdTracker.onDownloadStartEvent(adRequestParams);
                                        downloadActive = true;
                                        L.e("rewardVideoAd download started");
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                    L.e("TT onDownloadPaused");
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    L.e("TT onDownloadFailed");

                                    // A failed download drops the listener from the download map,
                                    // while the install entry from the click stays in place.
                                    AdConfig.getTtDownload().remove(mttRewardVideoAd.hashCode());
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                    L.e("TT onDownloadFinished");
                                    // Guards against repeated finish callbacks, so the
                                    // install-start report and the map removal happen once per
                                    // listener.
                                    if (isFinished) {
                                        return;
                                    }
                                    isFinished = true;
                                    AdTracker.onInstallStartEvent(adRequestParams);

                                    AdConfig.getTtDownload().remove(mttRewardVideoAd.hashCode());

                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                    L.e("TT onInstalled");
                                }
                            };


                            mttRewardVideoAd.setDownloadListener(downloadListener);

                            // Keyed by the ad object's hashCode; each qualifying click replaces
                            // the stored listener with a fresh one whose flags start cleared.
                            AdConfig.getTtDownload().put(mttRewardVideoAd.hashCode(), downloadListener);

                        }
                    }

                    @Override
                    public void onAdClose() {
                        L.e("TT onAdClose");
                        // 关闭上报
                        AdTracker.onCloseEvent(adRequestParams);
                        // 曝光结束上报
                        AdTracker.onExposureEvent(adRequestParams);
                        // 第三方页面结束上报
                        AdTracker.onLeavePageEvent(adRequestParams);

                        // The listener hears onClose only after the close, exposure and leave-page
                        // reports are sent.
                        listener.onClose();

                    }

                    @Override
                    public void onVideoComplete() {
                        L.e("TT onVideoComplete");
                        // 完播上报
                        AdTracker.onCompleteEvent(adRequestParams);

                        listener.onComplete();

                    }

                    @Override
                    public void onVideoError() {
                        L.e("TT onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        L.e("TT onRewardVerify");
                        //奖励发放回调
                        if (rewardVerify) {
                            listener.onReward();
                        }

                        String extra = rewardName + ":" + rewardAmount + ":" + rewardVerify;
                        //奖励上报
                        AdTracker.onRewardEvent(adRequestParams);

                    }

                    @Override
                    public void onSkippedVideo() {
                        L.e("TT onSkippedVideo");
                    }
                });
                // A failure to show is only logged; the listener has already received onFill and
                // onShow and gets no error.
                try {
                    mttRewardVideoAd.showRewardVideoAd(activity);
                } catch (Exception ex) {
                    L.e("TT showRewardVideoAd error");
                }
            }

            @Override
            public void onRewardVideoCached() {
                L.e("TT onRewardVideoCached,rewardVideoAd video cached");
            }
        });

    }

    /**
     * No-fill reports from the config checks always carry error code "1".
     */
    private void setTTNoFillEvent(AdRequestParams requestParams, String message) {
        setTTSystemErrorEvent(message, requestParams, "1");
    }

    private void setTTSystemErrorEvent(String message, AdRequestParams requestParams, String
            errorCode) {
        // The code and message are set on the params before the report, so AdTracker reads them
        // from the same object.
        requestParams.setErrorCode(errorCode);
        requestParams.setErrorMessage(message);

        /** 上报 - 未填充 */
        AdTracker.onNoFillEvent(requestParams);
    }

    /**
     * 安装完成上报
     * @param packageName 包名
     */
    public static void installFinish(String packageName) {
        // Nothing to match when no click has registered a download-type ad, so the call returns
        // without logging.
        if(AdConfig.getTtInstall() == null || AdConfig.getTtInstall().size() == 0){
            return;
        }
        L.e("头条安装队列不为null,当前包名为:" + packageName);
        // remove both looks up and consumes the entry, so each registered package is reported at
        // most once; an unknown package, or a second call for the same one, reports nothing.
        AdDownloadModel adDownloadModel = AdConfig.getTtInstall().remove(packageName);
        L.e("头条队列里的包信息:" + adDownloadModel);
        if(adDownloadModel != null){
            // Fresh params are built from the stored model, and the string setters receive text
            // forms of its values; for example, isApp true becomes "true".
            AdRequestParams adRequestParams = new AdRequestParams();
            adRequestParams.setScenes(adDownloadModel.getScenes());
            adRequestParams.setSource(adDownloadModel.getSource());
            adRequestParams.setStartTime(adDownloadModel.getStartTime());
            adRequestParams.setDownloadModel(adDownloadModel);
            adRequestParams.setUuid(adDownloadModel.getUuid());
            adRequestParams.setUnitId(adDownloadModel.getUnitId());
            adRequestParams.setExtraInfo(adDownloadModel.getExtraInfo());
            adRequestParams.setDownPackageName(adDownloadModel.getPackageName());
            adRequestParams.setDownAppName(adDownloadModel.getAppName());
            adRequestParams.setDownLink(adDownloadModel.getLink());
            adRequestParams.setDownTitle(adDownloadModel.getTitle());
            adRequestParams.setIsApp(adDownloadModel.isApp() + "");
            adRequestParams.setType(adDownloadModel.getType() + "");
            adRequestParams.setMode(adDownloadModel.getMode() + "");
            adRequestParams.setIsRemnant(adDownloadModel.getIsRemnant() + "");
            adRequestParams.setSlotId(adDownloadModel.getSlotId());
            AdTracker.onInstalledEvent(adRequestParams);
        }
    }
}
