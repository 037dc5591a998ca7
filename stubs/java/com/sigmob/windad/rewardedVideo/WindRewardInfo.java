// Stand-in for the outside ad SDK com.sigmob.windad (ad source "smb"): whether the closed video
// earned its reward.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {

    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
