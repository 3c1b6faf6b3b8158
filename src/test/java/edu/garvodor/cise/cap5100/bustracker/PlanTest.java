/*
 * Walks a trip plan from MainActivity through PlanActivity and SearchActivity and back, then
 * checks how the map follows the chosen trip. Screens are opened from the intents each one starts,
 * and results are handed back by hand with receiveResult or returnToMain. pickEnd chains the plan
 * and search screens, and the tests wait for each asynchronous plan or search to fill its list
 * before tapping.
 */
package edu.garvodor.cise.cap5100.bustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Polyline;

import edu.garvodor.cise.cap5100.bustracker.googleapi.Place;
import edu.garvodor.cise.cap5100.bustracker.googleapi.PlaceAuto;
import edu.garvodor.cise.cap5100.bustracker.util.Utils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Planning a bus trip, which the map then follows. */
public class PlanTest extends ScreenTest {

    /**
     * Set by each test before pickEnd runs, because the helper works on this field.
     */
    PlanActivity plan;

    /** Picks the destination through the search screen, as a tap on End does. */
    void pickEnd(String typed) {
        plan.onEndClicked(plan.findViewById(R.id.End));
        ShadowActivity.IntentForResult started = shadowOf(plan).getNextStartedActivityForResult();
        SearchActivity search = openChild(plan, started.intent, SearchActivity.class).get();
        ListView here = (ListView) search.findViewById(R.id.searchCurrentLocationListView);
        assertEquals("Current Location", ((PlaceAuto) here.getAdapter().getItem(0)).getDescription());
        search.searchField.setText(typed);
        waitUntil(() -> search.searchAdapter.getCount() > 0);
        ListView list = (ListView) search.findViewById(R.id.searchListView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitUntil(search::isFinishing);
        shadowOf(plan).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void aChosenOptionBecomesTheActiveTrip() {
        // The fix puts the start at the Main Library stop, and only route 8004 is saved, so the
        // trip's route 8001 is not among the shown routes beforehand.
        giveFix(29.6519, -82.3421); // at the Main Library stop
        saveRoutes("8004");
        openMain();
        menu(main, R.id.action_plan_trip);
        plan = openStarted(PlanActivity.class, MainActivity.PLAN_REQUEST).get();
        assertEquals("Plan a Trip", plan.getSupportActionBar().getTitle());
        assertEquals("Current Location", ((EditText) plan.findViewById(R.id.Start)).getText().toString());

        pickEnd("Health");
        assertEquals("Student Health Center", ((EditText) plan.findViewById(R.id.End)).getText().toString());
        // A matching row reads like "8:05am - 8:20am" and "15 mins". The summary holds five views,
        // and the middle one is the bus label "1" on route 8001's colour.
        waitUntil(() -> plan.listView.getAdapter().getCount() == 1);
        View row = plan.listView.getAdapter().getView(0, null, plan.listView);
        assertTrue(((TextView) row.findViewById(R.id.plan_times)).getText().toString().matches("\\d+:\\d\\d[ap]m - \\d+:\\d\\d[ap]m"));
        assertTrue(((TextView) row.findViewById(R.id.plan_duration)).getText().toString().matches("\\d+ mins?"));
        LinearLayout icons = (LinearLayout) row.findViewById(R.id.plan_summary);
        assertEquals("walk, spacer, bus, spacer, walk", 5, icons.getChildCount());
        TextView bus = (TextView) icons.getChildAt(2);
        assertEquals("1", bus.getText().toString());
        assertEquals(Utils.hexToColor("0021a5"), ((ColorDrawable) bus.getBackground()).getColor());

        // Choosing an option finishes the planner, and returnToMain delivers its result. The map
        // then shows two trip markers, three trip lines and a filter of only 8001.
        plan.listView.performItemClick(row, 0, 0);
        assertTrue(plan.isFinishing());
        returnToMain(plan);
        assertEquals("Trip Active", main.getSupportActionBar().getTitle());
        assertEquals(2, main.tripMarkers.size());
        assertEquals(3, main.tripPolylines.size());
        TextView number = (TextView) ((LinearLayout) main.findViewById(R.id.tripSummaryLayout)).getChildAt(2);
        assertEquals("1", number.getText().toString());
        assertEquals("only the trip's buses", "8001", main.transloc.getRouteFilter());

        // Cancelling hides the trip lines rather than dropping them, and restores the saved filter
        // 8004.
        menu(main, R.id.tripCancelButton);
        assertEquals("Bus Tracker", main.getSupportActionBar().getTitle());
        for (Polyline line : main.tripPolylines)
            assertTrue(!line.isVisible());
        assertEquals("8004", main.transloc.getRouteFilter());
    }

    @Test
    public void goOnAFoundPlacePlansToItAndSwapExchangesTheEnds() {
        giveFix(29.6519, -82.3421);
        openMain();
        // Searching "union" from the menu button returns straight to the main screen with the
        // found place, which the Go button then plans to.
        menu(main, R.id.action_search);
        SearchActivity search = openStarted(SearchActivity.class, MainActivity.SEARCH_REQUEST).get();
        search.searchField.setText("union");
        menu(search, R.id.place_search);
        waitUntil(search::isFinishing);
        returnToMain(search);

        main.onGoButtonClicked(null);
        ActivityController<PlanActivity> controller = openStarted(PlanActivity.class, MainActivity.PLAN_REQUEST);
        plan = controller.get();
        assertEquals("Student Union", ((EditText) plan.findViewById(R.id.End)).getText().toString());
        waitUntil(() -> plan.listView.getAdapter().getCount() == 1);

        // Swapping exchanges the two fields and plans again, so the test waits for the list to
        // refill. The new route must end at the fix's latitude 29.6519.
        plan.onExchangeButtonClicked(null);
        assertEquals("Student Union", ((EditText) plan.findViewById(R.id.Start)).getText().toString());
        assertEquals("Current Location", ((EditText) plan.findViewById(R.id.End)).getText().toString());
        waitUntil(() -> plan.listView.getAdapter().getCount() == 1);
        String json = plan.routeJson.toString();
        assertTrue(json, json.contains("\"end_location\":{\"lat\":29.6519"));
        // Picking the swapped option returns Student Union as ORIGIN and the current location as
        // DESTINATION.
        plan.listView.performItemClick(plan.listView.getAdapter().getView(0, null, plan.listView), 0, 0);
        assertEquals("Student Union", ((Place) shadowOf(plan).getResultIntent().getParcelableExtra("ORIGIN")).getName());
        assertEquals("Current Location", ((Place) shadowOf(plan).getResultIntent().getParcelableExtra("DESTINATION")).getName());
    }
}
