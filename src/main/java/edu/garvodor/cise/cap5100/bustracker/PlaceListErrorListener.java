package edu.garvodor.cise.cap5100.bustracker;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PlaceListErrorListener implements Response.ErrorListener {
    final SearchActivity activity;

    PlaceListErrorListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed request counts as answered, with no place, so the other places still go back.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        new PlaceListResponseListener(activity).addPlaceResult(null);
    }
}
