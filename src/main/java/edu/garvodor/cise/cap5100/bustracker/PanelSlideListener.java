package edu.garvodor.cise.cap5100.bustracker;

import android.util.Log;
import android.view.View;

/**
 * Keeps both arrow icons rotated to match the panel position, and records panel state in
 * MainActivity while panelMode is 0.
 */
class PanelSlideListener implements com.sothree.slidinguppanel.e {
    final MainActivity activity;
    PanelSlideListener(MainActivity activity) {
        this.activity = activity;
    }

    // Whenever the panel is expanded, collapsed, etc, make
    // sure the arrows have the right orientation.
    @Override
    public void a(View view) {
        Log.d("MainActivity", "onPanelCollapsed");

        activity.arrowTop.setRotation(0);
        activity.arrowBottom.setRotation(0);

        // State is recorded only in panelMode 0, so other modes leave the saved panelState
        // untouched.
        if (activity.panelMode == 0) {
            activity.panelState = com.sothree.slidinguppanel.f.COLLAPSED;
        }
    }

    @Override
    public void a(View view, float slideOffset) {
        Log.d("MainActivity", "onPanelSlide, offset " + slideOffset);

        // Rotation follows the offset linearly: 0 gives 0 degrees, 0.5 gives -90 and 1 gives -180,
        // matching the collapsed and expanded handlers.
        float angle = -180.0F * slideOffset;
        activity.arrowTop.setRotation(angle);
        activity.arrowBottom.setRotation(angle);
    }

    @Override
    public void b(View view) {
        Log.d("MainActivity", "onPanelExpanded");

        activity.arrowTop.setRotation(-180);
        activity.arrowBottom.setRotation(-180);

        if (activity.panelMode == 0) {
            activity.panelState = com.sothree.slidinguppanel.f.EXPANDED;
        }
    }

    @Override
    public void c(View view) {
        Log.d("MainActivity", "onPanelAnchored");
    }

    @Override
    public void d(View view) {
        Log.d("MainActivity", "onPanelHidden");

        if (activity.panelMode == 0) {
            activity.panelState = com.sothree.slidinguppanel.f.HIDDEN;
        }
    }
}
