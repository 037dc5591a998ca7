package c.l.ad.m.b.utils;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class DisplayUtils {

    /**
     * Pixels to density-independent pixels, rounded.
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
