/*
 * Collects an outlet's name, contact, address and remark and posts them for the logged-in user,
 * together with the caller's "type", a latitude and a longitude. onCreateView sets type and the
 * coordinates from the arguments. Without a "latitude" argument the coordinates come from the
 * device's position instead. getParams later sends these fields, and a "success" reply pops the
 * back stack, returning to the screen that opened this form.
 */
package com.fennetia.making;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fennetia.Class_Global;
import com.fennetia.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The dealer enquiry form. It is sent with the "type" argument and the pinned latitude and
 * longitude, or the device's position when no pin came with the arguments.
 */
public class Fragment_Outlet_Details extends Fragment {

    View rootView;
    EditText et_outlet_name, et_contact_mobile, et_outlet_address, et_outlet_remark;
    /**
     * Stays empty when there are no arguments or no "type" argument, and is then sent as an empty
     * string.
     */
    String type = "";
    /**
     * Default to 0.0 and stay there when neither the arguments nor the device supply a position.
     */
    double latitude, longitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_outlet_details, container, false);
        et_outlet_name = rootView.findViewById(R.id.et_outlet_name);
        et_contact_mobile = rootView.findViewById(R.id.et_contact_mobile);
        et_outlet_address = rootView.findViewById(R.id.et_outlet_address);
        et_outlet_remark = rootView.findViewById(R.id.et_outlet_remark);
        Button btn_submit = rootView.findViewById(R.id.btn_submit);

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type", "");
        }
        // Only "latitude" is checked; if "longitude" is absent, getDouble returns 0.0 for it.
        if (bundle != null && bundle.containsKey("latitude")) {
            latitude = bundle.getDouble("latitude");
            longitude = bundle.getDouble("longitude");
        } else {
            // Reads the position from the location helper held statically by Act_Home; a null
            // result leaves both coordinates at 0.0.
            Location location = Act_Home.getLocationUsingGoogleApi.getLocation();
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the outlet name is required; the mobile, address and remark may be sent
                // empty.
                if (et_outlet_name.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Outlet Name", Toast.LENGTH_LONG).show();
                    et_outlet_name.requestFocus();
                } else {
                    submitOutletDetails();
                }
            }
        });
        return rootView;
    }

    private void submitOutletDetails() {
        final ProgressDialog dialog = Class_Global.showProgressDialog(getActivity(), "Loading please wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_outlet_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            if (new JSONObject(response).getString("status").equals("success")) {
                                Toast.makeText(getActivity(), "Record Submitted Successfully.!", Toast.LENGTH_SHORT).show();
                                // Popping the back stack closes this form after a saved record;
                                // with nothing on the back stack, the pop does nothing.
                                getFragmentManager().popBackStack();
                            } else {
                                // A reply whose status is not "success" gets the same message as a
                                // network error.
                                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", getActivity().getSharedPreferences("FENNETIA", Context.MODE_PRIVATE).getString("user_id", ""));
                params.put("type", type);
                params.put("outlet_name", et_outlet_name.getText().toString().trim());
                params.put("contact_mobile", et_contact_mobile.getText().toString().trim());
                params.put("address", et_outlet_address.getText().toString().trim());
                params.put("remark", et_outlet_remark.getText().toString().trim());
                // String.valueOf gives the plain double text, so 18.5204 is sent as "18.5204" and
                // an unset value as "0.0".
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                return params;
            }
        };
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }
}
