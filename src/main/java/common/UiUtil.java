package common;

import android.content.Context;
import android.os.SystemClock;

public class UiUtil {

    private static final long FAST_CLICK_INTERVAL = 500;

    private static long lastClickTime = -FAST_CLICK_INTERVAL;

    /**
     * True when the previous accepted click was less than 500 ms ago. An accepted click starts the
     * interval again.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
