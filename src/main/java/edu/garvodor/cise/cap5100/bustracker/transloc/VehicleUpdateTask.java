/*
 * Fetches vehicle positions for the current route filter in the background and hands the parsed
 * JSON to the listener on the UI thread. After each result, success or failure, it posts a new
 * task to the handler 500 ms later while vehicleUpdating is set, and run lets the handler start
 * that task. A new task is needed each round because an AsyncTask executes only once.
 */
package edu.garvodor.cise.cap5100.bustracker.transloc;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

/**
 * Repeatedly loads vehicle positions from TransLoc web API
 */
class VehicleUpdateTask extends AsyncTask implements Runnable {

	final TransLoc transLoc;	
	VehicleUpdateTask(TransLoc loc) {		
		transLoc = loc;		
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchVehicles((String[]) params);
	}

	protected JSONObject fetchVehicles(String... params) {		
		JSONObject jsonVehicles = null;
		try {
			// routeFilter is read on every fetch, so a new filter applies to the next poll; an
			// empty filter sends an empty routes parameter.
			String vehicleJson = transLoc.apiGet("vehicles.json?agencies=116&routes=" + transLoc.routeFilter);
			jsonVehicles = new JSONObject(vehicleJson);
		} catch (Exception e) {
			Log.d("TransLoc", "VehicleUpdateTask - doInBackground: " + e.getMessage());
		}
		return jsonVehicles;
	}


	/**
	 * Loading vehicles is complete
	 * @param vehicles  the vehicle JSON, or null if loading failed
	 */
	protected void onVehiclesLoaded(JSONObject vehicles) {    	
		if (vehicles != null) {
			transLoc.listener.onVehiclesLoaded(vehicles);
			transLoc.listener.onVehicleUpdateSucceeded();
		} else {
			transLoc.listener.onVehicleUpdateFailed();
		}
		if (transLoc.vehicleUpdating) {
			transLoc.handler.postDelayed(new VehicleUpdateTask(transLoc), 500);  // get new updates every half second
		}    
	}


	protected void onProgress(Void... progress) {
	}

	@Override
	protected void onPostExecute(Object result) {
		onVehiclesLoaded((JSONObject)result);

	}

	@Override
	protected void onPreExecute() {
		

	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		onProgress((Void[])progress);

	}

	@Override
	public void run() {
		execute(new String[0]);		
	}
}
