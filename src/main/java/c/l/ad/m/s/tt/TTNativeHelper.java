/*
 * Loads native ads from the TT SDK for one configured slot and binds show, click and render
 * callbacks to the views that display them. loadReward checks the config, reads the slot's code id
 * and position, creates the SDK manager if needed, and then sends either a template (express)
 * request or a self-render feed request, based on the request's render. Either request wraps each
 * returned ad in an AdModel, stamps a per-request uuid and unit id onto the shared
 * AdRequestParams, tracks fill or no-fill through AdTracker, and passes the model list to the
 * OnNativeAdListener. Later, the static setAdAcListener attaches interaction listeners to a loaded
 * model, using the render stored in the params to choose the template or self-render binding.
 */
package c.l.ad.m.s.tt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.helper.UnionHelper;
import c.l.ad.m.b.helper.comm.NativeCommonHelper;
import c.l.ad.m.b.listener.OnAdAcListener;
import c.l.ad.m.b.listener.OnNativeAdListener;
import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.model.AdModel;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.model.AdSetting;
import c.l.ad.m.b.utils.DisplayUtils;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.tracker.AdTracker;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * One instance holds the state of its latest load. loadReward writes the request params, listener,
 * position and ads list to fields, and the SDK callbacks read them when they fire, so a second
 * load on the same instance changes what the first request's callbacks see.
 */
public class TTNativeHelper extends NativeCommonHelper {

    /**
     * Built anew for each request; only the last built slot is kept here.
     */
    private AdSlot adSlot;
    private AdConstant.AdRender render;
    private String adId;
    /**
     * Position read from the slot's config entry through getPoi and copied onto every model of the
     * next fill; it stays 0 until a request passes validation.
     */
    private int poi = 0;
    /**
     * Reused for every fill: it is cleared and refilled in place, and onFill receives this same
     * list object, so a caller's reference changes when a later load on this helper fills.
     */
    private ArrayList<AdModel> ads = new ArrayList<>();
    private OnNativeAdListener listener;
    /**
     * Read from the params and logged; neither request shown here passes it to the SDK.
     */
    private int orientation;
    /**
     * Shared with the SDK callbacks, which write the uuid, unit id, ad object and error fields
     * onto it before each tracker call.
     */
    private AdRequestParams adRequestParams;

    /**
     * Runs its checks in a fixed order and stops at the first failure: null config, null app key
     * map, empty "tt" app id, null or empty TT slot map, no entry for the requested slot id, then
     * an empty code id in that entry. Each failure calls onError and then records a no-fill with
     * tracked code "1", even where onError was given "8". The listener has to be stored before the
     * checks because every failure path calls it.
     */
    @Override
    protected void loadReward(Activity activity, AdRequestParams adRequestParams, AdConfig config, long timeOut, OnNativeAdListener callback, OnRemnantListener remnantListener) {
        L.e("tt native request start");
        this.adRequestParams = adRequestParams;
        this.listener = callback;
        this.adRequestParams.setSource("tt");
        // A null remnant listener marks the request as remnant "1" and any non-null one as "0";
        // the params and that listener then go to UnionHelper.reSetAdReqParams.
        this.adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, remnantListener);

        if (config == null) {
            listener.onError("1", "TT Root Config Object is Null");
            L.e("TT native Request fail , Root Config Object is Null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,顶级配置为空");
            return;
        }

        if (config.getAppKeyMap() == null) {
            listener.onError("8", "TT Request fail , AppID Map Object is Null");
            L.e("TT native Request fail , AppID Map Object is Null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,appId配置为空");
            return;
        }

        if (TextUtils.isEmpty(config.getAppKeyMap().get("tt"))) {
            listener.onError("8", "TT Request fail , AppID is Null");
            L.e("TT native Request fail , AppID is Null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,appId配置为空");
            return;
        }

        if (config.getTtMap() == null || config.getTtMap().size() == 0) {
            listener.onError("1", "TT Request fail , AdId Map is null");
            L.e("TT native Request fail , AdId is Null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,代码位数组配置为空");
            return;
        }

        HashMap<Integer, AdSetting.Data.As.Sl.So> ttMap = config.getTtMap();

        if (ttMap.get(this.adRequestParams.getSlotId()) == null) {
            listener.onError("1", "TT Request fail , current AdId is null");
            L.e("TT native Request fail , current AdId is null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,当前请求代码位在配置的代码位数组中找不到");
            return;
        }

        // getSi() on the slot entry is the code id sent to the SDK; a null or empty one fails with
        // the same message as a missing entry.
        if (ttMap.get(this.adRequestParams.getSlotId()).getSi() == null || TextUtils.isEmpty(ttMap.get(this.adRequestParams.getSlotId()).getSi())) {
            listener.onError("1", "TT Request fail , current AdId is null");
            L.e("TT native Request fail , current AdId is null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,当前请求代码位在配置的代码位数组中找不到");
            return;
        }
        L.e("TT native Request go");
        String appId = config.getAppKeyMap().get("tt");
        adId = ttMap.get(this.adRequestParams.getSlotId()).getSi();
        // Both the code id and the position come from the same entry, looked up by the request's
        // slot id.
        poi = ttMap.get(this.adRequestParams.getSlotId()).getPoi();
        orientation = this.adRequestParams.getOrientation();
        this.listener = callback;
        L.e("appId = " + appId);
        L.e("adId = " + adId);
        L.e("orientation = " + orientation);
        ttAdManager = TTAdManagerHolder.get();
        // When TTAdManagerHolder has no manager yet, initTTSdk runs with the app id. The next step
        // reads the holder again instead of the local manager, so it depends on that init leaving
        // a manager in the holder.
        if (ttAdManager == null) {
            L.e("头条没有初始化,开始初始化操作");
            initTTSdk(appId);
            L.e("头条没有初始化,初始化结束");
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(AdTool.getAdTool().getContext());
        L.e("头条已经初始化");
        // Template rendering is the default when the request does not specify one
        if (this.adRequestParams.getRender() != null) {
            render = this.adRequestParams.getRender();
        } else {
            render = AdConstant.AdRender.TEMPLATE;
        }
        // Tracked once per validated request before the SDK is asked, so the count also includes
        // requests that later fail or return nothing.
        AdTracker.onRealSlotEvent(this.adRequestParams);
        // Any render other than TEMPLATE, SELF_RENDER included, takes the feed path.
        if (AdConstant.AdRender.TEMPLATE.equals(render)) {
            startAdExpressReq();
        } else {
            startAdSelfRenderReq();
        }
    }

    /**
     * Asks for getDrawAdReqCount feed ads with deep links enabled. A draw width or height of 0
     * falls back to 640 or 320, so drawW=0 and drawH=480 request images of 640x480.
     */
    private void startAdSelfRenderReq() {
        L.e("TT Feed Self Render Req Start");
        L.e("TT Req Params :" + adRequestParams.toString());
        adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(adRequestParams.getDrawAdReqCount())
                .setImageAcceptedSize(adRequestParams.getDrawW() == 0 ? 640 : adRequestParams.getDrawW(), adRequestParams.getDrawH() == 0 ? 320 : adRequestParams.getDrawH())
                .build();

        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            // Captured when the listener is created, so both callbacks of this request stamp the
            // same uuid, and the code id current at request time, onto the shared params.
            String uuid = UUID.randomUUID().toString();
            String unitId = adId;

            @Override
            public void onError(int code, String message) {
                L.e("TT Feed Error" + code + " | " + message);
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                setTTSystemErrorEvent(message, adRequestParams, "" + code);
                listener.onError(code + "", message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                L.e("TT Feed success");
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                // A success callback with a null or empty list becomes error "4" and is tracked as
                // a no-fill, so onFill is only reached with at least one model.
                if (list == null || list.size() == 0) {
                    L.e("TT Feed 广告数据为空");
                    setTTSystemErrorEvent("广告数据为空", adRequestParams, "4");
                    listener.onError("4", "广告数据为空");
                    return;
                }
                L.e("TT Feed 广告数据不为空");
                AdModel model;
                ads.clear();
                for (TTFeedAd ad : list) {
                    L.e("ad :" + ad.toString());
                    model = new AdModel();
                    model.setTTSelfAd(ad);
                    model.setPosition(poi);
                    model.setSource(AdConstant.AdSource.TT);
                    // The params hold one ad object, so after the loop they keep the last ad; one
                    // fill event is tracked per ad, each while that ad is the one set.
                    adRequestParams.setAdObj(ad);
                    setFeedAdData(model, ad);
                    ads.add(model);
                    AdTracker.onFillEvent(adRequestParams);
                }
                for (int i = 0; i < ads.size(); i++) {
                    L.e("返回的数据 ：" + ads.get(i).toString());
                }
                listener.onFill(ads);
            }
        });
    }

    /**
     * Copies the feed ad's text, score, icon URL, images, video fields and ad view into the model.
     * Image modes 2, 3, 4 and 5 map to SMALL_IMAGE, BIG_IMAGE, GROUP_IMAGE and VIDEO, and any
     * other mode becomes UNKNOWN; for example, mode 3 gives BIG_IMAGE.
     */
    private void setFeedAdData(AdModel model, TTFeedAd ad) {
        model.setTitle(ad.getTitle());
        model.setAdLogo(ad.getAdLogo());
        model.setDesc(ad.getDescription());
        model.setButtonText(ad.getButtonText());
        model.setAppScore(ad.getAppScore());
        // A missing icon leaves the icon null rather than failing.
        model.setIcon(ad.getIcon() == null ? null : ad.getIcon().getImageUrl());
        if (ad.getImageMode() == 2) {
            model.setFeedMode(AdConstant.AdMode.SMALL_IMAGE);
        } else if (ad.getImageMode() == 3) {
            model.setFeedMode(AdConstant.AdMode.BIG_IMAGE);
        } else if (ad.getImageMode() == 4) {
            model.setFeedMode(AdConstant.AdMode.GROUP_IMAGE);
        } else if (ad.getImageMode() == 5) {
            model.setFeedMode(AdConstant.AdMode.VIDEO);
        } else {
            model.setFeedMode(AdConstant.AdMode.UNKNOWN);
        }

        List<TTImage> list = ad.getImageList();
        // The image list is set only when the ad has at least one image; otherwise the new model
        // keeps its default.
        if (list != null && list.size() > 0) {
            List<String> imgs = new ArrayList<>();
            for (TTImage img : list) {
                imgs.add(img.getImageUrl());
            }
            model.setImageList(imgs);
        }

        // Interaction types -1, 2, 3, 4 and 5 map to UNKNOWN, BROWSER, LOAD_PAGE, DOWNLOAD and
        // PHONE; any other value, such as 1, leaves the model's ad type unset.
        int interactionType = ad.getInteractionType();
        if (interactionType == -1) {
            model.setAdType(AdConstant.AdType.UNKNOWN);
        } else if (interactionType == 2) {
            model.setAdType(AdConstant.AdType.BROWSER);
        } else if (interactionType == 3) {
            model.setAdType(AdConstant.AdType.LOAD_PAGE);
        } else if (interactionType == 4) {
            model.setAdType(AdConstant.AdType.DOWNLOAD);
        } else if (interactionType == 5) {
            model.setAdType(AdConstant.AdType.PHONE);
        }

        // The source and the video cover are copied only when non-empty.
        if (!TextUtils.isEmpty(ad.getSource())) {
            model.setAdSource(ad.getSource());
        }

        model.setVideoDuration(ad.getVideoDuration());
        if (ad.getVideoCoverImage() != null && !TextUtils.isEmpty(ad.getVideoCoverImage().getImageUrl())) {
            model.setCoverImg(ad.getVideoCoverImage().getImageUrl());
        }

        model.setAppCommentNum(ad.getAppCommentNum());
        model.setAppSize(ad.getAppSize());
        model.setAdView(ad.getAdView());
    }

    /**
     * The accepted image size falls back to the full screen in pixels when drawW or drawH is 0.
     * The express view size falls back to 640x320 pixels and goes through DisplayUtils.px2dp. With
     * drawW=0 and drawH=0 on a 1080x1920 screen, the image size is 1080x1920 and the view size is
     * px2dp(640) by px2dp(320).
     */
    private void startAdExpressReq() {
        L.e("TT feed Express req start");
        adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(adRequestParams.getDrawAdReqCount())
                .setImageAcceptedSize(adRequestParams.getDrawW() == 0 ? AdTool.getAdTool().getContext().getResources().getDisplayMetrics().widthPixels : adRequestParams.getDrawW(), adRequestParams.getDrawH() == 0 ? AdTool.getAdTool().getContext().getResources().getDisplayMetrics().heightPixels : adRequestParams.getDrawH())
                .setExpressViewAcceptedSize(DisplayUtils.px2dp(AdTool.getAdTool().getContext(), adRequestParams.getDrawW() == 0 ? 640 : adRequestParams.getDrawW()), DisplayUtils.px2dp(AdTool.getAdTool().getContext(), adRequestParams.getDrawH() == 0 ? 320 : adRequestParams.getDrawH()))
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            String uuid = UUID.randomUUID().toString();
            String unitId = adId;

            @Override
            public void onError(int code, String message) {
                L.e("draw video : TT onError,code :" + code + "  | message :" + message);
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                setTTSystemErrorEvent(message, adRequestParams, "" + code);
                listener.onError(code + "", message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                // As on the feed path, an empty result becomes error "4" with a no-fill event.
                if (list == null || list.size() == 0) {
                    setTTSystemErrorEvent("广告数据为空", adRequestParams, "4");
                    listener.onError("4", "广告数据为空");
                    return;
                }
                AdModel model;
                ads.clear();
                for (TTNativeExpressAd ad : list) {
                    L.e("ad :" + ad.toString());
                    model = new AdModel();
                    model.setTTRenderAd(ad);
                    // Each express model starts not ready, and video interruption is allowed on
                    // its SDK ad.
                    model.getTTRenderAd().setCanInterruptVideoPlay(true);
                    model.setIsReady(false);
                    model.setPosition(poi);
                    model.setSource(AdConstant.AdSource.TT);
                    adRequestParams.setAdObj(ad);
                    ads.add(model);
                    AdTracker.onFillEvent(adRequestParams);
                }
                for (int i = 0; i < ads.size(); i++) {
                    L.e("返回的数据 ：" + ads.get(i).toString());
                }
                listener.onFill(ads);
            }
        });
    }

    /**
     * Every validation failure in loadReward is tracked with code "1", whatever code the listener
     * was given.
     */
    private void setTTNoFillEvent(AdRequestParams reqParams, String message) {
        setTTSystemErrorEvent(message, reqParams, "1");
    }

    /**
     * Writes the code and message into the given params, overwriting earlier values, then records
     * a no-fill. The SDK callbacks pass their own code, or "4" for an empty result.
     */
    private void setTTSystemErrorEvent(String msg, AdRequestParams reqParams, String code) {
        reqParams.setErrorCode(code);
        reqParams.setErrorMessage(msg);
        AdTracker.onNoFillEvent(reqParams);
    }

    /**
     * Dispatches on the render stored in the given params, not on the helper's render field.
     * Params with no render take the TEMPLATE default, as loadReward does, and an unrecognised
     * render reports error "10".
     */
    public static void setAdAcListener(AdModel model, OnAdAcListener listener, AdRequestParams currentRequestParams, View currentView, List<View> currentViewList) {
        AdConstant.AdRender currentRender = currentRequestParams.getRender();
        if (currentRender == null) {
            L.e("setAdAcListener render is null ");
            currentRender = AdConstant.AdRender.TEMPLATE;
        }
        if (AdConstant.AdRender.TEMPLATE.equals(currentRender)) {
            L.e("setAdAcListener render is TEMPLATE ");
            bindRenderListener(model, listener, currentRequestParams);
        } else if (AdConstant.AdRender.SELF_RENDER.equals(currentRender)) {
            L.e("setAdAcListener render is SELF_RENDER ");
            bindSelfRenderListener(model, listener, currentRequestParams, currentView, currentViewList);
        } else {
            listener.onError("10", "当前view是未知的渲染方式");
        }
    }

    /**
     * Registers the feed ad for interaction with currentView as both container and sole creative
     * view, and a copy of currentViewList as the click views. currentView must be a ViewGroup or
     * the cast throws, and the model must hold a feed ad loaded by the self-render path.
     */
    private static void bindSelfRenderListener(AdModel adModel, OnAdAcListener listener, AdRequestParams currentRequestParams, View currentView, List<View> currentViewList) {
        L.e("bindSelfRenderListener start");
        List<View> listView = new ArrayList<View>();
        listView.add(currentView);
        ArrayList<View> clickViews = new ArrayList<>(currentViewList);
        TTFeedAd ttFeedAd = adModel.getTTSelfAd();
        ttFeedAd.registerViewForInteraction((ViewGroup) currentView, listView, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                // Both click callbacks report the same way: the listener is told first, then the
                // click is tracked.
                listener.onClick();
                AdTracker.onClickEvent(currentRequestParams);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                listener.onClick();
                AdTracker.onClickEvent(currentRequestParams);
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                // The model's show flag limits show and impress to once per model, even if the SDK
                // reports the ad as shown again. onShow gets the view's current size, and impress
                // is reported with type 0.
                if (adModel.isShow()) {
                    return;
                }
                adModel.setShow(true);
                listener.onShow(currentView, currentView.getWidth(), currentView.getHeight());
                AdTracker.onShowEvent(currentRequestParams);
                listener.onImpress(currentView, 0);
                AdTracker.onImpressEvent(currentRequestParams);
            }
        });
        // The video callbacks only log; nothing goes to the listener or the tracker.
        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ttFeedAd) {
                if (ttFeedAd != null) {
                    L.e("视频加载成功");
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                L.e("视频播放错误：errorCode=" + errorCode + ",extraCode=" + extraCode);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                if (ttFeedAd != null) {
                    L.e("视频开始播放");
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                if (ttFeedAd != null) {
                    L.e("视频暂停播放");
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                if (ttFeedAd != null) {
                    L.e("视频继续播放");
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {

            }
        });

    }

    /**
     * Calls render() on the model's express ad and then sets its interaction listener; a model
     * with no express ad is skipped with no error sent to the listener. Render success is reported
     * as show with the rendered size, the SDK's show callback as impress, and render failure as a
     * tracked no-fill followed by onError with the SDK's code.
     */
    private static void bindRenderListener(AdModel adModel, OnAdAcListener listener, AdRequestParams currentRequestParams) {
        TTNativeExpressAd adObj = adModel.getTTRenderAd();
        if (adObj != null) {
            adObj.render();
            L.e("模板行为监听 adObj =" + adObj);
            adObj.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    L.e("adObj = " + currentRequestParams.getAdObj());
                    // Here the click is tracked before the listener is told, the reverse of the
                    // self-render order.
                    AdTracker.onClickEvent(currentRequestParams);
                    listener.onClick();
                }

                @Override
                public void onAdShow(View view, int type) {
                    listener.onImpress(view, type);
                    AdTracker.onImpressEvent(currentRequestParams);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // The failure code and message overwrite those on the shared params before the
                    // no-fill is tracked.
                    currentRequestParams.setErrorCode(String.valueOf(code));
                    currentRequestParams.setErrorMessage(msg);
                    AdTracker.onNoFillEvent(currentRequestParams);
                    listener.onError(String.valueOf(code), msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    L.e("adObj = " + currentRequestParams.getAdObj());
                    AdTracker.onShowEvent(currentRequestParams);
                    listener.onShow(view, width, height);
                }
            });
            // Interaction type 4 is the value setFeedAdData maps to DOWNLOAD. A download listener
            // is attached only for that type, and all its callbacks are empty.
            if (adObj.getInteractionType() == 4) {
                adObj.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });

            }
        }
    }

}
