/*
 * Fetches the product list from the server and shows one "category : product" row for each item. A
 * tap hands the whole list and the tapped index to the full-screen product view. onCreateView
 * wires the tap handler before starting the request. The response handler later replaces
 * productList, and the tap handler reads that field only when a row is tapped. Rows are built in
 * list order, so a row's position is also its index in productList.
 */
package com.fennetia.making;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fennetia.Class_Global;
import com.fennetia.R;
import com.fennetia.model.ProductDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Lists the products with their categories. A tap opens them in Fragment_FullScreenProduct at the
 * tapped one, on the back stack under "Products".
 */
public class Fragment_Category_Product extends Fragment {

    View rootView;
    ListView lv_products;
    ArrayList<ProductDetails> productList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_category_product, container, false);
        ((TextView) getActivity().findViewById(R.id.tv_logo)).setText("Products");
        lv_products = rootView.findViewById(R.id.lv_products);
        lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                Fragment_FullScreenProduct fragment_fullScreenProduct = new Fragment_FullScreenProduct();
                // Passes the list object current at tap time, which after the load is the parsed
                // list, and the "position" in the bundle indexes into it.
                fragment_fullScreenProduct.setMyArrList_product_details(productList);
                fragment_fullScreenProduct.setArguments(bundle);
                // replace plus addToBackStack lets back return here; this fragment's view is then
                // created again, so the products are fetched anew.
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment_fullScreenProduct)
                        .addToBackStack("Products")
                        .commit();
            }
        });
        getProducts();
        return rootView;
    }

    private void getProducts() {
        final ProgressDialog dialog = Class_Global.showProgressDialog(getActivity(), "Loading please wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_products",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        // Gson parses the body as a JSON array into a new list that replaces the
                        // one held before.
                        productList = new Gson().fromJson(response, new TypeToken<ArrayList<ProductDetails>>() {
                        }.getType());
                        ArrayList<String> rows = new ArrayList<>();
                        for (ProductDetails productDetails : productList) {
                            // Example: category "Seeds" and product "Hybrid 1" give the row "Seeds
                            // : Hybrid 1".
                            rows.add(productDetails.getFld_category_name() + " : " + productDetails.getFld_product_name());
                        }
                        lv_products.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, rows));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        });
        // A new request queue is created for each fetch; the dialog is dismissed in whichever
        // callback Volley runs.
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }
}
