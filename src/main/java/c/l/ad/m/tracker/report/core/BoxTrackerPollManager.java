package c.l.ad.m.tracker.report.core;

import android.os.Handler;
import android.os.Looper;

import c.l.ad.m.tracker.report.util.BLogger;

/**
 * Upload timer: while started, calls the manager's onScheduleTimeOut once per interval on the
 * main looper.
 */
class BoxTrackerPollManager {

    /**
     * Lets the development upload policy poll at its short interval.
     */
    static boolean DEBUG = true;

    private final BoxTrackerManagerImpl manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            BLogger.d("BoxTrackerPollManager", "schedule time out");
            manager.onScheduleTimeOut();
            handler.postDelayed(this, interval);
        }
    };

    BoxTrackerPollManager(BoxTrackerManagerImpl manager) {
        this.manager = manager;
    }

    /**
     * Starts, or restarts with the new interval.
     */
    void start(long interval) {
        this.interval = interval;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, interval);
    }

    void stop() {
        handler.removeCallbacks(tick);
    }
}
