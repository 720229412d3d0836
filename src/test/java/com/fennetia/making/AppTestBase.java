package com.fennetia.making;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetia.R;

import com.fennetia.Class_Global;
import com.google.android.play.core.appupdate.AppUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app against the server stand-in, on a simulated device that has location permission,
 * GPS on and a fix at Pune.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // As on a device, where Retrofit sees this VM name and answers on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        // As on a device, a spinner reports a selection once, after layout; Robolectric's default
        // also reports it at once, so the state's districts would load twice.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    static final double LATITUDE = 18.5204, LONGITUDE = 73.8567;

    StubServer server;
    Application app;
    ActivityController<Act_Home> controller;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        Class_Global.Base_Url = server.baseUrl();
        Class_Global.IMAGE_URL = server.imageUrl();
        Class_Global.strPausestatusIs = "No";
        Act_Home.Flag = 0;
        AppUpdateManager.setAvailableUpdateType(null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        simulateFix(LATITUDE, LONGITUDE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    org.robolectric.shadows.ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    void simulateFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locationManager().simulateLocation(location);
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("FENNETIA", Context.MODE_PRIVATE);
    }

    /** Logs in as the seeded user 1 ("sales"), as Fragment_Login stores it. */
    void loginAsFieldUser() {
        prefs().edit().putString("is_login", "yes").putString("user_id", "1")
                .putString("user_name", "Ravi Patil").putString("user_type", "sales").commit();
    }

    Act_Home startHome() {
        controller = Robolectric.buildActivity(Act_Home.class).setup();
        idle();
        return controller.get();
    }

    /** The Act_Home that the last one started, as the system would start it. */
    Act_Home restartedHome(Act_Home previous) {
        assertTrue(previous.isFinishing());
        controller = Robolectric.buildActivity(Act_Home.class, shadowOf(previous).getNextStartedActivity()).setup();
        idle();
        return controller.get();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the server and the loopers work until the condition holds, 10 s at most. The simulated
     * clock moves with real time, for delayed messages such as Picasso's batches.
     */
    void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; last toast: " + toast(), System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    void tap(Act_Home home, int id) {
        home.findViewById(id).performClick();
        idle();
    }

    String text(Act_Home home, int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    void answer(int button) {
        alert().getButton(button).performClick();
        idle();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    boolean shown(Act_Home home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    boolean showsNoImage(ImageView imageView) {
        return imageView.getDrawable() != null && shadowOf(imageView.getDrawable()).getCreatedFromResId() == R.mipmap.noimage;
    }

    boolean showsDownloadedImage(ImageView imageView) {
        return imageView.getDrawable() != null && shadowOf(imageView.getDrawable()).getCreatedFromResId() != R.mipmap.noimage;
    }

    boolean requested(String path) {
        return server.received("uploads").stream().map(Map::values).anyMatch(values -> values.contains(path));
    }
}
