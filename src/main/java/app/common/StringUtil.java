/*
 * Null-tolerant string checks that delegate to TextUtils; isSame returns exactly what isEqual
 * returns.
 */
package app.common;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        // Both null and a zero-length string count as empty.
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isSame(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
