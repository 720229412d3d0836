/*
 * Robolectric tests of the farmer screens: listing a user's farmers, registering one, validating
 * the form, editing a listed farmer, and filling the form from a name search or a location fix.
 * Each test logs in with an IN punch dated today, so the farmer row opens the list instead of a
 * punch prompt. Spinners, the crop and product pickers and the text fields are then driven through
 * the helpers below. A submit is followed by simulateFix, and the request carries that fix's
 * latitude and longitude. Assertions read the requests the server received and its farmers table.
 */
package com.fennetia.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.fennetia.R;
import com.fennetia.utils.My_AutoCompleteTextView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FarmerTest extends AppTestBase {

    /**
     * Set by openFarmers or by a test before any helper that reads the screen, since screen(),
     * spinner() and pickFirst all go through it.
     */
    Act_Home home;

    /** The device's address, for the geocoder of the location test. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "Main Road, Niphad");
            address.setLocality("Niphad");
            address.setAdminArea("Maharashtra");
            return Collections.singletonList(address);
        }
    }

    private View screen() {
        return home.getWindow().getDecorView();
    }

    /** Logged in, IN punched today, Farmer: the list of the user's farmers. */
    private void openFarmers() {
        // attend_date is today in dd-MM-yyyy form. A stored IN of an earlier date is reset on
        // start, and the farmer row would then offer a punch instead of the list.
        loginAsFieldUser();
        prefs().edit().putBoolean("isAttend", true)
                .putString("attend_date", new SimpleDateFormat("dd-MM-yyyy").format(new Date())).commit();
        home = startHome();
        tap(home, R.id.tr_farmer);
        // Waits for the list request and for the latest dialog to be gone, so later taps don't
        // land while a dialog still covers the screen.
        waitFor(() -> !server.received("get_farmer_list").isEmpty() && lastDialogClosed());
    }

    /**
     * True when no dialog has been shown yet or the most recent one is no longer showing.
     */
    private boolean lastDialogClosed() {
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }

    private void waitForReferenceData() {
        // The irrigation, state and category spinners each reach three entries once reference data
        // loads; the prompt entry, such as "Select Irrigation Type", is one of the three.
        waitFor(() -> spinner(R.id.spinner_irrigation).getCount() == 3 && spinner(R.id.spinner_state_name).getCount() == 3
                && spinner(R.id.spinner_spicial_person_cate).getCount() == 3);
    }

    private Spinner spinner(int id) {
        return screen().findViewById(id);
    }

    private void settle() {
        // Advances the paused main looper by 50 ms of virtual time, so posted work such as a
        // spinner's selection callback gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void select(int id, int position) {
        // The selection listener runs from the looper, so settle is needed before dependent
        // spinners such as districts react.
        spinner(id).setSelection(position);
        settle();
    }

    private String selected(int id) {
        // String.valueOf turns a null selection into the text "null" instead of throwing.
        return String.valueOf(spinner(id).getSelectedItem());
    }

    /** Ticks the first row of the crop or product picker, with acres for a crop. */
    private void pickFirst(int opener, String acres) {
        tap(home, opener);
        // The picker is the dialog the tap just opened. settle lets its RecyclerView lay out rows,
        // without which findViewHolderForAdapterPosition(0) would give null.
        Dialog picker = ShadowDialog.getLatestDialog();
        settle();
        RecyclerView rows = picker.findViewById(R.id.rv_crop);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.rl_select_row).performClick();
        // Acres are typed after the row is ticked. Product picks pass null and leave the field
        // alone.
        if (acres != null) {
            ((EditText) row.findViewById(R.id.etAcer)).setText(acres);
        }
        // tv_ok confirms the ticks; idle lets the chosen names reach the form's crop and product
        // fields.
        picker.findViewById(R.id.tv_ok).performClick();
        idle();
    }

    /** A new farmer's form, filled in as a user would; waits for the state's districts. */
    private void fillNewFarmer(String name, String mobile) {
        tap(home, R.id.btn_add_farmer);
        waitForReferenceData();
        // Positions count from the prompt at 0: state 1, district 2 and taluka 1 are sent as state
        // "1", district "12" and taluka "121", as the first test asserts. Districts load only
        // after a state is chosen, hence the wait.
        select(R.id.spinner_state_name, 1);
        waitFor(() -> spinner(R.id.spinner_dist_name).getCount() == 3);
        select(R.id.spinner_dist_name, 2);
        select(R.id.spinner_taluka_name, 1);
        select(R.id.spinner_spicial_person_cate, 2);
        // Ticking the first crop with "2" acres is sent as selectedCropId "1" and selectedAcers
        // "2"; the first product is sent as selectedProductId "1".
        pickFirst(R.id.tvCrop, "2");
        pickFirst(R.id.tvProduct, null);
        type(screen(), R.id.et_farmer_name, name);
        type(screen(), R.id.et_address, "Near the temple");
        type(screen(), R.id.et_mobile_no, mobile);
        type(screen(), R.id.et_village, "Niphad");
    }

    /** Opens the crop or product picker and confirms the ticks that it holds. */
    private void confirmPicker(int opener) {
        tap(home, opener);
        // Ticks nothing itself: it confirms whatever the picker already holds, which lets a test
        // read back the crops and products a picked farmer left in it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idle();
    }

    /** A farmer of user 1, stored as add_farmer_details stores it; pairs of field and value change it. */
    private void storeFarmer(String... changes) {
        JsonObject farmer = new JsonObject();
        // The ids match the reference names the edit test expects: crop_id "1, 3" with acre "2, 5"
        // shows as "Grapes (2), Onion (5)", and product_id "1,2" as "Root Boost, Leaf Green".
        String[][] fields = {{"farmerId", "7"}, {"user_id", "1"}, {"fld_farmer_name", "Sakharam Jadhav"},
                {"fld_mobile_no", "9000000001"}, {"fld_mobile_no2", ""}, {"fld_email", "sakharam@example.com"},
                {"fld_address", "Old Road"}, {"village", "Sinnar"}, {"state_id", "1"}, {"state_name", "Maharashtra"},
                {"dist_id", "12"}, {"dist_name", "Nashik"}, {"taluka_id", "122"}, {"taluka_name", "Sinnar"},
                {"fld_category_id", "2"}, {"fld_category_name", "Progressive Farmer"}, {"crop_id", "1, 3"},
                {"acre", "2, 5"}, {"product_id", "1,2"}, {"irrigation_id", "2"}, {"current_product_used", "Compost"}};
        for (String[] field : fields) {
            farmer.addProperty(field[0], field[1]);
        }
        // Changes come as field-value pairs, and addProperty overwrites a default of the same
        // name. An odd count would fail on changes[i + 1].
        for (int i = 0; i < changes.length; i += 2) {
            farmer.addProperty(changes[i], changes[i + 1]);
        }
        // Added straight to the farmers table, so no add_farmer_details request is recorded for
        // it; the edit test relies on that when it asserts none was sent.
        server.table("farmers").add(farmer);
    }

    @Test
    public void newFarmerReachesTheServerOnceWithTheDevicePosition() {
        openFarmers();
        fillNewFarmer("Ganesh More", "9876500001");
        tap(home, R.id.btn_submit);
        // The fix comes after the tap, and the request's latitude and longitude are taken from it.
        simulateFix(18.56, 73.81);
        waitFor(() -> "Record Submitted Successfully.!".equals(toast()));

        // Exactly one add request rules out a second submit from the same tap or fix.
        assertEquals(1, server.received("add_farmer_details").size());
        Map<String, String> form = server.received("add_farmer_details").get(0);
        assertEquals("1", form.get("state"));
        assertEquals("12", form.get("district"));
        assertEquals("121", form.get("taluka"));
        assertEquals("2", form.get("fld_category_id"));
        assertEquals("1", form.get("selectedCropId"));
        assertEquals("2", form.get("selectedAcers"));
        assertEquals("1", form.get("selectedProductId"));
        assertEquals("18.56", form.get("latitude"));
        assertEquals("73.81", form.get("longitude"));
        assertEquals("Ganesh More", server.table("farmers").get(0).getAsJsonObject().get("fld_farmer_name").getAsString());
    }

    @Test
    public void invalidFormsStopAtTheirToastAndSendNothing() {
        openFarmers();
        // The name starts empty, but each case below refills every checked field before it
        // submits.
        fillNewFarmer("", "9876500001");
        String[][] cases = {{"et_farmer_name", "", "Please Enter Farmer Name"},
                {"et_mobile_no", "987650000", "Please Enter Valid Mobile No."},
                {"et_email", "ganesh@", "Please Enter Valid Email Id.!"}};
        // Each case resets name, mobile and email to valid values and then breaks one, looked up
        // by its resource name, so only that field's toast can show. A nine-digit mobile or
        // "ganesh@" each fails on its own.
        for (String[] c : cases) {
            type(screen(), R.id.et_farmer_name, "Ganesh More");
            type(screen(), R.id.et_mobile_no, "9876500001");
            type(screen(), R.id.et_email, "");
            type(screen(), screen().getResources().getIdentifier(c[0], "id", "com.fennetia"), c[1]);
            tap(home, R.id.btn_submit);
            assertEquals(c[2], toast());
        }
        // The last case left an invalid email in place, so it is cleared before the spinner
        // checks.
        type(screen(), R.id.et_email, "");
        select(R.id.spinner_spicial_person_cate, 0);
        tap(home, R.id.btn_submit);
        assertEquals("Please Select Person Category", toast());
        // The category is still at 0 here, yet the state toast shows: with both unset, the state
        // is checked first.
        select(R.id.spinner_state_name, 0);
        tap(home, R.id.btn_submit);
        assertEquals("Please Select State", toast());
        assertTrue(server.received("add_farmer_details").isEmpty());

        // Left without a submit, the screen no longer listens for locations.
        home.onBackPressed();
        idle();
        // Matches by class-name prefix, so inner and anonymous receiver classes of
        // Fragment_Farmer_Registration are caught as well.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver.getClass().getName().startsWith(Fragment_Farmer_Registration.class.getName())));
    }

    @Test
    public void mobileNumberAlreadyStoredShowsItsToast() {
        storeFarmer();
        openFarmers();
        // 9000000001 is the stored farmer's number, so the server answers with the duplicate toast
        // and its table keeps one row.
        fillNewFarmer("Ganesh More", "9000000001");
        tap(home, R.id.btn_submit);
        simulateFix(18.56, 73.81);
        waitFor(() -> "Mobile No already exits.....!".equals(toast()));
        assertEquals(1, server.table("farmers").size());
    }

    @Test
    public void editingAListedFarmerShowsItAndUpdatesIt() {
        storeFarmer();
        openFarmers();
        ListView farmers = screen().findViewById(R.id.lv_farmers);
        assertEquals("Sakharam Jadhav", String.valueOf(farmers.getItemAtPosition(0)));
        // Clicking position 0 with a null view opens that farmer in the form for editing.
        farmers.performItemClick(null, 0, 0);
        idle();
        waitForReferenceData();
        // The taluka loads from the district, which loads from the state, so waiting for "Sinnar"
        // waits for the whole chain to settle.
        waitFor(() -> selected(R.id.spinner_taluka_name).equals("Sinnar"));

        assertEquals("Sakharam Jadhav", text(screen(), R.id.et_farmer_name));
        assertEquals("9000000001", text(screen(), R.id.et_mobile_no));
        assertEquals("Maharashtra", selected(R.id.spinner_state_name));
        assertEquals("Nashik", selected(R.id.spinner_dist_name));
        assertEquals("Grapes (2), Onion (5)", text(screen(), R.id.tvCrop));
        assertEquals("Root Boost, Leaf Green", text(screen(), R.id.tvProduct));
        // UPDATE marks edit mode: its submit goes to update_farmer_details with the stored
        // farmerId "7", and no add request is sent.
        assertEquals("UPDATE", text(screen(), R.id.btn_submit));

        type(screen(), R.id.et_mobile_no, "9000000002");
        tap(home, R.id.btn_submit);
        // A fix that takes a few seconds is waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        simulateFix(18.57, 73.82);
        waitFor(() -> "Record Updated Successfully.!".equals(toast()));

        assertEquals(1, server.received("update_farmer_details").size());
        assertTrue(server.received("add_farmer_details").isEmpty());
        Map<String, String> form = server.received("update_farmer_details").get(0);
        assertEquals("7", form.get("farmerID"));
        assertEquals("18.57", form.get("latitude"));
        assertEquals("9000000002", server.table("farmers").get(0).getAsJsonObject().get("fld_mobile_no").getAsString());
    }

    @Test
    public void twoLettersOfAStoredNameListItAndPickingFillsTheFormThenAnotherReplacesIt() {
        storeFarmer();
        storeFarmer("farmerId", "8", "fld_farmer_name", "Sadashiv Kale", "fld_mobile_no", "9000000003",
                "dist_id", "11", "dist_name", "Pune", "taluka_id", "111", "taluka_name", "Haveli", "fld_category_id", "1",
                "crop_id", "2", "acre", "4", "product_id", "3", "irrigation_id", "");
        openFarmers();
        tap(home, R.id.btn_add_farmer);
        waitForReferenceData();
        My_AutoCompleteTextView search = screen().findViewById(R.id.autocompleteFarmerName);
        search.setText("Sa");
        // "Sa" matches both stored farmers, listed in the order they were stored.
        waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() == 2);
        assertEquals("Sakharam Jadhav", String.valueOf(search.getAdapter().getItem(0)));

        // The listener is called directly with null views; only the position picks the suggestion.
        AdapterView.OnItemClickListener pick = search.getOnItemClickListener();
        pick.onItemClick(null, null, 0, 0);
        // irrigation_id "2" shows as Sprinkler, the last field to fill after the place chain.
        waitFor(() -> selected(R.id.spinner_taluka_name).equals("Sinnar") && selected(R.id.spinner_irrigation).equals("Sprinkler"));
        assertEquals("9000000001", text(screen(), R.id.et_mobile_no));
        assertEquals("Sinnar", text(screen(), R.id.et_village));
        assertEquals("Nashik", selected(R.id.spinner_dist_name));
        assertEquals("UPDATE", text(screen(), R.id.btn_submit));

        // The second farmer's place, crops, products and irrigation replace the first one's.
        pick.onItemClick(null, null, 1, 0);
        waitFor(() -> selected(R.id.spinner_taluka_name).equals("Haveli"));
        assertEquals("Pune", selected(R.id.spinner_dist_name));
        // An empty irrigation_id leaves the prompt selected, and the update sends it as
        // selectedIrrigationId "0".
        assertEquals("Select Irrigation Type", selected(R.id.spinner_irrigation));
        // Crop "2" with acre "4" reads "Sugarcane (4)" and product "3" reads "Crop Shield", with
        // none of the first farmer's ticks left.
        confirmPicker(R.id.tvCrop);
        assertEquals("Sugarcane (4)", text(screen(), R.id.tvCrop));
        confirmPicker(R.id.tvProduct);
        assertEquals("Crop Shield", text(screen(), R.id.tvProduct));
        type(screen(), R.id.et_farmer_name, "Sadashiv Kale");
        tap(home, R.id.btn_submit);
        simulateFix(18.57, 73.82);
        waitFor(() -> "Record Updated Successfully.!".equals(toast()));
        Map<String, String> form = server.received("update_farmer_details").get(0);
        assertEquals("8", form.get("farmerID"));
        assertEquals("2", form.get("selectedCropId"));
        assertEquals("3", form.get("selectedProductId"));
        assertEquals("0", form.get("selectedIrrigationId"));
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void locationUpdateFillsStateVillageAndAddress() {
        openFarmers();
        tap(home, R.id.btn_add_farmer);
        waitForReferenceData();
        // The shadowed geocoder answers any fix with Niphad in Maharashtra, so the state spinner,
        // the village and the address are filled from it.
        simulateFix(20.09, 74.11);
        idle();
        assertEquals("Maharashtra", selected(R.id.spinner_state_name));
        assertEquals("Niphad", text(screen(), R.id.et_village));
        assertEquals("Main Road, Niphad", text(screen(), R.id.et_address));
    }
}
