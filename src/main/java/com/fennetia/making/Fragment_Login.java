/*
 * Checks that both fields are filled and posts them to the login endpoint. On a "success" status
 * it saves the user into the "FENNETIA" preferences and restarts Act_Home. The click handler trims
 * the inputs and passes them to login, whose getParams sends those captured values. The user_id
 * saved here is what the other screens read from the same preferences, so the write finishes
 * before the home activity starts.
 */
package com.fennetia.making;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Logs a user in with a mobile number and a password. On success the user is stored in the
 * "FENNETIA" preferences and Act_Home restarts with the logged-in menu.
 */
public class Fragment_Login extends Fragment {

    View rootView;
    EditText et_mobile_no, et_password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_login, container, false);
        et_mobile_no = rootView.findViewById(R.id.et_mobile_no);
        et_password = rootView.findViewById(R.id.et_password);
        Button btn_login = rootView.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile_no = et_mobile_no.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                // The mobile number is checked first, so with both fields empty only its message
                // shows.
                if (mobile_no.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Mobile No.", Toast.LENGTH_LONG).show();
                } else if (password.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Password", Toast.LENGTH_LONG).show();
                } else {
                    // The trimmed values are passed in as finals, so later edits to the fields
                    // don't change a request already under way.
                    login(mobile_no, password);
                }
            }
        });
        return rootView;
    }

    private void login(final String mobile_no, final String password) {
        final ProgressDialog dialog = Class_Global.showProgressDialog(getActivity(), "Loading please wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any status other than "success" shows the invalid-credentials toast.
                            if (jsonObject.getString("status").equals("success")) {
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("FENNETIA", Context.MODE_PRIVATE).edit();
                                editor.putString("is_login", "yes");
                                // getString throws if a key is missing, so a success reply without
                                // user_id, user_name or user_type never reaches commit, and
                                // nothing is saved.
                                editor.putString("user_id", jsonObject.getString("user_id"));
                                editor.putString("user_name", jsonObject.getString("user_name"));
                                editor.putString("user_type", jsonObject.getString("user_type"));
                                // commit writes synchronously, so the values are stored before
                                // Act_Home starts and reads them.
                                editor.commit();

                                // Starting Act_Home and finishing the current activity rebuilds
                                // the home screen from scratch in the logged-in state.
                                Intent intent = new Intent(getActivity(), Act_Home.class);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), "Invalid Mobile No. or Password..!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON only prints the trace; the dialog is already closed
                            // and the user sees no message.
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
                params.put("mobile_no", mobile_no);
                params.put("password", password);
                return params;
            }
        };
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }
}
