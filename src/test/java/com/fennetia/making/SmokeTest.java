package com.fennetia.making;

import static org.junit.Assert.*;

import android.widget.TextView;
import com.fennetia.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Act_Home a = Robolectric.buildActivity(Act_Home.class).setup().get();
        assertEquals("LOGIN", ((TextView) a.findViewById(R.id.tv_login)).getText().toString());
    }
}
