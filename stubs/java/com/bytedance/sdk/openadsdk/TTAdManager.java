// Stand-in for the outside ad SDK com.bytedance.sdk.openadsdk (ad source "tt"): makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    Context context;

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context != null ? context : this.context);
    }
}
