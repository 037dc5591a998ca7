/*
 * Static logger that writes under the "AdLiquid" tag only after openDebug has switched it on. Long
 * messages are split into 2048-character pieces. The five level methods share one path, and while
 * logging is disabled every call does nothing.
 */
package c.l.ad.m.b.utils;

public class L {

    /**
     * Starts false and nothing in this class sets it back, so once openDebug runs, logging stays
     * on for the life of the process.
     */
    private static boolean enable;
    private static final String tag = "AdLiquid";

    public static void openDebug() {
        enable = true;
    }

    public static void v(String message) {
        if (L.enable) {
            // The two tests reduce to length > 2048. Longer messages are cut into 2048-character
            // chunks logged at error priority, and only the final remainder uses this method's
            // level. For example, 5000 characters gives chunks of 2048 and 2048 at error, then 904
            // at verbose. Messages of 2048 characters or fewer go out whole at error priority. A
            // null message throws NullPointerException once logging is enabled.
            if (message.length() >= 2048 && message.length() != 2048) {
                while (message.length() > 2048) {
                    String sub = message.substring(0, 2048);
                    message = message.substring(2048);
                    android.util.Log.e(L.tag, sub);
                }
                android.util.Log.v(L.tag, "" + message);
            } else {
                android.util.Log.e(L.tag, message);
            }
        }
    }

    public static void d(String message) {
        if (L.enable) {
            // Same splitting as v; only the final remainder after the chunks is logged at debug
            // priority.
            if (message.length() >= 2048 && message.length() != 2048) {
                while (message.length() > 2048) {
                    String sub = message.substring(0, 2048);
                    message = message.substring(2048);
                    android.util.Log.e(L.tag, sub);
                }
                android.util.Log.d(L.tag, "" + message);
            } else {
                android.util.Log.e(L.tag, message);
            }
        }
    }

    public static void i(String message) {
        if (L.enable) {
            // Same splitting as v; only the remainder after the chunks is logged at info priority.
            if (message.length() >= 2048 && message.length() != 2048) {
                while (message.length() > 2048) {
                    String sub = message.substring(0, 2048);
                    message = message.substring(2048);
                    android.util.Log.e(L.tag, sub);
                }
                android.util.Log.i(L.tag, "" + message);
            } else {
                android.util.Log.e(L.tag, message);
            }
        }
    }

    public static void w(String message) {
        if (L.enable) {
            // Same splitting as v; only the remainder after the chunks is logged at warning
            // priority.
            if (message.length() >= 2048 && message.length() != 2048) {
                while (message.length() > 2048) {
                    String sub = message.substring(0, 2048);
                    message = message.substring(2048);
                    android.util.Log.e(L.tag, sub);
                }
                android.util.Log.w(L.tag, "" + message);
            } else {
                android.util.Log.e(L.tag, message);
            }
        }
    }

    public static void e(String message) {
        if (L.enable) {
            // Here every piece, whether chunk, remainder or short message, is logged at error
            // priority.
            if (message.length() >= 2048 && message.length() != 2048) {
                while (message.length() > 2048) {
                    String sub = message.substring(0, 2048);
                    message = message.substring(2048);
                    android.util.Log.e(L.tag, sub);
                }
                android.util.Log.e(L.tag, "" + message);
            } else {
                android.util.Log.e(L.tag, message);
            }
        }
    }

}
