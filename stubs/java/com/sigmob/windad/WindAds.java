// Stand-in for the outside ad SDK com.sigmob.windad (ad source "smb"): the SDK's start.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {

    private static final WindAds ADS = new WindAds();

    public static WindAds sharedAds() {
        return ADS;
    }

    /** The real SDK registers the app here; the stand-in has nothing to register. */
    public void startWithOptions(Context context, WindAdOptions options) {
    }
}
