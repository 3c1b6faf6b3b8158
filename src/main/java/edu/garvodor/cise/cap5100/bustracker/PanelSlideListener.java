package edu.garvodor.cise.cap5100.bustracker;

import android.util.Log;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Keeps both arrow icons rotated to match the panel position, and records panel state in
 * MainActivity while mode is STOPPED.
 */
class PanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {
    final MainActivity activity;
    PanelSlideListener(MainActivity activity) {
        this.activity = activity;
    }

    // Whenever the panel is expanded, collapsed, etc, make
    // sure the arrows have the right orientation.
    @Override
    public void onPanelCollapsed(View view) {
        Log.d("MainActivity", "onPanelCollapsed");

        activity.stopArrow.setRotation(0);
        activity.tripArrow.setRotation(0);

        // State is recorded only in STOPPED mode, so other modes leave the saved panelState
        // untouched.
        if (activity.mode == MainActivity.STOPPED) {
            activity.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED;
        }
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
        Log.d("MainActivity", "onPanelSlide, offset " + slideOffset);

        // Rotation follows the offset linearly: 0 gives 0 degrees, 0.5 gives -90 and 1 gives -180,
        // matching the collapsed and expanded handlers.
        float angle = -180.0F * slideOffset;
        activity.stopArrow.setRotation(angle);
        activity.tripArrow.setRotation(angle);
    }

    @Override
    public void onPanelExpanded(View view) {
        Log.d("MainActivity", "onPanelExpanded");

        activity.stopArrow.setRotation(-180);
        activity.tripArrow.setRotation(-180);

        if (activity.mode == MainActivity.STOPPED) {
            activity.panelState = SlidingUpPanelLayout.PanelState.EXPANDED;
        }
    }

    @Override
    public void onPanelAnchored(View view) {
        Log.d("MainActivity", "onPanelAnchored");
    }

    @Override
    public void onPanelHidden(View view) {
        Log.d("MainActivity", "onPanelHidden");

        if (activity.mode == MainActivity.STOPPED) {
            activity.panelState = SlidingUpPanelLayout.PanelState.HIDDEN;
        }
    }
}
