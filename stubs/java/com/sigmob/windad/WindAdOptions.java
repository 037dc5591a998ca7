// Stand-in for the outside ad SDK com.sigmob.windad (ad source "smb"): the app's id and key.
package com.sigmob.windad;

public class WindAdOptions {

    public WindAdOptions(String appId, String appKey) {
    }
}
