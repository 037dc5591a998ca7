/*
 * Runs a native ad request. showNativeAd stores the request params, fills in or caches the user
 * id, stamps the start time and logs a slot event. Unless permission is set, checkConfig then asks
 * the ad manager which source to use and loads through the matching helper from AdNativeF. If the
 * helper reports no fill through the remnant callback, AdRemnantReq picks a helper for the
 * reported source and loads once more. Failures before loading go both to the listener's onError
 * and to a no-fill tracker event built on the current params.
 */
package c.l.ad.m.wapper.adnative;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.helper.comm.NativeCommonHelper;
import c.l.ad.m.b.listener.OnAdAcListener;
import c.l.ad.m.b.listener.OnNativeAdListener;
import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.model.AdModel;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.s.tt.TTNativeHelper;
import c.l.ad.m.tracker.AdTracker;

import java.util.List;

public class NativeWrapper {

    /**
     * This wrapper's own. Each showNativeAd call replaces it, and checkConfig, loadAd and
     * noConfigEvent read whatever was set last.
     */
    private AdRequestParams mCurrentRequestParams;
    private OnNativeAdListener listener = null;
    private AdConfig config = null;
    /**
     * Set by subclasses such as NativeWrapperImp; when true, showNativeAd stops after the slot
     * event.
     */
    protected boolean permission;
    /**
     * Start time of the latest showNativeAd, stored on the params and passed to the helper.
     */
    private long mNativeStart;

    public AdRequestParams getCurrentRequestParams() {
        return mCurrentRequestParams;
    }

    public void setCurrentRequestParams(AdRequestParams mCurrentRequestParams) {
        this.mCurrentRequestParams = mCurrentRequestParams;
    }

    public void showNativeAd(Activity act, AdRequestParams requestParams, OnNativeAdListener mListener) {
        setCurrentRequestParams(requestParams);

        // A non-empty userId in the request overwrites the manager's cached one. An empty one is
        // filled from the cache, so later requests without an id reuse the last id seen.
        if (!TextUtils.isEmpty(requestParams.getUserId())) {
            L.e("当前请求里有userId,设置到AdManager缓存里");
            AdTool.getAdTool().getAdManager().setCurrentUserId(requestParams.getUserId());
        } else {
            L.e("当前请求里没有userId,设置AdManager里缓存的");
            requestParams.setUserId(AdTool.getAdTool().getAdManager().getCurrentUserId());
        }

        listener = mListener;
        mNativeStart = System.currentTimeMillis();
        requestParams.setStartTime(mNativeStart);
        // The slot event records source "empty" because no source has been chosen at this point.
        requestParams.setSource("empty");
        AdTracker.onSlotEvent(requestParams);

        // When permission is true, only the slot event is recorded; this method runs no config
        // check or load.
        if (permission) {
            L.e("权限检测: 开发者调用需要SDK请求权限");
        } else {
            L.e("权限检测: 开发者调用不需要SDK请求权限");
            checkConfig(act);
        }
    }

    /**
     * 配置解析
     */
    private void checkConfig(final Activity act) {

        // The manager returns "1", "2" or "6" for a missing config, a banned ad and a parse
        // failure. Any other non-empty value is used as a source key for AdNativeF, and an empty
        // or null result is handled like "1".
        String checkRes = AdTool.getAdTool().getAdManager().checkConfig(getCurrentRequestParams());
        if (!TextUtils.isEmpty(checkRes)) {
            if ("1".equals(checkRes)) {
                noConfigEvent("当前广告配置为空");
                listener.onError("1", "当前广告配置为空");
            } else if ("2".equals(checkRes)) {
                noConfigEvent("当前广告已封禁");
                listener.onError("2", "当前广告已封禁");
            } else if ("6".equals(checkRes)) {
                noConfigEvent("广告配置解析错误,当前解析配置对象为空");
                listener.onError("6", "广告配置解析错误,当前解析配置对象为空");
            } else {
                // Kept in a field so that the fallback in AdRemnantReq initialises its helper with
                // the same config.
                config = AdTool.getAdTool().getAdManager().getConfig();
                // For example, checkRes "gdt" asks AdNativeF for its gdt helper; a null helper
                // leads to the error "7" branch below.
                NativeCommonHelper helper = AdNativeF.createNativeAdReq(checkRes);
                if (helper != null) {
                    L.e("请求前检测通过: 广告配置解析对象不为空!");
                    helper.init(config);
                    // The fallback keeps this request's start time and listener, whatever a later
                    // showNativeAd on the same instance sets.
                    final long start = mNativeStart;
                    final OnNativeAdListener requestListener = listener;
                    // Within this class, this callback is the only way into AdRemnantReq; it runs
                    // when the helper invokes it with the source to fall back to.
                    loadAd(act, helper, mNativeStart, listener, new OnRemnantListener() {
                        @Override
                        public void onRemnant(AdConstant.AdSource adSource, Activity act) {
                            L.e("当前请求广告没有填充,开启兜底政策");
                            AdRemnantReq(act, adSource, start, requestListener);
                        }
                    });
                } else {
                    L.e("请求前检测未通过: 请求对象为空,请检查配置,是否命中了不支持的源!");
                    // In this branch onError runs before the tracker event, the reverse of the
                    // order in the branches above.
                    listener.onError("7", "请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
                    noConfigEvent("当前命中了不支持的源!");
                }
            }
        } else {
            noConfigEvent("当前广告配置为空");
            listener.onError("1", "当前广告配置为空");
        }
    }

    /**
     * 兜底请求
     */
    private void AdRemnantReq(Activity act, AdConstant.AdSource adSource, long startTime, OnNativeAdListener mListener) {
        NativeCommonHelper nativeHelper = null;

        // Maps the reported source to a factory key. A null or unlisted source matches none of the
        // equals checks and falls back to "tt".
        if (AdConstant.AdSource.TT.equals(adSource)) {//TT
            nativeHelper = AdNativeF.createNativeAdReq("tt");
        } else if (AdConstant.AdSource.GDT.equals(adSource)) {//GDT
            nativeHelper = AdNativeF.createNativeAdReq("gdt");
        } else if (AdConstant.AdSource.SSP.equals(adSource)) {//SSP
            nativeHelper = AdNativeF.createNativeAdReq("ssp");
        } else if (AdConstant.AdSource.ADX.equals(adSource)) {//ADX
            nativeHelper = AdNativeF.createNativeAdReq("adx");
        } else if (AdConstant.AdSource.SMB.equals(adSource)) {//SMB
            nativeHelper = AdNativeF.createNativeAdReq("smb");
        } else if (AdConstant.AdSource.IMB.equals(adSource)) {//IMB
            nativeHelper = AdNativeF.createNativeAdReq("imb");
        } else {//默认
            nativeHelper = AdNativeF.createNativeAdReq("tt");
        }

        if (nativeHelper != null) {
            // Reuses the config stored by checkConfig, so a fallback depends on checkConfig having
            // run first on this instance.
            nativeHelper.init(config);
            // The fallback load is made without a remnant listener.
            loadAd(act, nativeHelper, startTime, mListener);
        } else {
            mListener.onError("7", "兜底请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
            // isRemnant "1" marks this no-fill event as coming from the fallback, while the
            // primary path sends "0".
            noConfigEvent("当前命中了不支持的源!", "1");
        }

    }

    /**
     * 广告请求填充逻辑
     */
    private void loadAd(Activity act, NativeCommonHelper nativeHelper, long startTime, OnNativeAdListener mListener) {
        // Passes a null remnant listener; AdRemnantReq uses this overload for the fallback load.
        loadAd(act, nativeHelper, startTime, mListener, null);
    }

    /**
     * 广告请求填充逻辑
     */
    private void loadAd(Activity act, NativeCommonHelper nativeHelper, long startTime, OnNativeAdListener mListener, OnRemnantListener remnantListener) {
        // Always sends this wrapper's current params, not params passed to this call.
        nativeHelper.loadAd(act, getCurrentRequestParams(), startTime, mListener, remnantListener);
    }

    private void noConfigEvent(String msg) {
        noConfigEvent(msg, "0");
    }

    /**
     * The error code is always "1" whatever code the listener gets.
     */
    private void noConfigEvent(String msg, String isRemnant) {

        mCurrentRequestParams.setErrorCode("1");
        mCurrentRequestParams.setErrorMessage(msg);
        mCurrentRequestParams.setIsRemnant(isRemnant);
        AdTracker.onNoFillEvent(mCurrentRequestParams);
    }

    public void setAdAcListener(final View clickView, List<View> clickViews, AdModel ad, OnAdAcListener listener) {
        // A null ad reports error "4" to the listener parameter, which shadows the field of the
        // same name, and stops.
        if (ad == null) {
            listener.onError("4", "数据源未填充");
            return;
        }

        AdConstant.AdSource source = ad.getSource();
        if (source != null) {
            L.e("source not is null");
            if (source.equals(AdConstant.AdSource.TT)) {
                // TT ads are bound to the click views through TTNativeHelper, together with the
                // latest request params.
                TTNativeHelper.setAdAcListener(ad, listener, getCurrentRequestParams(), clickView, clickViews);
            } else if (source.equals(AdConstant.AdSource.GDT)) {
            } else if (source.equals(AdConstant.AdSource.ADX)) {
            } else if (source.equals(AdConstant.AdSource.SSP)) {
            } else if (source.equals(AdConstant.AdSource.SMB)) {
            } else if (source.equals(AdConstant.AdSource.IMB)) {
            }
        } else {
            L.e("source is null");
        }
    }

    public void releaseAd(AdModel ad) {
        // Returns early when there is no ad or no TT render object.
        if (ad == null || ad.getTTRenderAd() == null) {
            L.e("ad == " + ad);
            L.e("ad == " + ad);
            return;
        }
        L.e("start destroy view 1");

        AdConstant.AdSource source = ad.getSource();
        if (source != null) {
            if (source.equals(AdConstant.AdSource.TT)) {
                L.e("start destroy view 2");
                ad.getTTRenderAd().destroy();
                // Clearing the reference after destroy makes a second releaseAd on the same ad hit
                // the early return above.
                ad.setTTRenderAd(null);
            } else if (source.equals(AdConstant.AdSource.GDT)) {
            } else if (source.equals(AdConstant.AdSource.ADX)) {
            } else if (source.equals(AdConstant.AdSource.SSP)) {
            } else if (source.equals(AdConstant.AdSource.SMB)) {
            } else if (source.equals(AdConstant.AdSource.IMB)) {
            }
        }
    }
}
