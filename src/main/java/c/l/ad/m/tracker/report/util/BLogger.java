package c.l.ad.m.tracker.report.util;

import android.util.Log;

import c.l.ad.m.tracker.report.constants.StaticsConfig;

/**
 * The tracker's debug log, written while StaticsConfig.DEBUG is on.
 */
public class BLogger {

    private static final String TAG = "BoxTracker";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (StaticsConfig.DEBUG) {
            Log.d(tag, message);
        }
    }
}
