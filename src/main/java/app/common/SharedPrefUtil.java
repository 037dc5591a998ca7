package app.common;

import android.content.Context;

/**
 * String values in named preference files. init(Context) is called once by the Application.
 */
public class SharedPrefUtil {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String get(String file, String key, String defaultValue) {
        return appContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void put(String file, String key, String value) {
        appContext.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
