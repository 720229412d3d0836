/*
 * Shows the about text by inflating the shared text-page layout and filling its single text view
 * from a string resource.
 */
package com.fennetia.making;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetia.R;

/**
 * A short text about the app.
 */
public class Fragment_About_US extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated unattached because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.xml_text_page, container, false);
        ((TextView) rootView.findViewById(R.id.tv_page_text)).setText(R.string.about_us_text);
        return rootView;
    }
}
