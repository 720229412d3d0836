/*
 * Walks the products screen: the list of three products, the pager of product pages opened from
 * it, the language tabs that reload each page's WebView, image loading, the forward and backward
 * buttons, and the full-screen image with back navigation. Pages are found by product name among
 * the pager's current children, since a ViewPager creates only pages near the current item and
 * child order need not match item order. WebView content is read back by decoding the last data
 * loaded into it.
 */
package com.fennetia.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.fennetia.R;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ProductTest extends AppTestBase {

    Act_Home home;

    /**
     * Throws instead of returning null, so a page missing from the pager fails with its name.
     */
    private View page(String productName) {
        ViewPager pager = home.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_product_name).equals(productName)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + productName);
    }

    /**
     * The page loads its HTML base64-encoded, so the last load is decoded as UTF-8 before it is
     * compared with each language's text.
     */
    private String loadedContent(View page) {
        WebView webView = page.findViewById(R.id.webViewProductDetails);
        return new String(Base64.decode(shadowOf(webView).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void productPagesShowEachLanguageAndTheFullScreenImage() {
        home = startHome();
        tap(home, R.id.tr_products);
        assertEquals("Products", text(home, R.id.tv_logo));
        ListView products = home.findViewById(R.id.lv_products);
        waitFor(() -> products.getAdapter() != null && products.getCount() == 3);
        // Rows read as category, colon, name. Clicking position 1 opens the pager at item 1.
        assertEquals("Fertilizers : Leaf Green", products.getItemAtPosition(1));

        products.performItemClick(null, 1, 1);
        idle();
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        View leafGreen = page("Leaf Green");
        // The page first shows this text, before any language tab is tapped.
        assertEquals("<p>लीफ ग्रीन पाने हिरवी ठेवते.</p>", loadedContent(leafGreen));
        leafGreen.findViewById(R.id.tvEnglish).performClick();
        assertEquals("<p>Leaf Green keeps leaves green.</p>", loadedContent(leafGreen));
        leafGreen.findViewById(R.id.tvHindi).performClick();
        assertEquals("<p>लीफ ग्रीन पत्तों को हरा रखता है।</p>", loadedContent(leafGreen));

        // The pages beside it: a path with a space, and an empty path that asks for nothing.
        waitFor(() -> requested("/uploads/products/root%20boost.png")
                && showsDownloadedImage(page("Root Boost").findViewById(R.id.productImage)));
        // An empty image path leaves the view without an image and sends no request.
        assertTrue(showsNoImage(page("Crop Shield").findViewById(R.id.productImage)));
        for (Map<String, String> request : server.received("uploads")) {
            // Every image request is for one of the two named files, so Crop Shield's empty path
            // asked for nothing.
            assertTrue(request.get("path").matches("/uploads/products/(root%20boost|leaf_green)\\.png"));
        }

        // A page that the pager lets go no longer follows its scrolling.
        View rootBoost = page("Root Boost");
        // From item 2, Root Boost at item 0 is let go: its forward arrow stays visible, while the
        // last page, Crop Shield, hides its own.
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, rootBoost.findViewById(R.id.forward).getVisibility());
        assertEquals(View.INVISIBLE, page("Crop Shield").findViewById(R.id.forward).getVisibility());
        pager.setCurrentItem(1, false);

        // Forward and backward each move one item: 1 to 2, then 2 to 1 and 1 to 0.
        leafGreen.findViewById(R.id.forward).performClick();
        assertEquals(2, pager.getCurrentItem());
        page("Crop Shield").findViewById(R.id.backward).performClick();
        page("Leaf Green").findViewById(R.id.backward).performClick();
        assertEquals(0, pager.getCurrentItem());

        page("Root Boost").findViewById(R.id.productImage).performClick();
        idle();
        ImageView full = home.findViewById(R.id.imgDisplay);
        waitFor(() -> showsDownloadedImage(full));
        // The fragment gets the path unencoded, with its space, though the request used %20.
        assertEquals("products/root boost.png",
                home.getFragmentManager().findFragmentById(R.id.content_frame).getArguments().getString("imagePath"));

        // The first back closes the full image and the second the product pages, leaving the
        // products list.
        home.onBackPressed();
        idle();
        home.onBackPressed();
        idle();
        assertEquals("Products", text(home, R.id.tv_logo));
        assertTrue(home.findViewById(R.id.lv_products).isShown());
    }
}
