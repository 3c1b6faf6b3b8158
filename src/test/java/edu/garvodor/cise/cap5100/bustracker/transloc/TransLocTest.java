/*
 * Checks TransLoc's parsing of stops, routes and vehicles, its Parcel round trip, route sorting,
 * and its route filter and lookups. The transLoc helper builds a TransLoc whose listener only
 * counts filter changes. It then feeds it one small stops reply and one routes reply, so each test
 * starts from the same two stops and three routes.
 */
package edu.garvodor.cise.cap5100.bustracker.transloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransLocTest {
    /**
     * Incremented by the listener on each onRouteFilterChanged, and zero at the start of each test
     * because JUnit makes a new instance per test.
     */
    int filterChanges;

    TransLoc transLoc() throws Exception {
        // The base URL is port 1 on the loopback address, and the data the tests use comes from
        // the parse calls below.
        System.setProperty("bustracker.transloc.url", "http://127.0.0.1:1/");
        TransLoc transLoc = new TransLoc(new TransLocListener() {
            public void onLoadStarted() {}
            public void onLoadComplete() {}
            public void onLoadFailed() {}
            public void onVehiclesLoaded(JSONObject vehicles) {}
            public void onVehicleUpdateSucceeded() {}
            public void onVehicleUpdateFailed() {}
            public void onArrivalsLoading() {}
            public void onArrivalsLoaded(HashMap arrivals) {}
            public void onRouteFilterChanged() {
                filterChanges++;
            }
        });
        // Stop s1 gives its coordinates as strings and s2 as numbers, so both forms are read, and
        // s1 lists r9, which no route defines.
        transLoc.parseStops(new JSONObject("{\"data\":["
                + "{\"stop_id\":\"s1\",\"name\":\"One\",\"location\":{\"lat\":\"29.6\",\"lng\":\"-82.3\"},\"routes\":[\"r3\",\"r1\",\"r2\",\"r9\"]},"
                + "{\"stop_id\":\"s2\",\"name\":\"Two\",\"location\":{\"lat\":29.7,\"lng\":-82.4}}]}"));
        // r1 is active with two segments, r2 is inactive, and r3 is active but hidden, one route
        // for each case the lookups filter on.
        transLoc.parseRoutes(new JSONObject("{\"data\":{\"116\":["
                + "{\"route_id\":\"r1\",\"short_name\":\"12 Express\",\"is_active\":true,\"segments\":[[\"g1\",\"forward\"],[\"g2\",\"backward\"]]},"
                + "{\"route_id\":\"r2\",\"short_name\":\"12\",\"is_active\":false},"
                + "{\"route_id\":\"r3\",\"short_name\":\"3\",\"is_active\":true,\"is_hidden\":true}]}}"));
        return transLoc;
    }

    @Test
    public void parsesStopsRoutesAndVehicles() throws Exception {
        TransLoc transLoc = transLoc();
        Stop stop = transLoc.getStops().get("s1");
        assertEquals(29.6, stop.getLocation().latitude, 0);
        assertEquals(-82.4, transLoc.getStops().get("s2").getLocation().longitude, 0);
        Route route = transLoc.getRoute("r1");
        assertEquals("g1", ((Segment) route.getSegments().get(0)).id);
        // A route without a color reads as an empty string.
        assertEquals("", route.getColor());
        assertFalse(transLoc.getRoute("r2").isActive());
        // Missing required keys make the constructors throw JSONException instead of building a
        // half-filled object.
        try {
            new Route(new JSONObject("{\"short_name\":\"1\"}"));
            fail("route_id is required");
        } catch (JSONException expected) {
        }
        try {
            new Stop(new JSONObject("{\"stop_id\":\"s3\"}"));
            fail("location is required");
        } catch (JSONException expected) {
        }

        Vehicle vehicle = new Vehicle(new JSONObject("{\"vehicle_id\":\"v1\",\"route_id\":\"r1\",\"location\":{\"lat\":\"29.5\",\"lng\":\"-82.5\"}}"));
        assertEquals(29.5, vehicle.getPosition().latitude, 0);
        assertEquals("a missing status is not up", "", vehicle.getTrackingStatus());
        // A missing location, or one without lat, leaves the position at 0,0, even when lng is
        // given.
        assertEquals("no location keeps 0,0", 0, new Vehicle(new JSONObject("{\"vehicle_id\":\"v2\"}")).getPosition().latitude, 0);
        assertEquals("no lat keeps 0,0", 0, new Vehicle(new JSONObject("{\"location\":{\"lng\":\"-82.5\"}}")).getPosition().longitude, 0);
    }

    @Test
    public void survivesAParcelWithItsStops() throws Exception {
        TransLoc transLoc = transLoc();
        // The chosen stop is set so the round trip also checks that it comes back.
        transLoc.setStop(transLoc.getStops().get("s2"));
        Parcel parcel = Parcel.obtain();
        transLoc.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TransLoc back = (TransLoc) TransLoc.CREATOR.createFromParcel(parcel);
        assertEquals("Two", back.getStop().getName());
        Stop stop = back.getStops().get("s1");
        assertEquals("One", stop.getName());
        assertEquals(-82.3, stop.getLocation().longitude, 0);
        // The route ids keep their given order through the parcel.
        assertEquals(List.of("r3", "r1", "r2", "r9"), stop.getRouteIds());
        assertEquals("12 Express", back.getRoute("r1").getShortName());
    }

    @Test
    public void routesSortByShortNameInNaturalOrder() throws Exception {
        List<Route> routes = new ArrayList<Route>();
        for (String name : new String[] {"20", "9", "12", "1"})
            routes.add(new Route(new JSONObject().put("route_id", "r" + name).put("short_name", name)));
        // Route compares by short name in natural order, so "9" sorts before "12" where plain
        // string order would put it after.
        Collections.sort(routes);
        List<String> names = new ArrayList<String>();
        for (Route route : routes)
            names.add(route.getShortName());
        assertEquals(List.of("1", "9", "12", "20"), names);
    }

    @Test
    public void routeFilterAndLookups() throws Exception {
        TransLoc transLoc = transLoc();
        transLoc.setRouteFilter(List.of("4", "9"));
        assertEquals("4,9", transLoc.getRouteFilter());
        transLoc.setRouteFilter(List.of());
        assertEquals("", transLoc.getRouteFilter());
        // Each setRouteFilter call tells the listener, the empty list included, so two calls give
        // two changes.
        assertEquals(2, filterChanges);

        List routes = transLoc.getRoutesForStop(transLoc.getStops().get("s1"));
        // Of s1's r3, r1, r2 and r9, only r1 is known, active and not hidden.
        assertEquals("only known, active and shown routes", List.of(transLoc.getRoute("r1")), routes);
        assertTrue(transLoc.getRoutesForStop(transLoc.getStops().get("s2")).isEmpty());

        // A lookup of "12" returns r1, short name "12 Express", because r2, named exactly "12", is
        // inactive.
        assertEquals(transLoc.getRoute("r1"), transLoc.getRouteByName("12"));
        assertNull("hidden routes still match, inactive ones don't", transLoc.getRouteByName("13"));
        assertEquals(transLoc.getRoute("r3"), transLoc.getRouteByName("3"));
    }
}
