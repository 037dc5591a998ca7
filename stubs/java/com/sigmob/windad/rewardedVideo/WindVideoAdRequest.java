// Stand-in for the outside ad SDK com.sigmob.windad (ad source "smb"): a reward video request for
// one placement.
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindVideoAdRequest {

    private final String placementId;

    /** The user id, flag and options only tune the real SDK's serving. */
    public WindVideoAdRequest(String placementId, String userId, boolean flag, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
