package edu.garvodor.cise.cap5100.bustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import edu.garvodor.cise.cap5100.bustracker.transloc.Stop;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.ReplacementServer;

/**
 * Runs the app's screens under Robolectric against the replacement server of stubs/, the way the
 * app joins them: menu items, taps on the map, and results handed back between activities.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    static final String SERVER = ReplacementServer.start();
    static final String DEAD = "http://127.0.0.1:1/";

    ActivityController<MainActivity> mainController;
    MainActivity main;

    @Before
    public void pointAtServer() {
        setTransLoc(SERVER);
        System.setProperty("bustracker.places.url", SERVER);
        System.setProperty("bustracker.directions.url", SERVER);
    }

    static void setTransLoc(String base) {
        System.setProperty("bustracker.transloc.url", base);
    }

    /** Grants location and gives the device a fix, as the host does. */
    static Location giveFix(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return fix;
    }

    static void saveRoutes(String routes) {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0).edit().putString("PREF_SHOW_ROUTES", routes).commit();
    }

    /**
     * Opens the main screen and waits for its bus data, and for the panel to settle. As on a
     * device, the window is laid out before the download returns.
     */
    MainActivity openMain() {
        List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        idle(50);
        ShadowPausedAsyncTask.reset();
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        waitUntil(() -> main.transloc.isLoaded() && !main.stopMarkers.isEmpty()
                && main.slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.DRAGGING);
        return main;
    }

    void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run, and the sliding panel move as when the window draws. */
    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        if (main != null)
            main.slidingLayout.computeScroll();
    }

    GoogleMap map() {
        return ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    Marker stopMarker(String name) {
        for (Marker marker : main.stopMarkers.keySet())
            if (((Stop) main.stopMarkers.get(marker)).getName().equals(name))
                return marker;
        throw new AssertionError("no stop " + name);
    }

    /** Picks an item of the menu that the activity shows now. */
    static boolean menu(Activity activity, int itemId) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(itemId);
        assertNotNull("menu item", item);
        return activity.onOptionsItemSelected(item);
    }

    /** The screen that main started for a result, opened as its caller's child. */
    <T extends Activity> ActivityController<T> openStarted(Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        mainController.pause().stop();
        return openChild(main, started.intent, type);
    }

    static <T extends Activity> ActivityController<T> openChild(Activity caller, Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup();
    }

    /** Hands the finished screen's result back to main, which comes to the front again. */
    void returnToMain(Activity screen) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        mainController.restart();
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        mainController.resume();
        idle(50);
    }
}
