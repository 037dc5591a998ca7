/*
 * Static helpers reading device, build and package facts from Build, Settings and the
 * PackageManager, plus an OAID-support flag that AdMsaHelper sets. getVerCode and getVerName share
 * one package lookup that logs and yields null on any failure, which they turn into 0 and "".
 */
package c.l.ad.m.b.configs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.utils.L;

/**
 * Device and app facts sent with ad requests, and whether the device answers an OAID.
 */
public class GlobalConfig {

    // 设备是否支持OAID, AdMsaHelper 根据SDK返回码设置
    private static boolean isSupportOaid;

    public static void setIsSupportOaid(boolean supportOaid) {
        isSupportOaid = supportOaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppName(Context context) {
        // loadLabel gives the app's label as shown to users, resolving a string resource if there
        // is one.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getMake() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPackName(Context context) {
        return context.getPackageName();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The system's user agent, or the default one when it has none, kept to the characters an
     * HTTP header may carry.
     */
    public static String getValidUA(Context context) {
        String ua = System.getProperty("http.agent");
        if (TextUtils.isEmpty(ua)) {
            // An unset or empty http.agent property falls back to the library's default agent.
            ua = AdConstant.AdSelfSale.USER_AGENT;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ua.length(); i++) {
            char c = ua.charAt(i);
            // Control characters below 0x20 and everything from 0x7F up become '_', so "é" in a
            // user agent turns into "_".
            sb.append(c <= '\u001f' || c >= '\u007f' ? '_' : c);
        }
        return sb.toString();
    }

    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package info of this app.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            L.e("获取包信息失败:" + e.getMessage());
            return null;
        }
    }
}
