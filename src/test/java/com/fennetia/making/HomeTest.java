/*
 * Tests the home activity: guest and logged-in drawers, the exit prompt, the in-app update,
 * permission requests, the half-hour resume rule and the mobile info upload. The drawers are
 * compared through two row lists; the user rows show only after loginAsFieldUser. Activities
 * started for a result are read from the Robolectric shadow to tell the update flow (request 5001)
 * apart from the phone and location permission requests, which come one after the other as each
 * answer is delivered back.
 */
package com.fennetia.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fennetia.Class_Global;
import com.fennetia.R;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class HomeTest extends AppTestBase {

    /**
     * Rows a guest sees; a logged-in user sees the USER_ROWS as well.
     */
    static final int[] GUEST_ROWS = {R.id.tr_home, R.id.tr_products, R.id.tr_login, R.id.tr_contactus,
            R.id.tr_notifications, R.id.tr_about_us, R.id.tr_gallery};
    static final int[] USER_ROWS = {R.id.tr_farmer, R.id.tr_expenses_master, R.id.tr_in_out, R.id.tr_dealer_enquiry};
    /**
     * Extra key that lists the permissions in a request intent; the faked result uses it too.
     */
    static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @Test
    public void guestDrawerHidesTheUserRows() {
        Act_Home home = startHome();
        for (int row : GUEST_ROWS) {
            assertTrue(shown(home, row));
        }
        for (int row : USER_ROWS) {
            assertFalse(shown(home, row));
        }
        assertEquals("LOGIN", text(home, R.id.tv_login));
        assertFalse(shown(home, R.id.tv_navUserName));
    }

    @Test
    public void loggedInDrawerShowsTheUserRowsAndName() {
        loginAsFieldUser();
        Act_Home home = startHome();
        for (int row : USER_ROWS) {
            assertTrue(shown(home, row));
        }
        // tr_other_expenses stays hidden even for a logged-in field user.
        assertFalse(shown(home, R.id.tr_other_expenses));
        assertEquals("LOGOUT", text(home, R.id.tv_login));
        assertEquals("Ravi Patil", text(home, R.id.tv_navUserName));
    }

    @Test
    public void backWithNothingStackedAsksBeforeExit() {
        Act_Home home = startHome();
        home.onBackPressed();
        assertEquals("Are you sure to exit?", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void immediateUpdateStartsTheUpdateFlow() {
        assertFalse(updateFlowStarted(startHome()));

        // With no update type set, no flow starts; an IMMEDIATE update makes the next home start
        // it.
        AppUpdateManager.setAvailableUpdateType(AppUpdateType.IMMEDIATE);
        assertTrue(updateFlowStarted(startHome()));
    }

    private static boolean updateFlowStarted(Act_Home home) {
        // Drains this activity's started-for-result queue until request 5001 turns up, so what it
        // reads is consumed.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode == 5001) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstLaunchAsksForLocationOnceThePhonePermissionIsAnswered() {
        // With location denied, only the phone permission (1245) is asked at first; the location
        // request waits for that answer.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Act_Home home = startHome();
        ShadowActivity.IntentForResult phone = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1245, phone.requestCode);
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        Intent granted = new Intent().putExtra(PERMISSION_NAMES, new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
        // Delivers the phone grant in the names-and-results extras layout of a permission result,
        // which makes home send the next request.
        shadowOf(home).receiveResult(phone.intent, Activity.RESULT_OK, granted);
        ShadowActivity.IntentForResult rest = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Act_Home.REQUEST_ID_MULTIPLE_PERMISSIONS, rest.requestCode);
        assertTrue(Arrays.asList(rest.intent.getStringArrayExtra(PERMISSION_NAMES)).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void resumingAfterHalfAnHourOpensHomeAnew() {
        Act_Home home = startHome();
        shadowOf(app).clearNextStartedActivities();
        // The rule compares times of day; a pause before midnight never counts as earlier.
        Calendar now = Calendar.getInstance();
        // At 00:30 the sum is 30, below 45, so 45 minutes back reads as a later time of day and no
        // restart is expected.
        boolean sameDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= 45;

        controller.pause();
        // Set after pause so that resume reads this value; 10 minutes is under the half hour, so
        // nothing starts.
        Class_Global.strPauseTime = minutesAgo(10);
        controller.resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.pause();
        // 45 minutes is past the half hour, so resume starts Act_Home again unless the pause fell
        // before midnight.
        Class_Global.strPauseTime = minutesAgo(45);
        controller.resume();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(sameDay, next != null && next.getComponent().getClassName().equals(Act_Home.class.getName()));
    }

    /**
     * Formats as "dd MM yyyy, HH:mm a" and keeps what follows the comma. At 14:05 this gives "
     * 14:05 PM", leading space included.
     */
    private static String minutesAgo(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -minutes);
        return new SimpleDateFormat("dd MM yyyy, HH:mm a").format(calendar.getTime()).split(",")[1];
    }

    @Test
    public void mobileInfoReachesTheServerWithTheUserId() {
        loginAsFieldUser();
        startHome();
        waitFor(() -> server.received("update_mobile_info").stream().anyMatch(form -> "1".equals(form.get("user_id"))));
        assertEquals("3.7", server.table("mobile_info").get(0).getAsJsonObject().get("app_version").getAsString());
    }
}
