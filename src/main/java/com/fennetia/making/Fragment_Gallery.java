/*
 * Fetches a JSON array of image paths, shows each as a cropped image in a grid, and opens the
 * tapped path full screen. getGallery fills imagePaths and then sets a new GalleryAdapter, which
 * reads that same list for its count, items and image URLs, so the grid and the tap handler agree
 * on positions. Images load through Picasso, with a fallback picture when a load fails.
 */
package com.fennetia.making;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fennetia.Class_Global;
import com.fennetia.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The server's gallery in a grid. A tap shows that image in Fragment_FullScreenViewActivity, added
 * over the grid.
 */
public class Fragment_Gallery extends Fragment {

    View rootView;
    GridView gv_gallery;
    /**
     * Cleared and refilled on each response, never replaced, so the adapter and the tap handler
     * keep reading the same list object.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_gallery, container, false);
        gv_gallery = rootView.findViewById(R.id.gv_gallery);
        gv_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The raw server path is passed on; the full-screen fragment gets it without the
                // base URL or any encoding.
                bundle.putString("imagePath", imagePaths.get(position));
                Fragment_FullScreenViewActivity fullscreenInfo = new Fragment_FullScreenViewActivity();
                fullscreenInfo.setArguments(bundle);
                // add rather than replace keeps the grid under the full-screen view, and back
                // removes only the added fragment.
                getFragmentManager().beginTransaction()
                        .add(R.id.content_frame, fullscreenInfo)
                        .addToBackStack(null)
                        .commit();
            }
        });
        getGallery();
        return rootView;
    }

    private void getGallery() {
        final ProgressDialog dialog = Class_Global.showProgressDialog(getActivity(), "Loading please wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_gallery",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Clearing before refilling stops a second response from appending
                            // duplicate paths.
                            imagePaths.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A missing "imagePath" key throws JSONException, so no adapter is
                                // set for that response.
                                imagePaths.add(jsonArray.getJSONObject(i).getString("imagePath"));
                            }
                            gv_gallery.setAdapter(new GalleryAdapter());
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
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }

    private class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell from the grid is reused as it is; only a new one gets the size and
            // scale set below.
            ImageView cell = (ImageView) convertView;
            if (cell == null) {
                cell = new ImageView(getActivity());
                // Cells fill the column width and are 300 pixels high; CENTER_CROP fills that box
                // and trims the overflow.
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            final ImageView imageView = cell;
            // Spaces in the path are encoded for the URL, so "my pic.jpg" becomes IMAGE_URL
            // followed by "my%20pic.jpg".
            String path = Class_Global.IMAGE_URL + imagePaths.get(position).replaceAll(" ", "%20");
            // Picasso ties the load to this ImageView, so a recycled cell ends up showing the
            // image for its latest position.
            Picasso.with(getActivity()).load(path).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // A failed load, such as a missing file, shows the noimage resource instead.
                    imageView.setImageResource(R.mipmap.noimage);
                }
            });
            return imageView;
        }
    }
}
