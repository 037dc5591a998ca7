/*
 * Runs a draw-video ad request. showDrawVideoAd stores the request parameters in a static slot,
 * fills in or caches the user id and logs a slot event; unless permission is set, it then calls
 * checkConfig. checkConfig asks AdManager to validate the request: an empty result or the codes
 * "1", "2" and "6" report an error to the listener and a no-fill event, and any other value is
 * used as the source name to load from. The chosen loader gets a fallback callback that runs
 * AdRemnantReq, which loads once more without a further fallback. setAdAcListener and releaseAd
 * act only on tt ads.
 */
package c.l.ad.m.wapper.advideo;

import android.app.Activity;
import android.text.TextUtils;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.helper.comm.DrawCommonHelper;
import c.l.ad.m.b.listener.OnAdAcListener;
import c.l.ad.m.b.listener.OnDrawAdListener;
import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.model.AdModel;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.s.tt.TTDrawHelper;
import c.l.ad.m.tracker.AdTracker;

public class DrawVideoWrapper {
    protected boolean permission = false;
    // 当前请求参数
    private static AdRequestParams mCurrentRequestParams;
    public static AdRequestParams getCurrentRequestParams() {
        return mCurrentRequestParams;
    }
    public void setCurrentRequestParams(AdRequestParams value) {
        mCurrentRequestParams = value;
    }

    // 广告配置
    private AdConfig config;

    // 监听
    private OnDrawAdListener listener = null;

    // 请求开始时间
    private long mDrawStart;

    // 请求资源
    private String requestSource;

    public DrawVideoWrapper() {
        config = null;
    }

    public void showDrawVideoAd(Activity activity, AdRequestParams requestParams, OnDrawAdListener onAdListener) {

        setCurrentRequestParams(requestParams);

        // A non-empty userId on the request becomes the id cached in AdManager; otherwise the
        // cached id is copied into the request, so later requests reuse the last id supplied.
        if (!TextUtils.isEmpty(requestParams.getUserId())) {
            L.e("当前请求里有userId,设置到AdManager缓存里");
            AdTool.getAdTool().getAdManager().setCurrentUserId(requestParams.getUserId());
        } else {
            L.e("当前请求里没有userId,设置AdManager里缓存的");
            requestParams.setUserId(AdTool.getAdTool().getAdManager().getCurrentUserId());
        }

        listener = onAdListener;
        mDrawStart = System.currentTimeMillis();
        requestParams.setStartTime(mDrawStart);
        // The source is "empty" at the slot event because no loader has been chosen yet.
        requestParams.setSource("empty");
        AdTracker.onSlotEvent(requestParams);
        // When permission is true, nothing more happens here: no loader runs and this method gives
        // the listener no callback.
        if (permission) {
            L.e("权限检测: 开发者调用需要SDK请求权限");
        } else {
            L.e("权限检测: 开发者调用不需要SDK请求权限");
            checkConfig(activity);
        }
    }

    // 请求前处理操作
    private void checkConfig(Activity activity) {
        // Validation reads the static params set in showDrawVideoAd, so it must run after
        // setCurrentRequestParams.
        String errorCode = AdTool.getAdTool().getAdManager().checkConfig(getCurrentRequestParams());
        if (!TextUtils.isEmpty(errorCode)) {
            if ("1".equals(errorCode)) {
                noConfigEvent("当前广告配置为空");
                listener.onError("1", "当前广告配置为空");
            } else if ("2".equals(errorCode)) {
                noConfigEvent("当前广告已封禁");
                listener.onError("2", "当前广告已封禁");
            } else if ("6".equals(errorCode)) {
                noConfigEvent("广告配置解析错误,当前解析配置对象为空");
                listener.onError("6", "广告配置解析错误,当前解析配置对象为空");
            } else {
                // 从解析的对象中请求配置
                config = AdTool.getAdTool().getAdManager().getConfig();

                // 处理请求
                DrawCommonHelper loader = AdDrawVideoF.createDrawAdReq(errorCode);
                // Any other code that has no registered loader, such as "imb" or an unknown value,
                // gives null here and ends in error "7".
                if (loader != null) {
                    L.e("请求前检测通过: 广告配置解析对象不为空!");
                    // The loader is initialized with the AdManager config stored in the field;
                    // AdRemnantReq later reuses this same stored config.
                    loader.init(config);
                    // The lambda is the remnant callback that the loader calls with a fallback
                    // source and activity; it passes the original mDrawStart, so the fallback is
                    // timed from the first request.
                    loadAd(activity, loader, mDrawStart, listener, (remnantSource, remnantActivity) -> {
                        L.e("当前请求广告没有填充,开启兜底政策");
                        AdRemnantReq(remnantActivity, remnantSource, mDrawStart, listener);
                    });
                } else {
                    L.e("请求前检测未通过: 请求对象为空,请检查配置,是否命中了不支持的源!");
                    listener.onError("7", "请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
                    noConfigEvent("当前命中了不支持的源!");
                }
            }
        } else {
            // 检查结果为空
            noConfigEvent("当前广告配置为空");
            // An empty check result is reported the same way as code "1".
            listener.onError("1", "当前广告配置为空");
        }
    }


    private void noConfigEvent(String msg) {
        noConfigEvent(msg, "0");
    }
    private void noConfigEvent(String msg, String remnant) {
        // errorCode is set to "1" whatever the message; remnant is "0" on the main path and "1" on
        // the fallback path.
        mCurrentRequestParams.setErrorCode("1");
        mCurrentRequestParams.setErrorMessage(msg);
        mCurrentRequestParams.setIsRemnant(remnant);
        AdTracker.onNoFillEvent(mCurrentRequestParams);
    }

    // 广告兜底策略
    private void AdRemnantReq(Activity activity, AdConstant.AdSource remnantSource, long startTime, OnDrawAdListener listener) {
        DrawCommonHelper loader;
        // Unknown sources fall back to tt; imb has no registered loader, so it reaches the error
        // branch.
        if (AdConstant.AdSource.TT.equals(remnantSource)) {
            loader = AdDrawVideoF.createDrawAdReq("tt");
        } else if (AdConstant.AdSource.GDT.equals(remnantSource)) {
            loader = AdDrawVideoF.createDrawAdReq("gdt");
        } else if (AdConstant.AdSource.SSP.equals(remnantSource)) {
            loader = AdDrawVideoF.createDrawAdReq("ssp");
        } else if (AdConstant.AdSource.ADX.equals(remnantSource)) {
            loader = AdDrawVideoF.createDrawAdReq("adx");
        } else if (AdConstant.AdSource.SMB.equals(remnantSource)) {
            loader = AdDrawVideoF.createDrawAdReq("smb");
        } else if (AdConstant.AdSource.IMB.equals(remnantSource)) {
            loader = AdDrawVideoF.createDrawAdReq("imb");
        } else {
            loader = AdDrawVideoF.createDrawAdReq("tt");
        }

        if (loader != null) {
            loader.init(config);
            // The four-argument loadAd passes a null remnant listener, so this wrapper starts no
            // second fallback.
            loadAd(activity, loader, startTime, listener);
        } else {
            listener.onError("7", "兜底请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
            noConfigEvent("当前命中了不支持的源!", "1");
        }
    }

    // 加载广告
    private void loadAd(Activity activity, DrawCommonHelper loader, long startTime, OnDrawAdListener listener) {
        loadAd(activity, loader, startTime, listener, null);
    }
    private void loadAd(Activity activity, DrawCommonHelper loader, long startTime, OnDrawAdListener listener, OnRemnantListener remnantListener) {
        loader.loadAd(activity, getCurrentRequestParams(), startTime, listener, remnantListener);
    }

    // 添加广告交互监听
    public void setAdAcListener(AdModel ad, OnAdAcListener listener) {
        // The guard checks getTTRenderAd for every source, so an ad without a tt render object
        // gets error "4" before its source is examined.
        if (ad == null || ad.getTTRenderAd() == null) {
            listener.onError("4", "数据源未填充");
            return;
        }

        AdConstant.AdSource adSource = ad.getSource();
        // A null source returns silently, without calling the listener.
        if (adSource == null) return;
        if (adSource.equals(AdConstant.AdSource.TT)) {
            TTDrawHelper.setAdAcListener(ad, listener, getCurrentRequestParams());
        } else if (adSource.equals(AdConstant.AdSource.GDT)) {
        } else if (adSource.equals(AdConstant.AdSource.ADX)) {
        } else if (adSource.equals(AdConstant.AdSource.SSP)) {
        } else if (adSource.equals(AdConstant.AdSource.SMB)) {
        } else if (adSource.equals(AdConstant.AdSource.IMB)) {
        }
    }

    // 释放广告对象
    public void releaseAd(AdModel ad) {
        // Ads without a tt render object or without a source are left untouched; only tt ads are
        // destroyed.
        if (ad == null || ad.getTTRenderAd() == null) {
            return;
        }

        AdConstant.AdSource adSource = ad.getSource();
        if (adSource == null) return;
        if (adSource.equals(AdConstant.AdSource.TT)) {
            ad.getTTRenderAd().destroy();
        } else if (adSource.equals(AdConstant.AdSource.GDT)) {
        } else if (adSource.equals(AdConstant.AdSource.ADX)) {
        } else if (adSource.equals(AdConstant.AdSource.SSP)) {
        } else if (adSource.equals(AdConstant.AdSource.SMB)) {
        } else if (adSource.equals(AdConstant.AdSource.IMB)) {
        }
    }
}
