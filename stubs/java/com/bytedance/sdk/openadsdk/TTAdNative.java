// Stand-in for the outside ad SDK com.bytedance.sdk.openadsdk (ad source "tt"): the ad loader.
// Each load answers later on the main looper with as many ads as the slot asks for, built from
// the slot; a slot without a code id answers onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    static final int ERROR_NO_CODE_ID = 40004;
    /** Every ad of the stand-in opens a landing page (no app download). */
    static final int INTERACTION_LANDING_PAGE = 3;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /**
     * No network request is made here. The ad is built from the slot, and the video is reported
     * cached at once, while the real SDK fetches the ad and reports cached only after the video
     * has downloaded.
     */
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(ERROR_NO_CODE_ID, "no code id in the ad slot");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(ERROR_NO_CODE_ID, "no code id in the ad slot");
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                // The real SDK can answer fewer ads than the slot asks for. This stub always makes
                // max(1, adCount), so a count of 0 still gives one ad.
                for (int i = 1; i <= Math.max(1, slot.adCount); i++) {
                    ads.add(new TTFeedAd(slot, i));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, false, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, true, listener);
    }

    private void loadExpress(final AdSlot slot, final boolean draw, final NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(ERROR_NO_CODE_ID, "no code id in the ad slot");
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 1; i <= Math.max(1, slot.adCount); i++) {
                    ads.add(new TTNativeExpressAd(context, slot, draw));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }
}
