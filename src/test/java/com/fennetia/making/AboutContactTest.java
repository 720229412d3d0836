/*
 * Checks that each of three home-screen entries opens a page showing its own string. It also
 * checks that Back then removes the page and leaves the back stack empty. The helper runs the
 * whole check on a fresh Act_Home for every entry.
 */
package com.fennetia.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fennetia.R;

import org.junit.Test;

public class AboutContactTest extends AppTestBase {

    private void opensAndGoesBack(int opener, int text) {
        Act_Home home = startHome();
        tap(home, opener);
        assertEquals(home.getString(text), text(home, R.id.tv_page_text));
        home.onBackPressed();
        idle();
        // A null here shows the page's view is gone after Back, not just hidden.
        assertNull(home.findViewById(R.id.tv_page_text));
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void eachOpensItsTextAndBackReturnsHome() {
        opensAndGoesBack(R.id.btnAboutUs, R.string.about_us_text);
        opensAndGoesBack(R.id.tr_about_us, R.string.about_us_text);
        opensAndGoesBack(R.id.tr_contactus, R.string.contact_us_text);
    }
}
