/*
 * Collects place-detail responses, one per autocomplete suggestion, into the activity's placeList.
 * Once the count matches placeAutoList, it returns them to the calling activity with the chosen
 * suggestion's place first. PlaceListErrorListener feeds failures into the same method with null,
 * so the count can still complete. All the shared state lives on SearchActivity: placeList,
 * placeAutoList, selectedAuto and keywords.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;

import edu.garvodor.cise.cap5100.bustracker.googleapi.Place;

import java.util.Collections;

import org.json.JSONObject;

class PlaceListResponseListener implements Response.Listener {
    final SearchActivity activity;

    PlaceListResponseListener(SearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResponse(Object response) {
        addPlaceResult((JSONObject) response);
    }

    /**
     * Called once per place details response, with null for a failed request. The result goes
     * back only when every autocomplete suggestion has been answered; answers that gave no place
     * are dropped from it.
     */
    public void addPlaceResult(JSONObject response) {
        Place place = activity.placesClient.parsePlace(response);
        activity.placeList.add(place);
        // Each answer, success or failure, appends exactly one entry, so equal sizes mean every
        // suggestion has been answered. Nulls are counted before being stripped on the next line.
        if (activity.placeList.size() == activity.placeAutoList.size()) {
            activity.placeList.removeAll(Collections.singleton(null));
            // Moves the place whose id matches the selected suggestion to the front. For example,
            // [A, B, C] with C selected removes C at index 2 and reinserts it, giving [C, A, B]. A
            // match already at index 0 is left where it was.
            for (int i = 0; i < activity.placeList.size(); i++) {
                if (((Place) activity.placeList.get(i)).getPlaceId().equals(activity.selectedAuto.getPlaceId())) {
                    Place item = (Place) activity.placeList.remove(i);
                    activity.placeList.add(0, item);
                }
            }
            // The caller receives the filtered places, the typed keywords and the full suggestion
            // list together.
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("placeList", activity.placeList);
            intent.putExtra("keywords", activity.keywords);
            intent.putParcelableArrayListExtra("placeAutoList", activity.placeAutoList);

            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
