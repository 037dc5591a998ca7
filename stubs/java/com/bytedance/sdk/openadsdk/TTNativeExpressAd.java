// Stand-in for the outside ad SDK com.bytedance.sdk.openadsdk (ad source "tt"): a template
// (express) ad, feed or draw video, drawn by the SDK into a plain view of the slot's express size.
// render() answers onRenderSuccess on the main looper; the view showing on screen answers onAdShow
// (and, for a draw video, onVideoAdStartPlay); a click on it answers onAdClicked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {

    private final AdSlot slot;
    private final boolean draw;
    private final View view;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;
    private boolean renderPending;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot, boolean draw) {
        this.slot = slot;
        this.draw = draw;
        view = new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (slot.expressWidth * density), (int) (slot.expressHeight * density)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(v, getInteractionType());
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow(v, getInteractionType());
                if (TTNativeExpressAd.this.draw && videoListener != null) videoListener.onVideoAdStartPlay();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /** No download: the stand-in's ads open a landing page. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public int getInteractionType() {
        return TTAdNative.INTERACTION_LANDING_PAGE;
    }

    /** Renders once per call, calls made while a render is pending joining it. */
    public void render() {
        if (renderPending || destroyed) {
            return;
        }
        renderPending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                renderPending = false;
                if (destroyed) {
                    return;
                }
                if (listener != null) listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                if (draw && videoListener != null) videoListener.onVideoLoad();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        videoListener = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
