/*
 * The start: runs the app in its host, Robolectric, against the replacement server of stubs/.
 * It does the host's part only: it starts the server and points the app's settings at it, gives
 * the device a location fix near the campus, stores the route ids named by -Dbustracker.routes as
 * the saved route choice, creates MainActivity, lets its data load and a few vehicle polls run,
 * then prints what the main screen shows and saves a screenshot of it.
 *
 *     mvn -B test -Dtest=Start [-Dbustracker.routes=8001,8004]
 */
package edu.garvodor.cise.cap5100.bustracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import edu.garvodor.cise.cap5100.bustracker.util.Campus;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        String base = ReplacementServer.start();
        for (String service : new String[] {"transloc", "places", "directions"})
            System.setProperty("bustracker." + service + ".url", base);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Campus.CAMPUS_CENTER.latitude + 0.001);
        fix.setLongitude(Campus.CAMPUS_CENTER.longitude - 0.001);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        String routes = System.getProperty("bustracker.routes");
        if (routes != null)
            app.getSharedPreferences("PREFS", 0).edit().putString("PREF_SHOW_ROUTES", routes).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.slidingLayout.computeScroll();
            Thread.sleep(50);
        }

        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Notify bar: " + (activity.notifyContainer.getVisibility() == View.VISIBLE ? activity.notifyText.getText() : "(none)"));
        int stops = 0, shownStops = 0;
        StringBuilder buses = new StringBuilder();
        int busCount = 0;
        for (Marker marker : map.getMarkers()) {
            if (activity.stopMarkers.containsKey(marker)) {
                stops++;
                if (marker.isVisible())
                    shownStops++;
            } else if (activity.markerVehicles.containsKey(marker)) {
                busCount++;
                buses.append("\n  ").append(marker.getTitle()).append(marker.isVisible() ? "" : " (hidden)")
                        .append(" at ").append(marker.getPosition().latitude).append(",").append(marker.getPosition().longitude);
            }
        }
        System.out.println("Stop markers: " + stops + " (" + shownStops + " shown at zoom " + map.getCameraPosition().zoom + ")");
        System.out.println("Route lines: " + map.getPolylines().size());
        System.out.println("Bus markers: " + busCount + buses);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
