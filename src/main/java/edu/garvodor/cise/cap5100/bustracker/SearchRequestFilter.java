package edu.garvodor.cise.cap5100.bustracker;

import com.a.a.u;

class SearchRequestFilter implements u {
    final SearchActivity activity;

    SearchRequestFilter(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true for every request passed in, whatever it holds.
     */
    @Override
    public boolean a(com.a.a.q request) {
        return true;
    }
}
