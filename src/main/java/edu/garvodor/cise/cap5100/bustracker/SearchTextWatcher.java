/*
 * Reacts to each edit of the search field, and only afterTextChanged does any work. It cancels
 * queued requests, clears the suggestion list, saves the text as keywords and sends a new
 * autocomplete GET. The answer goes to PlaceAutoResponseListener and failures go to
 * PlaceAutoErrorListener, both holding this watcher.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The filter matches every request, so detail requests still queued are dropped along with
        // stale autocomplete ones.
        if (activity.requestQueue != null)
            activity.requestQueue.cancelAll(new QueryRequestFilter(this));

        // remove all listview entries
        activity.searchAdapter.clear();

        // get autocomplete JSON result
        activity.keywords = activity.searchField.getText().toString();

        String url = activity.placesClient.buildUrl(activity.keywords, "PlaceAuto");

        // The body is null because the query travels in the GET url.
        activity.request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new PlaceAutoResponseListener(this), new PlaceAutoErrorListener(this));
        activity.requestQueue.add(activity.request);
    }
}
