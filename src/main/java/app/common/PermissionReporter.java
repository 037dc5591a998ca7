/*
 * Builds the event's two string parameters: the permissions joined by commas and the
 * never-ask-again flag as "1" or "0".
 */
package app.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import c.l.ad.m.tracker.report.core.BoxTracker;

/**
 * Reports refused permissions to BoxTracker as the event "permission_denied".
 */
public class PermissionReporter {

    public static void report(boolean neverAskAgain, String[] permissions) {
        Map<String, String> params = new HashMap<>();
        // For example, CAMERA and RECORD_AUDIO become
        // "android.permission.CAMERA,android.permission.RECORD_AUDIO".
        params.put("permissions", TextUtils.join(",", permissions));
        params.put("never_ask_again", neverAskAgain ? "1" : "0");
        BoxTracker.onEvent("permission_denied", params);
    }
}
