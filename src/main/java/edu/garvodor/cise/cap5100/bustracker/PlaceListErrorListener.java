package edu.garvodor.cise.cap5100.bustracker;

import com.a.a.ad;
import com.a.a.x;

class PlaceListErrorListener implements x {
    final SearchActivity activity;

    PlaceListErrorListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Errors are ignored; a failed request adds nothing to placeList.
     */
    @Override
    public void a(ad error) {

    }
}
