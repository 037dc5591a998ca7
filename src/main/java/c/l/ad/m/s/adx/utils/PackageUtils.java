package c.l.ad.m.s.adx.utils;

import android.content.Context;

/**
 * Package facts of the app.
 */
public class PackageUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
