// Stand-in for the app maker's base library com.appbox.baseutils (not served): the app's global
// ids. The device id is the Android id, or a random one where the device has none, kept in the
// app's preferences so it stays the same; until a user signs in, the user is the device.
package com.appbox.baseutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private String deviceId;
    private String userId;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            Context context = application();
            SharedPreferences prefs = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
            deviceId = prefs.getString("device_id", null);
            if (deviceId == null) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                }
                prefs.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

    public String getUserId() {
        return userId != null ? userId : getDeviceId();
    }

    /** The running application, from the framework's current activity thread. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
