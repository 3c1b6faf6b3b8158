/*
 * Drives MainActivity into failure cases and checks what the user is shown. Each test swaps the
 * TransLoc source between DEAD and SERVER, or feeds a bad plan or an empty search. It then reads
 * the notification bar, toasts, the mode and the title. Reaching the failure notice takes real
 * seconds, so the tests wait with waitUntil rather than asserting at once.
 */
package edu.garvodor.cise.cap5100.bustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import edu.garvodor.cise.cap5100.bustracker.googleapi.Place;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What the app does when a download, a poll, a search or a plan goes wrong. */
public class ErrorPathsTest extends ScreenTest {

    /**
     * Returns null while the notification bar is hidden, so comparing notice() to null means no
     * notice is shown.
     */
    String notice() {
        return main.notifyContainer.getVisibility() == View.VISIBLE ? main.notifyText.getText().toString() : null;
    }

    /**
     * The elapsed-time check starts before the activity is built, so it also counts the setup
     * time. The test proves the failure shows only after at least 6000 ms.
     */
    @Test
    public void aFailedDownloadIsTriedFourTimesThenATapReloads() {
        setTransLoc(DEAD);
        long start = System.currentTimeMillis();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Data is still loading here, so opening route selection gives a toast instead of the
        // chooser.
        menu(main, R.id.action_route_select);
        assertEquals("Bus route data is still loading, please wait", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "Could not download bus route data. Tap to retry.".equals(notice()));
        assertTrue("three retries, two seconds apart", System.currentTimeMillis() - start >= 6000);
        assertEquals(View.GONE, main.notifyProgress.getVisibility());

        // The source is switched back before the tap, so the reload the tap starts reaches a
        // working server. The wait needs loaded data, stop markers and a cleared notice together.
        setTransLoc(SERVER);
        main.notifyContainer.performClick();
        waitUntil(() -> main.transloc.isLoaded() && !main.stopMarkers.isEmpty() && notice() == null);
    }

    @Test
    public void aFailedVehiclePollShowsTheConnectionMessageUntilAGoodOne() {
        openMain();
        // The data loads first, so only the later vehicle polls fail. The message then stays until
        // a poll succeeds.
        setTransLoc(DEAD);
        waitUntil(() -> "Internet connection error. Reconnecting...".equals(notice()));
        setTransLoc(SERVER);
        waitUntil(() -> notice() == null);
    }

    @Test
    public void anEmptySearchFieldDoesNothing() {
        openMain();
        menu(main, R.id.action_search);
        SearchActivity search = openStarted(SearchActivity.class, MainActivity.SEARCH_REQUEST).get();
        menu(search, R.id.place_search);
        // Idling 500 ms gives a search time to run. The activity still not finishing means an
        // empty field neither searches nor returns.
        idle(500);
        assertFalse(search.isFinishing());
    }

    @Test
    public void aPlanThatDoesNotParseLeavesTheModeAsItWas() {
        openMain();
        // The plan extra "not json" fails to parse. The mode stays STOPPED and only a toast
        // reports it.
        shadowOf(main).callOnActivityResult(MainActivity.PLAN_REQUEST, MainActivity.RESULT_OK, new Intent().putExtra("plan", "not json"));
        assertEquals("Error loading trip data", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.STOPPED, main.mode);
    }

    @Test
    public void aBusLineTheTrackerDoesNotKnowReturnsToBrowsing() {
        openMain();
        String plan = "{\"bounds\":{\"northeast\":{\"lat\":29.66,\"lng\":-82.32},\"southwest\":{\"lat\":29.64,\"lng\":-82.35}},"
                + "\"legs\":[{\"start_location\":{\"lat\":29.64,\"lng\":-82.35},\"end_location\":{\"lat\":29.66,\"lng\":-82.32},"
                + "\"start_address\":\"A\",\"end_address\":\"B\",\"steps\":[{\"travel_mode\":\"TRANSIT\",\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"},"
                + "\"transit_details\":{\"line\":{\"short_name\":\"99\",\"color\":\"#123456\"}}}]}]}";
        shadowOf(main).callOnActivityResult(MainActivity.PLAN_REQUEST, MainActivity.RESULT_OK, new Intent().putExtra("plan", plan));
        assertEquals("No active buses found for route 99", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.STOPPED, main.mode);
        assertEquals("Bus Tracker", main.getSupportActionBar().getTitle());
    }

    @Test
    public void withoutAFixThePlanStartsAtZero() {
        openMain();
        menu(main, R.id.action_plan_trip);
        // No fix was given in this test, so the origin handed to the planner has latitude and
        // longitude 0.
        Place origin = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra("ORIGIN");
        assertEquals(0, origin.getLat(), 0);
        assertEquals(0, origin.getLng(), 0);
    }
}
