/*
 * Receives the error callback of the autocomplete request that SearchTextWatcher sends, keeping
 * that watcher for reaching its activity.
 */
package edu.garvodor.cise.cap5100.bustracker;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PlaceAutoErrorListener implements Response.ErrorListener {
    final SearchTextWatcher textWatcher;

    PlaceAutoErrorListener(SearchTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
