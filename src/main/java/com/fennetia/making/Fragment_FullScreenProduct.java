/*
 * Shows a list of products one per page in a swipeable pager, starting at the index passed in the
 * "position" argument. Each page shows the product image, its name, and HTML details in English,
 * Marathi or Hindi, chosen by tapping a tab. The language choice lives in one static field: every
 * page reads it when built and every tab tap writes it. Arrow buttons move the pager by one page,
 * and tapping the image opens it on its own screen. The product list must be handed in through the
 * setter before the view is created.
 */
package com.fennetia.making;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennetia.Class_Global;
import com.fennetia.R;
import com.fennetia.model.ProductDetails;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Fragment_FullScreenProduct extends Fragment {
    /**
     * Index of the product to show first, read from the "position" argument; stays 0 when no
     * arguments were set.
     */
    int position;
    /**
     * Must be set by setMyArrList_product_details before onCreateView, because init hands it to
     * the adapter and getCount reads its size.
     */
    ArrayList<ProductDetails> MyArrList_products_details;
    View rootView;
    private ViewPager viewPager;
    private Adapter_FullScreenProductAdapter adapter;

    enum LanguageSelection {
        Marathi,
        English,
        Hindi
    }

    /**
     * Static, so one language choice is shared by every page and every instance of this fragment;
     * init resets it to Marathi each time the view is created.
     */
    public static LanguageSelection languageSelection = LanguageSelection.Marathi;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_full_screen_product_view, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            position = bundle.getInt("position", 0);
        }
        // Runs after position is read, so the pager can open on that page.
        init();

        return rootView;
    }

    private void init() {
        viewPager = rootView.findViewById(R.id.pager);

        // The adapter resolves its colors from getActivity() while it is being built, so it can
        // only be created while the fragment is attached.
        adapter = new Adapter_FullScreenProductAdapter(getActivity(), MyArrList_products_details, position);
        viewPager.setAdapter(adapter);

        languageSelection = LanguageSelection.Marathi;

        // displaying selected image first
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onResume() {
        // Calls the shared Class_Global hook before the framework's own resume work.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        // Mirrors onResume: the Class_Global pause hook runs before super.onPause.
        Class_Global.getOnPouseBackground();
        super.onPause();
    }

    /**
     * Builds one page per product on demand and tears it down through destroyItem; each page wires
     * its own tabs, arrows and image click to the outer fragment's pager.
     */
    private class Adapter_FullScreenProductAdapter extends PagerAdapter {

        private Context context;
        ArrayList<ProductDetails> myArrList_products_details;
        int position;

        public Adapter_FullScreenProductAdapter(Context context, ArrayList<ProductDetails> MyArrList_products_details, int position) {

            this.context = context;
            this.myArrList_products_details = MyArrList_products_details;
            this.position = position;
        }

        private LayoutInflater inflater;
        /**
         * Resolved once per adapter. White marks the selected tab's text and underline, and the
         * two tab colors mark the others.
         */
        int whiteColor = ContextCompat.getColor(getActivity(), R.color.white);
        int tabTextColor = ContextCompat.getColor(getActivity(), R.color.tabTextColor);
        int tabColor = ContextCompat.getColor(getActivity(), R.color.tabColor);

        @Override
        public int getCount() {
            // One page per product; an empty list gives a pager with no pages.
            return this.myArrList_products_details.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the inflated view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The inflater is fetched again for each page built.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.xml_fullscreen_product_details, container,
                    false);

            final ImageView productImage = itemView.findViewById(R.id.productImage);
            final ImageView forward = itemView.findViewById(R.id.forward);
            final ImageView backward = itemView.findViewById(R.id.backward);
            final TextView tvProductName = itemView.findViewById(R.id.tv_product_name);

            final TextView tvEnglish = itemView.findViewById(R.id.tvEnglish);
            final TextView tvMarathi = itemView.findViewById(R.id.tvMarathi);
            final TextView tvHindi = itemView.findViewById(R.id.tvHindi);

            final View viewEnglish = itemView.findViewById(R.id.viewEnglish);
            final View viewMarathi = itemView.findViewById(R.id.viewMarathi);
            final View viewHindi = itemView.findViewById(R.id.viewHindi);

            final WebView webViewProductDetails = itemView.findViewById(R.id.webViewProductDetails);
            // The tabs and HTML a page starts with come from the static choice at build time. If
            // the user taps Hindi on page 2, page 3 built afterwards opens in Hindi, while page 1,
            // already built, keeps what it drew.
            String base64 = "";
            switch (languageSelection) {
                case English:
                    tvEnglish.setTextColor(whiteColor);
                    tvMarathi.setTextColor(tabTextColor);
                    tvHindi.setTextColor(tabTextColor);
                    viewEnglish.setBackgroundColor(whiteColor);
                    viewMarathi.setBackgroundColor(tabColor);
                    viewHindi.setBackgroundColor(tabColor);

                    // The HTML is Base64-encoded and loaded with the "base64" encoding, so the
                    // markup needs no percent-escaping before loadData.
                    base64 = Base64.encodeToString(myArrList_products_details.get(position).getFld_product_contents().getBytes(), Base64.NO_PADDING);
                    if (base64 != null && !base64.isEmpty()) {
                        webViewProductDetails.loadData(base64, "text/html", "base64");
                    }
                    break;
                case Marathi:
                    tvEnglish.setTextColor(tabTextColor);
                    tvMarathi.setTextColor(whiteColor);
                    tvHindi.setTextColor(tabTextColor);
                    viewEnglish.setBackgroundColor(tabColor);
                    viewMarathi.setBackgroundColor(whiteColor);
                    viewHindi.setBackgroundColor(tabColor);

                    base64 = Base64.encodeToString(myArrList_products_details.get(position).getFld_product_content_marathi().getBytes(), Base64.NO_PADDING);
                    if (base64 != null && !base64.isEmpty()) {
                        webViewProductDetails.loadData(base64, "text/html", "base64");
                    }
                    break;
                case Hindi:
                    tvEnglish.setTextColor(tabTextColor);
                    tvMarathi.setTextColor(tabTextColor);
                    tvHindi.setTextColor(whiteColor);
                    viewEnglish.setBackgroundColor(tabColor);
                    viewMarathi.setBackgroundColor(tabColor);
                    viewHindi.setBackgroundColor(whiteColor);

                    base64 = Base64.encodeToString(myArrList_products_details.get(position).getFld_product_content_hindi().getBytes(), Base64.NO_PADDING);
                    if (base64 != null && !base64.isEmpty()) {
                        webViewProductDetails.loadData(base64, "text/html", "base64");
                    }
                    break;
            }

            // Each tab handler redraws only this page's tabs and WebView, then stores the choice
            // so pages built later start in that language.
            tvEnglish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvEnglish.setTextColor(whiteColor);
                    tvMarathi.setTextColor(tabTextColor);
                    tvHindi.setTextColor(tabTextColor);
                    viewEnglish.setBackgroundColor(whiteColor);
                    viewMarathi.setBackgroundColor(tabColor);
                    viewHindi.setBackgroundColor(tabColor);

                    String base64 = Base64.encodeToString(myArrList_products_details.get(position).getFld_product_contents().getBytes(), Base64.NO_PADDING);
                    if (base64 != null && !base64.isEmpty()) {
                        webViewProductDetails.loadData(base64, "text/html", "base64");
                    }

                    // Written after the page is redrawn. Pages already built keep their current
                    // language until their own tab is tapped.
                    languageSelection = LanguageSelection.English;
                }
            });

            tvMarathi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvEnglish.setTextColor(tabTextColor);
                    tvMarathi.setTextColor(whiteColor);
                    tvHindi.setTextColor(tabTextColor);
                    viewEnglish.setBackgroundColor(tabColor);
                    viewMarathi.setBackgroundColor(whiteColor);
                    viewHindi.setBackgroundColor(tabColor);

                    String base64 = Base64.encodeToString(myArrList_products_details.get(position).getFld_product_content_marathi().getBytes(), Base64.NO_PADDING);
                    if (base64 != null && !base64.isEmpty()) {
                        webViewProductDetails.loadData(base64, "text/html", "base64");
                    }

                    languageSelection = LanguageSelection.Marathi;
                }
            });

            tvHindi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvEnglish.setTextColor(tabTextColor);
                    tvMarathi.setTextColor(tabTextColor);
                    tvHindi.setTextColor(whiteColor);
                    viewEnglish.setBackgroundColor(tabColor);
                    viewMarathi.setBackgroundColor(tabColor);
                    viewHindi.setBackgroundColor(whiteColor);

                    String base64 = Base64.encodeToString(myArrList_products_details.get(position).getFld_product_content_hindi().getBytes(), Base64.NO_PADDING);
                    if (base64 != null && !base64.isEmpty()) {
                        webViewProductDetails.loadData(base64, "text/html", "base64");
                    }
                    languageSelection = LanguageSelection.Hindi;
                }
            });


            // The listener is added once per built page, so every built page updates its own
            // arrows during any scroll. destroyItem removes it with the page, through the tag.
            ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int firstVisiblePage, float positionOffset, int positionOffsetPixels) {
                    // With 5 products, the forward arrow hides at index 4 and the backward arrow
                    // hides at index 0.
                    if (firstVisiblePage == viewPager.getAdapter().getCount() - 1) {
                        forward.setVisibility(View.INVISIBLE);
                    } else {
                        forward.setVisibility(View.VISIBLE);
                    }
                    if (firstVisiblePage == 0) {
                        backward.setVisibility(View.INVISIBLE);
                    } else {
                        backward.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int selectedPage) {
                }

            };
            // Registered on the shared pager, not on the page, so it must be taken off again in
            // destroyItem.
            viewPager.addOnPageChangeListener(onPageChangeListener);
            // The tag is how destroyItem finds this page's listener when only the view is passed
            // back.
            itemView.setTag(onPageChangeListener);


            forward.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("static-access")
                @Override
                public void onClick(View v) {
                    // getItem(+1) is the pager's current index plus one. From page 2 this scrolls
                    // with animation to page 3.
                    viewPager.setCurrentItem(getItem(+1), true);
                    Log.e("forward", "current:" + getItem(+1) + "\t\t" + getCount());
                }
            });

            backward.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("static-access")
                @Override
                public void onClick(View v) {
                    // From page 2 this scrolls to page 1.
                    viewPager.setCurrentItem(getItem(-1), true);
                }
            });

            // Opens the full-size image on top of the pager. Because the transaction is added to
            // the back stack, Back returns to this product.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The raw path is passed with only the "products/" prefix. The receiving
                    // fragment escapes spaces and adds the base URL itself.
                    bundle.putString("imagePath", "products/" + myArrList_products_details.get(position).getFld_product_path());

                    Fragment_FullScreenViewActivity fullscreenInfo = new Fragment_FullScreenViewActivity();
                    fullscreenInfo.setArguments(bundle);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Uses add, not replace, so this fragment and its pager stay underneath in
                    // content_frame.
                    fragmentTransaction.add(R.id.content_frame, fullscreenInfo);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            };

            productImage.setOnClickListener(onClickListener);

            // The blank check below uses this unescaped path, trimmed; the URL uses the escaped
            // copy.
            final String productPath = myArrList_products_details.get(position).getFld_product_path();
            // Only spaces are escaped, for example "gold ring.jpg" becomes "gold%20ring.jpg".
            String image_link = productPath.replaceAll(" ", "%20");
            if (productPath.trim().length() > 0) {
                // Full URL is Class_Global.IMAGE_URL, then "products/", then the escaped file
                // name.
                final String path = Class_Global.IMAGE_URL + "products/" + image_link;
                try {
                    productImage.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(path).into(productImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // A failed download swaps in the placeholder image. A successful one
                            // needs no extra step.
                            productImage.setImageResource(R.mipmap.noimage);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A blank path skips the network request and shows the placeholder at once.
                productImage.setVisibility(View.VISIBLE);
                productImage.setImageResource(R.mipmap.noimage);
            }


            // The name is set straight from the product, with no language switch.
            tvProductName.setText(myArrList_products_details.get(position).getFld_product_name());

            // The page view is both added to the container and returned as the key object, which
            // isViewFromObject compares by identity.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Without this, a destroyed page's listener would keep receiving scroll callbacks and
            // updating arrows that are no longer on screen.
            viewPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) ((View) object).getTag());

        }

    }

    /**
     * Offset from the pager's current page, for example current 4 with i = -1 gives 3.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Stores the list reference that init later hands to the adapter; call this before the
     * fragment's view is created.
     */
    public void setMyArrList_product_details(ArrayList<ProductDetails> myArrList_product_details) {
        this.MyArrList_products_details = myArrList_product_details;
    }
}
