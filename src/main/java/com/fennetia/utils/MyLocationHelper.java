/*
 * Building the object starts tracking at once: it calls onStartLoc, then registers for GPS fixes
 * on the main looper and reports a failed registration through onFailureLoc. Each fix goes through
 * onLocationChanged. requestLocationUpdate sets a one-shot flag, so the next fix also fires
 * onCompleteLoc. The counters and the flag are static fields of GetLocationUsingGoogleApi, shared
 * by every instance. Updates keep arriving until removeLocationUpdate is called.
 */
package com.fennetia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Tracks the device's GPS position from the moment it is created. Each update reaches the
 * listener, is kept as a route point, is stored as currentLatitude/currentLongitude in the
 * "FENNETIA" preferences and is broadcast as com.cowcare.ON_LOCATION_CHANGED.
 */
public class MyLocationHelper implements LocationListener {

    public interface LocationUpdateListener {
        void onStartLoc();

        void onUpdateLoc(Location location);

        void onFailureLoc(Exception exception);

        void onCompleteLoc();
    }

    /**
     * Minimum time between updates, in milliseconds (10000 = 10 s); the distance argument 0 below
     * lets any movement through.
     */
    private static final long UPDATE_INTERVAL = 10000;

    private Activity activity;
    private LocationUpdateListener listener;
    private LocationManager locationManager;
    private Utilities utilities;

    public MyLocationHelper(Activity activity, LocationUpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        utilities = new Utilities(activity);
        listener.onStartLoc();
        startLocationUpdates();
    }

    /**
     * Asks the provider again, and reports onCompleteLoc with the next fix.
     */
    public void requestLocationUpdate() {
        GetLocationUsingGoogleApi.locationRequestCount++;
        GetLocationUsingGoogleApi.checkLocationForCount = true;
        startLocationUpdates();
    }

    public void removeLocationUpdate() {
        locationManager.removeUpdates(this);
    }

    /**
     * Registering the same listener again replaces its earlier request instead of adding a second
     * one, so repeated calls don't duplicate updates; catching Exception also covers a missing
     * permission.
     */
    private void startLocationUpdates() {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL, 0, this, Looper.getMainLooper());
        } catch (Exception e) {
            listener.onFailureLoc(e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        GetLocationUsingGoogleApi.locationCallCount++;
        utilities.addRoutePoint(location.getLatitude(), location.getLongitude());
        SharedPreferences.Editor editor = activity.getSharedPreferences("FENNETIA", Context.MODE_PRIVATE).edit();
        editor.putString("currentLatitude", String.valueOf(location.getLatitude()));
        editor.putString("currentLongitude", String.valueOf(location.getLongitude()));
        // commit writes synchronously, so the stored position is already current when the listener
        // runs.
        editor.commit();
        listener.onUpdateLoc(location);
        // The flag is cleared before onCompleteLoc, so a listener that calls requestLocationUpdate
        // from inside it arms the flag again for the following fix.
        if (GetLocationUsingGoogleApi.checkLocationForCount) {
            GetLocationUsingGoogleApi.checkLocationForCount = false;
            listener.onCompleteLoc();
        }
        utilities.broadcastLocation(activity, location.getLatitude(), location.getLongitude());
    }
}
