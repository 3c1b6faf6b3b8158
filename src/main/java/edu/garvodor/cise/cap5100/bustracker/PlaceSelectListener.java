/*
 * Handles taps on SearchActivity's current-location list. When PlanActivity started the search,
 * the tapped row returns the current_location place as the result. For any other caller the tap
 * does nothing.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PlaceSelectListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    PlaceSelectListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is not read, because that list only ever gets the single Current
        // Location row.
        if(activity.callingClass.equals("edu.garvodor.cise.cap5100.bustracker.PlanActivity")){
            Intent currentLocationIntent = new Intent();
            currentLocationIntent.putExtra("PLACE", activity.currentPlace);
            activity.setResult(Activity.RESULT_OK, currentLocationIntent);
            activity.finish();
        }
    }
}
