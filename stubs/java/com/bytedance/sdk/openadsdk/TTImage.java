// Stand-in for the outside ad SDK com.bytedance.sdk.openadsdk (ad source "tt"): an ad image.
package com.bytedance.sdk.openadsdk;

public class TTImage {

    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
