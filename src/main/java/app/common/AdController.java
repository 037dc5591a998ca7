package app.common;

import android.app.Activity;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.listener.OnRewardListener;
import c.l.ad.m.b.model.AdRequestParams;

/**
 * The app's reward videos.
 */
public class AdController {

    private static final String TAG = "AdController";

    /**
     * The app's reward video slot in the ad config.
     */
    public static final int REWARD_SLOT_ID = 1001;

    private static final AdController instance = new AdController();

    public static AdController getInstance() {
        return instance;
    }

    public interface RewardCallback {
        /**
         * @param result the ad source that played the video
         */
        void onReward(String result);

        /**
         * @param result the ad source that played the video
         */
        void onClose(String result);

        void onError(String error);
    }

    /**
     * Plays a portrait reward video for the reward slot through AdManager's RewardWrapper. The
     * payload (JSON text, may be null) goes with the request to the ad source.
     */
    public void showRewardAd2(final RewardCallback callback, Activity activity, String payload) {
        final AdRequestParams params = new AdRequestParams();
        params.setSlotId(REWARD_SLOT_ID);
        params.setOrientation(1);
        if (StringUtil.isNotEmpty(payload)) {
            params.setPayload(payload);
        }
        AdTool.getAdTool().getAdManager().getRewardWrapper().showRewardAd(activity, params, new OnRewardListener() {
            @Override
            public void onReward() {
                Logger.debug(TAG, "onReward " + params.getSource());
                callback.onReward(params.getSource());
            }

            @Override
            public void onComplete() {
                Logger.debug(TAG, "onComplete");
            }

            @Override
            public void onImpress() {
                Logger.debug(TAG, "onImpress");
            }

            @Override
            public void onShow() {
                Logger.debug(TAG, "onShow");
            }

            @Override
            public void onClose() {
                Logger.debug(TAG, "onClose " + params.getSource());
                callback.onClose(params.getSource());
            }

            @Override
            public void onFill() {
                Logger.debug(TAG, "onFill");
            }

            @Override
            public void onClick() {
                Logger.debug(TAG, "onClick");
            }

            @Override
            public void onError(String code, String extra) {
                Logger.e(TAG, "onError " + code + " " + extra);
                callback.onError(code + " " + extra);
            }
        });
    }
}
