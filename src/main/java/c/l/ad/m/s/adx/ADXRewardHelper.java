/*
 * Requests a rewarded-video ad from the self-sold ad server and either shows it or hands the
 * request to another ad source. loadReward checks the config, builds a JSON request body and
 * headers, picks one of four endpoints and enqueues the call. The callback takes the first bid and
 * either stores a playable video in the static slot exposed by getAdAdxDate and starts a reward
 * activity, or, for a placeholder bid, routes through usePlaceholder to the source the bid names.
 * No fill and network failure are reported through AdTracker, then onError or an onRemnant to TT
 * is posted to the main thread. installFinish separately reports and launches apps installed from
 * these ads.
 */
package c.l.ad.m.s.adx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.helper.HttpCallback;
import c.l.ad.m.b.helper.HttpHelper;
import c.l.ad.m.b.helper.UnionHelper;
import c.l.ad.m.b.helper.comm.RewardCommonHelper;
import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.listener.OnRewardListener;
import c.l.ad.m.b.model.AdAdxDate;
import c.l.ad.m.b.model.AdCommonItem;
import c.l.ad.m.b.model.AdItem;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.s.adx.ui.RewardVideoActivity;
import c.l.ad.m.s.adx.ui.RewardVideoLandscapeActivity;
import c.l.ad.m.tracker.AdTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

public class ADXRewardHelper extends RewardCommonHelper {

    /**
     * Holds the single ad ready to play and is shared through static access; each new fill
     * replaces it and resetAdAdxData clears it.
     */
    protected static AdAdxDate adAdxDate;
    /**
     * Set to the latest request's reward listener before the call goes out; resetAdAdxData sets it
     * back to null.
     */
    private static OnRewardListener listener;
    private String adId;
    /**
     * First bid of the most recent response; usePlaceholder reads it again when its posted task
     * runs.
     */
    private AdItem.Bid adDataItem;
    /**
     * Fill failure reason for the current response, where 0 means no failure; it is reset to 0 at
     * the start of each successful HTTP callback.
     */
    private int error;

    /**
     * Config errors call onError synchronously and return before any request is made. After
     * enqueue, error and fallback callbacks are posted to the main looper, while onFill and the
     * activity start run directly inside OnSucceed.
     */
    @Override
    protected void loadReward(final Activity activity, final AdRequestParams adRequestParams, AdConfig adConfig, long timeout, final OnRewardListener onRewardListener, final OnRemnantListener onRemnantListener) {
        L.e("adx reward request start");
        adRequestParams.setSource("adx");
        String isRemnant = onRemnantListener == null ? "1" : "0";
        adRequestParams.setIsRemnant(isRemnant);
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, onRemnantListener);

        // Three guard cases each end with onError code "1" and a no-fill event: a null config, a
        // null or empty adx map, or no entry for this slot id. These failures never go to the
        // fallback source, even when onRemnantListener is set.
        if (adConfig != null) {
            if (adConfig.getAdxMap() == null || adConfig.getAdxMap().size() == 0) {
                onRewardListener.onError("1", "ADX Request fail , AdId Map is null");
                L.e("ADX Request fail , GDT Request fail , ADId is Null");
                setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,代码位数组配置为空");
                return;
            }
            if (adConfig.getAdxMap().get(adRequestParams.getSlotId()) == null) {
                onRewardListener.onError("1", "ADX Request fail , current AdId is null");
                L.e("ADX Request fail , current AdId is null");
                setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,当前请求的代码位为空");
                return;
            }
        } else {
            onRewardListener.onError("1", "ADX Root Config Object is Null");
            L.e("ADX Request fail , Root Config Object is Null");
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,配置出错");
            return;
        }

        L.e("ADX Request go");
        // Used only for the log line below; a missing "adx" key yields null.
        String appId = adConfig.getAppKeyMap().get("adx");
        ADXRewardHelper.listener = onRewardListener;
        L.e("appId = " + appId);

        // Recorded only after validation passes, so rejected requests produce a no-fill event but
        // no real-slot event.
        AdTracker.onRealSlotEvent(adRequestParams);

        String requestJson = AdUtils.generateRequestBody(adRequestParams);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), requestJson);
        Map<String, String> headers = new HashMap<>();
        // sd_slot_id is the slot id as text. req_from defaults to "3" and isPlugin to "0" when the
        // params leave them empty.
        headers.put("sd_slot_id", adRequestParams.getSlotId() + "");
        headers.put("req_from", TextUtils.isEmpty(adRequestParams.getReqFrom()) ? "3" : adRequestParams.getReqFrom());
        headers.put("isPlugin", TextUtils.isEmpty(adRequestParams.getIsPlugin()) ? "0" : adRequestParams.getIsPlugin());
        Call<ResponseBody> call;
        // An empty ad unit id selects the regular endpoints and a non-empty one the demo
        // endpoints. Each has a release and a debug variant chosen by AdTool's debug flag, giving
        // four possible calls.
        if (TextUtils.isEmpty(adRequestParams.getAdUnitId())) {
            if (!AdTool.getAdTool().isDebug()) {
                L.e("正常请求 正式环境");
                call = HttpHelper.getInstance().httpInterface.getAdPromotion(requestBody, headers);
            } else {
                L.e("正常请求 测试环境");
                call = HttpHelper.getInstance().httpInterface.getAdPromotionDebug(requestBody, headers);
            }
        } else {
            if (!AdTool.getAdTool().isDebug()) {
                L.e("彩蛋请求 正式环境");
                call = HttpHelper.getInstance().httpInterface.getAdPromotionDemo(requestBody, headers);
            } else {
                L.e("彩蛋请求 测试环境");
                call = HttpHelper.getInstance().httpInterface.getAdPromotionDemoDebug(requestBody, headers);
            }
        }
        call.enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String result) {
                L.e("激励视频返回 = " + result);
                // Cleared first because the field is reused across responses; each branch below
                // that finds no playable ad sets it to the no-ad reason.
                error = 0;

                Gson parser = new Gson();
                AdItem adItem = parser.fromJson(result, AdItem.class);
                // Code 0 means the server returned bids; any other code is handled as no fill.
                int code = adItem.getCode();
                if (code == 0) {
                    List<AdItem.Bid> bid = adItem.getBid();
                    if (bid != null && bid.size() > 0) {
                        L.e("Bid message :" + bid.toString());
                        // Only the first bid is used; any later bids in the list are ignored.
                        adDataItem = bid.get(0);
                        L.e("adDataItem message :" + adDataItem.toString());

                        // A bid that AdUtils.isSdkAd flags is a placeholder naming another SDK
                        // source, and it goes to usePlaceholder. If a normal bid has a null
                        // admnative, asset list or first asset, error stays 0, and neither the
                        // listener nor the fallback is called.
                        if (adDataItem != null && !AdUtils.isSdkAd(adDataItem)) {
                            L.e("当前数据不为空,且不是占位符:" + !AdUtils.isSdkAd(adDataItem));
                            AdItem.Bid.Admnative admnative = adDataItem.getAdmnative();
                            if (admnative != null) {
                                L.e("admnative message:" + admnative.toString());

                                List<AdItem.Bid.Admnative.Assets> assets = admnative.getAssets();
                                if (assets != null && assets.size() > 0) {
                                    L.e("assets message:" + assets.toString());
                                    AdItem.Bid.Admnative.Assets assetsData = assets.get(0);
                                    if (assetsData != null) {
                                        L.e("assetsData message:" + assetsData.toString());
                                        int creativeType = assetsData.getCreativeType();
                                        String videoUrl = assetsData.getVideoUrl();

                                        // Only creative type 7 with a non-empty video URL is
                                        // played; any other asset is reported as no ad.
                                        if (creativeType == 7 && !TextUtils.isEmpty(videoUrl)) {
                                            L.e("creativeType message:" + creativeType + "  videoUrl" + videoUrl);
                                            // The previous ad is cleared before the new one goes
                                            // into the static slot, so the activity started below
                                            // reads this response.
                                            resetAdAdxData();
                                            AdAdxDate adAdxData = new AdAdxDate();
                                            adAdxData.setAdData(adDataItem);
                                            adAdxData.setOnRewardListener(onRewardListener);
                                            adAdxData.setAdRequestParams(adRequestParams);
                                            setAdAdxLocalData(adAdxData);

                                            // The ad is also attached to the params; onFillEvent
                                            // and onFill then run before the activity starts.
                                            adRequestParams.setAdObj(adAdxData);

                                            AdTracker.onFillEvent(adRequestParams);
                                            onRewardListener.onFill();
                                            // Orientation 0 opens the landscape activity; any
                                            // other value opens the portrait one.
                                            Intent intent = new Intent(activity, adRequestParams.getOrientation() == 0 ? RewardVideoLandscapeActivity.class : RewardVideoActivity.class);
                                            activity.startActivity(intent);
                                            L.e("广告填充了,启动activity");
                                        } else {
                                            L.e("广告填充了,但是不是视频类");
                                            error = AdConstant.AdSelfSale.ADX_FILL_REASON_NO_AD;
                                            setADXNoFillEvent(adRequestParams, "广告填充了,但是不是视频类");
                                        }
                                    }
                                }
                            }
                        } else if (AdUtils.isSdkAd(adDataItem)) {
                            L.e("is use ask");
                            usePlaceholder(activity, adRequestParams, onRemnantListener);
                        }
                    } else {
                        L.e("bid 为null");
                        error = AdConstant.AdSelfSale.ADX_FILL_REASON_NO_AD;
                        setADXNoFillEvent(adRequestParams, "广告未填充了,Bid数据为null");
                    }
                } else {
                    L.e("code is zero");
                    error = AdConstant.AdSelfSale.ADX_FILL_REASON_NO_AD;
                    setADXNoFillEvent(adRequestParams, "广告未填充了,code为0");
                }
                // The reason is copied because the field can change with another response before
                // the posted Runnable runs. With a fallback listener, the params are marked as
                // moved from adx to tt with that reason, then the request goes to TT.
                if (error != 0) {
                    final int finalError = error;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A fallback request has no further source: its caller gets the error.
                            if (onRemnantListener == null) {
                                onRewardListener.onError(String.valueOf(finalError), "ADX no fill");
                                return;
                            }
                            adRequestParams.setOriginalSource("adx");
                            adRequestParams.setReason(String.valueOf(finalError));
                            adRequestParams.setSource("tt");
                            AdTracker.onRemainEvent(adRequestParams);
                            onRemnantListener.onRemnant(AdConstant.AdSource.TT, activity);
                        }
                    });
                }
            }

            @Override
            public void OnFailed(int code, final String result) {
                L.e("request net is error,code is :" + code + " | result is :" + result);
                setADXSystemErrorEvent(result, adRequestParams, code + "");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onRemnantListener == null) {
                            onRewardListener.onError(String.valueOf(AdConstant.AdSelfSale.ADX_FILL_REASON_NET_ERR), result);
                            return;
                        }
                        adRequestParams.setOriginalSource("adx");
                        adRequestParams.setReason(String.valueOf(AdConstant.AdSelfSale.ADX_FILL_REASON_NET_ERR));
                        adRequestParams.setSource("tt");
                        AdTracker.onRemainEvent(adRequestParams);
                        onRemnantListener.onRemnant(AdConstant.AdSource.TT, activity);
                    }
                });
            }
        });
    }

    /**
     * No-fill events always carry error code "1"; only the network-failure path passes its own
     * code to setADXSystemErrorEvent.
     */
    private void setADXNoFillEvent(AdRequestParams adRequestParams, String errorMessage) {
        setADXSystemErrorEvent(errorMessage, adRequestParams, "1");
    }

    /**
     * Code and message are written onto the params before onNoFillEvent, which reads them from
     * there.
     */
    private void setADXSystemErrorEvent(String errorMessage, AdRequestParams adRequestParams, String error_code) {
        adRequestParams.setErrorCode(error_code);
        adRequestParams.setErrorMessage(errorMessage);
        AdTracker.onNoFillEvent(adRequestParams);
    }

    public static void setAdAdxLocalData(AdAdxDate adAdxData) {
        adAdxDate = adAdxData;
    }

    public static AdAdxDate getAdAdxDate() {
        return adAdxDate;
    }

    /**
     * Clears both statics; loadReward calls this just before storing each new fill.
     */
    public static void resetAdAdxData() {
        adAdxDate = null;
        listener = null;
    }

    /**
     * Never calls the reward listener. The placeholder's ad system string picks which source
     * onRemnant starts, and the work runs on the main looper.
     */
    private void usePlaceholder(final Activity activity, final AdRequestParams adRequestParams, final OnRemnantListener onRemnantListener) {
        L.e("占位符逻辑");
        // Captured now because a later response may replace the field before the posted task runs.
        final AdItem.Bid finalAdItem = adDataItem;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final String adSystem = finalAdItem.getAdSystem();
                final JsonObject extraInfo = finalAdItem.getExtraInfo();
                // Extra info is passed on as its JSON text, or as null when the bid has none.
                adRequestParams.setExtraInfo(extraInfo == null ? null : extraInfo.toString());
                adRequestParams.setOriginalSource("adx");
                adRequestParams.setReason(String.valueOf(AdConstant.AdSelfSale.ADX_FILL_REASON_USE_SDK));
                L.e("占位符补余开始,使用的源是 [" + adSystem + "] , 请求数据如下:" + adRequestParams.toString());
                AdConstant.AdSource type;
                // "__sdk__gdt" maps to GDT and "__sdk__smb" to SMB. "__sdk__tt", "__sdk__ssp",
                // "__sdk__imb" and any other value, including null, map to TT.
                if ("__sdk__tt".equals(adSystem)) {
                    type = AdConstant.AdSource.TT;
                    adRequestParams.setSource("tt");
                } else if ("__sdk__gdt".equals(adSystem)) {
                    type = AdConstant.AdSource.GDT;
                    adRequestParams.setSource("gdt");
                } else if ("__sdk__ssp".equals(adSystem)) {
                    type = AdConstant.AdSource.TT;
                    adRequestParams.setSource("tt");
                } else if ("__sdk__imb".equals(adSystem)) {
                    type = AdConstant.AdSource.TT;
                    adRequestParams.setSource("tt");
                } else if ("__sdk__smb".equals(adSystem)) {
                    type = AdConstant.AdSource.SMB;
                    adRequestParams.setSource("smb");
                } else {
                    type = AdConstant.AdSource.TT;
                    adRequestParams.setSource("tt");
                }
                // The no-fill event is logged with the chosen source in its message, then the
                // remain event, and only after both is the fallback source started.
                setADXNoFillEvent(adRequestParams, "自售广告未填充,使用占位符:" + adDataItem.getAdSystem() + ",最终应用的源是" + adRequestParams.getSource());
                AdTracker.onRemainEvent(adRequestParams);
                onRemnantListener.onRemnant(type, activity);
            }
        });
    }

    /**
     * Reports the finished install of a self-sold ad app and launches it unless the ad is silent.
     */
    public static void installFinish(Context context, String pkg) {
        // Entries are keyed by package name. Removing the entry means each queued install is
        // reported at most once, and an entry missing its ad item or params is dropped without any
        // report.
        Map<String, AdCommonItem> adxMap = AdConfig.getAdxInstall();
        if (adxMap != null && adxMap.size() > 0) {
            AdCommonItem item = adxMap.remove(pkg);
            L.e("自售广告安装队列集合不为空");
            if (item != null && item.nativeAdItem != null && item.adRequestParams != null) {
                L.e("自售广告缓存数据不为null,开始上报");
                boolean isSilence = item.nativeAdItem.isSilence();
                String clickId = item.nativeAdItem.getClickId();
                // Expects the ad item to carry admnative, link and download trackers; the
                // finish-install tracker list is read from there.
                AdItem.Bid.Admnative.Link.Downloadtrackers downloadTrackers = item.nativeAdItem.getAdmnative().getLink().getDownloadtrackers();

                // Two reports go out: an install event tagged "ad_impress" with the request
                // payload, then the finish-install download trackers with the click id.
                AdTracker.trackInstallEvent(item.adRequestParams.getSlotId(), "ad_impress", item, true, item.adRequestParams.getPayload());
                AdTracker.trackDownloadAction(downloadTrackers.getFinishinstall(), AdConstant.AdSelfSale.ACTION_INSTALL_FINISH, clickId, 0);
                // Silent ads are only reported. Other ads start the installed app when it has a
                // launch intent, with NEW_TASK because the context need not be an Activity.
                if (!isSilence) {
                    Intent it = context.getPackageManager().getLaunchIntentForPackage(pkg);
                    if (it != null) {
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(it);
                    }
                }
            }
        }
    }

}
