// Stand-in for the outside ad SDK com.bytedance.sdk.openadsdk (ad source "tt"): a self-rendered
// feed ad, one big image of the slot's accepted size. Its texts and image addresses are made
// from the slot's code id and the ad's number in the load.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTFeedAd extends TTNativeAd {

    private static final int IMAGE_MODE_LARGE = 3;

    private final AdSlot slot;
    private final int number;

    TTFeedAd(AdSlot slot, int number) {
        this.slot = slot;
        this.number = number;
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private String imageBase() {
        return "https://tt.ad.example/" + Uri.encode(slot.codeId) + "/" + number;
    }

    public String getTitle() {
        return "Ad " + number + " of " + slot.codeId;
    }

    public String getDescription() {
        return "Ad " + number + " of " + slot.codeId + ", " + slot.imageWidth + "x" + slot.imageHeight;
    }

    public String getButtonText() {
        return "Open";
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public int getAppScore() {
        return 0;
    }

    public int getAppCommentNum() {
        return 0;
    }

    public int getAppSize() {
        return 0;
    }

    public String getSource() {
        return "";
    }

    public TTImage getIcon() {
        return new TTImage(imageBase() + "/icon.png");
    }

    public int getImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(imageBase() + "/image_" + slot.imageWidth + "x" + slot.imageHeight + ".png"));
    }

    public int getInteractionType() {
        return TTAdNative.INTERACTION_LANDING_PAGE;
    }

    /** An image ad: no video, so no duration, cover or video view. */
    public double getVideoDuration() {
        return 0;
    }

    public TTImage getVideoCoverImage() {
        return null;
    }

    public View getAdView() {
        return null;
    }

    /** An image ad plays no video, so the listener is never called. */
    public void setVideoAdListener(VideoAdListener listener) {
    }

    /**
     * Clicks on the creative views answer onAdCreativeClick, on the click views onAdClicked; the
     * container showing on screen answers onAdShow.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> creativeViews, List<View> clickViews, final AdInteractionListener listener) {
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTFeedAd.this);
                }
            });
        }
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTFeedAd.this);
                }
            });
        }
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTFeedAd.this);
            }
        };
        if (container.isAttachedToWindow()) {
            new Handler(Looper.getMainLooper()).post(show);
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                show.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
