/*
 * Shows one preloaded native ad from AdCache in a plain dialog, with a close text above the ad's
 * container. show builds the dialog but waits to call dialog.show() until the native wrapper
 * reports the rendered ad view through onShow. If the ad reports an error instead, the ad is
 * released and no dialog appears. Closing the dialog releases the ad and then calls the caller's
 * dismiss listener. The singleton also holds the needShowAd flag, which show neither reads nor
 * clears.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.listener.OnAdAcListener;
import c.l.ad.m.b.model.AdModel;
import c.l.ad.m.wapper.adnative.NativeWrapper;

/**
 * Shows a preloaded native ad (AdCache) in a dialog. needShowAd asks the home screen to show one
 * on its next resume.
 */
public class InterstitialAdManager {

    private static final String TAG = "InterstitialAdManager";

    private static final InterstitialAdManager instance = new InterstitialAdManager();

    public boolean needShowAd = false;

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    /**
     * Takes one ad from AdCache and shows the dialog once the ad's view is rendered; nothing when
     * no ad is kept. Closing the dialog releases the ad and calls onDismiss when given.
     */
    public void show(final Activity activity, final DialogInterface.OnDismissListener onDismiss) {
        // poll removes the ad from the cache, so each ad is shown once at most. With an empty
        // cache there is no dialog and onDismiss is never called.
        final AdModel ad = AdCache.poll();
        if (ad == null) {
            Logger.debug(TAG, "no preloaded ad");
            return;
        }
        final NativeWrapper nativeWrapper = AdTool.getAdTool().getAdManager().getNativeWrapper();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.DKGRAY);
        close.setGravity(Gravity.END);
        // These padding values are raw pixels, not dp.
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final FrameLayout container = new FrameLayout(activity);
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        // This is set before any show, so every way of closing the dialog releases the ad: the
        // close text, the back key or a touch outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                nativeWrapper.releaseAd(ad);
                if (onDismiss != null) {
                    onDismiss.onDismiss(d);
                }
            }
        });
        nativeWrapper.setAdAcListener(container, new ArrayList<View>(), ad, new OnAdAcListener() {
            @Override
            public void onShow(View adView, float width, float height) {
                // Skips an activity that is finishing, whose window can no longer host a dialog.
                // Also skips a repeated onShow while the dialog is already up.
                if (activity.isFinishing() || dialog.isShowing()) {
                    return;
                }
                // A view that already has a parent cannot be added again, because addView would
                // throw. So a view the wrapper has already attached is left where it is.
                if (adView.getParent() == null) {
                    container.addView(adView);
                }
                dialog.show();
            }

            @Override
            public void onError(String code, String extra) {
                Logger.e(TAG, "ad error " + code + " " + extra);
                // The dialog was never shown here, so the dismiss listener will not release the
                // ad; it has to be released at this point.
                nativeWrapper.releaseAd(ad);
            }

            @Override
            public void onClick() {
                Logger.debug(TAG, "onClick");
            }

            @Override
            public void onImpress(View adView, int adStatus) {
                Logger.debug(TAG, "onImpress");
            }

            // The progress and video callbacks are left empty; only display, errors and clicks
            // matter here.
            @Override
            public void onProgressUpdate() {
            }

            @Override
            public void onVideoLoad() {
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onVideoAdComplete() {
            }

            @Override
            public void onVideoAdStartPlay() {
            }

            @Override
            public void onVideoAdPaused() {
            }

            @Override
            public void onVideoAdContinuePlay() {
            }
        });
    }
}
