package edu.garvodor.cise.cap5100.bustracker;

import com.a.a.ad;
import com.a.a.x;

class PlaceAutoErrorListener implements x {
    final SearchTextWatcher textWatcher;

    PlaceAutoErrorListener(SearchTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Errors are ignored; the suggestion list stays as it was cleared.
     */
    @Override
    public void a(ad error) {

    }
}
