/*
 * Runs MainActivity against the replacement server and checks each main-screen job end to end. The
 * jobs are loading and reloading route data, drawing the lines of the shown routes, placing moving
 * buses, and showing stops by zoom. They also cover selecting a stop with its arrivals panel,
 * highlighting a bus's route, keeping camera, routes and trip across pause and recreation, and
 * passing the device fix to search and plan. Tests seed routes or a fix before opening. Then they
 * act through map taps, menus and views, and use waitUntil for anything that arrives from the
 * background.
 */
package edu.garvodor.cise.cap5100.bustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import edu.garvodor.cise.cap5100.bustracker.googleapi.DirectionsApi;
import edu.garvodor.cise.cap5100.bustracker.googleapi.Place;
import edu.garvodor.cise.cap5100.bustracker.transloc.Route;
import edu.garvodor.cise.cap5100.bustracker.util.Campus;
import edu.garvodor.cise.cap5100.bustracker.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen's jobs: load, live buses, stops by zoom, a stop's arrivals, highlight, state, position. */
public class MainScreenTest extends ScreenTest {

    /**
     * Keeps only the map's markers found in markerVehicles, so stop and trip markers never count
     * as buses.
     */
    List<Marker> busMarkers() {
        List<Marker> buses = new ArrayList<Marker>();
        for (Marker marker : map().getMarkers())
            if (main.markerVehicles.containsKey(marker))
                buses.add(marker);
        return buses;
    }

    /**
     * Adds up the segment counts of the given routes. One polyline is expected per segment, so
     * this gives the expected line count. For example, segmentsOf("8001","8004") is the line total
     * when both are shown.
     */
    int segmentsOf(String... routeIds) {
        int count = 0;
        for (String id : routeIds)
            count += main.transloc.getRoute(id).getSegments().size();
        return count;
    }

    /**
     * The controller stops at create() so the loading notice can be checked before start and
     * resume begin the download.
     */
    @Test
    public void opensLoadsBusDataAndReloadsFromTheMenu() {
        saveRoutes("8001,8004");
        mainController = Robolectric.buildActivity(MainActivity.class).create();
        main = mainController.get();
        assertEquals("Bus Tracker", main.getSupportActionBar().getTitle());
        assertEquals("Downloading bus route data...", main.notifyText.getText().toString());
        assertEquals(View.VISIBLE, main.notifyContainer.getVisibility());
        mainController.start().resume().visible();
        waitUntil(() -> main.transloc.isLoaded() && !main.stopMarkers.isEmpty());

        // After loading there is one marker per stop, all hidden because the starting zoom is
        // below 15. There is one line per segment of 8001 and 8004, in exactly the two route
        // colours.
        assertEquals(View.GONE, main.notifyContainer.getVisibility());
        assertEquals(main.transloc.getStops().size(), main.stopMarkers.size());
        for (Marker marker : main.stopMarkers.keySet())
            assertFalse("stops hide below zoom 15", marker.isVisible());
        assertEquals(segmentsOf("8001", "8004"), map().getPolylines().size());
        Set<Integer> colours = new HashSet<Integer>();
        for (Polyline line : map().getPolylines())
            colours.add(line.getColor());
        assertEquals(Set.of(Utils.hexToColor("0021a5"), Utils.hexToColor("fa4616")), colours);

        // The refresh clears the loaded state at once. After reloading, the marker count again
        // equals the stop count, so old markers are not kept alongside the new ones.
        menu(main, R.id.action_refresh_data);
        assertFalse(main.transloc.isLoaded());
        waitUntil(() -> main.transloc.isLoaded());
        assertEquals(main.transloc.getStops().size(), main.stopMarkers.size());
    }

    /**
     * Route 8001 has two buses in the server data. A later poll must change the first one's
     * latitude or longitude.
     */
    @Test
    public void placesTheShownRoutesMovingBuses() {
        saveRoutes("8001");
        openMain();
        waitUntil(() -> busMarkers().size() == 2);
        Marker bus = busMarkers().get(0);
        assertEquals("Campus Loop", bus.getTitle());
        assertTrue(bus.isVisible());
        assertNotNull("labelled icon", bus.getIcon().getBitmap());
        LatLng before = bus.getPosition();
        waitUntil(() -> bus.getPosition().latitude != before.latitude || bus.getPosition().longitude != before.longitude);
    }

    /**
     * At zoom 16 every stop shows. At 14 only the tapped stop stays visible, because selection
     * overrides the zoom rule.
     */
    @Test
    public void zoomingShowsAndHidesStopsButKeepsTheSelectedOne() {
        openMain();
        Marker selected = stopMarker("Main Library");
        map().tapMarker(selected);
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(Campus.CAMPUS_CENTER, 16));
        for (Marker marker : main.stopMarkers.keySet())
            assertTrue(marker.isVisible());
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(Campus.CAMPUS_CENTER, 14));
        for (Marker marker : main.stopMarkers.keySet())
            assertEquals(marker == selected, marker.isVisible());
    }

    /**
     * A stop tap swaps its icon, fills the panel title and expands the panel, which turns the
     * arrow to -180 degrees. The list holds the stop's routes, here "1" then "9".
     */
    @Test
    public void tappingAStopShowsItsRoutesAndArrivals() throws Exception {
        saveRoutes("8001");
        openMain();
        Marker marker = stopMarker("Main Library");
        map().tapMarker(marker);
        assertEquals(R.drawable.marker_selected, marker.getIcon().getResourceId());
        assertEquals("Main Library", ((TextView) main.findViewById(R.id.busStopTextView)).getText().toString());
        waitUntil(() -> main.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        assertEquals(-180f, main.stopArrow.getRotation(), 0.01);

        ListView list = (ListView) main.findViewById(R.id.busStopRoutesListView);
        assertEquals(View.GONE, main.findViewById(R.id.busStopNoServiceNotification).getVisibility());
        assertEquals("1", ((Route) list.getAdapter().getItem(0)).getShortName());
        assertEquals("9", ((Route) list.getAdapter().getItem(1)).getShortName());
        // The row is rebuilt on each check because estimates arrive later. A match looks like
        // "Arrival in: 3 & 18 min".
        waitUntil(() -> {
            View row = list.getAdapter().getView(0, null, list);
            return ((TextView) row.findViewById(R.id.route_estimate)).getText().toString().matches("Arrival in: \\d+( & \\d+)* min");
        });

        // The list scrolls inside the panel: a touch on it stops the panel intercepting.
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Reads ViewGroup's private flag field by reflection, as the layout has no public getter
        // for this state.
        Field flags = ViewGroup.class.getDeclaredField("mGroupFlags");
        flags.setAccessible(true);
        assertTrue((flags.getInt(main.slidingLayout) & 0x80000) != 0);

        // Ticking route 9 in the panel shows its line too.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Route 9 is id 8002. Ticking it adds it to the filter after 8001 and draws its segments.
        assertEquals("8001,8002", main.transloc.getRouteFilter());
        assertEquals(segmentsOf("8001", "8002"), map().getPolylines().size());

        // Closing clears the selected stop at once, but the panel reaches HIDDEN only after its
        // animation, hence the wait.
        main.findViewById(R.id.busStopClose).performClick();
        assertEquals(null, main.transloc.getStop());
        waitUntil(() -> main.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    /**
     * With two routes shown, four buses appear. The lines of the tapped bus's route are found by
     * that route's colour and must be width 9 at z-index 99, while every other line is width 7 at
     * 0.
     */
    @Test
    public void tappingABusHighlightsItsRoute() {
        saveRoutes("8001,8004");
        openMain();
        waitUntil(() -> busMarkers().size() == 4);
        Marker bus = busMarkers().get(0);
        String routeId = main.markerVehicles.get(bus).getRouteId();
        map().tapMarker(bus);
        for (Polyline line : map().getPolylines()) {
            boolean highlighted = line.getColor() == Utils.hexToColor(main.transloc.getRoute(routeId).getColor());
            assertEquals(highlighted ? 9f : 7f, line.getWidth(), 0);
            assertEquals(highlighted ? 99f : 0f, line.getZIndex(), 0);
        }
    }

    /**
     * Pausing and stopping saves the camera and routes, and a brand-new activity restores 29.655,
     * -82.33 at zoom 16 and the routes ["8004"].
     */
    @Test
    public void keepsCameraAndRoutesAcrossPauseAndTripAcrossRecreation() throws Exception {
        saveRoutes("8004");
        openMain();
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(29.655, -82.33), 16));
        mainController.pause().stop();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        CameraPosition camera = map().getCameraPosition();
        assertEquals(29.655, camera.target.latitude, 1e-9);
        assertEquals(-82.33, camera.target.longitude, 1e-9);
        assertEquals(16f, camera.zoom, 0);
        assertEquals(List.of("8004"), main.selectedRoutes);

        // A walking-only trip (no bus data needed) stays active when the activity is recreated.
        String plan = new DirectionsApi()
                .fetchDirections("29.6474,-82.3462", "29.6609,-82.3266", "false")
                .getJSONArray("routes").getJSONObject(0).toString();
        // The plan is delivered as if the planner returned it. Pause and resume then check that
        // the trip survives a resume, and recreate() checks the mode, title and two trip markers
        // survive a new instance.
        Intent result = new Intent().putExtra("plan", plan);
        shadowOf(main).callOnActivityResult(MainActivity.PLAN_REQUEST, MainActivity.RESULT_OK, result);
        mainController.pause().resume();
        assertEquals("Trip Active", main.getSupportActionBar().getTitle());
        mainController.recreate();
        main = mainController.get();
        assertEquals(MainActivity.ACTIVE, main.mode);
        assertEquals("Trip Active", main.getSupportActionBar().getTitle());
        assertEquals(2, main.tripMarkers.size());
    }

    /**
     * The search intent takes its latitude and longitude from the fix.
     */
    @Test
    public void usesTheDevicesFixForSearchAndPlan() {
        Location fix = giveFix(29.65, -82.34);
        openMain();
        menu(main, R.id.action_search);
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(29.65, search.getDoubleExtra("latitude", 0), 0);
        assertEquals(-82.34, search.getDoubleExtra("longitude", 0), 0);

        // The copied fix moves only the latitude, and idle(10) lets the location update reach the
        // activity. The plan's "Current Location" origin is then 29.66, -82.34.
        Location moved = new Location(fix);
        moved.setLatitude(29.66);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        idle(10);
        menu(main, R.id.action_plan_trip);
        Place origin = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra("ORIGIN");
        assertEquals("Current Location", origin.getName());
        assertEquals(29.66, origin.getLat(), 0);
        assertEquals(-82.34, origin.getLng(), 0);
    }
}
