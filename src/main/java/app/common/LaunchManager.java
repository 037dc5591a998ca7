package app.common;

import android.app.Activity;

import c.l.ad.m.AdTool;
import c.l.ad.m.tracker.report.core.BoxTracker;

/**
 * The app's start, once the home screen has its config.
 */
public class LaunchManager {

    private static final LaunchManager instance = new LaunchManager();

    private boolean appStartRecorded = false;

    public static LaunchManager getInstance() {
        return instance;
    }

    /**
     * Hands a non-empty user id to the ad library and records the app start with BoxTracker, once
     * per process.
     */
    public void start(Activity activity, String userId) {
        Logger.debug("LaunchManager", "start userId=" + userId);
        if (StringUtil.isNotEmpty(userId)) {
            AdTool.getAdTool().getAdManager().setCurrentUserId(userId);
        }
        if (!appStartRecorded) {
            appStartRecorded = true;
            BoxTracker.recordAppStart();
        }
    }
}
