package edu.garvodor.cise.cap5100.bustracker;

import android.view.View;

import java.util.HashMap;

import org.json.JSONObject;

import edu.garvodor.cise.cap5100.bustracker.transloc.TransLocListener;

/**
 * Passes TransLoc loading events to MainActivity's UI: the loading view, the route and stop lists,
 * and the panel messages.
 */
class MainTranslocListener implements TransLocListener {
    final MainActivity activity;
    MainTranslocListener(MainActivity activity) {
        this.activity = activity;
    }

    // Called whenever reloading begins.
    @Override
    public void onLoadStart() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    // Called when routes are loaded; updates the routes UI.
    @Override
    public void onRoutesLoaded(HashMap _routes) {
        // Routes are applied only when both the adapter and the data exist, but the loading view
        // is hidden either way.
        if (activity.routeAdapter != null && _routes != null) {
            activity.routeAdapter.setRoutes(_routes);
            activity.routeAdapter.notifyDataSetChanged();
        }

        //hide the progressbar
        activity.loadingView.setVisibility(View.GONE);
    }

    // Called whenever JSON is loaded.
    @Override
    public void onJsonLoaded(JSONObject json) {
        activity.displayBusLocations(json);
    }

    @Override
    public void onDataReady() {
        // Stops are cleared before the stop list is handed to the adapter.
        activity.clearStops();

        if (activity.routeAdapter != null) {
            activity.routeAdapter.setStops(activity.stops);
            activity.routeAdapter.notifyDataSetChanged();
        }
    }

    // Called whenever downloading of TransLoc's data begins.
    @Override
    public void onDownloadStart() {
        activity.panelMessage = new PanelMessage(activity, "Downloading bus route data...", true, null);
        activity.updateMessages();
    }

    // Called when TransLoc's data finishes downloading.
    @Override
    public void onDownloadComplete() {
        // Clears routes, stops and the download message; the panel is restored to collapsed only
        // in panelMode 0.
        activity.clearRoutes();
        activity.clearStops();
        activity.panelMessage = null;
        activity.updateMessages();

        if (activity.panelMode == 0)
            activity.restorePanelState(com.sothree.slidinguppanel.f.COLLAPSED);
    }

    // Called if the download failed.
    @Override
    public void onDownloadFailed() {
        // Not cancelable; tapping it clears the message and reloads through RetryClickListener.
        activity.panelMessage = new PanelMessage(activity, "Could not download bus route data. Tap to retry.", false, new RetryClickListener(this));
        activity.updateMessages();
    }

    // Called whenever the connection to the internet is lost.
    @Override
    public void onConnectionLost() {
        // Held apart from panelMessage, so a connection message and a download message can be set
        // at the same time.
        activity.connectionMessage = new PanelMessage(activity, "Internet connection error. Reconnecting...", true, null);
        activity.updateMessages();
    }

    @Override
    public void onConnectionRestored() {
        activity.connectionMessage = null;
        activity.updateMessages();
    }
}
