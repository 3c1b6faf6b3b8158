/*
 * Lets the user pick an origin and a destination, fetches directions between them in the
 * background, and lists each returned route with its times and duration. onCreate reads the ORIGIN
 * and DESTINATION places from the intent. The start and end fields open SearchActivity with
 * request codes 1 and 2, and onActivityResult replaces the matching place and refetches. PlanTask
 * stores the response in routeJson and calls populateList. Tapping a row returns that route and
 * both places to the caller. originCoords and destCoords are "lat,lng" strings that the fetch, the
 * swap and the result handler all share.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import edu.garvodor.cise.cap5100.bustracker.adapter.PlanAdapter;
import edu.garvodor.cise.cap5100.bustracker.adapter.PlanItem;
import edu.garvodor.cise.cap5100.bustracker.googleapi.DirectionsApi;
import edu.garvodor.cise.cap5100.bustracker.googleapi.Place;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanActivity extends ActionBarActivity implements AdapterView.OnItemClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    LinearLayout progressContainer;
    /**
     * PlanTask hides this list while a fetch runs and shows it again when the fetch ends.
     */
    ListView listView;
    private PlanAdapter adapter;
    private EditText endField;
    private EditText startField;
    /**
     * Read by PlanTask from its background thread to run the fetch, and read here on the UI thread
     * to pick routes apart.
     */
    DirectionsApi directions;
    /**
     * "lat,lng" text, for example "29.65,-82.34". It is null only after a swap with no destination
     * set.
     */
    private String originCoords;
    private Place originPlace;
    private String destCoords;
    private Place destPlace;
    /**
     * Passed unchanged as the third fetch parameter on every request.
     */
    private String sensor = "false";
    /**
     * A new task is created for each fetch, because an AsyncTask instance can run only once.
     */
    private PlanTask planTask;
    /**
     * Set to the original ORIGIN place and never changed afterwards, so SearchActivity always
     * offers that place as Current Location, even after the origin changes.
     */
    private Place currentLocation;
    /**
     * Written by PlanTask.showPlan, and null after a failed fetch. populateList and onItemClick
     * both index into it by route position.
     */
    JSONObject routeJson;

    /**
     * Appends one PlanItem per route, in route order, so row i stays route i for onItemClick. It
     * does not clear the adapter: callers clear it before starting a fetch.
     */
    void populateList(){
        PlanItem plan;
        for(int i = 0; i<directions.getRouteCount(routeJson); i++){
            plan = new PlanItem();
            JSONObject leg = directions.getLeg(routeJson, i);
            try {
                // A leg missing either time shows the placeholder. Otherwise the two "text" fields
                // are joined, for example "9:05am" and "9:40am" give "9:05am - 9:40am".
                if (leg.isNull("departure_time") || leg.isNull("arrival_time")) {
                    plan.setTimes("No time estimate");
                } else {
                    JSONObject startObj = leg.getJSONObject("departure_time");
                    JSONObject endObj = leg.getJSONObject("arrival_time");
                    plan.setTimes(startObj.getString("text") + " - " + endObj.getString("text"));
                }
                plan.setDuration(directions.getDurationText(leg));
                plan.setRoute(leg);
            } catch (JSONException ex) { ex.printStackTrace(); }
            adapter.add(plan);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        getSupportActionBar().setTitle("Plan a Trip");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressContainer = (LinearLayout) findViewById(R.id.planProgressContainer);
        endField = (EditText) findViewById(R.id.End);
        startField = (EditText) findViewById(R.id.Start);
        listView = (ListView) findViewById(R.id.planListView);
        directions = new DirectionsApi();
        Intent toPlanActivity = getIntent();
        // ORIGIN must be present, because its coordinates are read below without a null check.
        // DESTINATION may be absent.
        originPlace = toPlanActivity.getParcelableExtra("ORIGIN");
        destPlace = toPlanActivity.getParcelableExtra("DESTINATION");
        //handle the case where destination is not null
        if(destPlace != null)
        {
            destCoords = String.valueOf(destPlace.getLat()) + "," + String.valueOf(destPlace.getLng());
            endField.setText(destPlace.getName());
        }
        originCoords = String.valueOf(originPlace.getLat()) + "," + String.valueOf(originPlace.getLng());
        startField.setText(originPlace.getName());
        currentLocation = originPlace;
        adapter = new PlanAdapter(this, R.layout.list_plan, new
                ArrayList<PlanItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // With no destination the list stays empty until the user picks one through the end field.
        if(destPlace != null){
            planTask = new PlanTask(this);
            planTask.execute(originCoords, destCoords, sensor);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_plan, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from onStartClicked (origin) and 2 from onEndClicked (destination).
        // Each returns the chosen Place under "PLACE".
        switch(requestCode){
            case 1:
                if(resultCode == RESULT_OK){
                    originPlace = data.getParcelableExtra("PLACE");
                    try{
                        originCoords = String.valueOf(originPlace.getLat()) + "," + String.valueOf
                                (originPlace.getLng());
                        startField.setText(originPlace.getName());
                        // Old routes are cleared at once, so stale rows do not sit beside a new
                        // fetch.
                        adapter.clear();
                        // Without a destination nothing is fetched until one is picked.
                        if(destCoords != null){
                            planTask = new PlanTask(this);
                            planTask.execute(originCoords, destCoords, sensor);
                        }
                    }
                    catch(Exception ex){
                        Log.d("PlanActivity", ex.getMessage());
                        Toast.makeText(this, "Invalid location", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case 2:
                if(resultCode == RESULT_OK){
                    try {
                        destPlace = data.getParcelableExtra("PLACE");
                        destCoords = String.valueOf(destPlace.getLat()) + "," + String.valueOf
                                (destPlace.getLng());
                        endField.setText(destPlace.getName());
                        adapter.clear();
                        // A swap without a destination leaves no origin until one is picked.
                        if(originCoords != null){
                            planTask = new PlanTask(this);
                            planTask.execute(originCoords, destCoords, sensor);
                        }
                    }
                    catch(Exception ex){
                        Log.d("PlanActivity", ex.getMessage());
                        Toast.makeText(this, "Invalid location", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
        }
    }

    public void onStartClicked(View v){
        Intent planToSearch = new Intent(PlanActivity.this, SearchActivity.class);
        String start = startField.getText().toString();
        // The "Current Location" label is sent as an empty query, so the search opens blank. Any
        // other text prefills the search.
        if(start != null && !start.equals("Current Location")){
            planToSearch.putExtra("start", start);
            planToSearch.putExtra("current_location", currentLocation);
        }
        else{
            planToSearch.putExtra("start", "");
            planToSearch.putExtra("current_location", currentLocation);
        }
        // Code 1 routes the chosen place into the origin branch of onActivityResult.
        startActivityForResult(planToSearch, 1);
    }

    public void onEndClicked(View v){
        Intent planToSearch = new Intent(PlanActivity.this, SearchActivity.class);
        String end = endField.getText().toString();
        // Mirrors onStartClicked, but fills the "end" extra. SearchActivity reads "end" only when
        // "start" is absent.
        if(end != null && !end.equals("Current Location")){
            planToSearch.putExtra("end", end);
            planToSearch.putExtra("current_location", currentLocation);
        }
        else{
            planToSearch.putExtra("end", "");
            planToSearch.putExtra("current_location", currentLocation);
        }
        // Code 2 routes the chosen place into the destination branch of onActivityResult.
        startActivityForResult(planToSearch, 2);
    }

    /**
     * Swaps the places, the coordinate strings and the text of the two fields, then refetches
     * routes for the reversed trip when both ends are set.
     */
    public void onExchangeButtonClicked(View v){
        String origin_temp;
        origin_temp = originCoords;
        originCoords = destCoords;
        destCoords = origin_temp;
        Place place_temp = originPlace;
        originPlace = destPlace;
        destPlace = place_temp;
        String view_temp = startField.getText().toString();
        startField.setText(endField.getText());
        endField.setText(view_temp);
        // Cleared even when no fetch follows, so routes for the old direction never stay listed.
        adapter.clear();
        if(originCoords != null && destCoords != null){
            planTask = new PlanTask(this);
            planTask.execute(originCoords, destCoords, sensor);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up finishes without calling setResult, so the caller receives RESULT_CANCELED.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent toMainActivity = new Intent(this, MainActivity.class);
        // The route is sent as JSON text under "plan", together with both places. Row i maps to
        // route i because populateList adds items in route order.
        toMainActivity.putExtra("plan", directions.getRoute(routeJson, i).toString());
        toMainActivity.putExtra("ORIGIN", originPlace);
        toMainActivity.putExtra("DESTINATION", destPlace);
        setResult(RESULT_OK, toMainActivity);
        finish();
    }

    @Override
    protected void onStop(){
        Log.i("PlanActivity", "onStop");
        super.onStop();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the coordinate string changes. originPlace and the start field keep their old
        // values, and the next fetch uses these coordinates.
        originCoords = String.valueOf(location.getLatitude()) + "," + String.valueOf(location
                .getLongitude());
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("PlanActivity", "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }
}
