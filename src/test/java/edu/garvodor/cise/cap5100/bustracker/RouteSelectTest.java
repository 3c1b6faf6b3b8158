/*
 * Checks the route picker that main opens from its menu. A choice saved under PREF_SHOW_ROUTES
 * comes back checked. Rows are listed in natural short-name order, with an inactive label where it
 * applies. Saving a new choice finishes the picker and updates main's selected routes, the saved
 * preference, the drawn polylines and the TransLoc route filter.
 */
package edu.garvodor.cise.cap5100.bustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import edu.garvodor.cise.cap5100.bustracker.transloc.Route;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Choosing the routes to show. */
public class RouteSelectTest extends ScreenTest {

    @Test
    public void savedChoiceShowsThoseRoutesAndIsKept() {
        saveRoutes("8001");
        openMain();
        menu(main, R.id.action_route_select);
        RouteSelectActivity screen = openStarted(RouteSelectActivity.class, MainActivity.ROUTE_SELECT_REQUEST).get();

        ListView list = screen.routeListView;
        List<String> shortNames = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            shortNames.add(((Route) list.getAdapter().getItem(i)).getShortName());
        // Natural order puts "9" before "12", where a plain string sort would give 1, 12, 20, 9.
        assertEquals(List.of("1", "9", "12", "20"), shortNames);
        View inactive = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, inactive.findViewById(R.id.route_inactive_text).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.route_inactive_text).getVisibility());

        View first = list.getAdapter().getView(0, null, list);
        assertTrue(((CheckBox) first.findViewById(R.id.route_checkbox)).isChecked());
        list.performItemClick(first, 0, 0);
        assertFalse(((CheckBox) first.findViewById(R.id.route_checkbox)).isChecked());
        // Unchecking the first row drops the saved "8001" and clicking the fourth row, "20", adds
        // it, so only "8004" is left to save.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);

        menu(screen, R.id.routeSelectSaveButton);
        assertTrue(screen.isFinishing());
        returnToMain(screen);
        assertEquals(List.of("8004"), main.selectedRoutes);
        assertEquals("8004", main.getSharedPreferences("PREFS", 0).getString("PREF_SHOW_ROUTES", null));
        // One polyline is drawn for each segment of the kept route, and no others remain.
        assertEquals(main.transloc.getRoute("8004").getSegments().size(), main.routePolylines.size());
        assertEquals("8004", main.transloc.getRouteFilter());
    }
}
