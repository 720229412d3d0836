/*
 * Collects a farmer's details on a form and posts them to the server, either as a new registration
 * or as an update of an existing farmer. onCreateView reads optional arguments, where is_update
 * equal to "yes" means update mode. init then builds spinners over lists that start with "0"
 * placeholders, and loads states, person categories, crops, irrigation types and products with
 * Volley. Choosing a state fetches its districts, each carrying its own talukas. Typing a name
 * searches farmers through Retrofit, and picking one fills the form and switches it to update.
 * Submit validates the form, waits for a location, then posts, with callSubmitFunction linking
 * those steps.
 */
package com.fennetia.making;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fennetia.Class_Global;
import com.fennetia.R;
import com.fennetia.model.CropDetails;
import com.fennetia.model.FarmerDetails;
import com.fennetia.model.GlobalRetroResponse;
import com.fennetia.model.IrrigationDetails;
import com.fennetia.model.Model_Spinner_District;
import com.fennetia.model.Model_Spinner_State;
import com.fennetia.model.Model_Spinner_Taluka;
import com.fennetia.model.PersonCategory;
import com.fennetia.model.ProductDetails;
import com.fennetia.utils.Class_ConnectionDetector;
import com.fennetia.utils.GetLocationUsingGoogleApi;
import com.fennetia.utils.MyLocationHelper;
import com.fennetia.utils.My_AutoCompleteTextView;
import com.fennetia.utils.RetrofitAPI;
import com.fennetia.utils.Utilities;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Uses the platform android.app.Fragment, so getActivity, getArguments and getFragmentManager are
 * the framework versions. Most fields are shared between the spinner listeners, the network
 * callbacks and the submit handler, all of which run on the main thread.
 */
public class Fragment_Farmer_Registration extends Fragment {

    /**
     * str_farmer_id starts empty and is filled from the arguments or from a picked farmer;
     * update_farmer_details sends it as farmerID. The other strings are read from the form when
     * submit is pressed, and the request builders send them.
     */
    String str_farmer_name, str_mobile_no, str_mobile_no2, str_village, str_address, str_email, str_farmer_id = "", strOldFarmerName = "";

    Button btn_submit;
    FrameLayout xml_farmer_registration;
    TextView tvCrop, tvProduct;
    My_AutoCompleteTextView autocompleteFarmerName;

    EditText et_name, et_mobile_no, et_mobile_no2, et_village, et_address, et_product_used, et_email, etRemark;

    /**
     * user_id starts as "0", but init replaces it with the stored value, or with "" when nothing
     * is stored. The fld_ strings hold the arguments of update mode and are used again each time a
     * list finishes loading, to select the farmer's values.
     */
    String user_id = "0", is_update, fld_farmer_id, fld_category_id, fld_farmer_name, fld_farmer_address, fld_farmer_mobile, fld_farmer_mobile2, fld_farmer_email, districtName, talukaName, stateName;
    String fld_farmer_state, fld_farmer_district, fld_farmer_taluka, fld_farmer_city, fld_crop_id, fld_acre, fld_used_product, fld_irrigation_id, fld_product_id, user_name;

    Spinner spinner_state_name, spinner_dist_name, spinner_taluka_name, spinner_spicial_person_cate, spinner_irrigation;
    private ArrayAdapter<PersonCategory> categoryArrayAdapter;
    ArrayList<PersonCategory> categoryArrayList = new ArrayList<>();

    /**
     * setStateSelected and setTalukaSelected keep their last match in these fields. When no item
     * matches, the spinner goes back to the position from the previous call, which is 0 the first
     * time.
     */
    int selectedStatePosition = 0, selectedDistrictPosition = 0, selectedTalukaPosition = 0, selectedPersonCategoryPosition = 0;

    private ArrayList<FarmerDetails> farmerList = new ArrayList<>();
    private ArrayAdapter<FarmerDetails> farmerDetailsArrayAdapter;

    /**
     * Keys are row positions in arrayListCropDetails and arrayListproductDetails, and a key is
     * present only while that row is ticked. The recycler adapters receive these same instances,
     * so ticks made in a dialog appear here at once. Submit only checks that size() is above zero.
     */
    private SparseBooleanArray sparseBooleanArrayCrop = new SparseBooleanArray();
    private SparseBooleanArray sparseBooleanArrayProduct = new SparseBooleanArray();
    ArrayAdapter<CropDetails> arrayAdapterCropDetails;
    ArrayAdapter<ProductDetails> arrayAdapterProductDetails;
    ArrayAdapter<IrrigationDetails> arrayAdapterIrrigationDetails;
    RecyclerViewAdapterCrop recyclerViewAdapterCrop;
    RecyclerViewAdapterProduct recyclerViewAdapterProduct;
    /**
     * selectedCropId, selectedAcers and selectedProductId are comma-joined lists, rebuilt in
     * ascending row order whenever ticks are turned into labels. selectedIrrigationId is "0" while
     * the irrigation placeholder is selected.
     */
    String selectedCropId = "", selectedAcers = "", selectedProductId = "", currentProductUsed = "";
    String strIrrigationId = "", selectedIrrigationId = "0";

    ArrayList<CropDetails> arrayListCropDetails = new ArrayList<>();
    ArrayList<IrrigationDetails> arrayListIrrigationDetails = new ArrayList<>();
    ArrayList<ProductDetails> arrayListproductDetails = new ArrayList<>();
    /**
     * pdCanceller runs progressRunnable after the delay set in showDialog. Both receivers remove
     * that callback as soon as a real location broadcast arrives, so the fallback fires only when
     * no broadcast comes in time.
     */
    private Handler pdCanceller;
    private Runnable progressRunnable;
    ProgressDialog dialog;

    Class_ConnectionDetector cd;
    Utilities utilities;
    /**
     * latitude and longitude are filled by getLocation and serve only the timed fallback
     * broadcast. locationTryTimeout is a number of seconds.
     */
    double latitude, longitude;
    int locationTryTimeout;
    /**
     * stateByGps comes from the admin area of the geocoded address and is matched against the
     * state names to preselect a state. mLocation holds the last fix from locationHelper and is
     * what a new registration submits.
     */
    private String stateByGps, distByGps;
    private Location mLocation;
    private MyLocationHelper locationHelper;
    private LinearLayout llLocationProgress;
    private ArrayAdapter<Model_Spinner_Taluka> arrayadapter_taluka;
    private ArrayAdapter<Model_Spinner_District> arrayadapter_district;
    private ArrayAdapter<Model_Spinner_State> arrayadapter_state;
    /**
     * The adapters are built over these lists, so the lists are changed in place and then
     * refreshed. Index 0 of each list is a placeholder whose id is "0".
     */
    private ArrayList<Model_Spinner_District> districtList = new ArrayList<>();
    private ArrayList<Model_Spinner_Taluka> talukaList = new ArrayList<>();
    private ArrayList<Model_Spinner_State> stateList = new ArrayList<>();
    /**
     * str_state, str_district and str_taluka hold ids and are sent on submit. The spinner
     * listeners set them, and so do the update arguments and a picked farmer.
     * str_spicial_personcate is the selected category id.
     */
    String str_district = "", str_taluka = "", str_state = "", specialSPersonCategory, str_spicial_personcate = "";
    /**
     * str_name is the trimmed autocomplete text. str_oldName is the text recorded when the last
     * search response arrived, and submit resets it to "". The text watcher compares it with the
     * two-character prefix to skip repeated searches.
     */
    String str_name = "", str_remark = "", str_oldName = "";
    private String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    View rootview;
    String strSpecialPersonCategory = "";
    ProgressBar progressBar, progressBar_ajax;

    /**
     * init inserts progressBar_ajax at index 0 and then reads the last element. The list starts
     * empty, so that element is the same bar.
     */
    List<ProgressBar> progressBar_Array = new ArrayList<>();
    /**
     * Logs every Retrofit request and response, bodies included, at warn level under the tag
     * "Retro".
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Gives the Retrofit calls five-minute connect and read timeouts, much longer than the
     * 25-second timeout of the Volley requests.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Field initialisers run when the fragment is constructed, so the Retrofit client exists
     * before onCreateView and uses the same base URL as the Volley requests.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.Base_Url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);
    /**
     * isUpdate chooses the update path on submit, and when it is set before onViewCreated, no
     * location helper is created. is_autoselected turns true once a farmer is picked from the
     * suggestions, and makes later district and irrigation loads select that farmer's values.
     */
    boolean isUpdate;
    boolean is_autoselected=false;


    /**
     * getLocation runs before init, and init starts the list requests before the arguments are
     * read. Volley delivers responses on the main thread after this method returns, so by the time
     * the responses check is_update and the fld_ values, those fields are already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_farmer_registration, container, false);
        Bundle bundle = getArguments();
        getLocation();
        init();
        // Copying the argument ids into str_state, str_district, str_taluka and
        // str_spicial_personcate lets an update send them even if the user never touches those
        // spinners.
        if (bundle != null) {
            fld_farmer_id = bundle.getString("fld_farmer_id");
            str_farmer_id = fld_farmer_id;
            fld_farmer_name = bundle.getString("fld_farmer_name");
            fld_farmer_address = bundle.getString("fld_farmer_address");
            fld_farmer_mobile = bundle.getString("fld_farmer_mobile");
            fld_farmer_mobile2 = bundle.getString("fld_farmer_mobile2");
            fld_farmer_email = bundle.getString("fld_farmer_email");
            fld_farmer_state = bundle.getString("fld_farmer_state");
            str_state = fld_farmer_state;
            fld_farmer_district = bundle.getString("fld_farmer_district");
            str_district = fld_farmer_district;
            fld_farmer_taluka = bundle.getString("fld_farmer_taluka");
            str_taluka = fld_farmer_taluka;
            fld_farmer_city = bundle.getString("fld_farmer_city");
            fld_crop_id = bundle.getString("fld_crop_id");
            fld_acre = bundle.getString("fld_acre");
            fld_used_product = bundle.getString("fld_product_used");
            fld_irrigation_id = bundle.getString("fld_irrigation_id");
            fld_product_id = bundle.getString("fld_product_id");
            fld_category_id = bundle.getString("fld_category_id");
            str_spicial_personcate = fld_category_id;
            is_update = bundle.getString("is_update");
        }
        // Only the text fields are filled here. The spinners, crop ticks and product ticks are
        // selected later, when each list has arrived from the server.
        if (is_update != null && is_update.equals("yes")) {
            isUpdate = true;
            btn_submit.setText("UPDATE");
            et_mobile_no.setText(fld_farmer_mobile);
            et_mobile_no2.setText(fld_farmer_mobile2);
            et_address.setText(fld_farmer_address);
            et_product_used.setText(fld_used_product);
            et_village.setText(fld_farmer_city);
            et_email.setText(fld_farmer_email);
            et_name.setText(fld_farmer_name);
        } else {
            btn_submit.setText("SUBMIT");
        }

        // The receiver waits for the location-changed action. From Android O on it is registered
        // with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not delivered to it. A
        // failure to register is only logged.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter("com.cowcare.ON_LOCATION_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter("com.cowcare.ON_LOCATION_CHANGED"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootview;
    }

    /**
     * Binds the views, builds every adapter over its placeholder-headed list, starts the network
     * loads and installs all listeners. Listeners are installed after the loads start, but
     * responses are handled only after this method returns, on the same thread.
     */
    private void init() {
        // Class_Global.ll_appbar is a static view shared by the app, made visible again here along
        // with the activity's logo and menu rows.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        LinearLayout ll_logo = (LinearLayout) getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu = (LinearLayout) getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);

        progressBar_ajax = (ProgressBar) rootview.findViewById(R.id.progressBar_ajax);
        progressBar_Array.add(0, progressBar_ajax);

        progressBar = progressBar_Array.get(progressBar_Array.size() - 1);

        // All preference reads and writes in this class use the same private preferences file,
        // including the last-location keys written after a successful post.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", "");
        user_name = sharedPreferences.getString("user_name", "");

        // Seconds, 30 when never stored; showDialog multiplies it by 1000 to get milliseconds.
        locationTryTimeout = sharedPreferences.getInt("locationTryTimeout", 30);
        utilities = new Utilities(getActivity());

        xml_farmer_registration = (FrameLayout) rootview.findViewById(R.id.xml_farmer_registration);
        cd = new Class_ConnectionDetector(getActivity());

        // The person category placeholder is added after its adapter is built. The adapter wraps
        // the same list, so it shows the placeholder. The irrigation placeholder goes in through
        // adapter.add, which also writes to arrayListIrrigationDetails.
        arrayadapter_state = new ArrayAdapter<Model_Spinner_State>(getActivity(), R.layout.spinner_dropdown, stateList);
        arrayadapter_district = new ArrayAdapter<Model_Spinner_District>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_taluka = new ArrayAdapter<Model_Spinner_Taluka>(getActivity(), R.layout.spinner_dropdown, talukaList);
        categoryArrayAdapter = new ArrayAdapter<PersonCategory>(getActivity(), R.layout.spinner_dropdown, categoryArrayList);
        categoryArrayList.add(new PersonCategory("0", "Select Person Category"));
        arrayAdapterProductDetails = new ArrayAdapter<ProductDetails>(getActivity(), R.layout.spinner_dropdown, arrayListproductDetails);
        arrayAdapterCropDetails = new ArrayAdapter<CropDetails>(getActivity(), R.layout.spinner_dropdown, arrayListCropDetails);
        arrayAdapterIrrigationDetails = new ArrayAdapter<IrrigationDetails>(getActivity(), R.layout.spinner_dropdown, arrayListIrrigationDetails);
        arrayAdapterIrrigationDetails.add(new IrrigationDetails("0", "Select Irrigation Type"));

        // Starts empty; each successful search replaces it with a new adapter holding that
        // search's farmers, and the item click reads the picked farmer from it.
        farmerDetailsArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.custom_drop_down);
        autocompleteFarmerName = (My_AutoCompleteTextView) rootview.findViewById(R.id.autocompleteFarmerName);
        autocompleteFarmerName.setText("");

        et_name = (EditText) rootview.findViewById(R.id.et_farmer_name);
        et_address = (EditText) rootview.findViewById(R.id.et_address);
        et_mobile_no = (EditText) rootview.findViewById(R.id.et_mobile_no);
        et_mobile_no2 = (EditText) rootview.findViewById(R.id.et_mobile_no2);
        et_village = (EditText) rootview.findViewById(R.id.et_village);
        et_email = (EditText) rootview.findViewById(R.id.et_email);
        et_product_used = (EditText) rootview.findViewById(R.id.et_product_used);
        spinner_spicial_person_cate = (Spinner) rootview.findViewById(R.id.spinner_spicial_person_cate);
        spinner_irrigation = (Spinner) rootview.findViewById(R.id.spinner_irrigation);

        spinner_dist_name = (Spinner) rootview.findViewById(R.id.spinner_dist_name);
        spinner_taluka_name = (Spinner) rootview.findViewById(R.id.spinner_taluka_name);
        spinner_state_name = (Spinner) rootview.findViewById(R.id.spinner_state_name);
        tvCrop = (TextView) rootview.findViewById(R.id.tvCrop);
        tvProduct = (TextView) rootview.findViewById(R.id.tvProduct);
        etRemark = (EditText) rootview.findViewById(R.id.et_remark);
        btn_submit = (Button) rootview.findViewById(R.id.btn_submit);
        llLocationProgress = (LinearLayout) rootview.findViewById(R.id.llLocationProgress);

        // The district and state adapters are rebuilt over the same lists with the dropdown
        // layout. Building them again does not copy the lists.
        arrayadapter_district = new ArrayAdapter<Model_Spinner_District>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_district.setDropDownViewResource(R.layout.spinner_dropdown);

        arrayadapter_state = new ArrayAdapter<Model_Spinner_State>(getActivity(), R.layout.spinner_dropdown, stateList);
        arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);

        // The district placeholder carries its own one-item taluka list, so selecting it leaves
        // the taluka spinner showing just "Select Taluka".
        ArrayList<Model_Spinner_Taluka> placeholderTalukas = new ArrayList<>();
        placeholderTalukas.add(new Model_Spinner_Taluka("0", "Select Taluka"));

        districtList.clear();
        districtList.add(new Model_Spinner_District("0", "Select District", placeholderTalukas));

        stateList.clear();
        stateList.add(new Model_Spinner_State("0", "Select State"));

        arrayadapter_taluka = new ArrayAdapter<Model_Spinner_Taluka>(getActivity(), R.layout.spinner_dropdown, talukaList);
        arrayadapter_taluka.setDropDownViewResource(R.layout.spinner_dropdown);

        spinner_state_name.setAdapter(arrayadapter_state);
        spinner_dist_name.setAdapter(arrayadapter_district);
        spinner_taluka_name.setAdapter(arrayadapter_taluka);
        spinner_spicial_person_cate.setAdapter(categoryArrayAdapter);
        spinner_irrigation.setAdapter(arrayAdapterIrrigationDetails);

        // Without a connection, the loads are skipped and every spinner keeps only its
        // placeholder, so submit stops at the state check.
        if (cd.isConnectingToInternet()) {
            getCropAndIrigationDetails();
            getPersonCategory();
            getState();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // The three fields now point to new adapters over the same lists, while the spinners keep
        // the adapters set above. Later setAdapter calls in the listeners and parsers give the
        // spinners these newer ones.
        arrayadapter_district = new ArrayAdapter<Model_Spinner_District>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_taluka = new ArrayAdapter<Model_Spinner_Taluka>(getActivity(), R.layout.spinner_dropdown, talukaList);
        arrayadapter_state = new ArrayAdapter<Model_Spinner_State>(getActivity(), R.layout.spinner_dropdown, stateList);

        // Stores the chosen category id; the placeholder gives "0", which the submit checks
        // reject.
        spinner_spicial_person_cate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                PersonCategory personCategory = (PersonCategory) spinner_spicial_person_cate.getSelectedItem();
                str_spicial_personcate = personCategory.getFld_category_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The null check covers a selection event fired while the spinner has no item at that
        // position.
        spinner_irrigation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                IrrigationDetails selected = (IrrigationDetails) spinner_irrigation.getSelectedItem();
                if (selected != null) {
                    selectedIrrigationId = selected.getFld_id();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Both labels open multi-select dialogs that write into the shared tick arrays and rebuild
        // the selected ids and label text.
        tvCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultySelectionDialog(tvCrop);
            }
        });
        tvProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultySelectionDialogProduct(tvProduct);
            }
        });
        // Debounces the farmer search: each qualifying edit cancels the pending timer and
        // schedules a new search 50 ms later. Timer threads cannot touch views, so the task moves
        // to the UI thread before it calls getFarmerDetails.
        autocompleteFarmerName.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 50; // milliseconds

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the name clears the contact, address and product fields; the spinners
                // and ticks keep their values.
                str_name = autocompleteFarmerName.getText().toString().trim();
                if (str_name.equals("")) {
                    et_email.setText("");
                    et_mobile_no.setText("");
                    et_mobile_no2.setText("");
                    et_address.setText("");
                    et_village.setText("");
                    et_product_used.setText("");
                    arrayadapter_state.notifyDataSetChanged();
                    arrayadapter_district.notifyDataSetChanged();
                    arrayadapter_taluka.notifyDataSetChanged();

                } else {
                    try {
                        // A one-character name makes substring throw; the catch below only logs
                        // it, so a search starts from two characters. The search key is always
                        // just the first two characters of the text.
                        String sub_str = str_name.substring(0, 2);
                        if (sub_str.length() > 1) {
                            // str_oldName holds the text recorded when the last response arrived.
                            // Typing "ra" searches, and the response stores "ra". Typing "ram"
                            // then gives the prefix "ra", which equals str_oldName, so no new
                            // search runs and the earlier suggestions are filtered instead.
                            if (!str_oldName.equalsIgnoreCase(sub_str)) {

                                // The progress bar is hidden again by the success or failure
                                // callback of getFarmerDetails.
                                progressBar.setVisibility(View.VISIBLE);
                                // A cancelled Timer cannot schedule again, so a new one replaces
                                // it each time.
                                timer.cancel();
                                timer = new Timer();
                                timer.schedule(
                                        new TimerTask() {
                                            @Override
                                            public void run() {

                                                getActivity().runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        try {
                                                            if (!sub_str.equals("")) {
                                                                getFarmerDetails(sub_str);
                                                            } else {
                                                                et_email.setText("");
                                                                et_mobile_no.setText("");
                                                                et_mobile_no2.setText("");
                                                                et_address.setText("");
                                                                et_village.setText("");
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }, DELAY);
                            }
                        } else {
                            et_email.setText("");
                            et_mobile_no.setText("");
                            et_mobile_no2.setText("");
                            et_address.setText("");
                            et_village.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Exception", e.getMessage());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Turns a chosen suggestion into an edit of that farmer: it copies all of the farmer's
        // values into fields and then drives the spinners and ticks from them.
        autocompleteFarmerName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the state is selected, because the district and irrigation loads
                // triggered by that selection check this flag to pick the farmer's own values.
                is_autoselected=true;
                // A picked farmer is updated, and only new registrations track the location.
                isUpdate = true;
                if (locationHelper != null) {
                    locationHelper.removeLocationUpdate();
                }
                btn_submit.setText("UPDATE");
                // The ids are reset and then read from the picked farmer, so no value from an
                // earlier pick or from the arguments is left over.
                districtName = "";
                talukaName = "";
                str_state = "";
                str_district = "";
                str_taluka = "";
                str_farmer_id = "";
                str_spicial_personcate = "";
                // getItem(position) reads from the adapter set by the latest search, which is the
                // adapter the dropdown is showing.
                str_mobile_no = farmerDetailsArrayAdapter.getItem(position).getFld_mobile_no();
                str_mobile_no2 = farmerDetailsArrayAdapter.getItem(position).getFld_mobile_no2();
                str_email = farmerDetailsArrayAdapter.getItem(position).getFld_email();
                str_address = farmerDetailsArrayAdapter.getItem(position).getFld_address();
                stateName = farmerDetailsArrayAdapter.getItem(position).getState_name();
                districtName = farmerDetailsArrayAdapter.getItem(position).getDist_name();
                talukaName = farmerDetailsArrayAdapter.getItem(position).getTaluka_name();
                str_state = farmerDetailsArrayAdapter.getItem(position).getState_id();
                str_district = farmerDetailsArrayAdapter.getItem(position).getDist_id();
                str_taluka = farmerDetailsArrayAdapter.getItem(position).getTaluka_id();
                str_spicial_personcate = farmerDetailsArrayAdapter.getItem(position).getFld_category_id();
                specialSPersonCategory = farmerDetailsArrayAdapter.getItem(position).getFld_category_name();
                str_village = farmerDetailsArrayAdapter.getItem(position).getVillage();
                str_farmer_id = farmerDetailsArrayAdapter.getItem(position).getFarmerId();
                strIrrigationId = farmerDetailsArrayAdapter.getItem(position).getIrrigation_id();

                selectedCropId = farmerDetailsArrayAdapter.getItem(position).getCrop_id();
                selectedProductId = farmerDetailsArrayAdapter.getItem(position).getProduct_id();
                currentProductUsed = farmerDetailsArrayAdapter.getItem(position).getCurrent_product_used();
                selectedAcers = farmerDetailsArrayAdapter.getItem(position).getAcre();

                // The text fields are cleared first and refilled below, after the spinners and
                // ticks have been set.
                et_email.setText("");
                et_mobile_no.setText("");
                et_mobile_no2.setText("");
                et_village.setText("");
                et_address.setText("");
                et_product_used.setText("");
                // The earlier farmer's crop and product ticks give way to this farmer's.
                sparseBooleanArrayCrop.clear();
                sparseBooleanArrayProduct.clear();
                // Selecting the state fires its listener, which fetches districts.
                // ParseJSON_District_taluka then selects str_district because is_autoselected is
                // set, and the district listener selects str_taluka. A state already shown fires
                // nothing, so its districts are fetched here.
                if (((Model_Spinner_State) spinner_state_name.getSelectedItem()).getState_id().equals(str_state)) {
                    get_district_taluka(str_state);
                }
                setStateSelected(str_state);
                // The crop, product, irrigation and category selections use lists that are already
                // loaded. The label text for crops and products is rebuilt through the recycler
                // adapters, which exist once a dialog has been opened or an update-mode load has
                // created them.
                setCropSelected(selectedCropId, selectedAcers);
                setProductSelected(selectedProductId);
                setIrrigationSelected(strIrrigationId);
                setSpecialCategorySelected(str_spicial_personcate);

                if (autocompleteFarmerName.equals("")) {
                    et_email.setText("");
                    et_mobile_no.setText("");
                    et_mobile_no2.setText("");
                    et_address.setText("");
                    et_village.setText("");
                    str_farmer_id = "";
                    et_product_used.setText("");
                } else {
                    // currentProductUsed from the picked farmer becomes the product-used text,
                    // which submit reads back from the field.
                    et_email.setText(str_email);
                    et_mobile_no.setText(str_mobile_no);
                    et_mobile_no2.setText(str_mobile_no2);
                    et_address.setText(str_address);
                    et_village.setText(str_village);
                    et_product_used.setText(currentProductUsed);
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All text fields are read again on each press, so edits after a farmer is picked
                // are what get sent. Resetting str_oldName lets the next typed prefix search
                // again.
                str_remark = etRemark.getText().toString().trim();
                str_farmer_name = et_name.getText().toString().trim();
                str_address = et_address.getText().toString().trim();
                str_mobile_no = et_mobile_no.getText().toString().trim();
                str_mobile_no2 = et_mobile_no2.getText().toString().trim();
                str_village = et_village.getText().toString().trim();
                str_email = et_email.getText().toString().trim();
                currentProductUsed = et_product_used.getText().toString().trim();
                str_oldName = "";

                // A spinner without a selection counts as the "0" placeholder, so the checks below
                // report it as unselected.
                String state_id = "";
                Model_Spinner_State spiner_state = (Model_Spinner_State) spinner_state_name.getSelectedItem();
                if (spiner_state != null) {
                    state_id = spiner_state.getState_id();
                } else {
                    state_id = "0";
                }

                String district_id = "";
                Model_Spinner_District spiner_district = (Model_Spinner_District) spinner_dist_name.getSelectedItem();

                if (spiner_district != null) {
                    district_id = spiner_district.getDistrict_id();
                } else {
                    district_id = "0";
                }

                String taluka_id = "";
                Model_Spinner_Taluka spiner_taluka = (Model_Spinner_Taluka) spinner_taluka_name.getSelectedItem();

                if (spiner_taluka != null) {
                    taluka_id = spiner_taluka.getTaluka_id();
                } else {
                    taluka_id = "0";
                }

                // Checks run in this order, and the first failure shows its message and stops.
                // Name, address and village must be non-empty. Mobile numbers pass with 10 or more
                // characters, and the alternate may also be empty. Email may be empty or must
                // match regEx. State, district, taluka and category must not be the "0"
                // placeholder. At least one crop and one product must be ticked.
                if (str_farmer_name.length() == 0) {

                    Toast.makeText(getActivity(), "Please Enter Farmer Name", Toast.LENGTH_LONG).show();
                    et_name.requestFocus();

                } else if (str_address.length() == 0) {

                    Toast.makeText(getActivity(), "Please Enter Address", Toast.LENGTH_LONG).show();
                    et_address.requestFocus();

                } else if (str_mobile_no.length() < 10) {

                    Toast.makeText(getActivity(), "Please Enter Valid Mobile No.", Toast.LENGTH_LONG).show();
                    et_mobile_no.requestFocus();
                } else if (str_mobile_no2.length() > 0 && str_mobile_no2.length() < 10) {
                    Toast.makeText(getActivity(), "Please Enter Valid Alternate Mobile No.", Toast.LENGTH_LONG).show();
                    et_mobile_no2.requestFocus();
                } else if (str_email.length() > 0 && !str_email.matches(regEx)) {

                    Toast.makeText(getActivity(), "Please Enter Valid Email Id.!", Toast.LENGTH_LONG).show();
                    et_email.requestFocus();
                } else if (str_village.length() == 0) {
                    et_village.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Village Name", Toast.LENGTH_LONG).show();

                } else if (state_id != null && state_id.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select State", Toast.LENGTH_LONG).show();

                } else if (district_id != null && district_id.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select District", Toast.LENGTH_LONG).show();

                } else if (taluka_id != null && taluka_id.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Taluka", Toast.LENGTH_LONG).show();
                } else if (str_spicial_personcate.length() == 0 || str_spicial_personcate.equals("0")) {

                    Toast.makeText(getActivity(), "Please Select Person Category", Toast.LENGTH_LONG).show();

                } else if (sparseBooleanArrayCrop.size() == 0) {

                    Toast.makeText(getActivity(), "Please Select Crop", Toast.LENGTH_LONG).show();

                } else if (sparseBooleanArrayProduct.size() == 0) {

                    Toast.makeText(getActivity(), "Please Select Products(उत्पादने)", Toast.LENGTH_LONG).show();

                } else if (!cd.isConnectingToInternet()) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                } else {
                    if (isUpdate) {
                        // The update waits for a location broadcast, or showDialog's fallback, and
                        // localBroadcastReceiverUpdate sends it.
                        unregisterReceiver();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getActivity().registerReceiver(localBroadcastReceiverUpdate, new IntentFilter("com.cowcare.ON_LOCATION_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            getActivity().registerReceiver(localBroadcastReceiverUpdate, new IntentFilter("com.cowcare.ON_LOCATION_CHANGED"));
                        }
                        // The flag must be set before showDialog, because the update receiver
                        // ignores a broadcast while the flag is false and clears the flag after
                        // starting the update.
                        callSubmitFunction = true;
                        showDialog();
                    }else{//submit
                        try {
                            // mLocation is the last fix from locationHelper. Without one, the flag
                            // is set, and whichever comes first submits and clears it: the
                            // helper's onUpdateLoc or a location broadcast to
                            // localBroadcastReceiver.
                            if (mLocation != null) {
                                submit_farmer_details(mLocation.getLatitude(), mLocation.getLongitude());
                            } else {
                                // Submit once the location update arrives
                                callSubmitFunction = true;
                                if (locationHelper != null) {
                                    locationHelper.requestLocationUpdate();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        //droupdown item selected
        spinner_dist_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Model_Spinner_District district = (Model_Spinner_District) spinner_dist_name.getSelectedItem();
                if (district != null) {
                    str_district = district.getDistrict_id();
                    talukaList.clear();
                    talukaList.addAll(district.getTalukaList());
                    arrayadapter_taluka.notifyDataSetChanged();
                    spinner_taluka_name.setAdapter(arrayadapter_taluka);
                    setTalukaSelected(str_taluka);
                }

                // Runs after setTalukaSelected, so in update mode the taluka from the arguments is
                // what stays selected whenever it is in the list.
                if (is_update != null && is_update.equals("yes")) {
                    for (int i = 0; i < talukaList.size(); i++) {
                        String taluka_id = talukaList.get(i).getTaluka_id();
                        if (fld_farmer_taluka.equals(taluka_id)) {
                            if (spinner_taluka_name.getAdapter().getCount() > i)
                                spinner_taluka_name.setSelection(i, false);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //droupdown item selected
        spinner_taluka_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Model_Spinner_Taluka taluka = (Model_Spinner_Taluka) spinner_taluka_name.getSelectedItem();
                if (taluka != null) {
                    str_taluka = taluka.getTaluka_id();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //droupdown item selected
        spinner_state_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Model_Spinner_State state = (Model_Spinner_State) spinner_state_name.getSelectedItem();

                if (state != null) {
                    if (state.getState_id().equals("0")) {

                        districtList.clear();
                        talukaList.clear();
                        ArrayList<Model_Spinner_Taluka> placeholderTalukas = new ArrayList<>();
                        placeholderTalukas.add(new Model_Spinner_Taluka("0", "Select Taluka"));
                        districtList.clear();
                        districtList.add(new Model_Spinner_District("0", "Select District", placeholderTalukas));
                        spinner_dist_name.setAdapter(arrayadapter_district);

                    } else {
                        str_state = state.getState_id();
                        get_district_taluka(str_state);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * onCreateView has already run, so isUpdate reflects the arguments here. Only new
     * registrations create a location helper, whose listener fills the form and submits with the
     * fix.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!isUpdate) {
            locationHelper = new MyLocationHelper(getActivity(), locationUpdateListener);
        }
    }

    /**
     * Receives fixes from the helper. The first fix fills the address fields and preselects the
     * state, and a fix that arrives while callSubmitFunction is set triggers the submit instead.
     */
    private final MyLocationHelper.LocationUpdateListener locationUpdateListener = new MyLocationHelper.LocationUpdateListener() {
        @Override
        public void onStartLoc() {
            Log.i("ContentValues", "onStartLoc: ");
            llLocationProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onUpdateLoc(Location location) {
            // The fix is stored before geocoding, so a later submit can use it even when the
            // address lookup returns null and the method stops early.
            llLocationProgress.setVisibility(View.GONE);
            mLocation = location;
            Address addressFrom = Class_Global.getAddress(getActivity(), location);
            if (addressFrom == null) {
                return;
            }
            String address = Class_Global.getStringAddress(addressFrom);
            Log.i("ContentValues", "Address: " + address);
            // While a submit is waiting, the fix is used for the post and the form is left as the
            // user typed it.
            if (callSubmitFunction) {
                submit_farmer_details(location.getLatitude(), location.getLongitude());
                callSubmitFunction = false;
            } else {
                // Get state and district from the resolved address
                stateByGps = addressFrom.getAdminArea();
                distByGps = addressFrom.getSubAdminArea();
                // Before the states arrive the list holds only the placeholder, so nothing is
                // selected. A position of 0 means no match and also leaves the spinner alone. The
                // selection fires the state listener, which loads that state's districts.
                if (!stateList.isEmpty()) {
                    int position = getStatePosition(stateByGps);
                    if (position > 0) {
                        spinner_state_name.setSelection(position);
                    }

                }
                et_village.setText(addressFrom.getLocality());
                et_address.setText(address);
            }
        }

        @Override
        public void onFailureLoc(Exception e) {
            llLocationProgress.setVisibility(View.GONE);
            Log.i("ContentValues", "onCompleteLoc: ");
        }

        @Override
        public void onCompleteLoc() {
            llLocationProgress.setVisibility(View.GONE);
        }
    };

    /**
     * Returns the index of the first state whose name, trimmed, equals the given name ignoring
     * case, or 0 when the name is null or absent. The search starts at 1, so the placeholder never
     * matches. For example, " Kerala " in the list matches "KERALA".
     */
    private int getStatePosition(String state) {
        if (state == null) {
            return 0;
        }
        for (int i = 1; i < stateList.size(); i++) {
            if (stateList.get(i).getState_name().trim().equalsIgnoreCase(state)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Stops location updates and unregisters both receivers. Each unregister catches the exception
     * thrown when that receiver is not registered, because either may already have been removed
     * after a post.
     */
    @Override
    public void onDestroy() {
        if (locationHelper != null) {
            locationHelper.removeLocationUpdate();
        }
        super.onDestroy();
        unregisterReceiver();
        if (localBroadcastReceiverUpdate != null) {
            unregisterReceiverUpdate();
        }
    }

    /**
     * Posts user_id to get_state and appends each returned fld_state_id and fld_name after the
     * placeholder. The adapter is rebuilt and reattached on every item. After all items, any state
     * id already set, for example from update arguments, is selected, which in turn loads its
     * districts.
     */
    private void getState() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Loading please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String URL_AUTHENTICATION = Class_Global.Base_Url + "get_state";
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_AUTHENTICATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a JSON error only logs and leaves
                // just the states added so far.
                progressDialog.dismiss();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            stateList.add(new Model_Spinner_State(object.getString("fld_state_id"), object.getString("fld_name")));
                            arrayadapter_state = new ArrayAdapter<Model_Spinner_State>(getActivity(), R.layout.spinner_dropdown, stateList);
                            arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);
                            spinner_state_name.setAdapter(arrayadapter_state);
                        }
                        if (str_state != null && !str_state.equals("")) {
                            setStateSelected(str_state);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal server error..!\nPlease try agin..!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                return params;
            }
        };
        // Each request waits 25000 ms per attempt and retries with Volley's default count and
        // backoff. Each method makes its own request queue.
        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(strReq);
    }

    /**
     * Posts no parameters to get_person_category and appends each fld_category_id and
     * fld_category_name after the placeholder. In update mode the argument category is then
     * selected, which also updates str_spicial_personcate through the listener.
     */
    private void getPersonCategory() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Loading please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String URL_AUTHENTICATION = Class_Global.Base_Url + "get_person_category";
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_AUTHENTICATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            categoryArrayList.add(new PersonCategory(jsonObject.getString("fld_category_id"), jsonObject.getString("fld_category_name")));
                            categoryArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            spinner_spicial_person_cate.setAdapter(categoryArrayAdapter);
                        }
                        if (is_update != null && is_update.equals("yes")) {
                            setSpecialCategorySelected(fld_category_id);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(strReq);
    }

    /**
     * The parameter shadows the str_state field, so the id sent is the one passed in. The response
     * goes to ParseJSON_District_taluka, and an error shows Volley's error text.
     */
    private void get_district_taluka(final String str_state) {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();
        final String URL_AUTHENTICATION = Class_Global.Base_Url + "get_district_taluka";
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_AUTHENTICATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                ParseJSON_District_taluka(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("state_id", str_state);
                return params;
            }
        };
        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(strReq);

    }

    /**
     * Expects an array of districts, each with fld_dist_id, fld_dist_name and a taluka array of
     * fld_taluka_id and fld_name. Every district gets its own taluka list headed by a "0"
     * placeholder. An empty array leaves the previous districts in place. A missing key stops
     * parsing but keeps the districts added so far.
     */
    private void ParseJSON_District_taluka(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                districtList.clear();
                ArrayList<Model_Spinner_Taluka> placeholderTalukas = new ArrayList<>();
                placeholderTalukas.add(new Model_Spinner_Taluka("0", "Select Taluka"));
                districtList.add(new Model_Spinner_District("0", "Select District", placeholderTalukas));
                for (int ctint = 0; ctint < jsonArray.length(); ctint++) {
                    JSONObject dataJsonObject = jsonArray.getJSONObject(ctint);
                    JSONArray taluka_array = dataJsonObject.getJSONArray("taluka");
                    ArrayList<Model_Spinner_Taluka> talukas = new ArrayList<>();
                    talukas.add(new Model_Spinner_Taluka("0", "Select Taluka"));
                    for (int ctint2 = 0; ctint2 < taluka_array.length(); ctint2++) {
                        talukas.add(new Model_Spinner_Taluka(taluka_array.getJSONObject(ctint2).getString("fld_taluka_id"),
                                taluka_array.getJSONObject(ctint2).getString("fld_name")));
                    }
                    districtList.add(new Model_Spinner_District(dataJsonObject.getString("fld_dist_id"), dataJsonObject.getString("fld_dist_name"), talukas));
                }
            }
            arrayadapter_district.notifyDataSetChanged();
            spinner_dist_name.setAdapter(arrayadapter_district);

            // Update arguments select their district first, and a picked farmer's district is
            // selected after it. When both apply, the picked farmer's district wins if it is
            // present.
            if (is_update != null && is_update.equals("yes")) {
                setDistrictSelected(fld_farmer_district);
            }
            if(is_autoselected){
                setDistrictSelected(str_district);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a new registration with the given coordinates. If either coordinate is exactly 0.0,
     * nothing is sent and an alert is shown instead. After any server response or error,
     * localBroadcastReceiver is unregistered. Statuses other than the three handled ones parse
     * without any message.
     */
    private void submit_farmer_details(final double lat, final double longitd) {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        if (lat != 0.0 && longitd != 0.0) {
            final String URL_AUTHENTICATION = Class_Global.Base_Url + "add_farmer_details";
            StringRequest strReq = new StringRequest(Request.Method.POST, URL_AUTHENTICATION, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    unregisterReceiver();
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        if (status.equals("success")) {
                            // On success, the local data behind getLocationRouteHistory is
                            // truncated. The coordinates are saved as floats, the form is popped
                            // off the back stack, and the keyboard is hidden. A null current focus
                            // only logs.
                            utilities.truncateDatabase();
                            //To save last location in SharedPref
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putFloat("lastLatitude", (float) lat);
                            editor.putFloat("lastLongitude", (float) longitd);
                            editor.commit();

                            Toast.makeText(getActivity(), "Record Submitted Successfully.!", Toast.LENGTH_SHORT).show();
                            getActivity().getFragmentManager().popBackStack();
                            try {
                                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (status.equals("already_exists_farmer")) {
                            Toast.makeText(getActivity(), "Farmer already exits.....!", Toast.LENGTH_SHORT).show();
                        } else if (status.equals("already_exists_mobile_no")) {
                            Toast.makeText(getActivity(), "Mobile No already exits.....!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    dialog.dismiss();
                    unregisterReceiver();
                    Toast.makeText(getActivity(), "Internal Server Error..\nPlease Try Again..", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The distance in metres from the last successfully posted location goes out
                    // as differenceByAndroid. With no saved location the stored latitude reads 0,
                    // so the distance stays 0. For example, two posts about 1 km apart send
                    // roughly 1000.0.
                    double diffrenceByAndroid = 0;

                    Location lastLocation = new Location("");
                    Location currentLocation = new Location("");
                    currentLocation.setLatitude(lat);
                    currentLocation.setLongitude(longitd);

                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
                    float lastLatitude = sharedPreferences.getFloat("lastLatitude", 0);
                    float lastLongitude = sharedPreferences.getFloat("lastLongitude", 0);
                    lastLocation.setLatitude(lastLatitude);
                    lastLocation.setLongitude(lastLongitude);

                    if (lastLocation.getLatitude() != 0) {
                        diffrenceByAndroid = lastLocation.distanceTo(currentLocation);
                    }

                    Map<String, String> params = new HashMap<String, String>();
                    // Volley calls getParams when it sends the request, so the route history and
                    // coordinates are read at that moment, not when the request is queued.
                    String locationRouteHistory = utilities.getLocationRouteHistory();
                    params.put("locationHistoryString", locationRouteHistory);
                    params.put("fld_farmer_name", str_farmer_name);
                    params.put("fld_address", str_address);
                    params.put("user_id", user_id);
                    params.put("fld_category_id", str_spicial_personcate);
                    params.put("state", str_state);
                    params.put("district", str_district);
                    params.put("taluka", str_taluka);
                    params.put("fld_mobile_no", str_mobile_no);
                    params.put("fld_mobile_no2", str_mobile_no2);
                    // The total acreage is always sent empty; the per-crop acres travel in
                    // selectedAcers, in the same order as selectedCropId.
                    params.put("fld_total_acre", "");
                    params.put("fld_email_id", str_email);
                    params.put("fld_village", str_village);
                    params.put("selectedCropId", selectedCropId);
                    params.put("selectedAcers", selectedAcers);
                    params.put("selectedProductId", selectedProductId);
                    params.put("selectedIrrigationId", selectedIrrigationId);
                    params.put("currentProductUsed", currentProductUsed);
                    params.put("geoAddress", Class_Global.getGeoAddress(getActivity(), lat, longitd, false));
                    params.put("latitude", String.valueOf(lat));
                    params.put("longitude", String.valueOf(longitd));
                    // The raw network and GPS coordinates come from the tracker held statically by
                    // Act_Home and are sent next to the coordinates actually posted.
                    params.put("networkLatitude", String.valueOf(Act_Home.gpsTracker.getNetworkLatitude()));
                    params.put("networkLongitude", String.valueOf(Act_Home.gpsTracker.getNetworkLongitude()));
                    params.put("gpsLatitude", String.valueOf(Act_Home.gpsTracker.getGPSLatitude()));
                    params.put("gpsLongitude", String.valueOf(Act_Home.gpsTracker.getGPSLongitude()));
                    params.put("differenceByAndroid", String.valueOf(diffrenceByAndroid));
                    params.put("remark", str_remark);

                    return params;
                }
            };
            int socketTimeout = 25000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(strReq);
        }else {
            dialog.dismiss();
            new AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \n" +
                            "Allow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }

    }
    /**
     * Mirrors submit_farmer_details for an existing farmer. It posts to update_farmer_details,
     * uses shorter keys and adds farmerID. It unregisters the update receiver instead. The
     * recognised statuses are "success" and "error", and a zero coordinate again shows the alert
     * without posting.
     */
    private void update_farmer_details(final double lat,double longitd) {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        if (lat != 0.0 && longitd != 0.0) {
            final String URL_AUTHENTICATION = Class_Global.Base_Url + "update_farmer_details";
            StringRequest strReq = new StringRequest(Request.Method.POST, URL_AUTHENTICATION, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    unregisterReceiverUpdate();
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        if (status.equals("success")) {
                            utilities.truncateDatabase();
                            //To save last location in SharedPref
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putFloat("lastLatitude", (float) lat);
                            editor.putFloat("lastLongitude", (float) longitd);
                            editor.commit();

                            Toast.makeText(getActivity(), "Record Updated Successfully.!", Toast.LENGTH_SHORT).show();
                            getActivity().getFragmentManager().popBackStack();
                            try {
                                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }  else if (status.equals("error")) {
                            Toast.makeText(getActivity(), "Not Updated", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    dialog.dismiss();
                    unregisterReceiverUpdate();
                    Toast.makeText(getActivity(), "Internal Server Error..\nPlease Try Again..", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    double diffrenceByAndroid = 0;

                    Location lastLocation = new Location("");
                    Location currentLocation = new Location("");
                    currentLocation.setLatitude(lat);
                    currentLocation.setLongitude(longitd);

                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
                    float lastLatitude = sharedPreferences.getFloat("lastLatitude", 0);
                    float lastLongitude = sharedPreferences.getFloat("lastLongitude", 0);
                    lastLocation.setLatitude(lastLatitude);
                    lastLocation.setLongitude(lastLongitude);

                    if (lastLocation.getLatitude() != 0) {
                        diffrenceByAndroid = lastLocation.distanceTo(currentLocation);
                    }

                    Map<String, String> params = new HashMap<String, String>();
                    String locationRouteHistory = utilities.getLocationRouteHistory();
                    // str_farmer_id comes from the arguments or from the picked farmer. If it is
                    // empty, the request still goes out with an empty farmerID.
                    params.put("farmerID", str_farmer_id);
                    params.put("locationHistoryString", locationRouteHistory);
                    params.put("farmer_name", str_farmer_name);
                    params.put("address", str_address);
                    params.put("user_id", user_id);
                    params.put("category_id", str_spicial_personcate);
                    params.put("state", str_state);
                    params.put("district", str_district);
                    params.put("taluka", str_taluka);
                    params.put("mobile_no", str_mobile_no);
                    params.put("mobile_no2", str_mobile_no2);
                    params.put("fld_total_acre", "");
                    params.put("email_id", str_email);
                    params.put("village", str_village);
                    params.put("selectedCropId", selectedCropId);
                    params.put("selectedAcers", selectedAcers);
                    params.put("selectedProductId", selectedProductId);
                    params.put("selectedIrrigationId", selectedIrrigationId);
                    params.put("currentProductUsed", currentProductUsed);
                    params.put("geoAddress", Class_Global.getGeoAddress(getActivity(), lat, longitd, false));
                    params.put("latitude", String.valueOf(lat));
                    params.put("longitude", String.valueOf(longitd));
                    params.put("networkLatitude", String.valueOf(Act_Home.gpsTracker.getNetworkLatitude()));
                    params.put("networkLongitude", String.valueOf(Act_Home.gpsTracker.getNetworkLongitude()));
                    params.put("gpsLatitude", String.valueOf(Act_Home.gpsTracker.getGPSLatitude()));
                    params.put("gpsLongitude", String.valueOf(Act_Home.gpsTracker.getGPSLongitude()));
                    params.put("differenceByAndroid", String.valueOf(diffrenceByAndroid));
                    params.put("remark", str_remark);

                    return params;
                }
            };
            int socketTimeout = 25000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(strReq);
        }else {
            dialog.dismiss();
            new AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \n" +
                            "Allow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }

    }

    /**
     * Expects one object holding cropDetailsData, irrigationDetailsData and productDetailsData
     * arrays. Each array is parsed in its own try, so a missing one leaves that list empty while
     * the others still fill. The irrigation placeholder is added again only when its array exists.
     */
    private void getCropAndIrigationDetails() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();
        final String URL_AUTHENTICATION = Class_Global.Base_Url + "getCropAndIrigationDetails";
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_AUTHENTICATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                arrayListCropDetails.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("cropDetailsData");
                        for (int ctint = 0; ctint < jsonArray.length(); ctint++) {
                            JSONObject jsonobject = jsonArray.getJSONObject(ctint);
                            String fld_crop_id = jsonobject.getString("fld_crop_id");
                            String fld_crop_name = jsonobject.getString("fld_crop_name");
                            arrayListCropDetails.add(new CropDetails(fld_crop_id, fld_crop_name));
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    arrayListIrrigationDetails.clear();
                    try {
                        JSONArray jsonArrayForIrri = jsonObject.getJSONArray("irrigationDetailsData");
                        arrayListIrrigationDetails.add(new IrrigationDetails("0", "Select Irrigation Type"));
                        for (int ctint2 = 0; ctint2 < jsonArrayForIrri.length(); ctint2++) {
                            JSONObject jsonobject2 = jsonArrayForIrri.getJSONObject(ctint2);
                            String fld_id = jsonobject2.getString("fld_id");
                            String fld_irrigation_name = jsonobject2.getString("fld_irrigation_name");
                            arrayListIrrigationDetails.add(new IrrigationDetails(fld_id, fld_irrigation_name));
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    arrayAdapterIrrigationDetails.notifyDataSetChanged();
                    spinner_irrigation.setAdapter(arrayAdapterIrrigationDetails);

                    // Update arguments select their irrigation first, and a picked farmer's
                    // irrigation is selected after it, so the latter wins when both apply.
                    if (is_update != null && is_update.equals("yes")) {
                        setIrrigationSelected(fld_irrigation_id);
                    }
                    if(is_autoselected){
                        setIrrigationSelected(strIrrigationId);
                    }

                    arrayListproductDetails.clear();
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("productDetailsData");

                        for (int ctInt = 0; ctInt < jsonArray.length(); ctInt++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(ctInt);
                            String fld_product_id = jsonObject1.getString("fld_product_id");
                            String fld_product_name = jsonObject1.getString("fld_product_name");
                            arrayListproductDetails.add(new ProductDetails(fld_product_id, fld_product_name));
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // In update mode the recycler adapters are created before the selectors run.
                // setCropSelected and setProductSelected read the tick array through those
                // adapters, and without them that read throws and the labels stay unset.
                if (arrayListproductDetails.size() > 0) {
                    try {
                        if (is_update != null && is_update.equals("yes")) {
                            recyclerViewAdapterProduct = new RecyclerViewAdapterProduct(getActivity(), arrayListproductDetails, sparseBooleanArrayProduct);
                            setProductSelected(fld_product_id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (arrayListCropDetails.size() > 0) {
                    try {
                        if (is_update != null && is_update.equals("yes")) {
                            recyclerViewAdapterCrop = new RecyclerViewAdapterCrop(getActivity(), arrayListCropDetails, sparseBooleanArrayCrop);
                            setCropSelected(fld_crop_id, fld_acre);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        RequestQueue reqQueue = Volley.newRequestQueue(getActivity());
        reqQueue.add(strReq);
    }

    /**
     * Shows the crop rows in the selection dialog, sharing the fragment's crop list and tick
     * array. Ticks are stored by row position, and each row's acre text is stored on its
     * CropDetails, so both survive closing and reopening the dialog.
     */
    public static class RecyclerViewAdapterCrop extends RecyclerView.Adapter<RecyclerViewHolderCrop> {
        ArrayList<CropDetails> arrayListCropDetails;
        private Context context;
        private SparseBooleanArray sparseBooleanArrayselectedItems;

        public RecyclerViewAdapterCrop(Context context, ArrayList<CropDetails> arrayListCropDetails, SparseBooleanArray sparseBooleanArrayselectedItems) {
            this.arrayListCropDetails = arrayListCropDetails;
            this.sparseBooleanArrayselectedItems = sparseBooleanArrayselectedItems;
            this.context = context;
        }

        //setting view data
        @Override
        public void onBindViewHolder(final RecyclerViewHolderCrop holder, final int position) {

            // A crop with no stored acre keeps whatever text the row view already shows. Rows do
            // not share views, because each position has its own view type.
            holder.alertTextView.setText(arrayListCropDetails.get(position).getFld_crop_name());
            if (arrayListCropDetails.get(position).getAcer() != null) {
                holder.etAcer.setText(arrayListCropDetails.get(position).getAcer());
            }

            if (sparseBooleanArrayselectedItems.get(position, false)) {
                holder.alertCheckbox.setChecked(true);
            } else {
                holder.alertCheckbox.setChecked(false);
            }

            holder.etAcer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit writes the acre back into the list item. A crop ticked without
                    // anything typed keeps a null acre, which makes OK show "Please Enter Valid
                    // Count"; an emptied field stores "" and passes that check.
                    arrayListCropDetails.get(position).setAcer(holder.etAcer.getText().toString());
                }
            });

            holder.rl_select_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Unticking deletes the key, so only true entries remain, and size() on
                        // the shared array equals the number of ticked rows.
                        if (sparseBooleanArrayselectedItems.get(position, false)) {
                            sparseBooleanArrayselectedItems.delete(position);
                            holder.alertCheckbox.setChecked(false);
                        } else {
                            sparseBooleanArrayselectedItems.put(position, true);
                            holder.alertCheckbox.setChecked(true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        //creating view
        @Override
        public RecyclerViewHolderCrop onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_multiple_spinner, viewGroup, false);
            return new RecyclerViewHolderCrop(v);
        }

        // Returns size of data list.
        @Override
        public int getItemCount() {

            return (null != arrayListCropDetails ? arrayListCropDetails.size() : 0);
        }

        public SparseBooleanArray getSparseBooleanArrayselectedItems() {
            return sparseBooleanArrayselectedItems;
        }

        //to avoid recycling of view while scrolling
        @Override
        public int getItemViewType(int position) {

            // Giving every position a distinct view type stops RecyclerView from reusing a row's
            // holder for another position, so each holder's click and text listeners stay tied to
            // one item.
            return position;
        }
    }


    /**
     * Holds the row views inflated from list_item_multiple_spinner: a label, a checkbox, the
     * clickable row and the acre field.
     */
    public static class RecyclerViewHolderCrop extends RecyclerView.ViewHolder {
        TextView alertTextView;
        CheckBox alertCheckbox;
        RelativeLayout rl_select_row;
        EditText etAcer;

        //holding view
        public RecyclerViewHolderCrop(View itemView) {
            super(itemView);

            alertTextView = (TextView) itemView.findViewById(R.id.alertTextView);
            alertCheckbox = (CheckBox) itemView.findViewById(R.id.alertCheckbox);
            rl_select_row = (RelativeLayout) itemView.findViewById(R.id.rl_select_row);
            etAcer = (EditText) itemView.findViewById(R.id.etAcer);
        }
    }

    /**
     * Works like RecyclerViewAdapterCrop over the product list and tick array, with the same row
     * layout, but product rows have no acre, so that field is hidden.
     */
    public static class RecyclerViewAdapterProduct extends RecyclerView.Adapter<RecyclerViewHolderProduct> {
        ArrayList<ProductDetails> arrayListproductDetails;
        private Context context;
        private SparseBooleanArray sparseBooleanArrayselectedItems;

        public RecyclerViewAdapterProduct(Context context, ArrayList<ProductDetails> arrayListproductDetails, SparseBooleanArray sparseBooleanArrayselectedItems) {
            this.arrayListproductDetails = arrayListproductDetails;
            this.sparseBooleanArrayselectedItems = sparseBooleanArrayselectedItems;
            this.context = context;
        }

        //setting view data
        @Override
        public void onBindViewHolder(final RecyclerViewHolderProduct holder, final int position) {

            holder.etAcer.setVisibility(View.GONE);
            holder.alertTextView.setText(arrayListproductDetails.get(position).getFld_product_name());

            if (sparseBooleanArrayselectedItems.get(position, false)) {
                holder.alertCheckbox.setChecked(true);
            } else {
                holder.alertCheckbox.setChecked(false);
            }
            holder.rl_select_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (sparseBooleanArrayselectedItems.get(position, false)) {
                            sparseBooleanArrayselectedItems.delete(position);
                            holder.alertCheckbox.setChecked(false);
                        } else {
                            sparseBooleanArrayselectedItems.put(position, true);
                            holder.alertCheckbox.setChecked(true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        //creating view
        @Override
        public RecyclerViewHolderProduct onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_multiple_spinner, viewGroup, false);

            return new RecyclerViewHolderProduct(v);
        }

        // Returns size of data list.
        @Override
        public int getItemCount() {

            return (null != arrayListproductDetails ? arrayListproductDetails.size() : 0);
        }

        public SparseBooleanArray getSparseBooleanArrayselectedItems() {
            return sparseBooleanArrayselectedItems;
        }

        //to avoid recycling of view while scrolling
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    public static class RecyclerViewHolderProduct extends RecyclerView.ViewHolder {
        TextView alertTextView;
        CheckBox alertCheckbox;
        RelativeLayout rl_select_row;
        EditText etAcer;

        //holding view
        public RecyclerViewHolderProduct(View itemView) {
            super(itemView);

            alertTextView = (TextView) itemView.findViewById(R.id.alertTextView);
            alertCheckbox = (CheckBox) itemView.findViewById(R.id.alertCheckbox);
            rl_select_row = (RelativeLayout) itemView.findViewById(R.id.rl_select_row);
            etAcer = (EditText) itemView.findViewById(R.id.etAcer);
        }
    }


    /**
     * Fills latitude and longitude from the location helper held statically by Act_Home, creating
     * a new helper when none can give a fix. A second attempt follows at once. If either value is
     * still 0, stored coordinate strings are parsed, default "0", so with nothing stored both stay
     * 0.
     */
    public void getLocation() {
        if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation()
                && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {

            latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
        }

        if (latitude == 0 || longitude == 0) {
            if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation()
                    && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {

                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
        }

        if (latitude == 0 || longitude == 0) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
            String currentLatitude = sharedPreferences.getString("currentLatitude", "0");
            String currentLongitude = sharedPreferences.getString("currentLongitude", "0");
            // An empty or blank stored string gives 0 without parsing.
            latitude = currentLatitude.trim().length() > 0 ? Double.parseDouble(currentLatitude) : 0;
            longitude = currentLongitude.trim().length() > 0 ? Double.parseDouble(currentLongitude) : 0;
        }
    }

    /**
     * Builds a fresh adapter on each open over the same crop list and tick array, so earlier ticks
     * and acres reappear. Cancel only dismisses the dialog; ticks changed meanwhile stay in the
     * shared array, but the label and selectedCropId keep their last built values.
     */
    private void openMultySelectionDialog(final TextView tvCrop) {
        try {
            recyclerViewAdapterCrop = new RecyclerViewAdapterCrop(getActivity(), arrayListCropDetails, sparseBooleanArrayCrop);

            final Dialog dialogCropList = new Dialog(getActivity());
            dialogCropList.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogCropList.setContentView(R.layout.xml_popup_spinner_multiselect);

            dialogCropList.setCanceledOnTouchOutside(false);

            RecyclerView recyclerView = (RecyclerView) dialogCropList.findViewById(R.id.rv_crop);
            TextView tv_ok = (TextView) dialogCropList.findViewById(R.id.tv_ok);
            TextView tv_cancel = (TextView) dialogCropList.findViewById(R.id.tv_cancel);
            TextView tv_popupTitle = (TextView) dialogCropList.findViewById(R.id.tv_popupTitle);

            tv_popupTitle.setText("SELECT CROP");

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogCropList.dismiss();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        String strSelectedItems = "";
                        sparseBooleanArrayCrop = recyclerViewAdapterCrop.getSparseBooleanArrayselectedItems();
                        // SparseBooleanArray keeps its keys in ascending order, so the output
                        // follows list order. Ticking rows 2 and then 0, with acres "5" and "3",
                        // gives the label "Crop0 (3), Crop2 (5)", selectedCropId "id0,id2" and
                        // selectedAcers "3,5".
                        for (int i = 0; i < sparseBooleanArrayCrop.size(); i++) {

                            int key = sparseBooleanArrayCrop.keyAt(i);
                            if (key < 0) {
                                sparseBooleanArrayCrop.delete(key);
                            } else {
                                String crop_name = arrayListCropDetails.get(key).getFld_crop_name();
                                String crop_id = arrayListCropDetails.get(key).getFld_crop_id();
                                String acer = arrayListCropDetails.get(key).getAcer();
                                if (acer == null) {
                                    Toast.makeText(getActivity(), "Please Enter Valid Count ..!", Toast.LENGTH_LONG).show();
                                    // Returning before the dismiss keeps the dialog open so the
                                    // missing acre can be typed. Crops already processed in this
                                    // pass have overwritten selectedCropId and selectedAcers.
                                    return;
                                } else {
                                    if (i == 0) {
                                        strSelectedItems = crop_name + " (" + acer + ")";
                                        selectedCropId = crop_id;
                                        selectedAcers = acer;
                                    } else {
                                        strSelectedItems = strSelectedItems + ", " + crop_name + " (" + acer + ")";
                                        selectedCropId = selectedCropId + "," + crop_id;
                                        selectedAcers = selectedAcers + "," + acer;
                                    }
                                }

                            }
                        }
                        try {
                            // With nothing ticked the label goes back to its prompt.
                            // selectedCropId keeps its old value, but submit rejects an empty tick
                            // array.
                            if (sparseBooleanArrayCrop.size() > 0) {
                                tvCrop.setText(strSelectedItems);
                            } else {
                                sparseBooleanArrayCrop.clear();
                                tvCrop.setText("Select Crop *");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialogCropList.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                        dialogCropList.dismiss();
                    }
                }
            });

            // With an empty crop list the dialog opens without a list. In update mode, the
            // argument crops are ticked again on every open, and their stored acres are applied
            // again.
            if (arrayListCropDetails.size() > 0) {
                try {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(recyclerViewAdapterCrop);
                    recyclerViewAdapterCrop.notifyDataSetChanged();

                    if (is_update != null && is_update.equals("yes")) {
                        setCropSelected(fld_crop_id, fld_acre);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dialogCropList.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the crop dialog without acres: OK joins the ticked product names into the label
     * and the ids into selectedProductId, in list order. Cancel closes the dialog, and the ticks
     * changed meanwhile are kept.
     */
    private void openMultySelectionDialogProduct(final TextView tvProduct) {
        try {
            recyclerViewAdapterProduct = new RecyclerViewAdapterProduct(getActivity(), arrayListproductDetails, sparseBooleanArrayProduct);

            final Dialog dialogProductList = new Dialog(getActivity());
            dialogProductList.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogProductList.setContentView(R.layout.xml_popup_spinner_multiselect);

            dialogProductList.setCanceledOnTouchOutside(false);

            RecyclerView recyclerView = (RecyclerView) dialogProductList.findViewById(R.id.rv_crop);
            TextView tv_ok = (TextView) dialogProductList.findViewById(R.id.tv_ok);
            TextView tv_cancel = (TextView) dialogProductList.findViewById(R.id.tv_cancel);
            TextView tv_popupTitle = (TextView) dialogProductList.findViewById(R.id.tv_popupTitle);

            tv_popupTitle.setText("SELECT PRODUCT (उत्पादने)");

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogProductList.dismiss();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        String strSelectedItems = "";
                        sparseBooleanArrayProduct = recyclerViewAdapterProduct.getSparseBooleanArrayselectedItems();
                        // Product ids join with "," and no space, so ticking rows 0 and 3 gives
                        // "id0,id3".
                        for (int i = 0; i < sparseBooleanArrayProduct.size(); i++) {
                            int key = sparseBooleanArrayProduct.keyAt(i);
                            if (key < 0) {
                                sparseBooleanArrayProduct.delete(key);
                            } else {

                                String product_name = arrayListproductDetails.get(key).getFld_product_name();
                                String product_id = arrayListproductDetails.get(key).getFld_product_id();
                                if (i == 0) {
                                    strSelectedItems = product_name;
                                    selectedProductId = product_id;
                                } else {
                                    strSelectedItems = strSelectedItems + ", " + product_name;
                                    selectedProductId = selectedProductId + "," + product_id;
                                }
                            }
                        }
                        try {
                            if (sparseBooleanArrayProduct.size() > 0) {
                                tvProduct.setText(strSelectedItems);
                            } else {
                                sparseBooleanArrayProduct.clear();
                                tvProduct.setText("Select Suggested Product (उत्पादने) *");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialogProductList.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                        dialogProductList.dismiss();
                    }
                }
            });

            if (arrayListproductDetails.size() > 0) {
                try {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(recyclerViewAdapterProduct);
                    recyclerViewAdapterProduct.notifyDataSetChanged();

                    if (is_update != null && is_update.equals("yes")) {
                        setProductSelected(fld_product_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dialogProductList.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable "Getting your current location" dialog and schedules a fallback. If
     * the dialog is still showing when the delay ends, it is dismissed and getLocation refreshes
     * the coordinates. utilities.broadcastLocation then sends them, and the registered receiver
     * handles that broadcast like a real fix.
     */
    private void showDialog() {
        final Context mContext = getActivity();
        dialog = new ProgressDialog(mContext);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Getting your current location..!");
        dialog.setCancelable(false);
        dialog.show();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        getLocation();
                        utilities.broadcastLocation(mContext, latitude, longitude);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        pdCanceller = new Handler();
        // The delay is locationTryTimeout seconds. With the stored default of 30 that is 30000 ms.
        pdCanceller.postDelayed(progressRunnable, locationTryTimeout * 1000);
    }

    /**
     * Registered in onCreateView and used for new registrations. Any broadcast cancels the pending
     * fallback. It submits with the broadcast coordinates, default 0, only when a submit is
     * waiting. Either way the flag ends up false.
     */
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (progressRunnable != null && pdCanceller != null)
                    pdCanceller.removeCallbacks(progressRunnable);
                if (callSubmitFunction) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    double latitude = intent.getDoubleExtra("latitude", 0);
                    double longitude = intent.getDoubleExtra("longitude", 0);
                    // Missing extras give 0, and submit_farmer_details then shows the location
                    // alert instead of posting.
                    submit_farmer_details(latitude, longitude);
                    callSubmitFunction = false;
                } else {
                    callSubmitFunction = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered only when an update is submitted, after the plain receiver is removed, so the
     * update path is the only one to see the broadcast. Like the plain receiver, it cancels the
     * fallback and clears the flag, but it calls update_farmer_details.
     */
    BroadcastReceiver localBroadcastReceiverUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (progressRunnable != null && pdCanceller != null)
                    pdCanceller.removeCallbacks(progressRunnable);
                if (callSubmitFunction) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    double latitude = intent.getDoubleExtra("latitude", 0);
                    double longitude = intent.getDoubleExtra("longitude", 0);
                    update_farmer_details(latitude, longitude);
                    callSubmitFunction = false;
                } else {
                    callSubmitFunction = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set when submit is pressed and a location is still needed, and cleared by the first receiver
     * or helper callback that starts the post. It prevents one press from posting twice.
     */
    boolean callSubmitFunction = false;

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught and logged here, so this can be called more than once.
     */
    public void unregisterReceiver() {
        try {
            getActivity().unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterReceiverUpdate() {
        try {
            getActivity().unregisterReceiver(localBroadcastReceiverUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the prefix as farmerName through Retrofit, which calls back on the main thread. Every
     * response hides the progress bar and records the current text in str_oldName. Only a
     * non-empty list, a true response flag and the message "Record Found" install a new suggestion
     * adapter and open the dropdown.
     */
    public void getFarmerDetails(String farmerName) {
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("farmerName", farmerName);
            Call<GlobalRetroResponse<FarmerDetails>> call = apiService.getFarmerList(param);
            call.enqueue(new Callback<GlobalRetroResponse<FarmerDetails>>() {
                @Override
                public void onResponse(Call<GlobalRetroResponse<FarmerDetails>> call, final retrofit2.Response<GlobalRetroResponse<FarmerDetails>> response) {
                    progressBar.setVisibility(View.GONE);
                    str_oldName = str_name;
                    try {
                        GlobalRetroResponse<FarmerDetails> responseFarmerList = response.body();
                        farmerList.clear();
                        // farmerList is replaced by the list from the response. A null body throws
                        // inside the try and is shown as a toast.
                        farmerList = responseFarmerList.getModelArrayList();
                        boolean responseParam = responseFarmerList.isResponse();
                        String message = responseFarmerList.getMessage();
                        if (farmerList.size() > 0) {
                            if (responseParam && message.equals("Record Found")) {
                                farmerDetailsArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.custom_drop_down);
                                farmerDetailsArrayAdapter.clear();
                                farmerDetailsArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                                farmerDetailsArrayAdapter.addAll(farmerList);
                                autocompleteFarmerName.setAdapter(farmerDetailsArrayAdapter);
                                autocompleteFarmerName.showDropDown();
                                String newString = autocompleteFarmerName.getText().toString().trim();
                                // Filters the new suggestions by the full current text, so typing
                                // that went on during the request still narrows the list.
                                autocompleteFarmerName.performFiltering(newString, 1);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GlobalRetroResponse<FarmerDetails>> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Internal Server Error.!Please Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits ids and acres on ", " and pairs them by index, ticking each matching row and storing
     * its acre. For example, "4, 9" with "2, 6" ticks the rows of ids 4 and 9 with acres 2 and 6.
     * Fewer acres than ids throws, and the method returns. Existing ticks are kept, and ids not in
     * the list are skipped.
     */
    public void setCropSelected(String str_crop, String str_acre) {
        if (str_crop != null) {
            try {
                String[] crop_id = str_crop.split(", ");
                String[] acreCount = str_acre.split(", ");

                for (int i = 0; i < crop_id.length; i++) {
                    for (int k = 0; k < arrayListCropDetails.size(); k++) {
                        if (arrayListCropDetails.get(k).getFld_crop_id().equals(crop_id[i])) {
                            sparseBooleanArrayCrop.put(k, true);
                            arrayListCropDetails.get(k).setAcer(acreCount[i]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            String strSelectedItems = "";
            try {
                // The label and the joined ids are rebuilt exactly as the crop dialog's OK does.
                // This read goes through recyclerViewAdapterCrop; without that adapter it throws,
                // and the ticks stay set while the label and ids keep their old values.
                sparseBooleanArrayCrop = recyclerViewAdapterCrop.getSparseBooleanArrayselectedItems();
                for (int i = 0; i < sparseBooleanArrayCrop.size(); i++) {

                    int key = sparseBooleanArrayCrop.keyAt(i);
                    if (key < 0) {
                        sparseBooleanArrayCrop.delete(key);
                    } else {
                        String crop_name = arrayListCropDetails.get(key).getFld_crop_name();
                        String crop_id = arrayListCropDetails.get(key).getFld_crop_id();
                        String acer = arrayListCropDetails.get(key).getAcer();

                        if (acer == null) {
                            Toast.makeText(getActivity(), "Please Enter Valid Count ..!", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            if (i == 0) {
                                strSelectedItems = crop_name + " (" + acer + ")";
                                selectedCropId = crop_id;
                                selectedAcers = acer;
                            } else {
                                strSelectedItems = strSelectedItems + ", " + crop_name + " (" + acer + ")";
                                selectedCropId = selectedCropId + "," + crop_id;
                                selectedAcers = selectedAcers + "," + acer;
                            }
                        }
                    }
                }
                try {
                    if (sparseBooleanArrayCrop.size() > 0) {
                        tvCrop.setText(strSelectedItems);
                    } else {
                        sparseBooleanArrayCrop.clear();
                        tvCrop.setText("Select Crop *");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the ids on "," and ticks every product row whose id matches, keeping existing ticks.
     * The label and selectedProductId are then rebuilt through recyclerViewAdapterProduct in list
     * order. If that adapter does not exist, the exception is caught and only the ticks change.
     */
    public void setProductSelected(String str_product) {
        if (str_product != null) {
            String[] product_ids = str_product.split(",");

            for (int i = 0; i < product_ids.length; i++) {
                for (int k = 0; k < arrayListproductDetails.size(); k++) {
                    if (arrayListproductDetails.get(k).getFld_product_id().equals(product_ids[i])) {
                        sparseBooleanArrayProduct.put(k, true);
                    }
                }
            }
            String strSelectedItems = "";
            try {
                sparseBooleanArrayProduct = recyclerViewAdapterProduct.getSparseBooleanArrayselectedItems();
                for (int i = 0; i < sparseBooleanArrayProduct.size(); i++) {
                    int key = sparseBooleanArrayProduct.keyAt(i);
                    if (key < 0) {
                        sparseBooleanArrayProduct.delete(key);
                    } else {
                        String product_name = arrayListproductDetails.get(key).getFld_product_name();
                        String product_id = arrayListproductDetails.get(key).getFld_product_id();
                        if (i == 0) {
                            strSelectedItems = product_name;
                            selectedProductId = product_id;
                        } else {
                            strSelectedItems = strSelectedItems + ", " + product_name;
                            selectedProductId = selectedProductId + "," + product_id;
                        }
                    }
                }
                try {
                    if (sparseBooleanArrayProduct.size() > 0) {
                        tvProduct.setText(strSelectedItems);
                    } else {
                        sparseBooleanArrayProduct.clear();
                        tvProduct.setText("Select Suggested Product (उत्पादने) *");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selects the irrigation item with the given id, or the placeholder when none has it. A null
     * id does nothing. The spinner's listener then sets selectedIrrigationId.
     */
    public void setIrrigationSelected(String strId) {
        if (strId != null) {
            int selectedIrrigationPosition = 0;
            for (int i = 0; i < spinner_irrigation.getAdapter().getCount(); i++) {
                if (((IrrigationDetails) spinner_irrigation.getAdapter().getItem(i)).getFld_id().equals(strId)) {
                    selectedIrrigationPosition = i;
                    break;
                }
            }
            spinner_irrigation.setSelection(selectedIrrigationPosition, false);
        }
    }

    /**
     * Checks every category without stopping, so with duplicate ids the last match is selected. A
     * null id selects nothing. The count check skips a position the spinner's adapter does not
     * have.
     */
    public void setSpecialCategorySelected(String strId) {
        for (int i = 0; i < categoryArrayList.size(); i++) {
            String categoryId = categoryArrayList.get(i).getFld_category_id();
            if (strId != null && strId.equals(categoryId)) {
                if (spinner_spicial_person_cate.getAdapter().getCount() > i)
                    spinner_spicial_person_cate.setSelection(i, false);
            }
        }
    }

    /**
     * Selects the first state with the given id, or the previously remembered position when none
     * matches. Selecting a different state fires the state listener, which fetches that state's
     * districts.
     */
    public void setStateSelected(String strId) {
        for (int i = 0; i < spinner_state_name.getAdapter().getCount(); i++) {
            if (((Model_Spinner_State) spinner_state_name.getAdapter().getItem(i)).getState_id().equals(strId)) {
                selectedStatePosition = i;
                break;
            }
        }
        spinner_state_name.setSelection(selectedStatePosition, false);
        arrayadapter_state.notifyDataSetChanged();
    }

    /**
     * Selects each district whose id matches, guarded by the spinner's item count. The selection
     * fires the district listener, which fills the talukas and selects str_taluka.
     */
    public void setDistrictSelected(String districtId) {
        for (int i = 0; i < districtList.size(); i++) {
            String distId = districtList.get(i).getDistrict_id();
            if (districtId.equals(distId)) {
                if (spinner_dist_name.getAdapter().getCount() > i)
                    spinner_dist_name.setSelection(i, false);
            }
        }
    }

    /**
     * Selects the first taluka with the given id in the spinner's current adapter, falling back to
     * the remembered position when none matches. The taluka listener then updates str_taluka.
     */
    public void setTalukaSelected(String talukaId) {
        for (int i = 0; i < spinner_taluka_name.getAdapter().getCount(); i++) {
            if (((Model_Spinner_Taluka) spinner_taluka_name.getAdapter().getItem(i)).getTaluka_id().equals(talukaId)) {
                selectedTalukaPosition = i;
                break;
            }
        }
        spinner_taluka_name.setSelection(selectedTalukaPosition, false);
    }


    @Override
    public void onResume() {
        // Class_Global's shared foreground hook runs before the framework's onResume, and its
        // background hook runs in onPause before the framework's onPause.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
