/*
 * Error listener for the keyword search request. It ignores the error, so SearchActivity stays
 * open and sets no result.
 */
package edu.garvodor.cise.cap5100.bustracker;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SearchErrorCallback implements Response.ErrorListener {
    final SearchActivity activity;
    SearchErrorCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError){

    }
}
