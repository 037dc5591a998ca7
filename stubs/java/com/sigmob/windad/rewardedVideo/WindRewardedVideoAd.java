// Stand-in for the outside ad SDK com.sigmob.windad (ad source "smb"): the shared reward video
// player. Callbacks come later on the main looper and go to the listener set at that time (the
// code sets it after loadAd): a load answers pre-load and load success, or a load error without a
// placement id; show plays start, end and close with the reward earned.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {

    private static final int ERROR_NO_PLACEMENT = 600100;
    private static final int ERROR_NOT_READY = 600101;
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();

    private final Set<String> readyPlacements = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindVideoAdRequest request) {
        final String placementId = request.getPlacementId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    if (listener != null) listener.onVideoAdLoadError(new WindAdError(ERROR_NO_PLACEMENT, "no placement id"), placementId);
                    return;
                }
                readyPlacements.add(placementId);
                if (listener != null) listener.onVideoAdPreLoadSuccess(placementId);
                if (listener != null) listener.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public void show(Activity activity, WindVideoAdRequest request) {
        final String placementId = request.getPlacementId();
        Handler handler = new Handler(Looper.getMainLooper());
        if (!readyPlacements.remove(placementId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onVideoAdPlayError(new WindAdError(ERROR_NOT_READY, "no ad loaded for the placement"), placementId);
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onVideoAdPlayStart(placementId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onVideoAdPlayEnd(placementId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
            }
        });
    }
}
