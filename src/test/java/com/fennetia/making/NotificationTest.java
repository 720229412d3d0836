/*
 * Opens the notifications row and checks that both server notifications fill the list. The second
 * row, built through the adapter's getView, shows its title in text1 and its message in text2.
 */
package com.fennetia.making;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.fennetia.R;

import org.junit.Test;

public class NotificationTest extends AppTestBase {

    @Test
    public void seededNotificationsShowWithTitleAndMessage() {
        Act_Home home = startHome();
        tap(home, R.id.tr_notifications);
        ListView list = home.findViewById(R.id.lv_notifications);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("New product", text(row, android.R.id.text1));
        assertEquals("Leaf Green is now available.", text(row, android.R.id.text2));
    }
}
