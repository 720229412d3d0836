/*
 * Checks the gallery grid built from the server's gallery records and the full-screen view opened
 * from a cell. One record added here points at a missing image, so the grid holds three cells: two
 * with downloaded images and one with none. Tapping the second cell opens the full view in the
 * content frame, and back removes it and shows the grid again.
 */
package com.fennetia.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.fennetia.R;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.time.Duration;

public class GalleryTest extends AppTestBase {

    @Test
    public void galleryShowsTheSeededImagesAndOpensOne() {
        server.table("gallery").add(new JsonParser().parse("{\"imagePath\": \"gallery/missing.png\"}"));
        Act_Home home = startHome();
        tap(home, R.id.tr_gallery);
        GridView grid = home.findViewById(R.id.gv_gallery);
        waitFor(() -> grid.getAdapter() != null);
        // Lets the grid lay out its cells, which getChildCount and getChildAt need.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(3, grid.getChildCount());
        waitFor(() -> showsDownloadedImage((ImageView) grid.getChildAt(0)) && showsDownloadedImage((ImageView) grid.getChildAt(1))
                && showsNoImage((ImageView) grid.getChildAt(2)));
        // A stored path with a space is requested percent-encoded.
        assertTrue(requested("/uploads/gallery/demo%20plot.png"));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle();
        ImageView full = home.findViewById(R.id.imgDisplay);
        waitFor(() -> showsDownloadedImage(full));
        assertTrue(((ViewGroup) home.findViewById(R.id.content_frame)).getChildCount() > 2);

        home.onBackPressed();
        idle();
        assertNull(home.findViewById(R.id.imgDisplay));
        assertTrue(grid.isShown());
    }
}
