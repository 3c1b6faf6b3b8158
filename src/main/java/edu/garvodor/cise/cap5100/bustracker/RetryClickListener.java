package edu.garvodor.cise.cap5100.bustracker;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final MainTranslocListener activity;
    RetryClickListener(MainTranslocListener activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The message is cleared before the reload, so a new failure can post a fresh one.
        activity.activity.currentMessage = null;
        activity.activity.updateNotifyBar();
        activity.activity.transloc.loadStopsAndRoutes();
    }
}
