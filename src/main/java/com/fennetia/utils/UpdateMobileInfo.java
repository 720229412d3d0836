/*
 * Sending happens inside the constructor, which builds a form POST to update_mobile_info and
 * queues it. Creating the object is therefore the whole call, and the class has no other methods.
 */
package com.fennetia.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fennetia.BuildConfig;
import com.fennetia.Class_Global;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts this device's and this app's details for the user to the server.
 */
public class UpdateMobileInfo {

    public UpdateMobileInfo(Context context, final String user_id, final String user_type) {
        // The endpoint name is appended directly to Base_Url, so Base_Url must already end with
        // its path separator.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "update_mobile_info",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("UpdateMobileInfo", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("UpdateMobileInfo", String.valueOf(error));
            }
        }) {
            // Volley calls getParams when it builds the request body, so the Build values are read
            // at send time, while user_id and user_type are the values captured from the
            // constructor.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("user_type", user_type);
                // A manufacturer M and a model X give the value "M X".
                params.put("mobile_model", Build.MANUFACTURER + " " + Build.MODEL);
                params.put("android_version", Build.VERSION.RELEASE);
                params.put("app_version", BuildConfig.VERSION_NAME);
                params.put("app_version_code", String.valueOf(BuildConfig.VERSION_CODE));
                return params;
            }
        };
        // Creates a new request queue for each object; the reply and any error are only logged, so
        // the outcome never reaches the user.
        Volley.newRequestQueue(context).add(stringRequest);
    }
}
