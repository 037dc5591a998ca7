package app.common;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Device location through LocationManager:
 * getInstance(context).locationControl().defaultConfig().start(listener), then stop(), and
 * secondaryControl().release() to drop the helper. The caller holds the location permission.
 */
public class LocationHelper {

    private static LocationHelper instance;

    private final LocationManager locationManager;

    private final LocationControl locationControl = new LocationControl();

    private LocationHelper(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public LocationControl locationControl() {
        return locationControl;
    }

    public SecondaryControl secondaryControl() {
        return new SecondaryControl();
    }

    public class LocationControl {

        private final Criteria criteria = new Criteria();

        private OnLocationUpdatedListener listener;

        private final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listener != null) {
                    listener.onLocationUpdated(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        /**
         * Coarse accuracy, low power: the network provider where it is enabled.
         */
        public LocationControl defaultConfig() {
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            return this;
        }

        /**
         * Gives the last known location at once when there is one, else each update on the main
         * thread until stop(). With no enabled provider the listener gets null.
         */
        public void start(OnLocationUpdatedListener listener) {
            this.listener = listener;
            String provider = locationManager.getBestProvider(criteria, true);
            Logger.debug("LocationHelper", "start provider=" + provider);
            if (provider == null) {
                listener.onLocationUpdated(null);
                return;
            }
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                listener.onLocationUpdated(last);
                return;
            }
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
        }

        public void stop() {
            listener = null;
            locationManager.removeUpdates(locationListener);
        }
    }

    public class SecondaryControl {

        /**
         * Drops the helper; the next getInstance makes a new one.
         */
        public void release() {
            synchronized (LocationHelper.class) {
                if (instance == LocationHelper.this) {
                    instance = null;
                }
            }
        }
    }
}
