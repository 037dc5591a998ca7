// Stand-in for the outside ad SDK com.bytedance.sdk.openadsdk (ad source "tt"): its entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        MANAGER.context = context.getApplicationContext();
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
