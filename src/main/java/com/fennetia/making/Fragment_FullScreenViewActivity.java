/*
 * Shows a single product image full screen, loading it from the server URL built from the
 * "imagePath" argument, with a placeholder image when the path is blank or the download fails.
 */
package com.fennetia.making;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennetia.Class_Global;
import com.fennetia.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Fragment_FullScreenViewActivity extends Fragment {


    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_fullscreen_view, container, false);
        init();
        return rootView;
    }

    private void init() {
        final ImageView imgDisplay = rootView.findViewById(R.id.imgDisplay);
        BitmapFactory.Options bitmapFatoryOptions = new BitmapFactory.Options();
        bitmapFatoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Stays empty when the fragment has no arguments, which leads to the placeholder branch.
        String imagePath = "";

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Callers pass the path relative to the image base URL, for example
            // "products/ring.jpg".
            imagePath = bundle.getString("imagePath", "");
        }

        // Only spaces are escaped, for example "products/gold ring.jpg" becomes
        // "products/gold%20ring.jpg".
        String image_link = imagePath.replaceAll(" ", "%20");
        if (image_link.trim().length() > 0) {
            // The base URL is prepended with no separator, so the relative path carries its own
            // folder prefix.
            final String path = Class_Global.IMAGE_URL + image_link;
            try {
                imgDisplay.setVisibility(View.VISIBLE);
                Picasso.with(getActivity()).load(path).into(imgDisplay, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // A failed load falls back to the placeholder.
                        imgDisplay.setImageResource(R.mipmap.noimage);
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A blank path never reaches Picasso.
            imgDisplay.setVisibility(View.VISIBLE);
            imgDisplay.setImageResource(R.mipmap.noimage);
        }

    }


    @Override
    public void onResume() {
        // Calls the same Class_Global resume hook as the product pager, before super.onResume.
        Class_Global.getOnResumeBackground(this.getActivity());
        super.onResume();

    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();

    }
}
