/*
 * Reads the platform's last known fix for one provider on every getter call. It neither requests
 * nor caches fixes, so each call may see a newer fix than the previous one.
 */
package com.fennetia.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last fixes of the device's GPS and network providers, each 0 without a fix.
 */
public class GPSTracker {

    private LocationManager locationManager;

    /**
     * Only the LocationManager is kept; the activity is used for the lookup and then dropped.
     */
    public GPSTracker(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public double getGPSLatitude() {
        Location location = getLastLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location.getLatitude() : 0;
    }

    public double getGPSLongitude() {
        Location location = getLastLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location.getLongitude() : 0;
    }

    public double getNetworkLatitude() {
        Location location = getLastLocation(LocationManager.NETWORK_PROVIDER);
        return location != null ? location.getLatitude() : 0;
    }

    public double getNetworkLongitude() {
        Location location = getLastLocation(LocationManager.NETWORK_PROVIDER);
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Without location permission getLastKnownLocation throws SecurityException. Here that
     * exception becomes null, so the getters answer 0 exactly as they do when there is no fix.
     */
    private Location getLastLocation(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }
}
