// Stand-in for the outside ad SDK com.bytedance.sdk.openadsdk (ad source "tt"): the base of the
// self-rendered ads, with their interaction listener.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
