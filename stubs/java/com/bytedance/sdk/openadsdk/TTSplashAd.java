// Stand-in for the outside ad SDK com.bytedance.sdk.openadsdk (ad source "tt"): the splash ad type,
// which the code only tells apart from other ads.
package com.bytedance.sdk.openadsdk;

public interface TTSplashAd {
}
