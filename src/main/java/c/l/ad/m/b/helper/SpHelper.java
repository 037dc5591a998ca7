/*
 * Stores, reads and removes one string under the key ad_config in the private AdLiquid preferences
 * file, using the context held by AdTool.
 */
package c.l.ad.m.b.helper;

import android.content.Context;
import android.content.SharedPreferences;

import c.l.ad.m.AdTool;

public class SpHelper {

    private static SharedPreferences getSharedPreference() {
        return AdTool.getAdTool().getContext().getSharedPreferences("AdLiquid", Context.MODE_PRIVATE);
    }

    public static void setString(String data) {
        // apply writes to disk in the background, but getString sees the new value at once.
        getSharedPreference().edit().putString("ad_config", data).apply();
    }

    public static String getString(String defValue) {
        return getSharedPreference().getString("ad_config", defValue);
    }

    public static void remove() {
        getSharedPreference().edit().remove("ad_config").apply();
    }
}
