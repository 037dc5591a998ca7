// Stand-in for the outside ad SDK com.qq.e (ad source "gdt"): the native ad type, which the code
// only tells apart from other ads.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
}
