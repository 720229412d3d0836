/*
 * Tests the IN and OUT punch of a logged-in field user, taken from the home drawer after a Yes in
 * the confirm dialog and a simulated location fix. A successful punch finishes the home activity;
 * a restarted home reads the new state from preferences and shows the other label. The server
 * keeps each punch as a record with status 1 for IN or 2 for OUT, the position, and the distance
 * from the stored IN point. A server error, GPS off, denied location or an IN of an earlier day
 * each leave the label at IN.
 */
package com.fennetia.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.fennetia.R;
import com.fennetia.utils.Utilities;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

public class PunchTest extends AppTestBase {

    /** Taps the IN/OUT row, answers Yes, and lets the device report a fix at the given point. */
    private void punch(Act_Home home, double latitude, double longitude) {
        tap(home, R.id.tr_in_out);
        answer(DialogInterface.BUTTON_POSITIVE);
        simulateFix(latitude, longitude);
        idle();
    }

    private JsonObject punchOnServer(int index) {
        return server.table("punches").get(index).getAsJsonObject();
    }

    @Test
    public void inThenOutReachTheServerWithTheDevicePosition() {
        loginAsFieldUser();
        Act_Home home = startHome();
        assertEquals("IN PUNCH", text(home, R.id.tv_in_out));
        tap(home, R.id.tr_in_out);
        assertEquals("Are you sure you want to In?", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        // A fix that takes a few seconds is waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        simulateFix(18.53, 73.85);
        // A successful punch finishes the activity, which is the signal that the server record
        // exists.
        waitFor(home::isFinishing);

        JsonObject in = punchOnServer(0);
        assertEquals("1", in.get("in_out_status").getAsString());
        assertEquals("18.53", in.get("latitude").getAsString());
        assertEquals("73.85", in.get("longitude").getAsString());
        // An IN has no earlier point, so its distance is 0.0.
        assertEquals("0.0", in.get("differenceByAndroid").getAsString());
        assertTrue(in.get("locationHistoryString").getAsString().contains("18.53,73.85"));
        // The route history sent with the IN is emptied once the punch succeeds.
        assertEquals("", new Utilities(app).getLocationRouteHistory());

        home = restartedHome(home);
        assertEquals("OUT PUNCH", text(home, R.id.tv_in_out));
        punch(home, 18.54, 73.86);
        waitFor(home::isFinishing);

        JsonObject out = punchOnServer(1);
        assertEquals("2", out.get("in_out_status").getAsString());
        // The IN point is kept as floats, so the expected distance is built from float-rounded
        // coordinates; the double 18.53 could be off by more than the 0.01 tolerance.
        Location stored = new Location("");
        stored.setLatitude((float) 18.53);
        stored.setLongitude((float) 73.85);
        Location now = new Location("");
        now.setLatitude(18.54);
        now.setLongitude(73.86);
        assertEquals(stored.distanceTo(now), Double.parseDouble(out.get("differenceByAndroid").getAsString()), 0.01);
        assertEquals("IN PUNCH", text(restartedHome(home), R.id.tv_in_out));
    }

    @Test
    public void serverErrorLeavesThePunchStateAsItWas() {
        loginAsFieldUser();
        // A blank user_id makes the server answer with an error, which is how the error path is
        // reached.
        prefs().edit().putString("user_id", "").commit();
        Act_Home home = startHome();
        punch(home, 18.53, 73.85);
        waitFor(() -> "Internal Server Error, \n Please Try Again..!".equals(toast()));

        assertFalse(home.isFinishing());
        assertEquals("IN PUNCH", text(home, R.id.tv_in_out));
        assertFalse(prefs().getBoolean("isAttend", false));
        // The collected route stays when the punch fails.
        assertNotEquals("", new Utilities(app).getLocationRouteHistory());
    }

    @Test
    public void gpsOffOrLocationDeniedStopsBeforeThePunch() {
        loginAsFieldUser();
        Act_Home home = startHome();
        // GPS off is checked first; once it is back on, denied location stops the next tap at its
        // own alert.
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(home, R.id.tr_in_out);
        assertEquals("Your GPS seems to be disabled, do you want to enable it?", alertMessage());

        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(home, R.id.tr_in_out);
        assertEquals("Please allow location permission from setting and try again..!", alertMessage());
    }

    @Test
    public void punchOfAnEarlierDayReadsInOnStart() {
        loginAsFieldUser();
        // A stored IN of an earlier date is reset on start: the label reads IN and isAttend turns
        // false.
        prefs().edit().putBoolean("isAttend", true).putString("attend_date", "01-01-2020").commit();
        Act_Home home = startHome();
        assertEquals("IN PUNCH", text(home, R.id.tv_in_out));
        assertFalse(prefs().getBoolean("isAttend", true));
    }

    @Test
    public void farmerRowBeforeInPunchOffersThePunch() {
        loginAsFieldUser();
        Act_Home home = startHome();
        // Before an IN punch, the farmer row offers one; Yes runs the same punch flow, and the
        // restarted home then shows OUT.
        tap(home, R.id.tr_farmer);
        assertEquals("Currently you don't have done IN Punch, Do it Now?", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        simulateFix(18.53, 73.85);
        waitFor(home::isFinishing);

        assertEquals("1", punchOnServer(0).get("in_out_status").getAsString());
        assertEquals("OUT PUNCH", text(restartedHome(home), R.id.tv_in_out));
    }
}
