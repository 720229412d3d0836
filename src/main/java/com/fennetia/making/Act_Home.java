/*
 * Hosts the main screen: a right-side navigation drawer whose rows swap fragments into
 * content_frame, a login/logout toggle, and the attendance IN/OUT punch. Login, user and
 * attendance values are read from the app's preferences file in onCreate and decide which drawer
 * rows show and what the punch row says. A punch goes from a drawer click through GPS and
 * permission checks to refreshLocation, which waits for a location broadcast or falls back after a
 * timeout, then add_in_out_details posts it with Volley and restarts the screen. The static Flag
 * decides whether onRestart rebuilds the screen.
 */
package com.fennetia.making;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fennetia.Class_Global;
import com.fennetia.R;
import com.fennetia.utils.GPSTracker;
import com.fennetia.utils.GetLocationUsingGoogleApi;
import com.fennetia.utils.MyLocationHelper;
import com.fennetia.utils.UpdateMobileInfo;
import com.fennetia.utils.Utilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyLocationHelper.LocationUpdateListener, but its four callbacks are empty; positions
 * for a punch reach this class through localBroadcastReceiver instead.
 */
@SuppressWarnings("ALL")
public class Act_Home extends AppCompatActivity implements MyLocationHelper.LocationUpdateListener {

    //////////// Flag Variable /////////////
    public static int Flag = 0;

    //Common define Variable For Pin Location Compolsary
    public static final int REQUEST_ID = 111;

    //For Permission Allow
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Header title; onBack resets its text when it pops the last stacked fragment.
     */
    TextView tv_logo;
    Button btnAboutUs;

    //Navigation Menu Component
    LinearLayout ll_menu;
    ////////// Navigation Menu ////////
    private DrawerLayout drawer;

    /**
     * Copied from preferences in onCreate; missing keys read as empty strings. is_login equal to
     * "yes" means logged in, and an empty user_type sends dealer enquiry straight to outlet
     * details.
     */
    String user_id, user_name, is_login, user_type;
    /**
     * Shows LOGIN or LOGOUT; the tr_login click branches on is_login, not on this text.
     */
    TextView tv_login;
    /**
     * Request code of the immediate in-app update flow, matched in onActivityResult.
     */
    private static final int MY_REQUEST_CODE = 5001;
    /**
     * Set true by refreshLocation after a location request goes out; the receiver submits a punch
     * only while it is true and clears it after handling a broadcast, so one request leads to at
     * most one submission.
     */
    boolean callAddInOutFunction = false;
    /**
     * One dialog reference shared by several steps: showDialog creates it for the location wait,
     * the receiver or the timeout dismisses it, and add_in_out_details replaces it with the submit
     * dialog.
     */
    private ProgressDialog dialog;
    /**
     * Drawer rows; onCreate hides the attendance-related ones first and shows them again only for
     * a logged-in user.
     */
    TableRow tr_home, tr_products, tr_dealer_enquiry, tr_farmer, tr_expenses_master,
            tr_other_expenses, tr_login, tr_contactus, tr_in_out, tr_notifications,
            tr_about_us, tr_gallery;

    /**
     * Divider views under the drawer rows, shown and hidden together with their rows.
     */
    View view_home, view_dealer_enquiry, view_farmer, view_expenses_master, view_other_expenses, view_login,
            view_about_us, view_in_out, view_notifications, view_contactus;

    /**
     * Label of the punch row: OUT PUNCH after an IN punch made today, IN PUNCH otherwise.
     */
    TextView tv_in_out;
    /**
     * Handler and runnable of the location timeout posted by showDialog; the receiver removes the
     * runnable once a real location arrives.
     */
    private Handler pdCanceller;
    private Runnable progressRunnable;
    /**
     * Issues the location request in refreshLocation, with this activity as its listener.
     */
    private MyLocationHelper locationHelper;
    /**
     * Supplies the route history sent with a punch, truncates local data after a successful punch,
     * and sends the timeout's fallback position.
     */
    Utilities utilities;

    /**
     * Seconds, read from preferences with a default of 30. showDialog turns it into the fallback
     * delay before the last known position is used.
     */
    int locationTryTimeout;
    /**
     * Static; gpsTracker also supplies the separate network and GPS coordinates posted with each
     * punch.
     */
    public static GPSTracker gpsTracker;
    public static GetLocationUsingGoogleApi getLocationUsingGoogleApi;
    /**
     * Fallback position filled by getLocation; stays 0 until a fix is read, and the timeout
     * runnable passes on whatever it holds.
     */
    double latitude, longitude;
    /**
     * isAttend mirrors the stored flag, true after an IN punch made today; it is reread from
     * preferences before a punch and picks in_out_status 1 or 2.
     */
    boolean isAttend, isFarmer;
    /**
     * Day-month-year string of the last successful punch, compared with today in onCreate and in
     * the farmer click.
     */
    String attend_date;
    /**
     * Recreated on each checkUpdate call; the success listener starts the flow on that same
     * manager.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Receives location results broadcast under the action registered in onCreate and
     * refreshLocation.
     */
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Cancel the timeout first, so the fallback does not also fire for a wait this
                // broadcast has already ended.
                if (progressRunnable != null && pdCanceller != null) {
                    pdCanceller.removeCallbacks(progressRunnable);
                }
                // A broadcast that arrives with no punch pending is dropped; only the flag is
                // reset.
                if (callAddInOutFunction) {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    // Missing extras read as 0, which getParams sends as is.
                    double latitude1 = intent.getDoubleExtra("latitude", 0);
                    double longitude1 = intent.getDoubleExtra("longitude", 0);
                    add_in_out_details(latitude1, longitude1);
                    callAddInOutFunction = false;

                } else {
                    callAddInOutFunction = false;
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_home);

        // Runs the in-app update check before any other setup; onResume repeats it.
        checkUpdate();


        // The phone-state permission is asked alone first with request code 1245;
        // onRequestPermissionsResult answers that code by asking for the rest.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1245);
        }

        //Main Navigation Drawaer Layout
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        //User Bassic Information Get
        SharedPreferences preferences = getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
        // Missing keys read as empty strings, which count as logged out and as no user type
        // further down.
        user_id = preferences.getString("user_id", "");
        user_name = preferences.getString("user_name", "");
        is_login = preferences.getString("is_login", "");
        user_type = preferences.getString("user_type", "");
        // A stored true counts only if attend_date is today; the date check below resets it
        // otherwise.
        isAttend = preferences.getBoolean("isAttend", false);
        attend_date = preferences.getString("attend_date", "");
        // Default 30 seconds. See showDialog for how it becomes milliseconds.
        locationTryTimeout = preferences.getInt("locationTryTimeout", 30);

        //Get Location
        getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(Act_Home.this, Act_Home.this);
        gpsTracker = new GPSTracker(Act_Home.this);
        utilities = new Utilities(Act_Home.this);
        // Tries to fill latitude and longitude now, so the timeout fallback has a position even
        // before any punch.
        getLocation();
        // Created after getLocation; it is used only when a punch calls refreshLocation.
        locationHelper = new MyLocationHelper(Act_Home.this, Act_Home.this);

        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);


        tv_logo = (TextView) findViewById(R.id.tv_logo);
        btnAboutUs = (Button) findViewById(R.id.btnAboutUs);

        ll_menu.setVisibility(View.VISIBLE);


        //Navigation Menu Bar Open Close Click
        ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the right-hand drawer: closes it if open, opens it otherwise.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                }
            }
        });


        //AboutUs Button Click Listener
        btnAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ll_appbar is assigned further down in onCreate; this body runs only on click,
                // after that assignment.
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                drawer.closeDrawer(Gravity.RIGHT);

                Fragment_About_US fragment_about_us = new Fragment_About_US();
                FragmentManager manager = getFragmentManager();
                // Pops every stacked entry before adding this one, so after the commit the stack
                // holds just this fragment and one back press returns home.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment_about_us);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });


        // Kept in Class_Global; every drawer click below makes it visible again, and elevation 0
        // removes its shadow.
        Class_Global.ll_appbar = (AppBarLayout) findViewById(R.id.ll_appbar);
        Class_Global.ll_appbar.setElevation(0);

        //////////////////// Navigation Menu Bar Will Begin ///////////////////////


        NavigationView navigationView_main_menu = (NavigationView) findViewById(R.id.nav_view);

        // The name row is hidden when no user name, or only spaces, is stored.
        TextView tv_navUserName = (TextView) navigationView_main_menu.findViewById(R.id.tv_navUserName);

        if (user_name != null && user_name.trim().length() > 0) {
            tv_navUserName.setText(user_name);
        } else {
            tv_navUserName.setVisibility(View.GONE);
        }


        //Defign Navigation Item Which Is In Navigation Menu
        tr_home = (TableRow) navigationView_main_menu.findViewById(R.id.tr_home);
        tr_products = (TableRow) navigationView_main_menu.findViewById(R.id.tr_products);
        tr_dealer_enquiry = (TableRow) navigationView_main_menu.findViewById(R.id.tr_dealer_enquiry);
        tr_farmer = (TableRow) navigationView_main_menu.findViewById(R.id.tr_farmer);
        tr_expenses_master = (TableRow) navigationView_main_menu.findViewById(R.id.tr_expenses_master);
        tr_other_expenses = (TableRow) navigationView_main_menu.findViewById(R.id.tr_other_expenses);
        tr_login = (TableRow) navigationView_main_menu.findViewById(R.id.tr_login);
        tr_contactus = (TableRow) navigationView_main_menu.findViewById(R.id.tr_contactus);
        tr_in_out = (TableRow) navigationView_main_menu.findViewById(R.id.tr_in_out);
        tr_notifications = (TableRow) navigationView_main_menu.findViewById(R.id.tr_notifications);
        tr_about_us = (TableRow) navigationView_main_menu.findViewById(R.id.tr_about_us);
        tr_gallery = (TableRow) navigationView_main_menu.findViewById(R.id.tr_gallery);


        //Defign Navigation Item Below Lining
        view_home = navigationView_main_menu.findViewById(R.id.view_home);
        view_dealer_enquiry = navigationView_main_menu.findViewById(R.id.view_dealer_enquiry);
        view_farmer = navigationView_main_menu.findViewById(R.id.view_farmer);
        view_expenses_master = navigationView_main_menu.findViewById(R.id.view_expenses_master);
        view_other_expenses = navigationView_main_menu.findViewById(R.id.view_other_expenses);
        view_login = navigationView_main_menu.findViewById(R.id.view_login);
        view_contactus = navigationView_main_menu.findViewById(R.id.view_contact_us);
        view_in_out = navigationView_main_menu.findViewById(R.id.view_in_out);
        view_notifications = navigationView_main_menu.findViewById(R.id.view_notification);
        view_about_us = navigationView_main_menu.findViewById(R.id.view_about_us);


        //Login TextView
        tv_login = (TextView) navigationView_main_menu.findViewById(R.id.tv_login);
        tv_in_out = (TextView) navigationView_main_menu.findViewById(R.id.tv_in_out);
        view_login = navigationView_main_menu.findViewById(R.id.view_login);
        view_in_out = navigationView_main_menu.findViewById(R.id.view_in_out);


        Calendar mCal = Calendar.getInstance();
        SimpleDateFormat mFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Today in the same day-month-year format used when attend_date is saved after a punch, so
        // plain string equality compares days.
        String currentDate = mFormat.format(mCal.getTime());


        // Example: an IN punch stored on an earlier day makes the strings differ, so the label
        // reads IN PUNCH and isAttend is written back as false.
        if (isAttend && currentDate.equals(attend_date)) {
            tv_in_out.setText("OUT PUNCH");
        } else {
            tv_in_out.setText("IN PUNCH");
            isAttend = false;
            // Persisted so later rereads of isAttend in the farmer and in/out clicks see the reset
            // too.
            SharedPreferences pref = getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isAttend", isAttend);
            editor.commit();
        }

        // Attendance-related rows start hidden; the is_login check below shows all of them except
        // the other-expenses row, which stays hidden in every case.
        tr_farmer.setVisibility(View.GONE);
        view_farmer.setVisibility(View.GONE);
        tr_expenses_master.setVisibility(View.GONE);
        view_expenses_master.setVisibility(View.GONE);
        tr_in_out.setVisibility(View.GONE);
        view_in_out.setVisibility(View.GONE);
        tr_other_expenses.setVisibility(View.GONE);
        view_other_expenses.setVisibility(View.GONE);


        //Click Listener Navigation Fragment
        tr_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flag 0 means a later onRestart rebuilds the screen.
                Act_Home.Flag = 0;

                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                }

                ll_menu.setVisibility(View.VISIBLE);

                // Restarting rebuilds the whole screen, which is how Home drops any fragment shown
                // in content_frame; the drawer toggle above is lost with the finished instance.
                Intent intent = new Intent(Act_Home.this, Act_Home.class);
                startActivity(intent);
                finish();
            }
        });

        tr_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 0 lets a return from another activity rebuild the screen instead of keeping
                // this fragment.
                Act_Home.Flag = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);

                drawer.closeDrawer(Gravity.RIGHT);

                Fragment_Category_Product fragment_category_product = new Fragment_Category_Product();
                FragmentManager manager = getFragmentManager();
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment_category_product);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        tr_dealer_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 1 keeps onRestart from rebuilding, so returning from another activity keeps
                // the fragment opened here.
                Act_Home.Flag = 1;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                drawer.closeDrawer(Gravity.RIGHT);
                Bundle bundle = new Bundle();
                // Both branches hand type Dealer to the fragment they open.
                bundle.putString("type", "Dealer");

                //No user type: open outlet details directly
                if (user_type.equals("")) {

                    Fragment_Outlet_Details fragment_outlet_details = new Fragment_Outlet_Details();
                    fragment_outlet_details.setArguments(bundle);
                    FragmentManager manager = getFragmentManager();
                    manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.content_frame, fragment_outlet_details);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    //Pin location first (needs GPS)
                    Act_Home.Flag = 1;
                    Fragment_Pin_Location fragment_pin_location = new Fragment_Pin_Location();
                    fragment_pin_location.setArguments(bundle);
                    // REQUEST_ID is handed on as the request code for the GPS enable attempt.
                    openPinLocationFragment(fragment_pin_location, REQUEST_ID);
                }
            }
        });


        tr_farmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Act_Home.Flag = 1;

                //Check Is Attendace DONE or Not
                SharedPreferences sharedPrefs = getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
                // Reread from preferences so a punch made since onCreate counts; attend_date is
                // still the value read in onCreate.
                isAttend = sharedPrefs.getBoolean("isAttend", false);


                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                drawer.closeDrawer(Gravity.RIGHT);
                try {

                    final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // GPS must be on and a location permission granted before any attendance work;
                    // the in/out click and openPinLocationFragment use the same gate.
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        // The alert leading to system location settings appears only when
                        // enableGps returns false.
                        if (!getLocationUsingGoogleApi.enableGps(Act_Home.this, 999)) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(Act_Home.this);
                            builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.show();

                        }
                    } else {
                        // Blocks only when both checks fail; either fine or coarse location alone
                        // is enough to continue.
                        if (ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                            // The Ok button only closes the alert; no permission is requested
                            // again here.
                            new AlertDialog.Builder(Act_Home.this).setMessage("Please allow location permission from setting and try again..!")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    }).show();

                        } else {

                            // Farmer editing needs an IN punch made today; otherwise the user is
                            // offered to punch in first.
                            if (isAttend && currentDate.equals(attend_date)) {
                                Act_Home.Flag = 1;
                                Fragment_Edit_Farmer fragment_edit_farmer = new Fragment_Edit_Farmer();
                                FragmentManager manager1 = getFragmentManager();
                                manager1.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                FragmentTransaction transaction = manager1.beginTransaction();
                                transaction.replace(R.id.content_frame, fragment_edit_farmer);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else {
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                isFarmer = true;
                                                // Starts the same punch flow as the in/out row; with
                                                // isAttend false the post goes out as IN.
                                                refreshLocation();
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(Act_Home.this).setMessage("Currently you don't have done IN Punch, Do it Now?")
                                        .setPositiveButton("IN", dialogClickListener)
                                        .setNegativeButton("Close", dialogClickListener)
                                        .setCancelable(true)
                                        .setTitle("Exit")
                                        .show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tr_expenses_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 1 keeps the expense fragment across a return from another activity.
                Act_Home.Flag = 1;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);

                drawer.closeDrawer(Gravity.RIGHT);

                Fragment_Expense_Master fragment_expense_master = new Fragment_Expense_Master();
                FragmentManager manager = getFragmentManager();
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment_expense_master);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        tr_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logged-in users get a logout confirmation; others get the login form.
                if (is_login.equals("yes")) {
                    Act_Home.Flag = 1;
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // clear() removes every key in this file: login, user fields,
                                    // attendance state and the last punch position.
                                    SharedPreferences sh = getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sh.edit();
                                    editor.clear();
                                    editor.commit();

                                    // Restart so the new instance reads the emptied preferences
                                    // and shows the logged-out menu.
                                    Intent intent = new Intent(Act_Home.this, Act_Home.class);
                                    startActivity(intent);
                                    finish();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }


                        }
                    };
                    new AlertDialog.Builder(Act_Home.this).setMessage("Are you sure to logout?")
                            .setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener)
                            .setCancelable(false)
                            .setTitle("Exit")
                            .show();
                } else {
                    Act_Home.Flag = 1;
                    Class_Global.ll_appbar.setVisibility(View.VISIBLE);

                    drawer.closeDrawer(Gravity.RIGHT);

                    // Opened as the only stacked entry, like the other drawer fragments.
                    Fragment_Login fragment_login = new Fragment_Login();
                    FragmentManager manager = getFragmentManager();
                    manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.content_frame, fragment_login);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        tr_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flag 0: leaving and returning rebuilds the screen rather than keeping contact
                // details open.
                Act_Home.Flag = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);

                drawer.closeDrawer(Gravity.RIGHT);

                Fragment_Contact_Us fragment_contact_us = new Fragment_Contact_Us();
                FragmentManager manager = getFragmentManager();
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment_contact_us);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        tr_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Act_Home.Flag = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);

                drawer.closeDrawer(Gravity.RIGHT);

                Fragment_About_US fragment_about_us = new Fragment_About_US();
                FragmentManager manager = getFragmentManager();
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment_about_us);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        tr_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 0 here too, so a return rebuilds the home screen.
                Act_Home.Flag = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);

                drawer.closeDrawer(Gravity.RIGHT);
                Fragment_Notifications fragment_notifications = new Fragment_Notifications();
                FragmentManager manager = getFragmentManager();
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment_notifications);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        tr_in_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 0 lets onRestart rebuild after the user leaves, which rereads the punch
                // label from preferences.
                Act_Home.Flag = 0;
                //Check Is Attendace DONE or Not
                SharedPreferences sharedPrefs = getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
                // Reread so the prompt below matches a punch made since onCreate.
                isAttend = sharedPrefs.getBoolean("isAttend", false);
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                drawer.closeDrawer(Gravity.RIGHT);


                try {

                    final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        // Same GPS gate as the farmer click: the settings alert shows only when
                        // enableGps returns false.
                        if (!getLocationUsingGoogleApi.enableGps(Act_Home.this, 999)) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(Act_Home.this);
                            builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        // Either fine or coarse location permission is enough to reach the punch
                        // prompt.
                        if (ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                            new AlertDialog.Builder(Act_Home.this).setMessage("Please allow location permission from setting and try again..!")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    }).show();

                        } else {

                            // The prompt word follows the stored flag: with isAttend true the user
                            // is about to punch out.
                            String inOutStatus = "In";
                            if (isAttend) {
                                inOutStatus = "Out";
                            } else {
                                inOutStatus = "In";
                            }


                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            isFarmer = false;
                                            // refreshLocation only starts the location wait; the
                                            // punch itself is posted later from the receiver.
                                            refreshLocation();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:

                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(Act_Home.this).setMessage("Are you sure you want to " + inOutStatus + "?")
                                    .setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener)
                                    .setCancelable(false)
                                    .setTitle("Exit")
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        tr_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 0: the gallery is dropped if the user leaves and returns.
                Act_Home.Flag = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);

                drawer.closeDrawer(Gravity.RIGHT);

                Fragment_Gallery fragment_gallery = new Fragment_Gallery();
                FragmentManager manager = getFragmentManager();
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment_gallery);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Login state decides the menu: the farmer, expenses, in/out and dealer rows appear only
        // after login.
        if (is_login.equals("yes")) {

            tv_login.setText("LOGOUT");

            tr_farmer.setVisibility(View.VISIBLE);
            view_farmer.setVisibility(View.VISIBLE);
            tr_expenses_master.setVisibility(View.VISIBLE);
            view_expenses_master.setVisibility(View.VISIBLE);
            tr_in_out.setVisibility(View.VISIBLE);
            view_in_out.setVisibility(View.VISIBLE);
            tr_dealer_enquiry.setVisibility(View.VISIBLE);
            view_dealer_enquiry.setVisibility(View.VISIBLE);
        } else {
            tv_login.setText("LOGIN");

            tr_farmer.setVisibility(View.GONE);
            view_farmer.setVisibility(View.GONE);
            tr_expenses_master.setVisibility(View.GONE);
            view_expenses_master.setVisibility(View.GONE);
            tr_in_out.setVisibility(View.GONE);
            view_in_out.setVisibility(View.GONE);
            tr_dealer_enquiry.setVisibility(View.GONE);
            view_dealer_enquiry.setVisibility(View.GONE);

        }

        //Location results arrive through this broadcast
        try {

            // The flag-taking registerReceiver exists from API 26, so it goes through
            // ApiCompatHelper there; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out,
            // and older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ApiCompatHelper.registerReceiver(this, localBroadcastReceiver, new IntentFilter("com.cowcare.ON_LOCATION_CHANGED"), RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(localBroadcastReceiver, new IntentFilter("com.cowcare.ON_LOCATION_CHANGED"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //For Permissioin Allow. While the phone permission's own request above is open, a second
        // request would be dropped, so the rest are asked once it is answered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            allowPermissions();
        }

        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            Bundle fromNotifications = extras.getBundle("fromNotifications");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver with the activity; the wrapper absorbs the error when a punch
        // response has already unregistered it.
        unregisterReceiver();

    }

    public void unregisterReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, as
            // happens after a punch response already removed it; the catch prints it instead of
            // crashing.
            unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the given fragment as the only stacked entry once GPS is on and a location permission
     * is granted. Otherwise it tries enableGps with requestId, falls back to an alert leading to
     * location settings, or asks the user to grant permission, and the fragment is not shown.
     */
    public void openPinLocationFragment(Fragment fragment, int requestId) {
        try {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                if (!getLocationUsingGoogleApi.enableGps(Act_Home.this, requestId)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Act_Home.this);
                    builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();

                }
            } else {
                if (ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    new AlertDialog.Builder(Act_Home.this).setMessage("Please allow location permission from setting and try again..!")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).show();

                } else {

                    FragmentManager manager1 = getFragmentManager();
                    FragmentTransaction transaction = manager1.beginTransaction();
                    // The pop is queued before this transaction is committed, so it runs first and
                    // leaves the new fragment as the sole entry.
                    manager1.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects each of the six permissions not yet granted and asks for them in one request;
     * nothing is requested when all are granted. Results come back as
     * REQUEST_ID_MULTIPLE_PERMISSIONS, which onRequestPermissionsResult leaves alone.
     */
    private void allowPermissions() {
        int call_phone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int read_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int fine_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int readPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        List<String> listpermission = new ArrayList<>();
        if (read_external_storage != PackageManager.PERMISSION_GRANTED) {
            listpermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (write_external_storage != PackageManager.PERMISSION_GRANTED) {
            listpermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (call_phone != PackageManager.PERMISSION_GRANTED) {
            listpermission.add(Manifest.permission.CALL_PHONE);
        }
        if (fine_location != PackageManager.PERMISSION_GRANTED) {
            listpermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarse_location != PackageManager.PERMISSION_GRANTED) {
            listpermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (readPhone != PackageManager.PERMISSION_GRANTED) {
            listpermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!listpermission.isEmpty()) {
            ActivityCompat.requestPermissions(this, listpermission.toArray(new String[listpermission.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the answer to the phone-state request triggers the wider request, whether it was
        // granted or denied.
        if (requestCode == 1245) {
            allowPermissions();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        SharedPreferences preferences = getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
        // Reread although onCreate already set it; user_type keeps the onCreate value.
        user_id = preferences.getString("user_id", "");

        // Constructed for its effect with the current user id and type; the object is not kept.
        new UpdateMobileInfo(Act_Home.this, user_id, user_type);
    }

    //Get Location Function
    public void getLocation() {
        // Two passes: each copies the helper's location into the fields when it can give one,
        // otherwise replaces the helper with a new one. Example: at launch the first pass may only
        // recreate the helper; latitude is then still 0, so the second pass tries the new helper.
        // If both fail, the fields keep earlier values.
        if (getLocationUsingGoogleApi != null && getLocationUsingGoogleApi.canGetLocation() && null != getLocationUsingGoogleApi.getLocation()) {
            latitude = getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(Act_Home.this, Act_Home.this);
        }
        // A 0 on either axis counts as no fix yet.
        if (latitude == 0 || longitude == 0) {
            if (getLocationUsingGoogleApi != null && getLocationUsingGoogleApi.canGetLocation() && null != getLocationUsingGoogleApi.getLocation()) {
                latitude = getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(Act_Home.this, Act_Home.this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    //Back handling: exit prompt when no fragment is stacked, otherwise pop one
    public void onBack() {
        // Closing an open drawer does not use up the press: the back stack handling below still
        // runs.
        DrawerLayout drawer1 = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer1.isDrawerOpen(Gravity.END)) {
            drawer1.closeDrawer(Gravity.END);
        }
        FragmentManager fm = getFragmentManager();
        int count = fm.getBackStackEntryCount();
        // No stacked fragment means the home content is showing, so back asks to leave the app.
        if (count == 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            finish();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            new AlertDialog.Builder(Act_Home.this).setMessage("Are you sure to exit?")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener)
                    .setCancelable(false)
                    .setTitle("Exit")
                    .show();
        } else if (count == 1) {
            // Popping the last entry returns to the home content, so the menu button and header
            // title are restored.
            ll_menu.setVisibility(View.VISIBLE);
            tv_logo.setText("SOLUFEED");
            getFragmentManager().popBackStack();
        } else {
            // Reads the top entry before popping; entries added in this file carry a null name, so
            // only entries named Products elsewhere change the title.
            FragmentManager.BackStackEntry bf = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
            String stack = bf.getName();
            if (stack != null) {
                if (stack.equals("Products")) {
                    tv_logo.setText("Products");
                }
            }
            getFragmentManager().popBackStack();

        }

    }

    /**
     * Posts one punch to the server while a non-cancelable dialog blocks the screen; either
     * outcome dismisses it and unregisters the location receiver. On status true it truncates
     * local data, flips the stored attendance flag, stamps today's date and this position, then
     * restarts the activity so the label and menu reread preferences.
     */
    private void add_in_out_details(final double latitude2, final double longitude2) {

        dialog = new ProgressDialog(Act_Home.this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading..!");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "add_in_out_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        unregisterReceiver();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Anything but the string true, or a body without a JSON status, shows
                            // the same error toast.
                            if (status.equals("true")) {

                                // Local data is truncated only after the server accepted the
                                // punch.
                                utilities.truncateDatabase();

                                Toast.makeText(Act_Home.this, "Record Submitted Successfully.!", Toast.LENGTH_SHORT).show();
                                try {
                                    Calendar mcurrentTime = Calendar.getInstance();
                                    SimpleDateFormat mFormat = new SimpleDateFormat("dd-MM-yyyy");
                                    String currentDate = mFormat.format(mcurrentTime.getTime());

                                    SharedPreferences sharedPrefs = getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    // Toggles from the in-memory flag: an IN punch stores true, an
                                    // OUT punch stores false.
                                    editor.putBoolean("isAttend", !isAttend);
                                    editor.putString("attend_date", currentDate);
                                    // Stored as floats; getParams reads them back to measure the
                                    // distance for the next punch.
                                    editor.putFloat("lastLatitude", (float) latitude2);
                                    editor.putFloat("lastLongitude", (float) longitude2);
                                    editor.commit();

                                    // Restart so the punch label and menu come from the updated
                                    // preferences.
                                    Intent intent = new Intent(Act_Home.this, Act_Home.class);
                                    startActivity(intent);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(Act_Home.this, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Act_Home.this, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error leaves the stored attendance flag unchanged, so the
                // same punch can be retried.
                dialog.dismiss();
                unregisterReceiver();
                Toast.makeText(Act_Home.this, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                // Status 1 for an IN punch, 2 when isAttend is true (OUT); isAttend is read when
                // Volley builds the body.
                String inOut = "1";
                if (isAttend) {

                    inOut = "2";
                }
                // Location("") only needs some provider name here; only the coordinates are used.
                Location lastLocation = new Location("");
                Location currentLocation = new Location("");
                currentLocation.setLatitude(latitude2);
                currentLocation.setLongitude(longitude2);

                SharedPreferences sharedPrefs = getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
                lastLocation.setLatitude(sharedPrefs.getFloat("lastLatitude", 0));
                lastLocation.setLongitude(sharedPrefs.getFloat("lastLongitude", 0));
                double difference = 0;
                // With no previous punch stored the latitude reads 0 and the distance stays 0.
                // Otherwise distanceTo gives metres, e.g. two punches 0.01 degrees of latitude
                // apart give about 1110.
                if (lastLocation.getLatitude() != 0) {
                    difference = lastLocation.distanceTo(currentLocation);
                }

                // Route history from Utilities, sent as one string.
                String historyString = utilities.getLocationRouteHistory();
                params.put("user_id", user_id);
                params.put("in_out_status", inOut);
                params.put("latitude", String.valueOf(latitude2));
                params.put("longitude", String.valueOf(longitude2));
                params.put("geoAddress", Class_Global.getGeoAddress(Act_Home.this, latitude2, longitude2, false));
                // The network and GPS fixes from gpsTracker are sent next to the chosen position,
                // read when the body is built.
                params.put("networkLatitude", String.valueOf(gpsTracker.getNetworkLatitude()));
                params.put("networkLongitude", String.valueOf(gpsTracker.getNetworkLongitude()));
                params.put("gpsLatitude", String.valueOf(gpsTracker.getGPSLatitude()));
                params.put("gpsLongitude", String.valueOf(gpsTracker.getGPSLongitude()));
                params.put("differenceByAndroid", String.valueOf(difference));
                params.put("locationHistoryString", historyString);
                return params;
            }
        };

        // 60000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for each punch.
        RequestQueue requestQueue = Volley.newRequestQueue(Act_Home.this);
        requestQueue.add(stringRequest);

    }

    /**
     * Shows the non-cancelable location wait dialog and arms the fallback. If the dialog is still
     * showing when the delay ends, no broadcast has dismissed it, so the runnable dismisses it,
     * rereads the last known position through getLocation and passes it to
     * utilities.broadcastLocation.
     */
    private void showDialog() {
        dialog = new ProgressDialog(Act_Home.this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Getting your current location..!");
        dialog.setCancelable(false);
        dialog.show();
        progressRunnable = new Runnable() {
            public void run() {
                try {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            getLocation();
                            utilities.broadcastLocation(Act_Home.this, latitude, longitude);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A new Handler on the calling thread each time; only the newest runnable is kept for
        // removal.
        pdCanceller = new Handler();
        // The delay is locationTryTimeout seconds. The default 30 gives 30000 ms.
        pdCanceller.postDelayed(progressRunnable, locationTryTimeout * 1000);
    }

    /**
     * Starts a punch: registers the receiver, shows the wait dialog with its timeout, resets
     * GetLocationUsingGoogleApi's static counters, asks MyLocationHelper for an update, and only
     * then sets callAddInOutFunction so the receiver will submit.
     */
    private void refreshLocation() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Registered again because a finished punch request unregisters the receiver.
                ApiCompatHelper.registerReceiver(this, localBroadcastReceiver, new IntentFilter("com.cowcare.ON_LOCATION_CHANGED"), RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(localBroadcastReceiver, new IntentFilter("com.cowcare.ON_LOCATION_CHANGED"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog();
        GetLocationUsingGoogleApi.locationCallCount = 0;
        GetLocationUsingGoogleApi.locationRequestCount = 0;
        GetLocationUsingGoogleApi.checkLocationForCount = true;

        locationHelper.requestLocationUpdate();

        callAddInOutFunction = true;
    }


    /**
     * Empty: punch positions come through the broadcast receiver, not these listener callbacks.
     */
    @Override
    public void onCompleteLoc() {

    }

    @Override
    public void onStartLoc() {

    }

    @Override
    public void onUpdateLoc(Location location) {


    }

    @Override
    public void onFailureLoc(Exception exception) {
    }

    @Override
    public void onResume() {
        // Checked on every resume, so an immediate update the user left earlier is offered again.
        checkUpdate();
        Class_Global.getOnResumeBackground(getApplicationContext());
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out, starts the check again,
        // so an available immediate update keeps being offered.
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.d("UPDATE", "Update flow failed! Result code: " + resultCode);
                checkUpdate();
            }
        }

    }

    /**
     * Asks Play's in-app update service for update info and starts the immediate flow with
     * MY_REQUEST_CODE only when an update is available and the immediate type is allowed.
     */
    private void checkUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo result) {
                if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, Act_Home.this, MY_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onPause() {
        // Class_Global is told about the pause before the platform's own handling.
        Class_Global.getOnPouseBackground();
        super.onPause();
    }

    @Override
    public void onRestart() {

        super.onRestart();
        // Flag 0 rebuilds the screen on return; it is set to 1 first, so only the first return
        // after a Flag-0 click rebuilds. Example: after Products (0) a return reloads Act_Home,
        // after Dealer enquiry (1) it keeps the fragment.
        if (Flag == 0) {
            Flag = 1;
            startActivity(new Intent(Act_Home.this, Act_Home.class));
            finish();
        }
    }

}
