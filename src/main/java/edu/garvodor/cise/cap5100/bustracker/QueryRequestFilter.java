package edu.garvodor.cise.cap5100.bustracker;

import com.a.a.u;

class QueryRequestFilter implements u {
    final SearchTextWatcher textWatcher;

    QueryRequestFilter(SearchTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Returns true for every request passed in, whatever it holds.
     */
    @Override
    public boolean a(com.a.a.q request) {
        return true;
    }
}
