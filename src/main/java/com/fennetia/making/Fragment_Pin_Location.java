/*
 * Reads the latest known fix once, while the view is built, and shows its coordinates and the
 * looked-up address; with no fix it shows a waiting text, and the pin button only raises a toast.
 * With a fix, a tap copies this fragment's arguments, adds latitude and longitude, and swaps the
 * content frame to Fragment_Outlet_Details. The swap goes on the back stack, so Back returns to
 * this screen.
 */
package com.fennetia.making;

import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fennetia.Class_Global;
import com.fennetia.R;

/**
 * Shows the device's current position and its address; the button pins it and opens
 * Fragment_Outlet_Details with the same arguments plus the pinned latitude and longitude.
 */
public class Fragment_Pin_Location extends Fragment {

    View rootView;
    /**
     * Set only in onCreateView and read later by the click listener; nothing in this class
     * refreshes it, so a fix that arrives after the view is built is not picked up here.
     */
    Location location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_pin_location, container, false);
        TextView tv_pin_latlng = rootView.findViewById(R.id.tv_pin_latlng);
        TextView tv_pin_address = rootView.findViewById(R.id.tv_pin_address);
        Button btn_pin = rootView.findViewById(R.id.btn_pin);

        // May be null when no provider has a fix yet; both branches below and the click listener
        // handle that case.
        location = Act_Home.getLocationUsingGoogleApi.getLocation();
        if (location != null) {
            tv_pin_latlng.setText(location.getLatitude() + ", " + location.getLongitude());
            tv_pin_address.setText(Class_Global.getGeoAddress(getActivity(), location.getLatitude(), location.getLongitude(), false));
        } else {
            tv_pin_latlng.setText("Getting your current location..!");
        }

        btn_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (location == null) {
                    Toast.makeText(getActivity(), "Unable to get Current Location.!", Toast.LENGTH_LONG).show();
                } else {
                    // Works on a copy, so the coordinates are added to the new fragment's
                    // arguments and never to the bundle this fragment was given.
                    Bundle bundle = new Bundle(getArguments());
                    bundle.putDouble("latitude", location.getLatitude());
                    bundle.putDouble("longitude", location.getLongitude());
                    Fragment_Outlet_Details fragment_outlet_details = new Fragment_Outlet_Details();
                    fragment_outlet_details.setArguments(bundle);
                    // The back-stack entry makes Back pop the details form and show this pin
                    // screen again.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, fragment_outlet_details)
                            .addToBackStack(null)
                            .commit();
                }
            }
        });
        return rootView;
    }
}
