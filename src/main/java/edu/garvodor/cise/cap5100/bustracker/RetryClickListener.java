/*
 * Retry action that MainTranslocListener.onLoadFailed attaches. It clears the failure message,
 * refreshes the notify bar, then asks transloc to reload stops and routes.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final MainTranslocListener translocListener;
    RetryClickListener(MainTranslocListener translocListener) {
        this.translocListener = translocListener;
    }

    @Override
    public void onClick(View view) {
        translocListener.activity.currentMessage = null;
        translocListener.activity.updateNotifyBar();
        translocListener.activity.transloc.loadStopsAndRoutes();
    }
}
