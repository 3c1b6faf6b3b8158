package edu.garvodor.cise.cap5100.bustracker.transloc;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Receives TransLoc's events; its tasks call these on the UI thread.
 */
public interface TransLocListener {
	/** Loading of stops, routes and segments begins */
	void onLoadStarted();

	/** Stops, routes and segments are loaded */
	void onLoadComplete();

	/** Loading failed after all its tries */
	void onLoadFailed();

	/** A vehicle poll answered */
	void onVehiclesLoaded(JSONObject vehicles);

	void onVehicleUpdateSucceeded();

	void onVehicleUpdateFailed();

	/** Arrival estimates of the selected stop begin loading */
	void onArrivalsLoading();

	/** Arrival minutes by route id, or null when no stop is selected */
	void onArrivalsLoaded(HashMap arrivals);

	void onRouteFilterChanged();
}
