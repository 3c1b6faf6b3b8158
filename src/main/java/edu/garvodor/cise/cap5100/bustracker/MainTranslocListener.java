package edu.garvodor.cise.cap5100.bustracker;

import android.view.View;

import java.util.HashMap;

import org.json.JSONObject;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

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

    // Called whenever arrival estimates begin loading.
    @Override
    public void onArrivalsLoading() {
        activity.estimateProgress.setVisibility(View.VISIBLE);
    }

    // Called when arrival estimates are loaded; updates the stop's route list.
    @Override
    public void onArrivalsLoaded(HashMap arrivals) {
        // Arrivals are applied only when both the adapter and the data exist, but the loading view
        // is hidden either way.
        if (activity.routeAdapter != null && arrivals != null) {
            activity.routeAdapter.setArrivals(arrivals);
            activity.routeAdapter.notifyDataSetChanged();
        }

        //hide the progressbar
        activity.estimateProgress.setVisibility(View.GONE);
    }

    // Called whenever vehicle JSON is loaded.
    @Override
    public void onVehiclesLoaded(JSONObject json) {
        activity.updateVehicles(json);
    }

    @Override
    public void onRouteFilterChanged() {
        // The route lines are redrawn before the route choice is handed to the adapter.
        activity.drawRoutePolylines();

        if (activity.routeAdapter != null) {
            activity.routeAdapter.setSelectedIds(activity.selectedRoutes);
            activity.routeAdapter.notifyDataSetChanged();
        }
    }

    // Called whenever downloading of TransLoc's data begins.
    @Override
    public void onLoadStarted() {
        activity.currentMessage = new PanelMessage(activity, "Downloading bus route data...", true, null);
        activity.updateNotifyBar();
    }

    // Called when TransLoc's data finishes downloading.
    @Override
    public void onLoadComplete() {
        // Redraws the stop markers and route lines and clears the download message; the panel is
        // restored to collapsed only in STOPPED mode.
        activity.drawStopMarkers();
        activity.drawRoutePolylines();
        activity.currentMessage = null;
        activity.updateNotifyBar();

        if (activity.mode == MainActivity.STOPPED)
            activity.showStopPanel(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    // Called if the download failed.
    @Override
    public void onLoadFailed() {
        // Not cancelable; tapping it clears the message and reloads through RetryClickListener.
        activity.currentMessage = new PanelMessage(activity, "Could not download bus route data. Tap to retry.", false, new RetryClickListener(this));
        activity.updateNotifyBar();
    }

    // Called whenever the connection to the internet is lost.
    @Override
    public void onVehicleUpdateFailed() {
        // Held apart from currentMessage, so a connection message and a download message can be set
        // at the same time.
        activity.fallbackMessage = new PanelMessage(activity, "Internet connection error. Reconnecting...", true, null);
        activity.updateNotifyBar();
    }

    @Override
    public void onVehicleUpdateSucceeded() {
        activity.fallbackMessage = null;
        activity.updateNotifyBar();
    }
}
