/*
 * Error callback for a single place-detail request, holding the SearchActivity that
 * SinglePlaceResponseListener finishes on success.
 */
package edu.garvodor.cise.cap5100.bustracker;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SinglePlaceErrorListener implements Response.ErrorListener {
    final SearchActivity activity;

    SinglePlaceErrorListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
