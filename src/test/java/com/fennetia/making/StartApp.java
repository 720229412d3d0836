/*
 * Starts the home activity under Robolectric and opens its drawer, stepping simulated time until
 * the drawer settles. It then draws the whole window into a PNG and prints the label of each
 * drawer row that is visible.
 */
package com.fennetia.making;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fennetia.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Act_Home on Robolectric's simulated device against the server stand-in, with the
 * drawer open; saves target/home.png and prints the drawer rows that show. Not part of the tests:
 * run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Act_Home home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.RIGHT);
        // 300 steps of 16 ms give about 4.8 seconds of simulated time; computeScroll after each
        // step moves the drawer's settle animation on, as a drawn frame would on a device.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        idle();

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the capture covers the whole window
        // with the drawer over it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Drawer rows:");
        // The rows are reached through tr_home's parent; each visible TableRow's first child is
        // cast to TextView, so a row built another way would throw here.
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.tr_home).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TableRow && row.getVisibility() == View.VISIBLE) {
                System.out.println("  " + ((TextView) ((TableRow) row).getChildAt(0)).getText());
            }
        }
        System.out.println("Saved target/home.png");
    }
}
