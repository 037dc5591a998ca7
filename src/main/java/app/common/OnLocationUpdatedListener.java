package app.common;

import android.location.Location;

public interface OnLocationUpdatedListener {
    /**
     * @param location null when no location provider is enabled
     */
    void onLocationUpdated(Location location);
}
