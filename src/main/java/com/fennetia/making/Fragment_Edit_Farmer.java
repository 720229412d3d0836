/*
 * Loads the farmers that belong to the stored user id and lists them; tapping one or pressing the
 * add button swaps in the registration form. A tap copies the chosen farmer's fields into a bundle
 * flagged with "is_update" = "yes", while the button passes an empty bundle, and the form receives
 * these as its arguments. farmerList is filled by the Retrofit callback and read by the tap
 * handler, so the adapter and the lookup use the same list and positions line up.
 */
package com.fennetia.making;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.fennetia.Class_Global;
import com.fennetia.R;
import com.fennetia.model.FarmerDetails;
import com.fennetia.model.GlobalRetroResponse;
import com.fennetia.utils.RetrofitAPI;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the logged-in user's farmers. A tap opens the farmer in Fragment_Farmer_Registration to
 * update it; the button opens it empty for a new farmer.
 */
public class Fragment_Edit_Farmer extends Fragment {

    View rootView;
    ListView lv_farmers;
    /**
     * Replaced, not appended to, when the server answers; it keeps its previous contents if the
     * answer carries no list.
     */
    ArrayList<FarmerDetails> farmerList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_edit_farmer, container, false);
        lv_farmers = rootView.findViewById(R.id.lv_farmers);
        Button btn_add_farmer = rootView.findViewById(R.id.btn_add_farmer);
        btn_add_farmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty bundle carries no "is_update" key, which is how the new-farmer case
                // differs from an edit.
                openRegistration(new Bundle());
            }
        });
        lv_farmers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes farmerList directly because the adapter was built from that
                // same list.
                FarmerDetails farmer = farmerList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("fld_farmer_id", farmer.getFarmerId());
                bundle.putString("fld_farmer_name", farmer.getFld_farmer_name());
                bundle.putString("fld_farmer_address", farmer.getFld_address());
                bundle.putString("fld_farmer_mobile", farmer.getFld_mobile_no());
                bundle.putString("fld_farmer_mobile2", farmer.getFld_mobile_no2());
                bundle.putString("fld_farmer_email", farmer.getFld_email());
                // State, district and taluka go as ids from the model, while the city key takes
                // the village value.
                bundle.putString("fld_farmer_state", farmer.getState_id());
                bundle.putString("fld_farmer_district", farmer.getDist_id());
                bundle.putString("fld_farmer_taluka", farmer.getTaluka_id());
                bundle.putString("fld_farmer_city", farmer.getVillage());
                bundle.putString("fld_crop_id", farmer.getCrop_id());
                bundle.putString("fld_acre", farmer.getAcre());
                bundle.putString("fld_product_used", farmer.getCurrent_product_used());
                bundle.putString("fld_irrigation_id", farmer.getIrrigation_id());
                bundle.putString("fld_product_id", farmer.getProduct_id());
                bundle.putString("fld_category_id", farmer.getFld_category_id());
                bundle.putString("is_update", "yes");
                openRegistration(bundle);
            }
        });
        getFarmerList();
        return rootView;
    }

    private void openRegistration(Bundle bundle) {
        Fragment_Farmer_Registration fragment_farmer_registration = new Fragment_Farmer_Registration();
        fragment_farmer_registration.setArguments(bundle);
        // Back pops this transaction and rebuilds this fragment's view, so onCreateView runs again
        // and the list is fetched fresh, showing any edits.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment_farmer_registration)
                .addToBackStack(null)
                .commit();
    }

    private void getFarmerList() {
        HashMap<String, String> param = new HashMap<>();
        // The user id saved at login in the "FENNETIA" preferences; an empty string is sent when
        // none is stored.
        param.put("user_id", getActivity().getSharedPreferences("FENNETIA", Context.MODE_PRIVATE).getString("user_id", ""));
        // farmerName is always sent as an empty string here.
        param.put("farmerName", "");
        // The Retrofit client is built anew on each load, with Gson turning the JSON body into a
        // GlobalRetroResponse.
        RetrofitAPI apiService = new Retrofit.Builder()
                .baseUrl(Class_Global.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitAPI.class);
        final ProgressDialog dialog = Class_Global.showProgressDialog(getActivity(), "Loading please wait..");
        apiService.getFarmerList(param).enqueue(new Callback<GlobalRetroResponse<FarmerDetails>>() {
            @Override
            public void onResponse(Call<GlobalRetroResponse<FarmerDetails>> call, retrofit2.Response<GlobalRetroResponse<FarmerDetails>> response) {
                dialog.dismiss();
                GlobalRetroResponse<FarmerDetails> body = response.body();
                // A null body, as Retrofit gives for a non-success HTTP status, or a missing list
                // leaves the previous list and adapter as they were.
                if (body != null && body.getModelArrayList() != null) {
                    farmerList = body.getModelArrayList();
                    // ArrayAdapter shows each FarmerDetails through its toString, in the
                    // spinner_item row layout.
                    lv_farmers.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, farmerList));
                }
            }

            @Override
            public void onFailure(Call<GlobalRetroResponse<FarmerDetails>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!Please Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
