/*
 * Handles one place-detail response. The places client parses it into a Place, which is returned
 * under the extra PLACE with RESULT_OK before SearchActivity finishes. Unlike
 * PlaceListResponseListener, it waits for no other answers.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;

import edu.garvodor.cise.cap5100.bustracker.googleapi.Place;

import org.json.JSONObject;

class SinglePlaceResponseListener implements Response.Listener {
    final SearchActivity activity;

    SinglePlaceResponseListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        onPlaceSelected((JSONObject) response);
    }

    public void onPlaceSelected(JSONObject response) {
        Place place = activity.placesClient.parsePlace(response);
        Intent intent = new Intent();
        intent.putExtra("PLACE", place);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
