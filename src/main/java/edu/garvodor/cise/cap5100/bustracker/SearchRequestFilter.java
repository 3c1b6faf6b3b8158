/*
 * Volley request filter tied to a SearchActivity that accepts every request, so cancelAll with it
 * cancels everything queued.
 */
package edu.garvodor.cise.cap5100.bustracker;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class SearchRequestFilter implements RequestQueue.RequestFilter {
    final SearchActivity activity;

    SearchRequestFilter(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean apply(Request<?> request) {
        return true;
    }
}
