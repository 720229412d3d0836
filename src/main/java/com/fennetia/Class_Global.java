/*
 * Static helpers and shared state for turning coordinates into address text, formatting numbers to
 * a fixed number of decimals, showing a blocking progress dialog, and tracking time spent in the
 * background. getOnPouseBackground and getOnResumeBackground share the static fields
 * strPausestatusIs and strPauseTime. The pause call records the time of day, and the resume call
 * compares it with the current time and opens Act_Home after more than 30 minutes away. The URLs,
 * preference name and app bar reference are public statics read elsewhere.
 */
package com.fennetia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.fennetia.making.Act_Home;
import com.google.android.material.appbar.AppBarLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Class_Global {
    public static AppBarLayout ll_appbar;
    public static String Base_Url = "https://portal.example/mobileapi/mobile_app/";
    public static String IMAGE_URL = "https://portal.example/uploads/";
    public static String strPauseTime = "null";
    public static String strPausestatusIs = "No";
    public static final String PREFERENCES = "FENNETIA";

    /**
     * Returns the first address line for the coordinates, or "No Address Found" when the geocoder
     * gives no result or throws; isCheckData false allows one retry, and the recursive call passes
     * true so it stops there.
     */
    public static String getGeoAddress(Context ctx, double lat, double lng, boolean isCheckData) {
        String address = "";

        try {
            Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());

            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);

            if (addresses != null && addresses.size() > 0) {

                address = addresses.get(0).getAddressLine(0);

            } else {
                address = "No Address Found";
            }

        } catch (Exception e) {
            e.printStackTrace();
            address = "No Address Found";
        }

        // retry once when no address was found on the first attempt
        if (!(isCheckData)) {
            // getAddressLine(0) may return null, so null and empty results also count as a miss.
            if (address == null || address.equals("No Address Found") || address.isEmpty()) {
                address = getGeoAddress(ctx, lat, lng, true);
            }
        }
        return address;
    }

    /**
     * Formats with the default locale, e.g. round(2.456, 2) gives "2.46", and some locales use a
     * comma separator; if formatting throws, "0.00" is returned whatever places was.
     */
    public static String round(double value, int places) {

        String strValue = "0.00";
        try {
            strValue = String.format("%." + places + "f", value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return strValue;
    }

    /**
     * Returns the first geocoder match, or null when there is no match or any exception is thrown,
     * so callers must check for null.
     */
    public static Address getAddress(Context context, Location loc) {
        Address address = null;
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            if (addresses.isEmpty()) {
            } else {
                address = addresses.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    public static String getStringAddress(Address address) {
        String addressText = "";
        int index = 0;
        while (index <= address.getMaxAddressLineIndex()) {
            addressText += address.getAddressLine(index) + "\n";
            index++;
        }
        return addressText.trim();
    }

    public static ProgressDialog showProgressDialog(Context ctx, String alertMsg) {

        ProgressDialog mProgressDlg = new ProgressDialog(ctx);
        // set the progress dialog title and text
        mProgressDlg.setTitle(R.string.app_name);
        mProgressDlg.setMessage(alertMsg);
        // make cancelable = false. So, progress dialog will be displayed until we do some thing.
        // if data related tasks are small, user will be able to see the progress dialog.
        mProgressDlg.setCancelable(false);
        // The dialog is returned already showing; the caller owns it and must dismiss it.
        mProgressDlg.show();
        return mProgressDlg;

    }

    public static void getOnResumeBackground(final Context ctx) {
        if (strPausestatusIs.equals("Yes")) {
            DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy, HH:mm a");
            Calendar cal = Calendar.getInstance();
            // Keeps only the time-of-day part after the comma, in the same form
            // getOnPouseBackground stores, so both strings parse with the same pattern.
            String wakeUpDate = dateFormat.format(cal.getTime()).split(",")[1];
            SimpleDateFormat dateFormats = new SimpleDateFormat("HH:mm a");
            try {
                Date date2 = dateFormats.parse(wakeUpDate);
                Date date1 = dateFormats.parse(strPauseTime);
                if (date2.after(date1)) {
                    // return to the home screen after more than 30 minutes in the background
                    int timeInMinute = (int) ((date2.getTime() - date1.getTime()) / (1000 * 60));
                    if (timeInMinute <= 30) {
                    } else {
                        Intent intent = new Intent(ctx, Act_Home.class);
                        // NEW_TASK is needed because ctx may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }
                } else {
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs when the app goes to the background: it sets the flag that getOnResumeBackground checks
     * and saves the time it compares against.
     */
    public static void getOnPouseBackground(){
        strPausestatusIs = "Yes";
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy, HH:mm a");
        Calendar cal = Calendar.getInstance();
        strPauseTime = dateFormat.format(cal.getTime()).split(",")[1];

    }
    /**
     * Same formatting and "0.00" fallback as round.
     */
    public static String roundTarget(double value, int places) {

        String strValue = "0.00";
        try {
            strValue = String.format("%." + places + "f", value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return strValue;
    }
}
