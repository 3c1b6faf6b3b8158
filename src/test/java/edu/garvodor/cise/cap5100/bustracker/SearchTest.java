/*
 * Drives the search screen from main's menu against the replacement server. Suggestions appear as
 * text is typed, and choosing one or pressing the search item finishes the screen. Main then shows
 * the found places as plain markers, puts the words in its action bar title, and reopens or
 * cancels the search from there.
 */
package edu.garvodor.cise.cap5100.bustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import edu.garvodor.cise.cap5100.bustracker.googleapi.PlaceAuto;
import edu.garvodor.cise.cap5100.bustracker.googleapi.PlacesApi;
import edu.garvodor.cise.cap5100.bustracker.util.Campus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** Searching places and showing them on the map. */
public class SearchTest extends ScreenTest {

    /**
     * Place results are the visible markers that have no icon, which is how these tests tell them
     * from the map's other markers.
     */
    List<Marker> placeMarkers() {
        List<Marker> places = new ArrayList<Marker>();
        for (Marker marker : map().getMarkers())
            if (marker.isVisible() && marker.getIcon() == null)
                places.add(marker);
        return places;
    }

    /**
     * The menu pick must come first: openStarted checks the intent that main queued, then pauses
     * and stops main before building the search screen as its child.
     */
    SearchActivity openSearch() {
        menu(main, R.id.action_search);
        return openStarted(SearchActivity.class, MainActivity.SEARCH_REQUEST).get();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void aChosenSuggestionShowsEverySuggestedPlaceWithTheChosenFirst() {
        // The fix is given before openMain, so main has a last known location from the start.
        giveFix(Campus.CAMPUS_CENTER.latitude, Campus.CAMPUS_CENTER.longitude);
        openMain();
        // A stop was shown and closed: no stop panel when the search is cancelled.
        map().tapMarker(stopMarker("Main Library"));
        waitUntil(() -> main.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        main.findViewById(R.id.busStopClose).performClick();
        waitUntil(() -> main.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN);
        SearchActivity search = openSearch();
        search.searchField.setText("lib");
        // Setting the text starts the suggestion lookup, and the wait lets the looper run until
        // the server's three suggestions fill the adapter.
        waitUntil(() -> search.searchAdapter.getCount() == 3);
        List<String> suggestions = new ArrayList<String>();
        for (int i = 0; i < 3; i++)
            suggestions.add(((PlaceAuto) search.searchAdapter.getItem(i)).getDescription());
        assertTrue(suggestions.toString(), suggestions.get(1).startsWith("Science Library, "));

        ListView list = (ListView) search.findViewById(R.id.searchListView);
        // The second row is chosen rather than the first, so the detail panel showing it proves
        // main opens on the chosen place.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitUntil(search::isFinishing);
        returnToMain(search);

        assertEquals("Search: lib", main.getSupportActionBar().getTitle());
        // All three suggestions become markers, not only the chosen one.
        assertEquals(3, placeMarkers().size());
        assertEquals("Science Library", text(R.id.placeTextView));
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchResultLayout).getVisibility());
        Marker other = null;
        for (Marker marker : placeMarkers())
            if (marker.getTitle().equals("Main Library"))
                other = marker;
        assertEquals(29.6555, map().getCameraPosition().target.latitude, 0.001);
        // Tapping another result marker moves the detail panel to that place.
        map().tapMarker(other);
        assertEquals("Main Library", text(R.id.placeTextView));

        // The home button restarts search with the last words in the "keywords" extra, and the
        // queued start is then taken off so it is not read again.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent again = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("lib", again.getStringExtra("keywords"));
        shadowOf(main).getNextStartedActivityForResult();

        // The cancel item is picked only after the panel settles collapsed. It restores the plain
        // title, removes every place marker and hides the panel.
        waitUntil(() -> main.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED);
        menu(main, R.id.abSearchCancel);
        assertEquals("Bus Tracker", main.getSupportActionBar().getTitle());
        assertEquals(0, placeMarkers().size());
        waitUntil(() -> main.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @Test
    public void lookupsThatFindNothingOrFailStillReturnToTheMap() {
        openMain();
        SearchActivity search = openSearch();
        search.searchField.setText("zzz");
        // The search item looks up the typed words themselves rather than a suggestion, and
        // finding nothing still finishes the screen.
        menu(search, R.id.place_search);
        waitUntil(search::isFinishing);
        returnToMain(search);
        assertEquals("Search: zzz", main.getSupportActionBar().getTitle());
        assertEquals(0, placeMarkers().size());

        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        SearchActivity again = openStarted(SearchActivity.class, MainActivity.SEARCH_REQUEST).get();
        again.searchField.setText("lib");
        waitUntil(() -> again.searchAdapter.getCount() == 3);
        // From here the place lookup goes to DEAD, port 1 on the loopback address, so fetching the
        // clicked suggestion's details fails. The screen must still finish, and main keeps the
        // title but shows no marker.
        System.setProperty("bustracker.places.url", DEAD);
        again.placesClient = new PlacesApi("");
        ListView list = (ListView) again.findViewById(R.id.searchListView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitUntil(again::isFinishing);
        returnToMain(again);
        assertEquals("Search: lib", main.getSupportActionBar().getTitle());
        assertEquals(0, placeMarkers().size());
    }

    @Test
    public void theSearchButtonLooksTheWordsUpNearTheDevice() {
        giveFix(Campus.CAMPUS_CENTER.latitude, Campus.CAMPUS_CENTER.longitude);
        openMain();
        SearchActivity search = openSearch();
        search.searchField.setText("library");
        // With a fix, the search item uses the nearby lookup, which adds the device's location and
        // a 50000 radius.
        menu(search, R.id.place_search);
        waitUntil(search::isFinishing);
        returnToMain(search);
        assertEquals("Search: library", main.getSupportActionBar().getTitle());
        assertEquals("the far library is outside the radius", 2, placeMarkers().size());
    }

    @Test
    public void noMatchListsNoResultAvailable() {
        openMain();
        SearchActivity search = openSearch();
        search.searchField.setText("zzz");
        // A lookup with no match fills the list with one placeholder row, and the screen stays
        // open because nothing was chosen.
        waitUntil(() -> search.searchAdapter.getCount() == 1);
        assertEquals("No result available", ((PlaceAuto) search.searchAdapter.getItem(0)).getDescription());
        assertFalse(search.isFinishing());
    }
}
