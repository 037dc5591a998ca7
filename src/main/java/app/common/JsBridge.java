package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

/**
 * The game page's window.JSObj. Its calls arrive off the main thread and are handed to it:
 * refreshProgressState(progress) reaches the listener's onRefreshProgressState, pageReady() sets
 * jsPageReady, vibrate("off,on,off,on...") vibrates that pattern (ms) repeatedly until
 * cancelVibrate(). The host pauses vibration with cancelVibrator() and resumes vibratePattern
 * with setVibrator() after clearing vibrationStopped.
 */
public class JsBridge {

    public interface JsBridgeListener {
        void onRefreshProgressState(int progress);
    }

    private final Activity activity;

    private JsBridgeListener listener;

    public boolean jsPageReady = false;

    public boolean vibrationStopped = false;

    public long[] vibratePattern;

    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
    }

    public void setListener(JsBridgeListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void refreshProgressState(final int progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefreshProgressState(progress);
                }
            }
        });
    }

    @JavascriptInterface
    public void pageReady() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsPageReady = true;
            }
        });
    }

    @JavascriptInterface
    public void vibrate(String pattern) {
        final long[] parsed;
        try {
            String[] parts = pattern.split(",");
            parsed = new long[parts.length];
            for (int i = 0; i < parts.length; i++) {
                parsed[i] = Long.parseLong(parts[i].trim());
            }
        } catch (RuntimeException e) {
            Logger.e("JsBridge", "vibrate: bad pattern " + pattern);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVibrator(parsed);
            }
        });
    }

    @JavascriptInterface
    public void cancelVibrate() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vibratePattern = null;
                vibrator().cancel();
            }
        });
    }

    /**
     * Keeps the pattern and vibrates it unless vibration is stopped; a null pattern does nothing.
     */
    public void setVibrator(long[] pattern) {
        vibratePattern = pattern;
        if (pattern == null || vibrationStopped) {
            return;
        }
        vibrator().vibrate(pattern, 0);
    }

    /**
     * Stops vibrating and keeps it stopped (the pattern is kept) until vibrationStopped is cleared.
     */
    public void cancelVibrator() {
        vibrationStopped = true;
        vibrator().cancel();
    }

    private Vibrator vibrator() {
        return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
