/*
 * Drives the login form from the guest drawer and the logout prompt from the logged-in one. A good
 * login finishes the home activity, and the restarted one shows the logged-in drawer, and the user
 * type is saved in preferences. A wrong password keeps the guest state; an empty one also sends no
 * login request. Logout asks first, and once it is confirmed the restarted home shows the guest
 * drawer again.
 */
package com.fennetia.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.fennetia.R;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    private Act_Home login(String mobile, String password) {
        Act_Home home = startHome();
        tap(home, R.id.tr_login);
        type(home.getWindow().getDecorView(), R.id.et_mobile_no, mobile);
        type(home.getWindow().getDecorView(), R.id.et_password, password);
        tap(home, R.id.btn_login);
        return home;
    }

    @Test
    public void goodLoginShowsTheLoggedInDrawer() {
        Act_Home home = login("9876543210", "field123");
        // Success finishes the activity, so the drawer is read from the fresh one restartedHome
        // gives.
        waitFor(home::isFinishing);
        home = restartedHome(home);
        assertEquals("LOGOUT", text(home, R.id.tv_login));
        assertEquals("Ravi Patil", text(home, R.id.tv_navUserName));
        assertTrue(shown(home, R.id.tr_in_out));
        assertEquals("sales", prefs().getString("user_type", null));
    }

    @Test
    public void wrongPasswordKeepsTheGuestDrawer() {
        Act_Home home = login("9876543210", "wrong");
        waitFor(() -> "Invalid Mobile No. or Password..!".equals(toast()));
        assertFalse(home.isFinishing());
        assertEquals("LOGIN", text(home, R.id.tv_login));
        // A failed login stores no is_login key at all.
        assertFalse(prefs().contains("is_login"));
    }

    @Test
    public void emptyPasswordSendsNothing() {
        login("9876543210", "");
        assertEquals("Please Enter Password", toast());
        assertTrue(server.received("login").isEmpty());
    }

    @Test
    public void logoutBringsTheGuestDrawerBack() {
        loginAsFieldUser();
        Act_Home home = startHome();
        tap(home, R.id.tr_login);
        assertEquals("Are you sure to logout?", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        home = restartedHome(home);
        assertEquals("LOGIN", text(home, R.id.tv_login));
        assertFalse(shown(home, R.id.tr_in_out));
    }
}
