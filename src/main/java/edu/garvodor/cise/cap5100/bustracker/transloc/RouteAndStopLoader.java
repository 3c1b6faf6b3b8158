/*
 * Fetches stops, routes and segments in the background, parses them into the owning TransLoc, and
 * on the UI thread either reports success or retries. Any failure before parsing, including an
 * empty response from apiGet that fails JSON parsing, makes the whole load return false. The retry
 * count is copied into each new task, because an AsyncTask can run only once.
 */
package edu.garvodor.cise.cap5100.bustracker.transloc;

import android.os.AsyncTask;
import android.util.Log;

import edu.garvodor.cise.cap5100.bustracker.PanelMessage;

import org.json.JSONObject;

/**
 * Loads both routes and stops from TransLoc web API
 */
class RouteAndStopLoader extends AsyncTask {
	
	final TransLoc transLoc;
	public int retries = 0;
	private PanelMessage progressCallback = null;

	RouteAndStopLoader(TransLoc loc) {
		transLoc = loc;	
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadAllData((Void[]) params);
	}

	protected Boolean loadAllData(Void... params) {
		boolean loadSucceeded = false;
		try {
			String stops = transLoc.apiGet("stops.json?agencies=116");
			String routes = transLoc.apiGet("routes.json?agencies=116");
			String segments = transLoc.apiGet("segments.json?agencies=116");

			JSONObject jsonStops = new JSONObject(stops);
			JSONObject jsonRoutes = new JSONObject(routes);
			JSONObject jsonSegments = new JSONObject(segments);

			// Stops are parsed before routes and segments; a parse error inside these methods is
			// logged there and does not make the load fail.
			transLoc.parseStops(jsonStops);
			transLoc.parseRoutes(jsonRoutes);
			transLoc.parseSegments(jsonSegments);
			loadSucceeded = true;
		} catch (Exception e) {
			Log.d("TransLoc", "RouteAndStopLoader - ERROR: " + e.getMessage());
		}
		return loadSucceeded;
	}

	
	/**
	 * Loading routes and stops is complete
	 * @param loadSucceeded  
	 */
	protected void onLoadResult(Boolean loadSucceeded) {
		// Example: the first task has retries 0; retries 1, 2 and 3 follow, and the fourth
		// failure, with retries 3, calls onLoadFailed, so at most four attempts run, two seconds
		// apart.
		if (!loadSucceeded) {
			if (retries < 3) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RouteAndStopLoader newTask = new RouteAndStopLoader(transLoc);
				newTask.retries = ++retries;
				newTask.execute(new Void[0]);
			} else {
				transLoc.listener.onLoadFailed();
			}
		} else {
			transLoc.loaded = true;    			
			transLoc.listener.onLoadComplete();
		}		
	}
	
	
	protected void onProgress(String... progress) {
	}

	@Override
	protected void onPostExecute(Object result) {
		onLoadResult((Boolean)result);
		
	}

	@Override
	protected void onPreExecute() {
		transLoc.listener.onLoadStarted();
		
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		onProgress((String[])progress);
		
	}
}
