package edu.garvodor.cise.cap5100.bustracker;

import com.a.a.ad;
import com.a.a.x;

/**
 * On a failed search nothing happens: the screen stays open and no result is set.
 */
class SearchErrorCallback implements x {
    final SearchActivity activity;
    SearchErrorCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ad volleyError){

    }
}
