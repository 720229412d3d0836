package com.fennetia.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's latest known position, from the platform LocationManager (Google Play services are
 * not on the device).
 */
public class GetLocationUsingGoogleApi {

    /**
     * Updates received, fresh fixes asked for, and whether an asked-for fix is still awaited. Act_Home
     * resets them before each punch; MyLocationHelper counts with them.
     */
    public static int locationCallCount = 0;
    public static int locationRequestCount = 0;
    public static boolean checkLocationForCount = false;

    private LocationManager locationManager;

    public GetLocationUsingGoogleApi(Context context, Activity activity) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The newer of the GPS and network providers' last fixes, or null when there is none.
     */
    public Location getLocation() {
        try {
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (gps == null || (network != null && network.getTime() > gps.getTime())) {
                return network;
            }
            return gps;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Play services' in-app switch for location is what this would start; without it nothing can
     * be started here, so this returns false and the caller shows its own settings dialog.
     */
    public boolean enableGps(Activity activity, int requestCode) {
        return false;
    }
}
