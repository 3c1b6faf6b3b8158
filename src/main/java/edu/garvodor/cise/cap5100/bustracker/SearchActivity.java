/*
 * Searches places for two callers, told apart by the calling activity's class name. For
 * MainActivity it takes keywords and a position. The search menu item sends a nearby query, or a
 * plain one when the position is 0,0, and SearchResultCallback returns the parsed places. For
 * PlanActivity it shows a Current Location row and the prefilled start or end text. A tapped
 * suggestion then either returns the current place directly or is looked up by place id. All
 * requests go through one Volley queue created in onCreate.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import edu.garvodor.cise.cap5100.bustracker.adapter.PlaceAdapter;
import edu.garvodor.cise.cap5100.bustracker.googleapi.Place;
import edu.garvodor.cise.cap5100.bustracker.googleapi.PlaceAuto;
import edu.garvodor.cise.cap5100.bustracker.googleapi.PlacesApi;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchActivity extends ActionBarActivity implements AdapterView.OnItemClickListener{

    //UI components
    EditText searchField;
    private ListView searchListView;
    private ListView currentLocationListView;

    //Data models and parsers
    PlacesApi placesClient;
    /**
     * Raw list of PlaceAuto entries. onItemClick reads it, and SearchResultCallback puts it in the
     * result intent.
     */
    ArrayList placeAutoList = new ArrayList();
    PlaceAuto selectedAuto;
    /**
     * Replaced wholesale by SearchResultCallback with the parsed search results.
     */
    ArrayList placeList = new ArrayList();
    /**
     * Set only when the search menu item is pressed, and returned to MainActivity with the
     * results.
     */
    String keywords;

    //Volley model components
    RequestQueue requestQueue;
    /**
     * Holds only the most recent request; earlier ones stay in the queue regardless.
     */
    JsonObjectRequest request;

    //UI Adapter
    PlaceAdapter searchAdapter;
    private PlaceAdapter currentLocationAdapter;

    //Other fields
    private Context context = this;
    /**
     * Boxed values set on the MainActivity path (default 0) and on the PlanActivity path only when
     * a current place arrives. The search menu reads them only on the MainActivity path.
     */
    private Double longitude;
    private Double latitude;
    /**
     * Comes from getCallingActivity(), so this activity must be started with
     * startActivityForResult. Otherwise onCreate fails reading the class name.
     */
    String callingClass;
    Place currentPlace;

    /**
     * Must run before any use of searchField, which exists only after the custom action bar view
     * is set.
     */
    public void setupSearchBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.search_actionbar_view);
        searchField = (EditText) actionBar.getCustomView().findViewById(R.id.field_search);
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setupSearchBar();
        searchListView = (ListView) findViewById(R.id.searchListView);
        currentLocationListView = (ListView) findViewById(R.id.searchCurrentLocationListView);
        // Two adapters share the row layout. Search suggestions go to this activity's onItemClick,
        // and the Current Location row goes to PlaceSelectListener.
        searchAdapter=new PlaceAdapter(this, R.layout.list_search, R.id.placeAuto_description, new ArrayList<PlaceAuto>());
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(this);

        currentLocationAdapter = new PlaceAdapter(this, R.layout.list_search, R.id
                .placeAuto_description, new ArrayList<PlaceAuto>());

        currentLocationListView.setAdapter(currentLocationAdapter);
        currentLocationListView.setOnItemClickListener(new PlaceSelectListener(this));

        callingClass = getCallingActivity().getClassName();

        requestQueue = Volley.newRequestQueue(this);
        placesClient = new PlacesApi(getResources().getString(R.string.another_google_maps_key));
        if(callingClass.equals("edu.garvodor.cise.cap5100.bustracker.MainActivity")){
            // A missing position reads as 0,0, which the search menu treats as having no position.
            longitude = getIntent().getDoubleExtra("longitude", 0);
            latitude = getIntent().getDoubleExtra("latitude", 0);
            Log.d("SearchActivity", "Position passed is " + latitude + ", " + longitude);
            String searchText = getIntent().getStringExtra("keywords");
            if(searchText != null){
                searchField.setText(searchText);
            }
            // MainActivity searches never offer a Current Location row.
            currentLocationListView.setVisibility(View.GONE);
        }

        else if(callingClass.equals("edu.garvodor.cise.cap5100.bustracker.PlanActivity")){
            currentPlace = getIntent().getParcelableExtra("current_location");
            String startText = getIntent().getStringExtra("start");
            String endText = getIntent().getStringExtra("end");
            // The row gets an empty place id. onItemClick matches it by its description text
            // instead.
            if(currentPlace != null){
                longitude = currentPlace.getLng();
                latitude = currentPlace.getLat();
                PlaceAuto autoFormat = new PlaceAuto();
                autoFormat.setDescription("Current Location");
                autoFormat.setPlaceId("");
                currentLocationAdapter.add(autoFormat);
                currentLocationAdapter.notifyDataSetChanged();
            }
            // "start" wins when both extras are present. PlanActivity sends only one of them.
            if(startText!=null){
                searchField.setText(startText);
            }
            else if(endText != null){
                searchField.setText(endText);
            }
        }
        searchField.requestFocusFromTouch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped item always comes from the search list. The Current Location list has its own
        // listener.
        selectedAuto = (PlaceAuto)searchAdapter.getItem(i);

        if(requestQueue != null) {
            // Drops pending requests chosen by SearchRequestFilter, so older answers cannot land
            // after this selection.
            requestQueue.cancelAll(new SearchRequestFilter(this));
        }

        if(callingClass.equals("edu.garvodor.cise.cap5100.bustracker.MainActivity")) {
            // Queues one place-details request for every entry in placeAutoList, not just the
            // tapped one. PlaceListResponseListener handles each answer.
            for(PlaceAuto selectedPlaceAuto : (ArrayList<PlaceAuto>)placeAutoList) {
                String place_url = placesClient.buildUrl(selectedPlaceAuto.getPlaceId(), "PlaceId");
                request = new JsonObjectRequest(
                        Request.Method.GET,
                        place_url,
                        (JSONObject) null,
                        new PlaceListResponseListener(this),
                        new PlaceListErrorListener(this));
                requestQueue.add(request);
            }
        }

        if(callingClass.equals("edu.garvodor.cise.cap5100.bustracker.PlanActivity")){
            // The Current Location row is matched by its text. It returns currentPlace without a
            // lookup, and return stops any request after finish.
            if(selectedAuto.getDescription().equals("Current Location")){
                Intent currentLocationIntent = new Intent();
                currentLocationIntent.putExtra("PLACE", currentPlace);
                setResult(RESULT_OK, currentLocationIntent);
                finish();
                return;
            }
            // The "No result available" row does nothing. Any other suggestion queues one details
            // request for its place id, answered by SinglePlaceResponseListener.
            if(!selectedAuto.getDescription().equals("No result available")) {
                String place_url = placesClient.buildUrl(selectedAuto.getPlaceId(), "PlaceId");
                request = new JsonObjectRequest(
                        Request.Method.GET,
                        place_url,
                        (JSONObject) null,
                        new SinglePlaceResponseListener(this),
                        new SinglePlaceErrorListener(this));
                requestQueue.add(request);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.place_search) {
            if(callingClass.equals("edu.garvodor.cise.cap5100.bustracker.MainActivity")) {
                keywords = searchField.getText().toString();
                // Empty keywords consume the tap without sending a request.
                if (keywords.equals("")) return true;
                String nearby_url;
                // Exactly 0,0 selects the plain query. Any other position, for example
                // 29.65,-82.34, selects the nearby query centred there.
                if(latitude == 0 && longitude == 0){
                    nearby_url = placesClient.buildUrl(keywords, "Place");
                }
                else{
                    nearby_url = placesClient.buildNearbyUrl(keywords, "Place", latitude, longitude);
                }
                request = new JsonObjectRequest(
                        Request.Method.GET, nearby_url, (JSONObject) null,
                        new SearchResultCallback(this),
                        new SearchErrorCallback(this));
                requestQueue.add(request);
            }
            if(callingClass.equals("edu.garvodor.cise.cap5100.bustracker.PlanActivity")){

            }
        }

        else if (id == android.R.id.home){
            // For PlanActivity, Up returns RESULT_CANCELED at once. For MainActivity it falls
            // through to the default handling.
            if(callingClass.equals("edu.garvodor.cise.cap5100.bustracker.PlanActivity")){
                Intent currentLocationIntent = new Intent();
                setResult(RESULT_CANCELED, currentLocationIntent);
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
