package edu.garvodor.cise.cap5100.bustracker;

import com.a.a.ad;
import com.a.a.x;

class SinglePlaceErrorListener implements x {
    final SearchActivity activity;

    SinglePlaceErrorListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Errors are ignored; this listener sets no result and closes nothing.
     */
    @Override
    public void a(ad error) {

    }
}
