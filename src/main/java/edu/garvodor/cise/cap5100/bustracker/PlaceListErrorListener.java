package edu.garvodor.cise.cap5100.bustracker;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PlaceListErrorListener implements Response.ErrorListener {
    final SearchActivity activity;

    PlaceListErrorListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Errors are ignored; a failed request adds nothing to placeList.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
