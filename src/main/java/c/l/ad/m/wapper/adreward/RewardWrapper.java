/*
 * Runs a rewarded ad request through the same steps as the native flow. showRewardAd records the
 * params and user id, stamps the start time and logs a slot event. Unless permission is set,
 * checkConfig then picks a helper from AdRewardF by the key the ad manager returns. A no-fill
 * reported through the remnant callback triggers one fallback load through AdRemnantReq. The
 * current params live in a static field, so every RewardWrapper instance reads and overwrites the
 * same params, and other code can read them through the static getter.
 */
package c.l.ad.m.wapper.adreward;

import android.app.Activity;
import android.text.TextUtils;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.configs.AdConfig;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.helper.comm.RewardCommonHelper;
import c.l.ad.m.b.listener.OnRemnantListener;
import c.l.ad.m.b.listener.OnRewardListener;
import c.l.ad.m.b.model.AdRequestParams;
import c.l.ad.m.b.utils.L;
import c.l.ad.m.tracker.AdTracker;

public class RewardWrapper {

    /**
     * Public, and set by RewardWrapperImpl.needPermissions; when true, showRewardAd ends after the
     * slot event.
     */
    public boolean permission = false;
    /**
     * Static, so there is one slot for the whole process. Each showRewardAd on any instance
     * replaces it, and loadAd and noConfigEvent read it.
     */
    private static AdRequestParams mCurrentRequestParams;
    private OnRewardListener listener = null;
    private AdConfig config = null;
    private long mRewardStart;

    public static AdRequestParams getCurrentRequestParams() {
        return mCurrentRequestParams;
    }

    public void setCurrentRequestParams(AdRequestParams mCurrentRequestParams) {
        RewardWrapper.mCurrentRequestParams = mCurrentRequestParams;
    }

    public void showRewardAd(final Activity act, AdRequestParams requestParams, OnRewardListener mListener) {
        setCurrentRequestParams(requestParams);

        // A non-empty userId updates the manager's cache; an empty one is filled from that cache.
        if (!TextUtils.isEmpty(requestParams.getUserId())) {
            L.e("当前请求里有userId,设置到AdManager缓存里");
            AdTool.getAdTool().getAdManager().setCurrentUserId(requestParams.getUserId());
        } else {
            L.e("当前请求里没有userId,设置AdManager里缓存的");
            requestParams.setUserId(AdTool.getAdTool().getAdManager().getCurrentUserId());
        }

        listener = mListener;
        mRewardStart = System.currentTimeMillis();
        requestParams.setStartTime(mRewardStart);
        requestParams.setSource("empty");
        AdTracker.onSlotEvent(requestParams);

        if (permission) {
            L.e("权限检测: 开发者调用需要SDK请求权限");
        } else {
            L.e("权限检测: 开发者调用不需要SDK请求权限");
            checkConfig(act);
        }
    }

    private void checkConfig(final Activity act) {
        // Result "1", "2" or "6" means a missing config, a banned ad or a parse failure. Any other
        // non-empty value is a key for AdRewardF, and an empty result is handled like "1".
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
                // Stored for AdRemnantReq, which initialises the fallback helper with it.
                config = AdTool.getAdTool().getAdManager().getConfig();
                RewardCommonHelper rewardHelper = AdRewardF.createRewardAdReq(checkRes);
                if (rewardHelper != null) {
                    L.e("请求前检测通过: 广告配置解析对象不为空!");
                    rewardHelper.init(config);
                    loadAd(act, rewardHelper, mRewardStart, listener, new OnRemnantListener() {
                        @Override
                        public void onRemnant(AdConstant.AdSource adSource, Activity act) {
                            L.e("当前请求广告没有填充,开启兜底政策");
                            // Here mRewardStart and listener are read when the fallback fires, so
                            // they hold whatever the latest showRewardAd on this instance set.
                            AdRemnantReq(act, adSource, mRewardStart, listener);
                        }
                    });
                } else {
                    L.e("请求前检测未通过: 请求对象为空,请检查配置,是否命中了不支持的源!");
                    listener.onError("7", "请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
                    noConfigEvent("当前命中了不支持的源!");
                }
            }
        } else {
            noConfigEvent("当前广告配置为空");
            listener.onError("1", "当前广告配置为空");
        }

    }

    private void noConfigEvent(String msg) {
        noConfigEvent(msg, "0");
    }

    private void noConfigEvent(String msg, String isRemnant) {

        // The error code is always "1".
        mCurrentRequestParams.setErrorCode("1");
        mCurrentRequestParams.setErrorMessage(msg);
        // isRemnant is "0" on the primary path and "1" when the fallback finds no helper.
        mCurrentRequestParams.setIsRemnant(isRemnant);
        AdTracker.onNoFillEvent(mCurrentRequestParams);
    }

    /**
     * 兜底请求
     */
    private void AdRemnantReq(Activity act, AdConstant.AdSource adSource, long startTime, OnRewardListener mListener) {
        RewardCommonHelper rewardHelper = null;

        // A null or unlisted source falls through to the default key "tt".
        if (AdConstant.AdSource.TT.equals(adSource)) {//TT
            rewardHelper = AdRewardF.createRewardAdReq("tt");
        } else if (AdConstant.AdSource.GDT.equals(adSource)) {//GDT
            rewardHelper = AdRewardF.createRewardAdReq("gdt");
        } else if (AdConstant.AdSource.SSP.equals(adSource)) {//SSP
            rewardHelper = AdRewardF.createRewardAdReq("ssp");
        } else if (AdConstant.AdSource.ADX.equals(adSource)) {//ADX
            rewardHelper = AdRewardF.createRewardAdReq("adx");
        } else if (AdConstant.AdSource.SMB.equals(adSource)) {//SMB
            rewardHelper = AdRewardF.createRewardAdReq("smb");
        } else if (AdConstant.AdSource.IMB.equals(adSource)) {//IMB
            // AdRewardF never registers "imb", so an IMB fallback always ends in the error "7"
            // branch below.
            rewardHelper = AdRewardF.createRewardAdReq("imb");
        } else {//默认
            rewardHelper = AdRewardF.createRewardAdReq("tt");
        }

        if (rewardHelper != null) {
            // Uses the config saved by checkConfig on this instance.
            rewardHelper.init(config);
            loadAd(act, rewardHelper, startTime, mListener);
        } else {
            mListener.onError("7", "兜底请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
            noConfigEvent("当前命中了不支持的源!", "1");
        }

    }

    /**
     * 广告请求填充逻辑
     */
    private void loadAd(Activity act, RewardCommonHelper rewardHelper, long startTime, OnRewardListener mListener) {
        // Passes a null remnant listener; AdRemnantReq uses this overload for the fallback load.
        loadAd(act, rewardHelper, startTime, mListener, null);
    }

    /**
     * 广告请求填充逻辑
     */
    private void loadAd(Activity act, RewardCommonHelper rewardHelper, long startTime, OnRewardListener mListener, OnRemnantListener remnantListener) {
        // Sends the static current params, which another instance's later showRewardAd may have
        // replaced.
        rewardHelper.loadAd(act, getCurrentRequestParams(), startTime, mListener, remnantListener);
    }
}
