/*
 * Requests express draw-feed ads from the openadsdk SDK and wraps them as AdModel objects for an
 * OnDrawAdListener. loadReward tags the shared AdRequestParams with source "tt" and checks the
 * config chain from root config down to the per-slot entry. At the first gap it stops with
 * listener.onError plus a no-fill event. Otherwise it initializes the SDK if needed, then builds
 * an AdSlot and loads. The load callback either reports an error or fills the ads list and calls
 * onFill. setAdAcListener is a separate static step a caller uses later to wire playback, click,
 * show and render events of one AdModel to an OnAdAcListener and the tracker.
 */
package c.l.ad.m.s.tt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.helper.UnionHelper;
import c.l.ad.m.b.helper.comm.DrawCommonHelper;
import c.l.ad.m.b.listener.OnAdAcListener;
import c.l.ad.m.b.listener.OnDrawAdListener;
import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.model.AdModel;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.model.AdSetting;
import c.l.ad.m.b.utils.DisplayUtils;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.tracker.AdTracker;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 穿山甲 Draw 视频信息流广告
 */
public class TTDrawHelper extends DrawCommonHelper {
    private AdRequestParams adRequestParams;

    private OnDrawAdListener listener;
    /**
     * Reused across loads: each non-empty load clears and refills it, and this same list instance
     * is what onFill receives.
     */
    private ArrayList<AdModel> ads = new ArrayList<>();

    /**
     * Always tracks error code "1", whatever code the listener was given. For example, the
     * missing-appId path reports "8" to the listener but "1" to the tracker.
     */
    private void setTTNoFillEvent(AdRequestParams adRequestParams, String errorMessage) {
        setTTSystemErrorEvent(errorMessage, adRequestParams, "1");
    }

    private void setTTSystemErrorEvent(String errorMessage, AdRequestParams adRequestParams, String errorCode) {
        // Code and message are written before the event fires so the tracked record carries them.
        // They remain set on the params object afterwards.
        adRequestParams.setErrorCode(errorCode);
        adRequestParams.setErrorMessage(errorMessage);
        AdTracker.onNoFillEvent(adRequestParams);
    }


    /**
     * Expects model to hold a TTNativeExpressAd from a load. Both SDK listeners are attached
     * before render() is called at the end, so the render outcome reaches listener and the
     * tracker.
     */
    public static void setAdAcListener(AdModel model, OnAdAcListener listener, AdRequestParams adRequestParams) {

        TTNativeExpressAd ttRenderAd = model.getTTRenderAd();

        ttRenderAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
                listener.onVideoLoad();
            }

            @Override
            public void onVideoError(int code, int extra) {
                // The SDK's code and extra value become the error code and message, and the
                // failure is tracked as a no-fill.
                listener.onVideoError();
                adRequestParams.setErrorCode(String.valueOf(code));
                adRequestParams.setErrorMessage(String.valueOf(extra));
                AdTracker.onNoFillEvent(adRequestParams);
            }

            @Override
            public void onVideoAdStartPlay() {
                listener.onVideoAdStartPlay();
            }

            @Override
            public void onVideoAdPaused() {
                listener.onVideoAdPaused();
            }

            @Override
            public void onVideoAdContinuePlay() {
                listener.onVideoAdContinuePlay();
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                // Current position and duration are dropped; the listener only learns that
                // progress moved.
                listener.onProgressUpdate();
            }

            @Override
            public void onVideoAdComplete() {
                listener.onVideoAdComplete();

                AdTracker.onCompleteEvent(adRequestParams);
            }

            @Override
            public void onClickRetry() {

            }
        });

        ttRenderAd.setCanInterruptVideoPlay(true);
        ttRenderAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {

                listener.onClick();
                AdTracker.onClickEvent(adRequestParams);
            }

            @Override
            public void onAdShow(View view, int type) {
                // An impression is tracked when the SDK reports the ad shown. A successful render
                // is tracked separately below as a show event.
                listener.onImpress(view, type);
                AdTracker.onImpressEvent(adRequestParams);

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure goes to onError with the code as a string and is tracked as a
                // no-fill, the same way as a load error.
                listener.onError(code + "", msg);
                adRequestParams.setErrorCode(String.valueOf(code));
                adRequestParams.setErrorMessage(msg);
                AdTracker.onNoFillEvent(adRequestParams);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                listener.onShow(view, width, height);
                AdTracker.onShowEvent(adRequestParams);

            }
        });
        // Starts rendering; onRenderSuccess or onRenderFail above reports the result.
        ttRenderAd.render();

    }

    private String adId;
    private int orientation;
    private int  poi;

    @Override
    protected void loadReward(Activity activity, AdRequestParams adRequestParams, AdConfig rootConfig, long tolerantTime, OnDrawAdListener listener, OnRemnantListener remnantListener) {
        L.e("tt draw request start");
        this.adRequestParams = adRequestParams;
        // Source, remnant flag and the UnionHelper reset are applied before any check, so each
        // early return below tracks its no-fill under "tt".
        this.adRequestParams.setSource("tt");
        this.adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");//标记是否剩余量广告
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, remnantListener);
        //正常参数校验，实际位置可调整
        //首先判断流程是否走的通
        //判断上流配置匹配的对象是否为空
        if (rootConfig == null) {
            // Each check below reports to the listener, logs, records a no-fill and returns. The
            // SDK is reached only if an appId and a slot entry with a non-empty si both exist.
            listener.onError("1", "TT Root Config Object is Null");
            L.e("TT draw Request fail , Root Config Object is Null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,顶级配置为空");
            return;

        }

        //判断的appKeyMap是否为空
        if (rootConfig.getAppKeyMap() == null) {
            listener.onError("8", "TT Request fail , AppID Map Object is Null");
            L.e("TT draw Request fail , AppID Map Object is Null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,appId配置为空");
            return;
        }
        //取出头条对应的appKey

        String appId = rootConfig.getAppKeyMap().get("tt");
        // TextUtils.isEmpty treats a missing "tt" key (null) the same as an empty value.
        if (TextUtils.isEmpty(appId)) {
            listener.onError("8", "TT Request fail , AppID is Null");
            L.e("TT draw Request fail , AppID is Null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,appId配置为空");
            return;
        }

        if (rootConfig.getTtMap() == null || rootConfig.getTtMap().size() == 0) {
            listener.onError("1", "TT Request fail , AdId Map is null");
            L.e("TT draw Request fail , AdId is Null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,代码位数组配置为空");
            return;
        }
        HashMap<Integer, AdSetting.Data.As.Sl.So> ttMap = rootConfig.getTtMap();
        // The request's slot id is the map key, and an entry whose si is empty counts as missing.
        // For example, slotId 5 with no key 5 in ttMap stops here.
        if (ttMap.get(this.adRequestParams.getSlotId()) == null || TextUtils.isEmpty(ttMap.get(this.adRequestParams.getSlotId()).getSi())) {
            listener.onError("1", "TT Request fail , current AdId is null");
            L.e("TT draw Request fail , current AdId is null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,当前请求代码位在配置的代码位数组中找不到");
            return;
        }
        L.e("TT draw Request go");
        //此时开始走广告逻辑
        adId = ttMap.get(this.adRequestParams.getSlotId()).getSi();
        // poi from the same slot entry becomes the position of every AdModel this load produces.
        poi =  ttMap.get(this.adRequestParams.getSlotId()).getPoi();

        orientation = this.adRequestParams.getOrientation();

        this.listener = listener;


        L.e("appId = " + appId);
        L.e("adId = " + adId);
        L.e("orientation = " + orientation);

        // get() returns null unless TTAdManagerHolder.init has already run.
        ttAdManager = TTAdManagerHolder.get();

        //强烈建议在应用对应的Application中调用，避免出现content为null的异常
        if (ttAdManager == null) {
            L.e("头条没有初始化,开始初始化操作");
            initTTSdk(appId);
            L.e("头条没有初始化,初始化结束");
        }
        // The holder is queried again instead of using ttAdManager, which is still null whenever
        // the branch above ran.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(AdTool.getAdTool().getContext());
        L.e("头条已经初始化");
        // Width and height fall back to the screen's pixel size when the request gives 0. For
        // example, drawW 0 and drawH 720 on a 1080x2340 screen give an image size of 1080x720. The
        // same pixel values go through DisplayUtils.px2dp for the express view size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(this.adRequestParams.getDrawW() == 0 ? AdTool.getAdTool().getContext().getResources().getDisplayMetrics().widthPixels : this.adRequestParams.getDrawW(), this.adRequestParams.getDrawH() == 0 ? AdTool.getAdTool().getContext().getResources().getDisplayMetrics().heightPixels : this.adRequestParams.getDrawH())
                .setExpressViewAcceptedSize(
                        DisplayUtils.px2dp(AdTool.getAdTool().getContext(), this.adRequestParams.getDrawW() == 0 ? AdTool.getAdTool().getContext().getResources().getDisplayMetrics().widthPixels : this.adRequestParams.getDrawW()),
                        DisplayUtils.px2dp(AdTool.getAdTool().getContext(), this.adRequestParams.getDrawH() == 0 ? AdTool.getAdTool().getContext().getResources().getDisplayMetrics().heightPixels : this.adRequestParams.getDrawH()))
                .setAdCount(this.adRequestParams.getDrawAdReqCount())
                .build();

        // Both callbacks share this object's uuid and unitId, so an error or a load from one
        // request carries the same pair. unitId copies adId when the listener is created, so a
        // later loadReward that changes adId does not alter it.
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            String uuid = UUID.randomUUID().toString();
            String unitId = adId;
            //所有异常的提前返回
            @Override
            public void onError(int code, String message) {
                L.e("draw video : TT onError,code :"+code +"  | message :"+message);
                // 拉取状态回调返回结果 code ，message onNativeExpressAdLoad 方法将不回调
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                // The SDK's code reaches the tracker and the listener unchanged, as a string.
                setTTSystemErrorEvent(message, adRequestParams, code + "");
                listener.onError(code + "", message);


            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {

                // uuid and unitId are set before the empty check so the code "4" event below
                // carries them too.
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);

                if (ttNativeExpressAds == null || ttNativeExpressAds.isEmpty()) {
                    setTTSystemErrorEvent("广告数据为空", adRequestParams, "4");
                    listener.onError("4", "广告数据为空");
                    return;

                }


                // Clearing after the empty check means an empty response leaves the previous
                // contents of ads untouched.
                ads.clear();


                for (TTNativeExpressAd ad : ttNativeExpressAds) {
                    L.e("ad :"+ad.toString());
                    AdModel adModel = new AdModel();
                    adModel.setTTRenderAd(ad);
                    adModel.getTTRenderAd().setCanInterruptVideoPlay(true);


                    // Rendering starts here, before any setAdAcListener call attaches listeners.
                    // setAdAcListener calls render() again once they are attached.
                    adModel.getTTRenderAd().render();
                    // Each model starts as not ready, with the slot's poi as its position and TT
                    // as its source.
                    adModel.setIsReady(false);
                    adModel.setPosition(poi);
                    adModel.setSource(AdConstant.AdSource.TT);


                    // adObj is overwritten on each pass, so each fill event carries its own ad and
                    // the params hold the last ad afterwards. Three ads give three fill events.
                    adRequestParams.setAdObj(ad);
                    ads.add(adModel);
                    AdTracker.onFillEvent(adRequestParams);
                }
                for (int i = 0; i < ads.size(); i++) {
                    L.e("draws "+ads.get(i).toString());
                }
                // The listener gets the ads field itself, not a copy.
                listener.onFill(ads);


            }
        });

    }

}
