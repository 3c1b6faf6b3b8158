package edu.garvodor.cise.cap5100.bustracker;

import android.view.MotionEvent;
import android.view.View;

/**
 * While the stop's route list is touched its parents stop intercepting the touch, so the list
 * scrolls instead of the sliding panel being dragged.
 */
class BusListTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    BusListTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    // Returns false so the view still handles the touch itself.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
