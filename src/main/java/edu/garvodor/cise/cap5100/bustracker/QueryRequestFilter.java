/*
 * Volley request filter whose apply accepts every request, so cancelAll with it empties the whole
 * queue.
 */
package edu.garvodor.cise.cap5100.bustracker;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class QueryRequestFilter implements RequestQueue.RequestFilter {
    final SearchTextWatcher textWatcher;

    QueryRequestFilter(SearchTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public boolean apply(Request<?> request) {
        return true;
    }
}
