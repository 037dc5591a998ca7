// Stand-in for the outside ad SDK com.qq.e (ad source "gdt"): the splash ad type, which the code
// only tells apart from other ads.
package com.qq.e.ads.splash;

public class SplashAD {
}
