/*
 * Loads and shows a Sigmob rewarded video for a configured slot, falling back to TT when
 * configuration is missing. loadReward walks the AdConfig chain (config, app key map, its "smb"
 * entry, slot map, slot's si), starts WindAds when AdTool has no manager, then loads through the
 * shared WindRewardedVideoAd and shows as soon as loading succeeds. Listener callbacks forward
 * lifecycle steps to the OnRewardListener and AdTracker, and failures go through adSMBError, which
 * reports an error or hands off to the configured remnant source. installFinish separately reports
 * installs of packages queued in AdConfig's Sigmob install map.
 */
package c.l.ad.m.s.smb;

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

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindVideoAdRequest;

import java.util.HashMap;
import java.util.UUID;

public class SMBRewardHelper extends RewardCommonHelper {

    private String adId;
    private OnRewardListener listener;
    /**
     * Read inside the listener as SMBRewardHelper.this.request, because there the name request
     * refers to the AdRequestParams parameter.
     */
    private WindVideoAdRequest request;
    private WindRewardedVideoAd windRewardedVideoAd;

    @Override
    protected void loadReward(final Activity activity, final AdRequestParams request, final AdConfig config, long timeout, final OnRewardListener listener, final OnRemnantListener remnantListener) {
        L.e("SMB reward request start");
        request.setSource("smb");
        request.setIsRemnant(remnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(request, remnantListener);
        // Each failed check logs, records a no-fill with code "1", hands off to TT only if a
        // remnant listener exists and returns; the OnRewardListener gets no callback on these
        // paths.
        if (config == null) {
            L.e("SMB Request fail , Root Config Object is Null");
            setSMBNoFillEvent(request, "SigMob发起请求失败,appId配置为空");
            startRemnant(activity, remnantListener);
            return;
        }
        if (config.getAppKeyMap() == null) {
            L.e("SMB Request fail , AppID Map Object is Null");
            setSMBNoFillEvent(request, "SigMob发起请求失败,appId配置为空");
            startRemnant(activity, remnantListener);
            return;
        }
        if (TextUtils.isEmpty(config.getAppKeyMap().get("smb"))) {
            L.e("SMB Request fail , SMB Request fail , AppID is Null");
            setSMBNoFillEvent(request, "SigMob发起请求失败,appId配置为空");
            startRemnant(activity, remnantListener);
            return;
        }
        if (config.getSmbMap() == null || config.getSmbMap().size() == 0) {
            L.e("SMB Request fail , SMB Request fail , ADId is Null");
            setSMBNoFillEvent(request, "SigMob发起请求失败,代码位数组配置为空");

            startRemnant(activity, remnantListener);
            return;
        }
        HashMap<Integer, AdSetting.Data.As.Sl.So> smbMap = config.getSmbMap();
        // The slot id is looked up as a map key; an absent entry or an empty si both count as not
        // found, e.g. slot 7 missing from the map stops here.
        if (smbMap.get(request.getSlotId()) == null || TextUtils.isEmpty(smbMap.get(request.getSlotId()).getSi())) {
            L.e("SMB Request fail , current AdId is null");
            setSMBNoFillEvent(request, "SigMob发起请求失败,当前请求代码位在配置的代码位数组中找不到");
            startRemnant(activity, remnantListener);
            return;
        }

        L.e("SMB Request go");
        String appKeyInfo = config.getAppKeyMap().get("smb");
        adId = smbMap.get(request.getSlotId()).getSi();
        this.listener = listener;
        // the configured value has the form "appId&appKey"
        String[] split = appKeyInfo.split("&");
        // The value needs an '&': "id1&key1" gives appId "id1" and appKey "key1", text after a
        // second '&' is dropped, and a value without '&' makes split[1] throw.
        String appId = split[0];
        String appKey = split[1];
        L.e("appId = " + appId);
        L.e("AdId = " + adId);

        // The inherited ads field reuses AdTool's Sigmob manager; only when that is null is
        // WindAds started with the parsed appId and appKey.
        ads = AdTool.getAdTool().getSMBManager();
        if (ads == null) {
            L.e("SMB init start");
            ads = WindAds.sharedAds();
            ads.startWithOptions(AdTool.getAdTool().getContext(), new WindAdOptions(appId, appKey));
            L.e("SMB init stop");
        }
        L.e("SMB init already");

        // The real-slot event is logged only once every configuration check has passed.
        AdTracker.onRealSlotEvent(request);

        windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        this.request = new WindVideoAdRequest(adId, null, true, null);

        windRewardedVideoAd.loadAd(this.request);

        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            // One UUID per loadReward call, and unitId captures adId as it is when the listener is
            // created.
            private String uuid = UUID.randomUUID().toString();
            private String unitId = adId;

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                // The ready ad object, uuid and unit id are stored on the request before onFill,
                // so the fill event carries them.
                request.setAdObj(windRewardedVideoAd);
                request.setUuid(uuid);
                request.setUnitId(unitId);
                L.e("SigMob 广告数据填充成功");
                listener.onFill();
                AdTracker.onFillEvent(request);
            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                L.e("SigMob 广告数据填充失败");
                request.setUuid(uuid);
                request.setUnitId(unitId);
                // A preload failure reports the local code "200000" through the common error path.
                adSMBError(activity, "200000", "SigMob 广告数据填充失败", config, remnantListener, request, listener);
            }

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                try {
                    // The ad is shown right after loading, but only if the SDK reports the
                    // placement ready; otherwise no callback follows. Any exception while showing
                    // is reported with code "610002".
                    if (windRewardedVideoAd.isReady(SMBRewardHelper.this.request.getPlacementId())) {
                        windRewardedVideoAd.show(activity, SMBRewardHelper.this.request);
                        listener.onShow();
                        AdTracker.onShowEvent(request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    adSMBError(activity, "610002", "SigMob 激励视频播放出错", config, remnantListener, request, listener);
                }
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                listener.onImpress();
                AdTracker.onImpressEvent(request);
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                listener.onComplete();
                AdTracker.onCompleteEvent(request);
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                AdTracker.onClickEvent(request);
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                // The reward fires only when the SDK marks the view complete; exposure, leave-page
                // and close events are logged on every close, in that order.
                if (windRewardInfo.isComplete()) {
                    listener.onReward();
                    AdTracker.onRewardEvent(request);
                }
                AdTracker.onExposureEvent(request);
                AdTracker.onLeavePageEvent(request);
                listener.onClose();
                AdTracker.onCloseEvent(request);
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                request.setUuid(uuid);
                request.setUnitId(unitId);
                // The SDK's numeric error code is turned into a string, e.g. 600100 becomes
                // "600100".
                adSMBError(activity, windAdError.getErrorCode() + "", windAdError.getMessage(), config, remnantListener, request, listener);
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                request.setUuid(uuid);
                request.setUnitId(unitId);
                adSMBError(activity, windAdError.getErrorCode() + "", windAdError.getMessage(), config, remnantListener, request, listener);
            }
        });
    }

    /**
     * Always hands off to TT, whatever remnant source the config names, and does nothing without a
     * listener.
     */
    private void startRemnant(Activity activity, OnRemnantListener remnantListener) {
        if (remnantListener != null) {
            remnantListener.onRemnant(AdConstant.AdSource.TT, activity);
        }
    }

    /**
     * Decides between reporting and handing off: remnant switched off, no remnant listener, or a
     * remnant source equal to SMB all log an error event and call onError; otherwise the request
     * is marked as originating from smb, a remain event is logged and the configured remnant
     * source takes over.
     */
    private void adSMBError(Activity activity, String code, String msg, final AdConfig config, OnRemnantListener remnantListener, final AdRequestParams request, OnRewardListener listener) {
        if (config.isRemnant()) {
            if (remnantListener != null) {
                if (AdConstant.AdSource.SMB.equals(config.getRemnantSource())) {
                    L.e("SMB onError,不开启兜底,当前请求源和兜底源相同,code :" + code + "  | message :" + msg);
                    setSMBSystemErrorEvent(msg, request, code + "");
                    listener.onError(code + "", msg);
                } else {
                    L.e("SMB onError,开启兜底,code :" + code + "  | message :" + msg);
                    request.setOriginalSource("smb");
                    AdTracker.onRemainEvent(request);
                    remnantListener.onRemnant(config.getRemnantSource(), activity);
                }
            } else {
                setSMBSystemErrorEvent(msg, request, code);
                L.e("TT onError,兜底请求填充失败,code :" + code + "  | message :" + msg);
                listener.onError(code + "", msg);
            }
        } else {
            L.e("TT onError,兜底开关关闭,code :" + code + "  | message :" + msg);
            setSMBSystemErrorEvent(msg, request, code);
            listener.onError(code, msg);
        }
    }

    /**
     * Configuration no-fills all share error code "1", and only the message tells them apart.
     */
    private void setSMBNoFillEvent(AdRequestParams adRequestParams, String msg) {
        setSMBSystemErrorEvent(msg, adRequestParams, 1 + "");
    }

    /**
     * The code and message are written onto the params before the tracker call, so the no-fill
     * event carries both; SDK failures and configuration gaps log the same event type.
     */
    private void setSMBSystemErrorEvent(String msg, AdRequestParams adRequestParams, String code) {
        adRequestParams.setErrorCode(code);
        adRequestParams.setErrorMessage(msg);
        AdTracker.onNoFillEvent(adRequestParams);
    }

    public static void installFinish(String packageName) {
        // A null or empty install queue ends here before any lookup.
        if (AdConfig.getSMBInstall() == null || AdConfig.getSMBInstall().size() == 0) {
            return;
        }
        L.e("SigMob安装队列不为null,当前包名为:" + packageName);
        // Removing the entry means each queued package is reported at most once; a package that
        // was never queued, or was already reported, returns null and stops at the next check.
        AdDownloadModel adDownloadModel = AdConfig.getSMBInstall().remove(packageName);

        L.e("SigMob队列里的包信息:" + adDownloadModel);
        if (adDownloadModel == null) return;
        // The tracking params are rebuilt from the stored download model, since the original
        // request is no longer at hand when the install completes.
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
        // Boolean and numeric model fields become strings, e.g. isApp true gives "true" and type 2
        // gives "2".
        adRequestParams.setIsApp(String.valueOf(adDownloadModel.isApp()));
        adRequestParams.setType(String.valueOf((adDownloadModel.getType())));
        adRequestParams.setMode(String.valueOf((adDownloadModel.getMode())));
        adRequestParams.setIsRemnant(String.valueOf(adDownloadModel.getIsRemnant()));
        adRequestParams.setSlotId(adDownloadModel.getSlotId());
        AdTracker.onInstalledEvent(adRequestParams);
    }

}
