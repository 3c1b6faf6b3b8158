/*
 * Handles the keyword search response. It parses the response into places and returns them to the
 * caller with the keywords and the suggestion list as extras, then closes SearchActivity.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;

import org.json.JSONObject;

class SearchResultCallback implements Response.Listener{
    final SearchActivity activity;

    SearchResultCallback(SearchActivity activity) {
        this.activity = activity;
    }

    // When the API results are returned.
    @Override
    public void onResponse(Object obj){
        handleResults((JSONObject) obj);
    }
    public void handleResults(JSONObject response){
        // placeList is replaced rather than appended to, so the result holds only this response's
        // places.
        activity.placeList = activity.placesClient.parsePlaces(response);

        Intent mainActivity = new Intent();
        mainActivity.putParcelableArrayListExtra("placeList", activity.placeList);
        mainActivity.putExtra("keywords", activity.keywords);
        mainActivity.putParcelableArrayListExtra("placeAutoList", activity.placeAutoList);
        // RESULT_OK is set before finish, so the caller always receives it together with these
        // extras.
        activity.setResult(Activity.RESULT_OK, mainActivity);
        activity.finish();
    }

}
