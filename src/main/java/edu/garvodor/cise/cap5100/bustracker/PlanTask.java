/*
 * Runs one directions fetch per instance. onPreExecute swaps the list for the progress view on the
 * UI thread. doInBackground passes the three strings to fetchDirections. onPostExecute stores the
 * result in PlanActivity.routeJson and fills the list. Any exception becomes a null result, so the
 * progress view is hidden whether the fetch works or fails.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.os.AsyncTask;
import android.view.View;

import org.json.JSONObject;

/**
 * Fetches directions off the UI thread; params are origin coordinates, destination coordinates and
 * the sensor flag, all strings.
 */
class PlanTask extends AsyncTask {
    private Exception error;
    final PlanActivity activity;

    PlanTask(PlanActivity activity) {
        super();
        this.activity = activity;
    }

    protected JSONObject fetchPlan(String... params) {
        JSONObject plan;
        try{
            // Parameter order is origin, destination, sensor, matching the execute calls in
            // PlanActivity.
            plan = activity.directions.fetchDirections(params[0], params[1], params[2]);
        }
        catch (Exception ex){
            error = ex;
            plan = null;
        }
        return plan;
    }

    protected void showPlan(JSONObject json) {

        // Stored even when null, so a failed fetch also clears routeJson from any earlier fetch.
        activity.routeJson = json;
        // A failed fetch gives null, which lists nothing.
        if (json != null)
            activity.populateList();
        activity.listView.setVisibility(View.VISIBLE);
        activity.progressContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute(){
        activity.listView.setVisibility(View.GONE);
        activity.progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchPlan((String) params[0], (String) params[1], (String) params[2]);
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the UI thread, which is why the views can be touched here.
        showPlan((JSONObject)o);
    }
}
