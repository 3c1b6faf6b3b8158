package edu.garvodor.cise.cap5100.bustracker;

import android.view.View;

import edu.garvodor.cise.cap5100.bustracker.transloc.Stop;

/**
 * What a tap does depends on MainActivity.panelMode: 0, 1 and 2 each take a different path.
 */
class PanelToggleListener implements View.OnClickListener {
    final MainActivity activity;

    PanelToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    // Changes the panel depending on the current panel mode.
    @Override
    public void onClick(View view) {
        // Any other panelMode value makes the tap do nothing.
        if (activity.panelMode == 0) {
            // Clear the selected stop and hide the panel.
            activity.stopSelection.selectStop((Stop) null);
            activity.slidingPanel.setPanelState(com.sothree.slidinguppanel.f.HIDDEN);
        } else if (activity.panelMode == 2) {
            activity.switchPanelState(com.sothree.slidinguppanel.f.COLLAPSED);
        } else if (activity.panelMode == 1) {
            activity.movePanel(com.sothree.slidinguppanel.f.COLLAPSED);
        }
    }
}
