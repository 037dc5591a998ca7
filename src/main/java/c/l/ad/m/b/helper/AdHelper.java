/*
 * Holds shared ad handles and a listener as public fields that start as null, and initializes the
 * TT SDK through TTAdManagerHolder using AdTool's Context.
 */
package c.l.ad.m.b.helper;

import c.l.ad.m.AdTool;
import c.l.ad.m.b.listener.OnAdAcListener;
import c.l.ad.m.s.tt.TTAdManagerHolder;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.sigmob.windad.WindAds;

public class AdHelper {

    public OnAdAcListener onDrawacListener;
    public TTAdManager ttAdManager;
    public TTAdNative mTTAdNative;
    public WindAds ads;

    public void initTTSdk(String ttId){
        TTAdManagerHolder.init(AdTool.getAdTool().getContext(), ttId);
    }


}
