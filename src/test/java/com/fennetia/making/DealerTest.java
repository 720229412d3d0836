/*
 * Drives the dealer enquiry flow end to end, from the pin screen through the outlet form to the
 * server's enquiries table. It also covers an empty user type, a missing outlet name and the lack
 * of a fix. Each test first logs in as the seeded field user and changes preferences or the
 * location provider, and only then starts Act_Home.
 */
package com.fennetia.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.LocationManager;
import android.view.View;

import com.fennetia.R;
import com.google.gson.JsonObject;

import org.junit.Test;

public class DealerTest extends AppTestBase {

    @Test
    public void pinnedEnquiryReachesTheServerWithItsPosition() {
        loginAsFieldUser();
        Act_Home home = startHome();
        tap(home, R.id.tr_dealer_enquiry);
        // The pin screen shows the fix that AppTestBase simulated at start, formatted as
        // "latitude, longitude".
        assertEquals(LATITUDE + ", " + LONGITUDE, text(home, R.id.tv_pin_latlng));
        tap(home, R.id.btn_pin);

        View form = home.getWindow().getDecorView();
        type(form, R.id.et_outlet_name, "Krishi Seva Kendra");
        type(form, R.id.et_contact_mobile, "9822000000");
        tap(home, R.id.btn_submit);
        // Submission goes through the server, so the test polls for the success toast with waitFor
        // instead of asserting straight after the tap.
        waitFor(() -> "Record Submitted Successfully.!".equals(toast()));

        JsonObject enquiry = server.table("enquiries").get(0).getAsJsonObject();
        assertEquals("Krishi Seva Kendra", enquiry.get("outlet_name").getAsString());
        assertEquals("Dealer", enquiry.get("type").getAsString());
        assertEquals("1", enquiry.get("user_id").getAsString());
        // The pinned coordinates travel from the fix through the pin bundle into the request,
        // arriving as the same decimal text, "18.5204" and "73.8567".
        assertEquals(String.valueOf(LATITUDE), enquiry.get("latitude").getAsString());
        assertEquals(String.valueOf(LONGITUDE), enquiry.get("longitude").getAsString());
    }

    @Test
    public void userWithoutTypeGetsTheFormDirectly() {
        loginAsFieldUser();
        // An empty user type makes the dealer entry skip the pin step, which the two assertions
        // below confirm.
        prefs().edit().putString("user_type", "").commit();
        Act_Home home = startHome();
        tap(home, R.id.tr_dealer_enquiry);
        assertNull(home.findViewById(R.id.btn_pin));
        assertTrue(home.findViewById(R.id.et_outlet_name).isShown());
    }

    @Test
    public void emptyNameSendsNothing() {
        loginAsFieldUser();
        prefs().edit().putString("user_type", "").commit();
        Act_Home home = startHome();
        tap(home, R.id.tr_dealer_enquiry);
        tap(home, R.id.btn_submit);
        assertEquals("Please Enter Outlet Name", toast());
        // The empty-name check stops the submit before any add_outlet_details request is made.
        assertTrue(server.received("add_outlet_details").isEmpty());
    }

    @Test
    public void pinWithoutAFixOpensNothing() {
        // Clearing the GPS last-known fix leaves the pin screen with no location, so tapping pin
        // raises a toast and opens no form.
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        loginAsFieldUser();
        Act_Home home = startHome();
        tap(home, R.id.tr_dealer_enquiry);
        tap(home, R.id.btn_pin);
        assertEquals("Unable to get Current Location.!", toast());
        assertNull(home.findViewById(R.id.et_outlet_name));
    }
}
