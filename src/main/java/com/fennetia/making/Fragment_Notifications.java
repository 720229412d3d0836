/*
 * Fetches notifications as a JSON array and shows each one as a two-line row, with the title above
 * the message. getNotifications runs once from onCreateView. Its response handler turns each JSON
 * object into a map and binds the maps to the list through a SimpleAdapter.
 */
package com.fennetia.making;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fennetia.Class_Global;
import com.fennetia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server's notifications, each with its title and message.
 */
public class Fragment_Notifications extends Fragment {

    View rootView;
    ListView lv_notifications;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_notifications, container, false);
        lv_notifications = rootView.findViewById(R.id.lv_notifications);
        getNotifications();
        return rootView;
    }

    private void getNotifications() {
        final ProgressDialog dialog = Class_Global.showProgressDialog(getActivity(), "Loading please wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_notifications",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Built fresh for each response, so the list shows exactly the
                            // server's array, and an empty array gives an empty list.
                            ArrayList<HashMap<String, String>> notifications = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each map holds only the two keys the adapter binds; any other
                                // fields of the object are ignored.
                                HashMap<String, String> notification = new HashMap<>();
                                notification.put("title", jsonObject.getString("title"));
                                // A missing "title" or "message" in any object throws, and then
                                // nothing is shown for the whole response.
                                notification.put("message", jsonObject.getString("message"));
                                notifications.add(notification);
                            }
                            // The from keys and the to ids pair by position: "title" goes to text1
                            // and "message" to text2 of the platform's two-line layout.
                            lv_notifications.setAdapter(new SimpleAdapter(getActivity(), notifications, android.R.layout.simple_list_item_2,
                                    new String[]{"title", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));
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
        });
        // The request carries no parameters, so the server returns the same list for every user.
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }
}
