package app.common;

import java.util.ArrayList;
import java.util.List;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.constant.AdConstant;
import c.l.ad.m.b.listener.OnNativeAdListener;
import c.l.ad.m.b.model.AdModel;
import c.l.ad.m.b.model.AdRequestParams;

/**
 * Native (template) ads loaded ahead, for InterstitialAdManager.
 */
public class AdCache {

    /**
     * The app's native ad slot in the ad config.
     */
    public static final int NATIVE_SLOT_ID = 1002;

    /**
     * 1: preload; set from the navigation config's preLoadAd.
     */
    public static int preLoadAd = 1;

    private static final List<AdModel> ads = new ArrayList<>();

    private static boolean loading = false;

    /**
     * When preLoadAd is 1 and no load is running, loads native ads through NativeWrapper until
     * count are kept.
     */
    public static void load(int count) {
        if (preLoadAd != 1 || loading || ads.size() >= count) {
            return;
        }
        AdRequestParams params = new AdRequestParams();
        params.setSlotId(NATIVE_SLOT_ID);
        params.setRender(AdConstant.AdRender.TEMPLATE);
        params.setDrawAdReqCount(count - ads.size());
        loading = true;
        // The native load reads its context from AdTool, so no activity is needed.
        AdTool.getAdTool().getAdManager().getNativeWrapper().showNativeAd(null, params, new OnNativeAdListener() {
            @Override
            public void onFill(List<AdModel> adList) {
                loading = false;
                ads.addAll(adList);
                Logger.debug("AdCache", "filled, kept " + ads.size());
            }

            @Override
            public void onError(String code, String extra) {
                loading = false;
                Logger.e("AdCache", "load error " + code + " " + extra);
            }
        });
    }

    /**
     * Takes the oldest kept ad, or null.
     */
    public static AdModel poll() {
        return ads.isEmpty() ? null : ads.remove(0);
    }
}
