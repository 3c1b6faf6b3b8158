/*
 * Checks the rules MainActivity keeps for its saved state and its bus markers. Each test starts a
 * fresh activity through start() or openMain(). It then reads the "PREFS" preferences or feeds
 * updateVehicles hand-built JSON, and asserts on the camera, selectedRoutes and the vehicles map.
 * The vehicles() and vehicle() helpers build answers shaped like a vehicle poll, so the filtering
 * can be tested without the server.
 */
package edu.garvodor.cise.cap5100.bustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.android.gms.maps.model.CameraPosition;

import edu.garvodor.cise.cap5100.bustracker.util.Campus;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules MainActivity keeps: saved routes and camera, and which buses show. */
public class MainActivityRulesTest extends ScreenTest {

    /**
     * This is the same preferences file and mode the activity saves to, so the tests can seed it
     * and read it back.
     */
    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0);
    }

    /**
     * It keeps mainController and main in step, because later pause() calls must act on the
     * activity being asserted on.
     */
    MainActivity start() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        return main = mainController.get();
    }

    @Test
    public void savedRoutesAreCommaJoinedAndDefaultToZero() {
        // With nothing saved, the selection is the single id "0". After a pause, the list
        // ["4","9"] is stored as "4,9".
        start();
        assertEquals(List.of("0"), main.selectedRoutes);
        main.selectedRoutes.clear();
        main.selectedRoutes.addAll(List.of("4", "9"));
        mainController.pause();
        assertEquals("4,9", prefs().getString("PREF_SHOW_ROUTES", null));
    }

    @Test
    public void cameraFallsBackToTheFixThenTheCampusAndZoom13() {
        start();
        CameraPosition camera = map().getCameraPosition();
        assertEquals(Campus.CAMPUS_CENTER.latitude, camera.target.latitude, 0);
        assertEquals(13f, camera.zoom, 0);

        // The saved latitude is 0, so the whole saved position is dropped: the longitude -82.1 is
        // ignored in favour of the fix's -82.2. The zoom "x" does not parse, so it falls back to
        // 13.
        prefs().edit().putString("PREF_CAM_LAT", "0").putString("PREF_CAM_LNG", "-82.1").putString("PREF_CAM_ZOOM", "x").commit();
        giveFix(29.7, -82.2);
        start();
        camera = map().getCameraPosition();
        assertEquals("a 0 coordinate means no saved position", 29.7, camera.target.latitude, 0);
        assertEquals(-82.2, camera.target.longitude, 0);
        assertEquals(13f, camera.zoom, 0);
    }

    /**
     * Puts the entries under data."116". This key is the agency the activity reads; an answer
     * without it is ignored, as checked below.
     */
    static JSONObject vehicles(String... entries) throws Exception {
        return new JSONObject("{\"data\":{\"116\":[" + String.join(",", entries) + "]}}");
    }

    /**
     * Every vehicle sits at the same fixed location. Only id, route and tracking status vary, and
     * "up" counts as tracked.
     */
    static String vehicle(String id, String routeId, String status) {
        return "{\"vehicle_id\":\"" + id + "\",\"route_id\":\"" + routeId + "\",\"tracking_status\":\"" + status
                + "\",\"location\":{\"lat\":\"29.65\",\"lng\":\"-82.34\"}}";
    }

    @Test
    public void onlyTrackedBusesOfShownActiveRoutesInTheLastAnswerShow() throws Exception {
        // Routes 8001 and 8003 are shown. a passes every rule. b is not tracked, c's route 8004 is
        // not shown, and d's route 8003 is shown but not active, so none of these three gets an
        // entry.
        saveRoutes("8001,8003");
        openMain();
        main.updateVehicles(vehicles(vehicle("a", "8001", "up"), vehicle("b", "8001", "down"),
                vehicle("c", "8004", "up"), vehicle("d", "8003", "up")));
        assertTrue(main.vehicles.get("a").getMarker().isVisible());
        assertFalse("not tracking", main.vehicles.containsKey("b"));
        assertFalse("route not shown", main.vehicles.containsKey("c"));
        assertFalse("route not active", main.vehicles.containsKey("d"));

        // An empty data object leaves a visible. The next answer, which lacks a, hides a's marker
        // but keeps its entry. e is then kept with a hidden marker once its status turns "down".
        main.updateVehicles(new JSONObject("{\"data\":{}}"));
        assertTrue("an answer without the agency changes nothing", main.vehicles.get("a").getMarker().isVisible());
        main.updateVehicles(vehicles(vehicle("e", "8001", "up")));
        assertFalse("missing from the last answer", main.vehicles.get("a").getMarker().isVisible());
        main.updateVehicles(vehicles(vehicle("e", "8001", "down")));
        assertFalse(main.vehicles.get("e").getMarker().isVisible());
    }
}
