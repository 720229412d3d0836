/*
 * Validates and posts one expense for the logged-in user, then clears the form on success. The
 * submit button checks only the amount before calling submitExpense. Volley later calls getParams,
 * which reads the user id from preferences and both fields as they are at send time.
 */
package com.fennetia.making;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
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
 * Records an expense, its details and its amount, for the logged-in user.
 */
public class Fragment_Expense_Master extends Fragment {

    View rootView;
    EditText et_expense_details, et_expense_amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_expense_master, container, false);
        et_expense_details = rootView.findViewById(R.id.et_expense_details);
        et_expense_amount = rootView.findViewById(R.id.et_expense_amount);
        Button btn_submit = rootView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the amount is required; text that is blank after trimming, such as "   ",
                // counts as empty, while the details may be sent empty.
                if (et_expense_amount.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Amount", Toast.LENGTH_LONG).show();
                    et_expense_amount.requestFocus();
                } else {
                    submitExpense();
                }
            }
        });
        return rootView;
    }

    private void submitExpense() {
        final ProgressDialog dialog = Class_Global.showProgressDialog(getActivity(), "Loading please wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_expense",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            // Any status other than "success" just closes the dialog with no
                            // message, and the fields keep their text.
                            if (new JSONObject(response).getString("status").equals("success")) {
                                Toast.makeText(getActivity(), "Record Submitted Successfully.!", Toast.LENGTH_SHORT).show();
                                // Clearing both fields leaves the form ready for the next expense
                                // once the server has accepted this one.
                                et_expense_details.setText("");
                                et_expense_amount.setText("");
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object with a "status" field lands here;
                            // only the stack trace is printed.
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
                params.put("expense_details", et_expense_details.getText().toString().trim());
                params.put("amount", et_expense_amount.getText().toString().trim());
                return params;
            }
        };
        // Each submit creates its own request queue.
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }
}
