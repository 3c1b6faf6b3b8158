package edu.garvodor.cise.cap5100.bustracker;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * What a tap does depends on MainActivity.mode: STOPPED, SEARCH_OK and ACTIVE each take a
 * different path.
 */
class PanelToggleListener implements View.OnClickListener {
    final MainActivity activity;

    PanelToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    // Changes the panel depending on the current panel mode.
    @Override
    public void onClick(View view) {
        // Any other mode value makes the tap do nothing.
        if (activity.mode == MainActivity.STOPPED) {
            // Clear the selected stop and hide the panel.
            activity.transloc.setStop(null);
            activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        } else if (activity.mode == MainActivity.ACTIVE) {
            activity.showTripPanel(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (activity.mode == MainActivity.SEARCH_OK) {
            activity.showSearchPanel(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }
}
