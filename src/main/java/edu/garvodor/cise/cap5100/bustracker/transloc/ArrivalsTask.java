package edu.garvodor.cise.cap5100.bustracker.transloc;

import android.os.AsyncTask;
import android.util.Log;

import edu.garvodor.cise.cap5100.bustracker.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runnable so the handler can start a fresh task later. An AsyncTask executes only once, so each
 * cycle creates a new one.
 */
class ArrivalsTask extends AsyncTask implements Runnable {
	
	final TransLoc transLoc;
	boolean oneShot = false;

	public ArrivalsTask(TransLoc transLoc, boolean oneShot) {
		this.transLoc = transLoc;
		this.oneShot = oneShot;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadArrivals((Boolean[]) params);
	}
	
	protected HashMap loadArrivals(Boolean... params) {
		
		// With no stop selected, the listener receives null instead of a map.
		if (transLoc.stop == null) {
			return null;
		}
		
		// Maps each route id to its minutes-until strings, in response order.
		HashMap<String, ArrayList> arrivalTimes = new HashMap<String, ArrayList>();
		
		String response = transLoc.apiGet("arrival-estimates.json?agencies=116&stops=" + transLoc.stop.getStopId());		
		JSONObject json;
		try {
			json = new JSONObject(response);
			JSONArray data = json.getJSONArray("data");
			
			// find the data that matches the currently selected stop
			for (int j=0; j<data.length(); j++) {
				JSONObject stopData = data.getJSONObject(j);
				// if we found the correct stop, parse the estimates
				if (transLoc.stop.getStopId().equals(stopData.getString("stop_id"))) {
					JSONArray arrivals = stopData.getJSONArray("arrivals");
					
					// add the arrivals to the array for the given route
					for (int p=0; p<arrivals.length(); p++) {
						JSONObject arrivalData = arrivals.getJSONObject(p);
						String arrivalAt = arrivalData.getString("arrival_at");
						String routeId = arrivalData.getString("route_id");
						
						String minutesUntil = Utils.minutesUntil(arrivalAt); 
						if (!arrivalTimes.containsKey(routeId)) {
							arrivalTimes.put(routeId, new ArrayList());
						}
						arrivalTimes.get(routeId).add(minutesUntil);
					}	
				}
			}			
		} catch (Exception e) {
			// A parse error returns whatever was collected up to that point.
			Log.d("TransLoc", "RoutesLoader() - Error parsing segments: " + e.getMessage());
		}
		
		return arrivalTimes;		
	}	
	
	/**
	 * Loading arrival estimates is complete
	 * @param arrivalTimes  arrival times by route id, or null if no stop is selected
	 */
	protected void onArrivalsLoaded(HashMap arrivalTimes) {
		transLoc.listener.onArrivalsLoaded(arrivalTimes);
		// Only polling tasks (oneShot false) reschedule, 10000 ms (10 seconds) after each result.
		if (transLoc.arrivalsUpdating && !oneShot) {
			transLoc.handler.postDelayed(new ArrivalsTask(transLoc, false), 10000);
		}		
	}	
	
	protected void onProgress(String... progress) {}

	@Override
	protected void onPostExecute(Object result) {
		onArrivalsLoaded((HashMap)result);
		
	}

	@Override
	protected void onPreExecute() {
		transLoc.listener.onArrivalsLoading();
		
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		onProgress((String[])progress);
		
	}

	@Override
	public void run() {
		execute(new Boolean[0]);		
	}

}
