/*
 * Handles a successful autocomplete response. The places client parses the JSON into suggestions,
 * which are stored on the activity as placeAutoList, added to the search adapter, and then shown
 * when the adapter is told its data changed. PlaceListResponseListener later compares against that
 * stored list to know how many detail answers to wait for.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.util.Log;

import com.android.volley.Response;

import edu.garvodor.cise.cap5100.bustracker.googleapi.PlaceAuto;

import java.util.ArrayList;

import org.json.JSONObject;

class PlaceAutoResponseListener implements Response.Listener {
    final SearchTextWatcher textWatcher;

    PlaceAutoResponseListener(SearchTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public void onResponse(Object response) {
        handleAutoResults((JSONObject) response);
    }

    public void handleAutoResults(JSONObject response) {
        textWatcher.activity.placeAutoList = textWatcher.activity.placesClient.parsePredictions(response);

        Log.d("TEST", response.toString());

        // A null or empty parse still adds one row, a placeholder with an empty place id, so the
        // list shows a message instead of staying blank. placeAutoList itself stays null or empty.
        if (textWatcher.activity.placeAutoList == null || textWatcher.activity.placeAutoList.isEmpty()) {
            PlaceAuto placeAuto = new PlaceAuto();
            placeAuto.setDescription("No result available");
            placeAuto.setPlaceId("");
            textWatcher.activity.searchAdapter.add(placeAuto);
            textWatcher.activity.searchAdapter.notifyDataSetChanged();
        } else {
            for (PlaceAuto place : (ArrayList<PlaceAuto>) textWatcher.activity.placeAutoList) {
                textWatcher.activity.searchAdapter.add(place);
            }
            textWatcher.activity.searchAdapter.notifyDataSetChanged();
        }
    }
}
