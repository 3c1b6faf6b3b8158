/*
 * Drives the main map screen of a bus tracker, which shows a Google map of bus stops, live bus
 * markers and route lines above a sliding bottom panel. The panel's content depends on one of
 * three modes: browsing stops, showing place search results, or following a planned trip. Route
 * selection, place search and trip planning run in other activities. Their results come back
 * through onActivityResult, which stores the data and calls setMode to rebuild the panel, the
 * action bar menu and the map overlays. The TransLoc object holds stop, route and segment data,
 * and updateVehicles, drawRoutePolylines and drawStopMarkers turn that data and vehicle JSON into
 * map overlays. On pause the camera and the chosen routes are saved to shared preferences, and
 * onResume reads them back before reapplying the current mode.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.ui.IconGenerator;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import edu.garvodor.cise.cap5100.bustracker.adapter.StopRouteAdapter;
import edu.garvodor.cise.cap5100.bustracker.googleapi.Place;
import edu.garvodor.cise.cap5100.bustracker.transloc.Route;
import edu.garvodor.cise.cap5100.bustracker.transloc.Segment;
import edu.garvodor.cise.cap5100.bustracker.transloc.Stop;
import edu.garvodor.cise.cap5100.bustracker.transloc.TransLoc;
import edu.garvodor.cise.cap5100.bustracker.transloc.TransLocListener;
import edu.garvodor.cise.cap5100.bustracker.transloc.Vehicle;
import edu.garvodor.cise.cap5100.bustracker.util.Campus;
import edu.garvodor.cise.cap5100.bustracker.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {
    private static final String LOG_TAG = "MainActivity";

    //UI views for bus stop panel
    SlidingUpPanelLayout slidingLayout;
    private LinearLayout dragView, tripLayout, stopLayout;
    private TextView stopNameView;
    private ListView stopRoutesList;
    private TextView noServiceView;
    ImageView stopArrow, tripArrow;
    private ScrollView tripDetailsScroll;
    private ImageView stopCloseButton;
    public TextView notifyText;
    public LinearLayout notifyContainer;
    public ProgressBar notifyProgress;
    ProgressBar estimateProgress;

    //UI views for place search panel
    private LinearLayout searchResultLayout;
    private TextView placeNameView, placeDetailView;

    //position info
    private GoogleApiClient apiClient;
    private Location lastLocation;

    //Transit and route
    TransLoc transloc;
    public StopRouteAdapter routeAdapter;
    private GoogleMap map;
    /**
     * Last panel state requested for the stop panel. setMode(STOPPED) reapplies it when a stop is
     * still selected, and it is saved and restored across recreation under
     * STATE_BROWSE_PANEL_STATE.
     */
    SlidingUpPanelLayout.PanelState panelState = SlidingUpPanelLayout.PanelState.HIDDEN;
    /**
     * Stop marker currently drawn with the selected icon. hideStopMarkers leaves it visible when
     * the map is zoomed out.
     */
    private Marker selectedMarker = null;

    //Map overlays
    HashMap<Marker, Stop> stopMarkers = new HashMap();
    /**
     * Route ids the user chose to show while browsing. They are stored as a comma-joined string in
     * PREF_SHOW_ROUTES and handed to TransLoc as the route filter in STOPPED mode.
     */
    ArrayList<String> selectedRoutes = new ArrayList<String>();
    /**
     * Route ids used by the active trip's transit steps, rebuilt by showTripSummary.
     * updateVehicles uses this list in ACTIVE mode, and drawRoutePolylines uses it in any mode
     * other than STOPPED.
     */
    ArrayList<String> tripRoutes = new ArrayList<String>();
    /**
     * Latest vehicle record per vehicle id. Each record carries the marker that later updates
     * reuse, so a bus is moved rather than drawn again.
     */
    HashMap<String, Vehicle> vehicles = new HashMap<String, Vehicle>();
    /**
     * Reverse lookup from a bus marker to its latest vehicle, so onMarkerClick can find the route
     * of a tapped bus.
     */
    HashMap<Marker, Vehicle> markerVehicles = new HashMap<Marker, Vehicle>();
    /**
     * Route lines currently on the map; drawRoutePolylines removes them all and refills this list
     * on every call.
     */
    ArrayList<Polyline> routePolylines = new ArrayList<Polyline>();
    /**
     * Lines and start/destination markers of the current trip. showTripSummary removes and
     * rebuilds them, and setMode(STOPPED) only hides them.
     */
    ArrayList<Polyline> tripPolylines = new ArrayList<Polyline>();
    ArrayList<Marker> tripMarkers = new ArrayList<Marker>();
    /**
     * Route of the last tapped bus, whose lines are drawn wider and on top. An empty string means
     * no route is highlighted.
     */
    String selectedRouteId = "";

    //display Google place overlays
    private ArrayList searchResults, autoResults;
    /**
     * Query text of the last search. It is shown in the action bar title and passed back when the
     * search screen is reopened.
     */
    private String keywords;
    private Place tripOrigin, tripDestination, selectedPlace;
    private HashMap<Marker, Place> placeMarkers = new HashMap<Marker, Place>();
    /**
     * Trip plan JSON from the plan screen. showTripSummary parses it every time ACTIVE mode is
     * entered, and it survives recreation under STATE_TRIP_JSON.
     */
    private String tripJson = "";

    //constants
    static final int ROUTE_SELECT_REQUEST = 0;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; ROUTE_SELECT_REQUEST
     * above belongs to the same set.
     */
    static final int SEARCH_REQUEST = 1;
    static final int PLAN_REQUEST = 2;
    /**
     * Values of mode. They pick the panel, the action bar menu, and which route list drives the
     * vehicle and route overlays.
     */
    static final int STOPPED = 0; //browsing stops and routes
    static final int SEARCH_OK = 1; //showing search results
    static final int ACTIVE = 2; //trip active
    int mode = STOPPED;
    /**
     * Notification bar messages: currentMessage wins when set, otherwise fallbackMessage is shown.
     * updateNotifyBar must be called after either one changes.
     */
    PanelMessage fallbackMessage = null, currentMessage = null;

    //listeners
    SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new PanelSlideListener(this);
    /**
     * Zoom level seen by the previous onCameraChange call. Because it starts at 0, the first
     * camera change at zoom 15 or more shows the stop markers.
     */
    float lastZoom = 0;
    TransLocListener translocListener = new MainTranslocListener(this);

    //show stop panel
    void showStopPanel(SlidingUpPanelLayout.PanelState newState){
        // Switches the sliding panel to the stop layout. The collapsed height is 48 dp converted
        // to pixels (96 px at a density of 2.0), and the drag view is made half as tall as the
        // whole layout. Dragging by touch is enabled here, unlike in the search panel.
        stopLayout.setVisibility(View.VISIBLE);
        tripLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.GONE);
        slidingLayout.setTouchEnabled(true);
        int dp = 48;
        int newPanelHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
        slidingLayout.setPanelHeight(newPanelHeight);
        dragView.getLayoutParams().height = slidingLayout.getHeight() / 2;
        // The state is only pushed when it differs from the one last recorded here or from the
        // layout's own, which the search and trip panels change. panelState is kept in step so
        // setMode(STOPPED) can restore it.
        if (newState != panelState || newState != slidingLayout.getPanelState()) {
            slidingLayout.setPanelState(newState);
            panelState = newState;
        }
        // Makes the changed panel height and drag view height take effect.
        slidingLayout.requestLayout();
    }

    //update vehicle markers
    void updateVehicles(JSONObject data){
        // Updates bus markers from a vehicle feed. Each vehicle in the array is shown, moved or
        // hidden, and then every vehicle missing from this feed has its marker hidden. The updated
        // flag works as mark-and-sweep: it is set on each vehicle parsed now and cleared in the
        // final loop, so on the next call only vehicles present in that feed carry it.
        try {
            ArrayList affectedRoutes;
            // During a trip only buses on the trip's routes are shown; browsing and search use the
            // user's chosen routes.
            if (mode == ACTIVE)
                affectedRoutes = tripRoutes;
            else
                affectedRoutes = selectedRoutes;

            JSONArray vehicles;
            try {
                vehicles = data.getJSONObject("data").getJSONArray("116");
            } catch (Exception e) {
                Log.d("TransLoc.updBusMarkers","Error parsing Vehicles JSON: "+e.getMessage());
                return;
            }

            for (int i = 0; i < vehicles.length(); i++){
                try {
                    Vehicle vehicle = new Vehicle(vehicles.getJSONObject(i));
                    String vehicleId = vehicle.getVehicleId();
                    vehicle.setUpdated(true);

                    // Should we hide the icon?
                    boolean hideIcon = false;
                    // A bus is hidden when its tracking status is not "up", when its route is
                    // outside the affected list, or when its route is inactive.
                    if(!vehicle.getTrackingStatus().equals("up") || !affectedRoutes.contains(vehicle.getRouteId()) || !transloc.getRoute(vehicle.getRouteId()).isActive()) // no signal, not affected route
                        hideIcon = true;

                    Marker busMarker;
                    if (this.vehicles.containsKey(vehicleId))
                        busMarker = this.vehicles.get(vehicleId).getMarker();
                    else{
                        // A bus that starts out hidden gets no marker at all; its marker is
                        // created the first time it is visible.
                        if (hideIcon)
                            continue;

                        // The icon is a bubble in the route's color, labelled with the route's
                        // short name.
                        IconGenerator generator = new IconGenerator(getBaseContext());
                        generator.setColor(Utils.hexToColor(transloc.getRoute(vehicle.getRouteId()).getColor()));
                        generator.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_Small);

                        String displayText = transloc.getRoute(vehicle.getRouteId()).getShortName();
                        //pick the text style from the brightness of the route color
                        int colorCode = Integer.parseInt(transloc.getRoute(vehicle.getRouteId()).getColor(), 16);
                        // Weighted sum of blue, green and red at 114, 587 and 299 per thousand,
                        // with integer division truncating the result. For color FF0000 this is
                        // 255*299/1000 = 76, which is under 190, so the label gets light text. For
                        // FFFF00 it is (255*587 + 255*299)/1000 = 225, so the label gets dark
                        // text.
                        float brightness = ((colorCode & 0xFF) * 114 + ((colorCode >> 8) & 0xFF) * 587 + (colorCode >> 16) * 299) / 1000;
                        if (brightness < 190)
                            generator.setTextAppearance(R.style.TextAppearanceLight);
                        else
                            generator.setTextAppearance(R.style.TextAppearanceDark);

                        // The marker is created at 0,0 and then moved to the real position, or
                        // hidden, just below.
                        busMarker = map.addMarker(new MarkerOptions().position(new LatLng(0, 0)));
                        busMarker.setIcon(BitmapDescriptorFactory.fromBitmap(generator.makeIcon(displayText)));
                        busMarker.setTitle(transloc.getRoute(vehicle.getRouteId()).getLongName());
                    }

                    // Existing markers are hidden in place rather than removed, so a later update
                    // can show them again.
                    if (hideIcon)
                        busMarker.setVisible(false);
                    else{
                        busMarker.setPosition(vehicle.getPosition());
                        busMarker.setVisible(true);
                    }

                    // The new Vehicle object replaces the previous one for this id and takes over
                    // its marker.
                    vehicle.setMarker(busMarker);
                    this.vehicles.put(vehicle.getVehicleId(), vehicle);
                    markerVehicles.put(busMarker, vehicle);
                } catch (Exception e) {
                    // A failure on one vehicle is logged and only that vehicle is skipped; the
                    // rest of the array is still processed.
                    Log.d("TransLoc.updBusMarkers", "Error parsing vehicle JSON: " + e.getMessage());
                }
            }

            // Sweep step: vehicles not refreshed by this feed still have a false flag, so their
            // markers are hidden. Refreshed vehicles are reset to false for the next call.
            for (Vehicle vehicle : this.vehicles.values()) {
                if (!vehicle.isUpdated()) {
                    vehicle.getMarker().setVisible(false);
                } else
                    vehicle.setUpdated(false);
            }
        } catch (Exception e) {
            Log.d("TransLoc.updBusMarkers", "Error parsing Vehicles JSON: " + e.getMessage());
            return;
        }
    }

    //switch mode
    private void setMode(int newMode){
        // Sets mode and rebuilds everything that depends on it. invalidateOptionsMenu makes
        // onCreateOptionsMenu run again, so the menu matches the new mode. onResume calls this
        // with the current mode to rebuild the UI after the activity is recreated.
        mode = newMode;
        switch (mode){
            // SEARCH_OK shows the place panel, titled with the keywords, and places a marker for
            // each search result.
            case SEARCH_OK:
                invalidateOptionsMenu();
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
                getSupportActionBar().setTitle("Search: " + keywords);
                showSearchPanel(SlidingUpPanelLayout.PanelState.COLLAPSED);
                showSearchResults();
                break;

            case ACTIVE:
                // ACTIVE shows the trip panel, hides place markers and builds the trip from
                // tripJson. If the plan can't be shown, showTripSummary calls setMode(STOPPED)
                // itself, so mode may not stay ACTIVE after this call.
                showTripPanel(SlidingUpPanelLayout.PanelState.COLLAPSED);
                invalidateOptionsMenu();
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
                getSupportActionBar().setTitle("Trip Active");
                for (Marker marker : placeMarkers.keySet())
                    marker.setVisible(false);
                showTripSummary();
                break;

            case STOPPED:
            default:
                invalidateOptionsMenu();
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
                getSupportActionBar().setTitle("Bus Tracker");

                //hide the panel while no stop is selected
                if(transloc.getStop() == null){
                    // With no stop selected the panel is hidden; otherwise the last recorded panel
                    // state is restored.
                    showStopPanel(SlidingUpPanelLayout.PanelState.HIDDEN);
                } else {
                    showStopPanel(panelState);
                }

                // Browsing mode hands the chosen routes to TransLoc as its filter and hides every
                // trip and place overlay. The overlays are hidden, not removed; showTripSummary
                // and showSearchResults remove them the next time they run.
                transloc.setRouteFilter(selectedRoutes); //show these routes
                for(Polyline polyline : tripPolylines)//hide polylines from trips
                    polyline.setVisible(false);

                for(Marker chosenTripMarker : tripMarkers)//hide trips markers
                    chosenTripMarker.setVisible(false);

                for (Marker marker : placeMarkers.keySet())
                    marker.setVisible(false);

                break;
        }
    }

    //for navigation mode, show trip panel
    void showTripPanel(SlidingUpPanelLayout.PanelState newState){
        // Shows the trip layout with a 96 dp collapsed height and a drag view as tall as the whole
        // layout. Unlike showStopPanel, it always pushes the state and leaves panelState
        // unchanged, so the browsing panel state survives a trip.
        stopLayout.setVisibility(View.GONE);
        tripLayout.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
        slidingLayout.setTouchEnabled(true);
        int dp = 96;
        int newPanelHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
        slidingLayout.setPanelHeight(newPanelHeight);
        dragView.getLayoutParams().height = slidingLayout.getHeight();
        slidingLayout.setPanelState(newState);
        slidingLayout.requestLayout();
    }

    //for search mode, show the search panel
    void showSearchPanel(SlidingUpPanelLayout.PanelState newState){
        // Uses the same sizing as the trip panel, but with touch disabled, so the panel moves only
        // through setPanelState calls. panelState is left unchanged here as well.
        stopLayout.setVisibility(View.GONE);
        tripLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        slidingLayout.setTouchEnabled(false);
        int dp = 96;
        int newPanelHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
        slidingLayout.setPanelHeight(newPanelHeight);
        dragView.getLayoutParams().height = slidingLayout.getHeight();
        slidingLayout.setPanelState(newState);
        slidingLayout.requestLayout();
    }

    //update notification bar
    final void updateNotifyBar(){
        // Shows currentMessage if set, else fallbackMessage; with neither, the bar is hidden and
        // its click listener dropped. The progress spinner appears only for cancelable messages,
        // and tapping the bar runs the message's retry listener.
        PanelMessage showMessage = null;
        if (currentMessage != null)
            showMessage = currentMessage;
        else if (fallbackMessage != null)
            showMessage = fallbackMessage;

        if (showMessage == null) {
            notifyContainer.setVisibility(View.GONE);
            notifyContainer.setOnClickListener(null);
        } else {
            notifyText.setText(showMessage.message);
            notifyContainer.setVisibility(View.VISIBLE);
            notifyProgress.setVisibility(showMessage.cancelable ? View.VISIBLE : View.GONE);
            notifyContainer.setOnClickListener(showMessage.retryListener);
        }
    }

    //get the map from its fragment
    private void initMap() {
        // Fetches the map from the fragment only while map is null, so configureMap runs once per
        // map. Both onCreate and onResume call this, which covers a map that was not ready the
        // first time.
        if(map == null) {
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if(map != null) {
                configureMap();
            }
        }
    }

    /**
     * Turns on the my-location layer and registers this activity for camera changes and marker
     * taps, which drive stop visibility and all tap handling.
     */
    private void configureMap(){
        map.setMyLocationEnabled(true);
        map.setOnCameraChangeListener(this);
        map.getUiSettings().b(false);
        map.getUiSettings().a(true);
        map.setOnMarkerClickListener(this);
    }

    //load camera position
    private void loadCameraPosition(){
        // Moves the camera to the saved center and zoom. The center falls back in order: saved
        // coordinates, then the last known location, then Campus.CAMPUS_CENTER. With nothing
        // saved, the defaults "0" and "13" give the location fallback at zoom 13.
        String latitude = getSharedPreferences("PREFS", MODE_PRIVATE).getString("PREF_CAM_LAT", "0");
        String longitude = getSharedPreferences("PREFS", MODE_PRIVATE).getString("PREF_CAM_LNG", "0");
        String bearing = getSharedPreferences("PREFS", MODE_PRIVATE).getString("PREF_CAM_BEAR", "0");
        String zoomLevel = getSharedPreferences("PREFS", MODE_PRIVATE).getString("PREF_CAM_ZOOM", "13");
        LatLng loc = Campus.CAMPUS_CENTER;
        if(lastLocation != null)
            loc = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        // A stored value equal to "0" counts as not saved, and both latitude and longitude must be
        // saved for them to be used.
        if(!latitude.equals("0") && !longitude.equals("0")){
            try{
                loc = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            } catch(NumberFormatException e){
                Log.d(LOG_TAG, "loadCameraPosition() - Error parsing lat lng: " + e.getMessage());
            }
        }
        // An unparsable zoom string leaves the zoom at 13.
        float zoom = 13;
        try {
            zoom = Float.parseFloat(zoomLevel);
        }catch(NumberFormatException e){
            Log.d(LOG_TAG, "loadCameraPosition() - Error parsing camera zoom: " + e.getMessage());
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, zoom));
    }

    //save camera position
    private void saveCameraPosition(){
        // Stores target, zoom and bearing as strings, each with its own commit, in the same PREFS
        // file that loadCameraPosition reads.
        String latitude = Double.toString(map.getCameraPosition().target.latitude);
        String longitude = Double.toString(map.getCameraPosition().target.longitude);
        String zoom = Float.toString(map.getCameraPosition().zoom);
        String bearing = Float.toString(map.getCameraPosition().bearing);
        getSharedPreferences("PREFS", MODE_PRIVATE).edit().putString("PREF_CAM_LAT", latitude).commit();
        getSharedPreferences("PREFS", MODE_PRIVATE).edit().putString("PREF_CAM_LNG", longitude).commit();
        getSharedPreferences("PREFS", MODE_PRIVATE).edit().putString("PREF_CAM_ZOOM", zoom).commit();
        getSharedPreferences("PREFS", MODE_PRIVATE).edit().putString("PREF_CAM_BEAR", bearing).commit();
    }

    //draw route polylines
    final void drawRoutePolylines(){
        // Removes every route line and redraws the lines for the routes in play: selectedRoutes
        // while browsing, tripRoutes in the other modes. Routes that TransLoc doesn't know, and
        // routes that are inactive or hidden, are skipped.
        Log.d("LOL", "drawRoutePolylines()");
        Log.d("LOL", transloc.getSummary());
        ArrayList<String> affectedRoutes;
        if(mode == STOPPED)
            affectedRoutes = selectedRoutes;
        else
            affectedRoutes = tripRoutes;

        for(Polyline polyline : routePolylines)
            polyline.remove();
        routePolylines.clear();

        for(String routeID : affectedRoutes){
            float width = 7;
            float zInd = 0;
            Route route = transloc.getRoute(routeID);

            if(route == null || !route.isActive() || route.isHidden()) //no drawing route if it doesn't exist or not active
                continue;

            // The route highlighted by a bus tap gets width 9 and z-index 99. That puts it over
            // other routes (width 7, z 0) and over trip lines (z 90).
            if(route.getRouteId().equals(selectedRouteId)){
                width = 9;
                zInd = 99;
            }
            // Each segment's encoded polyline is looked up by segment id in TransLoc's segment map
            // and decoded into points with PolyUtil.
            for(Segment polyInfo : (List<Segment>) route.getSegments()){
                String encodedString = transloc.getSegmentPolylines().get(polyInfo.id);
                List<LatLng> list = PolyUtil.decode(encodedString);

                // Outside browsing mode every route is drawn at width 5, so the wider highlight
                // applies only while browsing; the z-index applies in every mode.
                Polyline polyline = map.addPolyline(new PolylineOptions().addAll(list).width(mode == STOPPED ? width : 5).color(Utils.hexToColor(route.getColor())));
                polyline.setZIndex(zInd);
                routePolylines.add(polyline);
            }
        }
    }

    //load selected routes
    private void loadSelectedRoutes(){
        // Replaces selectedRoutes with the comma-separated ids from preferences. With nothing
        // saved, the default "0" yields the single id "0".
        Log.d("MainActivity", "loadSectedRoutes()");
        String result = getSharedPreferences("PREFS", MODE_PRIVATE).getString("PREF_SHOW_ROUTES", "0");
        selectedRoutes.clear();

        selectedRoutes.addAll(Arrays.asList(result.split(",")));
    }

    //save selected routes
    private void saveSelectedRoutes(){
        // Joins the ids with commas and no trailing comma, so ["10","20"] is stored as "10,20" and
        // split back into the same list by loadSelectedRoutes.
        Log.d("MainActivity", "saveSelectedRoutes()");
        StringBuilder dataString = new StringBuilder("");
        for(String string : selectedRoutes){
            if(dataString.length()>0) dataString.append(",");
            dataString.append(string);
        }

        String result = dataString.toString();
        getSharedPreferences("PREFS", MODE_PRIVATE).edit().putString("PREF_SHOW_ROUTES", result).commit();
    }

    //handle search results coming from search activity
    private void showSearchResults(){
        // Replaces the place markers with one per search result and centers the camera on the
        // first result. A null result list is only logged, and the existing markers stay.
        if (searchResults != null){
            for (Marker marker : placeMarkers.keySet())
                marker.remove();
            placeMarkers.clear();
            // A search that found nothing leaves no place markers.
            if (searchResults.isEmpty())
                return;
            // The first result centers the camera and fills the place panel.
            Place topResult = (Place) searchResults.get(0);
            LatLng markerPosition = new LatLng(topResult.getLat(), topResult.getLng());
            map.moveCamera(CameraUpdateFactory.newLatLng(markerPosition));

            placeNameView.setText(topResult.getName());
            placeDetailView.setText(topResult.getAddress());
            selectedPlace = topResult;
            // searchResults is a raw list, so each item is cast to Place and stored with its
            // marker in placeMarkers, where onMarkerClick can find it.
            for (Object aResult : searchResults) {
                Place place = (Place) aResult;
                Marker marker = map.addMarker(new MarkerOptions().title(place.getName()).position(new LatLng(place.getLat(), place.getLng())).visible(true));
                placeMarkers.put(marker, place);
            }

        }else {
            Log.d(LOG_TAG, "No search results received from Search Activity");
        }
    }

    //show trip summary (for navigation mode)
    private void showTripSummary(){
        // Builds the trip view from tripJson: the camera fits the plan bounds, each leg gets start
        // and destination markers, each step or sub-step gets a line, and summary and detail lists
        // are filled. It then sets tripRoutes as TransLoc's route filter. A parse failure, or a
        // transit line with no matching route, shows a message and calls setMode(STOPPED) instead.
        JSONObject plan;
        try{
            plan = new JSONObject(tripJson);
        }catch(JSONException e){
            e.printStackTrace();
            // Invalid JSON leaves ACTIVE mode before any trip view is reset.
            setMode(STOPPED);
            return;
        }

        TextView timeTextView = (TextView) findViewById(R.id.tripTimesTextView);
        LinearLayout summaryLayout = (LinearLayout) findViewById(R.id.tripSummaryLayout);
        LinearLayout detailsLayout = (LinearLayout) findViewById(R.id.tripDetailsLayout);


        //reset trip UI info
        timeTextView.setText("");
        // Clearing both layouts and the trip lists first means that entering ACTIVE mode again,
        // for example from onResume, doesn't duplicate views, lines or routes.
        summaryLayout.removeAllViews();
        detailsLayout.removeAllViews();


        //reset trip routes
        tripRoutes.clear();

        //remove polylines
        for(Polyline polyline : tripPolylines)
            polyline.remove();
        tripPolylines.clear();

        //remove markers
        for(Marker marker : tripMarkers)
            marker.remove();
        tripMarkers.clear();

        try{
            //parse bound information to zoom
            Double northeastLat = plan.getJSONObject("bounds").getJSONObject("northeast").getDouble("lat");
            // The plan's southwest and northeast corners form the bounds, which the camera fits
            // with 75 px padding.
            Double northeastLng = plan.getJSONObject("bounds").getJSONObject("northeast").getDouble("lng");
            Double southwestLat = plan.getJSONObject("bounds").getJSONObject("southwest").getDouble("lat");
            Double southwestLng = plan.getJSONObject("bounds").getJSONObject("southwest").getDouble("lng");
            LatLngBounds bounds = new LatLngBounds(new LatLng(southwestLat, southwestLng), new LatLng(northeastLat, northeastLng));
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 75));

            JSONArray legs = plan.getJSONArray("legs");
            for(int i = 0; i < legs.length(); i++){
                JSONObject leg = legs.getJSONObject(i);

                //summary layout
                String arrivalTime = "";
                // The time texts default to empty, so a leg without them shows " - ". With several
                // legs, the last leg's times are the ones left on screen.
                String departureTime = "";
                try{
                    arrivalTime = leg.getJSONObject("arrival_time").getString("text"); //use text descriptors if available
                    departureTime = leg.getJSONObject("departure_time").getString("text");
                }catch(JSONException e){
                    Log.d("StartTripMode", "Error parsing arrival/departure time.");
                }
                timeTextView.setText(departureTime + " - " + arrivalTime);
                //start marker
                Double startLat = leg.getJSONObject("start_location").getDouble("lat");
                Double startLng = leg.getJSONObject("start_location").getDouble("lng");
                Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(startLat, startLng)).title("Start"));
                tripMarkers.add(marker);

                //destination marker
                Double endLat = leg.getJSONObject("end_location").getDouble("lat");
                Double endLng = leg.getJSONObject("end_location").getDouble("lng");
                marker = map.addMarker(new MarkerOptions().position(new LatLng(endLat, endLng)).title("Destination"));
                tripMarkers.add(marker);

                //trip details layout

                View startLocItem = getLayoutInflater().inflate(R.layout.item_trip_loc_detail, detailsLayout, false);
                ((TextView) startLocItem.findViewById(R.id.tripLocLabel)).setText("Starting Location");
                ((TextView) startLocItem.findViewById(R.id.tripLocText)).setText(leg.getString("start_address"));
                detailsLayout.addView(startLocItem);

                JSONArray steps = leg.getJSONArray("steps");
                for(int j = 0; j < steps.length(); j++){
                    JSONObject step = steps.getJSONObject(j);

                    //draw a polyline on map
                    JSONArray substeps = step.optJSONArray("steps");
                    // A step with sub-steps draws each sub-step's line in a fixed color; any other
                    // step draws its own line in the default color. Every trip line uses z-index
                    // 90 and width 10.
                    if(substeps != null) {
                        for(int k = 0; k < substeps.length(); k++){
                            JSONObject substep = substeps.getJSONObject(k);

                            List<LatLng> list = PolyUtil.decode(substep.getJSONObject("polyline").getString("points"));
                            Polyline polyline = map.addPolyline(new PolylineOptions().addAll(list).color(Utils.hexToColor("5f9ea0")).zIndex(90.0F).width(10.0F));
                            tripPolylines.add(polyline);
                        }
                    }else{
                        JSONObject polyline = step.getJSONObject("polyline");
                        List<LatLng> list = PolyUtil.decode(polyline.getString("points"));
                        Polyline newPolyline = map.addPolyline(new PolylineOptions().addAll(list).zIndex(90.0F).width(10.0F));
                        tripPolylines.add(newPolyline);
                    }

                    //add to trip summary and details
                    String mode = step.getString("travel_mode");
                    // The local mode here is the step's travel_mode string and shadows the
                    // activity's mode field. A transit step's line short name is matched to a
                    // TransLoc route, and without a match the trip is abandoned. Lines and markers
                    // already added stay in the trip lists, where setMode(STOPPED) hides them.
                    if(mode.equals("TRANSIT")){
                        String routeShortName = step.getJSONObject("transit_details").getJSONObject("line").getString("short_name");
                        Route route = transloc.getRouteByName(routeShortName);
                        if (route == null) {
                            Toast.makeText(MainActivity.this, "No active buses found for route "+routeShortName, Toast.LENGTH_LONG).show();
                            setMode(STOPPED);
                            return;
                        }
                        // Each matched route id is added, so a trip that uses the same route twice
                        // lists it twice.
                        tripRoutes.add(route.getRouteId());

                        View summaryBusItem = getLayoutInflater().inflate(R.layout.item_trip_bus_item, summaryLayout, false);
                        TextView summaryTextView = (TextView) summaryBusItem.findViewById(R.id.tripItemBusNumberTextView);
                        summaryTextView.setText(routeShortName);
                        summaryTextView.setBackgroundColor(Utils.hexToColor(route.getColor()));
                        summaryTextView.setTextColor(Utils.hexToColor(route.getTextColor()));
                        summaryLayout.addView(summaryBusItem);

                        View detailsBusItem = getLayoutInflater().inflate(R.layout.item_trip_bus_detail, detailsLayout, false);
                        TextView detailTextView = (TextView) detailsBusItem.findViewById(R.id.tripItemBusNumberTextView);
                        detailTextView.setText(routeShortName);
                        detailTextView.setBackgroundColor(Utils.hexToColor(route.getColor()));
                        detailTextView.setTextColor(Utils.hexToColor(route.getTextColor()));
                        ((TextView) detailsBusItem.findViewById(R.id.tripStepInstructions)).setText(step.getString("html_instructions"));
                        ((TextView) detailsBusItem.findViewById(R.id.tripStepDuration)).setText(step.getJSONObject("duration").getString("text"));
                        ((TextView) detailsBusItem.findViewById(R.id.tripStepDistance)).setText(step.getJSONObject("distance").getString("text"));
                        detailsLayout.addView(detailsBusItem);
                    }else{
                        // Among non-transit steps only WALKING gets summary and detail items; any
                        // other travel mode still gets a line on the map but no entry.
                        if(steps.getJSONObject(j).getString("travel_mode").equals("WALKING")){
                            getLayoutInflater().inflate(R.layout.item_trip_walk_item, summaryLayout, true);

                            View detailsWalkItem = getLayoutInflater().inflate(R.layout.item_trip_walk_detail, detailsLayout, false);
                            ((TextView) detailsWalkItem.findViewById(R.id.tripStepInstructions)).setText(step.getString("html_instructions"));
                            ((TextView) detailsWalkItem.findViewById(R.id.tripStepDuration)).setText(step.getJSONObject("duration").getString("text"));
                            ((TextView) detailsWalkItem.findViewById(R.id.tripStepDistance)).setText(step.getJSONObject("distance").getString("text"));
                            detailsLayout.addView(detailsWalkItem);


                        }
                    }

                    // A spacer goes between summary items but not after the last step of a leg.
                    if(j+1 != steps.length())
                        getLayoutInflater().inflate(R.layout.item_trip_spacer_item, summaryLayout, true);
                }

                View destinationLocItem = getLayoutInflater().inflate(R.layout.item_trip_loc_detail, detailsLayout, false);
                ((TextView) destinationLocItem.findViewById(R.id.tripLocLabel)).setText("Destination");
                ((TextView) destinationLocItem.findViewById(R.id.tripLocText)).setText(leg.getString("end_address"));
                detailsLayout.addView(destinationLocItem);
            }
        } catch (Exception e) {
            // Any missing or mistyped field in the bounds, legs or steps aborts the trip the same
            // way.
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Error loading trip", Toast.LENGTH_SHORT).show();
            setMode(STOPPED);
            return;
        }
        // Reached only when every leg and step parsed; from here vehicle filtering follows the
        // trip's routes.
        transloc.setRouteFilter(tripRoutes);
    }

    //hide all stop markers except the selected one
    public void hideStopMarkers() {
        // Hides all stop markers except the selected one, so the open stop stays on the map when
        // zoomed out.
        for (Marker stopMarker : stopMarkers.keySet())
            stopMarker.setVisible(false);

        if (selectedMarker != null) {
            selectedMarker.setVisible(true);
        }
    }

    /**
     * The location client stays connected while the activity is started and is disconnected in
     * onStop; onConnected follows once the connection succeeds.
     */
    @Override
    protected void onStart() {
        Log.i(LOG_TAG,"onStart");
        super.onStart();
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        Log.i(LOG_TAG,"onStop");
        apiClient.disconnect();
        super.onStop();
    }

    /**
     * Takes the last known fix and asks for high-accuracy updates every 10 s, and no faster than
     * every 5 s, delivered to onLocationChanged. It then starts TransLoc vehicle updates, which
     * onResume starts as well.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(LOG_TAG, "onConnected");
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        LocationRequest request = new LocationRequest();
        request.setInterval(10000L); // 10 seconds, in milliseconds
        request.setFastestInterval(5000L); // 5 second, in milliseconds
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
        transloc.startVehicleUpdates();

    }

    /**
     * Suspension and connection failure are ignored, so lastLocation keeps whatever value it last
     * held.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Keeps the newest fix, which the camera fallback, search requests and trip origins use.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    //listen to camera position, stop markers are only shown when zoomed in
    @Override
    public void onCameraChange(CameraPosition position) {
        // Acts only when zoom crosses 15: going from 14.5 to 15.2 shows all stop markers, and
        // going from 15.2 to 14 hides all but the selected one. Moves within either side change
        // nothing, so visibility set elsewhere is kept.
        Log.d("ZoomLevel",Float.toString(position.zoom));
        if (position.zoom <15 && lastZoom >= 15){
            hideStopMarkers();
        } else  if (position.zoom >=15 && lastZoom <15){
            showStopMarkers();
        }
        lastZoom = position.zoom;
    }

    //handle taps on stop, vehicle and place markers
    @Override
    public boolean onMarkerClick(Marker marker) {
        // A tapped marker is looked up first as a stop, then as a bus, then as a place. Returning
        // false also lets the map run its default marker handling.
        Stop stop = stopMarkers.get(marker);
        if (stop != null){
            // The previous selection gets the plain icon back before the new marker is given the
            // selected icon.
            if (selectedMarker!= null)
                selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
            selectedMarker = marker;
            selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_selected));
            transloc.setStop(stop);

            stopNameView.setText(stop.getName());

            // The stop's route list is rebuilt with a new adapter over selectedRoutes, and
            // noServiceView shows when the stop has no routes. refreshArrivals is called after
            // setStop, so it runs with the new stop already set.
            showStopPanel(SlidingUpPanelLayout.PanelState.EXPANDED);
            List routes = transloc.getRoutesForStop(stop);
            if (routes.size() == 0) {
                noServiceView.setVisibility(View.VISIBLE);
            } else {
                noServiceView.setVisibility(View.GONE);
            }
            routeAdapter = new StopRouteAdapter(getBaseContext(), routes, selectedRoutes, transloc);
            stopRoutesList.setAdapter(routeAdapter);
            stopRoutesList.setOnItemClickListener(routeAdapter);
            routeAdapter.notifyDataSetChanged();

            transloc.refreshArrivals();
        } else if(markerVehicles.containsKey(marker)){
            // Tapping a bus highlights its route. Lines are redrawn only when the route changes,
            // so tapping a bus on the already highlighted route does nothing more.
            String prevSelectedRouteId = selectedRouteId;
            selectedRouteId = markerVehicles.get(marker).getRouteId();

            if(!selectedRouteId.equals(prevSelectedRouteId))
                drawRoutePolylines();

        } else if(placeMarkers != null){
            // Any other marker, trip markers included, is looked up as a place; a miss is only
            // logged.
            selectedPlace = placeMarkers.get(marker);
            if (selectedPlace!= null){
                placeNameView.setText(selectedPlace.getName());
                showSearchPanel(SlidingUpPanelLayout.PanelState.COLLAPSED);
                placeDetailView.setText(selectedPlace.getAddress());
            }else{
                Log.d(LOG_TAG, "Cannot find the clicked place");
            }

        }
        return false;
    }

    //show all stop markers
    public void showStopMarkers(){
        // Counterpart of hideStopMarkers; onCameraChange calls it when zoom rises to 15 or more.
        for (Marker marker : stopMarkers.keySet()) {
            marker.setVisible(true);
        }
    }

    //replace the stop markers with markers for the current stops
    public void drawStopMarkers(){
        // Removes all stop markers and adds one per TransLoc stop with the plain icon. Each is
        // visible only at zoom 15 or more, the same threshold onCameraChange uses.
        for (Marker marker : stopMarkers.keySet()) {
            marker.remove();
        }
        stopMarkers.clear();
        for (Stop stop : transloc.getStops().values()) { // Add annotations for new stops
            float zoomLevel = map.getCameraPosition().zoom;
            Marker stopMarker = map.addMarker(new MarkerOptions().position(stop.getLocation())
                    .flat(true)
                    .visible(zoomLevel >= 15)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
            stopMarkers.put(stopMarker, stop);
        }
    }
    
    //for results coming from route select, search and plan activities
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // A route selection result replaces the selected list, applies it as the filter and saves
        // it at once. A successful search stores the results and keywords and enters SEARCH_OK,
        // while a cancelled search returns to browsing.
        switch(requestCode){
            case ROUTE_SELECT_REQUEST:
                if(resultCode == RESULT_OK){
                    selectedRoutes = data.getStringArrayListExtra("SELECTED_ROUTES");
                    transloc.setRouteFilter(selectedRoutes);
                    saveSelectedRoutes();
                }
                break;
            //returning result from search activity
            case SEARCH_REQUEST:
                if(resultCode == RESULT_OK){
                    searchResults = data.getParcelableArrayListExtra("placeList");
                    keywords = data.getStringExtra("keywords");
                    autoResults = data.getParcelableArrayListExtra("placeAutoList");
                    setMode(SEARCH_OK);
                }else{
                    setMode(STOPPED);
                }
                break;
            //return result from trip planning activity
            case PLAN_REQUEST:
                if(resultCode == RESULT_OK){
                    // The plan is parsed once here, so bad JSON shows a toast and leaves the mode
                    // as it was instead of entering ACTIVE. tripJson is stored in its
                    // re-serialized form.
                    tripJson = data.getStringExtra("plan");
                    tripOrigin = data.getParcelableExtra("ORIGIN");
                    tripDestination = data.getParcelableExtra("DESTINATION");

                    JSONObject trip;
                    try{
                        trip = new JSONObject(tripJson);
                        tripJson = trip.toString();
                        setMode(ACTIVE);
                    }catch(JSONException e){
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "Error loading trip data", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    setMode(STOPPED);
                }
                break;
        }
    }

    //after created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finds all views, wires the panel, list, scroll and close-button listeners, gets the map
        // and builds the location client. TransLoc is created only when there is none or it hasn't
        // loaded yet. The client connects in onStart.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle("Bus Tracker");
        Log.d("MainActivity", "onCreate");
        //references to ui
        notifyText = (TextView) findViewById(R.id.topNotifyText);
        notifyContainer = (LinearLayout) findViewById(R.id.topNotifyContainer);
        notifyProgress = (ProgressBar) findViewById(R.id.topNotifyProgressBar);
        stopNameView = (TextView) findViewById(R.id.busStopTextView);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        dragView = (LinearLayout) findViewById(R.id.dragView);
        estimateProgress = (ProgressBar) findViewById(R.id.route_estimate_progress);
        stopRoutesList = (ListView) findViewById(R.id.busStopRoutesListView);
        noServiceView = (TextView) findViewById(R.id.busStopNoServiceNotification);
        tripLayout = (LinearLayout) findViewById(R.id.tripLayout);
        stopLayout = (LinearLayout) findViewById(R.id.stopLayout);
        stopArrow = (ImageView) findViewById(R.id.busStopArrow);
        tripArrow = (ImageView) findViewById(R.id.tripArrow);
        tripDetailsScroll = (ScrollView) findViewById(R.id.tripDetailsScrollView);
        stopCloseButton = (ImageView) findViewById(R.id.busStopClose);
        searchResultLayout = (LinearLayout) findViewById(R.id.searchResultLayout);
        placeNameView = (TextView) findViewById(R.id.placeTextView);
        placeDetailView = (TextView) findViewById(R.id.placeDetailTextView);

        slidingLayout.setPanelSlideListener(panelSlideListener);

        stopRoutesList.setOnTouchListener(new BusListTouchListener(this));
        tripDetailsScroll.setOnTouchListener(new TripDetailsTouchListener(this));
        stopCloseButton.setOnClickListener(new PanelToggleListener(this));

        //load map
        initMap();

        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        if(this.transloc == null || !this.transloc.isLoaded())
            this.transloc = new TransLoc(translocListener);
    }

    //after menu created
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //options inflated based on mode
        if(mode == SEARCH_OK){
            // Each mode has its own menu; setMode calls invalidateOptionsMenu, so this runs again
            // after every mode change.
            getMenuInflater().inflate(R.menu.menu_main_search, menu);
        }else if(mode == ACTIVE){
            getMenuInflater().inflate(R.menu.menu_main_trip, menu);
        }else{
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        return true;
    }

 //handler for button
    public void onGoButtonClicked(View view){
        // Starts trip planning from the current location to the selected place, using 0,0 as the
        // origin when no fix is known yet. The result comes back under PLAN_REQUEST.
        Intent intent = new Intent(this, PlanActivity.class);
        Double lat = 0.0;
        Double lng = 0.0;

        if(lastLocation != null){
            lat = lastLocation.getLatitude();
            lng = lastLocation.getLongitude();
        }

        intent.putExtra("ORIGIN", new Place("Current Location", "", lat, lng, "", ""));
        intent.putExtra("DESTINATION", selectedPlace);
        startActivityForResult(intent, PLAN_REQUEST);
    }

 //option menu item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Route selection needs loaded TransLoc data; until it has loaded, only a toast is
            // shown.
            case R.id.action_route_select:
                if(!transloc.isLoaded()){
                    Toast.makeText(MainActivity.this, "Bus route data is still loading, please wait", Toast.LENGTH_LONG).show();
                    return true;
                }

                //send data to route select activity
                Intent intent = new Intent(this, RouteSelectActivity.class);
                intent.putExtra("ROUTES", transloc.getRoutes());
                intent.putStringArrayListExtra("SELECTED_ROUTES", selectedRoutes);
                startActivityForResult(intent, ROUTE_SELECT_REQUEST);
                return true;

            //show search activity
            case R.id.action_search:
                Intent i = new Intent(this, SearchActivity.class);
                if (lastLocation != null){
                    i.putExtra("latitude", lastLocation.getLatitude());
                    i.putExtra("longitude", lastLocation.getLongitude());
                } else {
                    Log.d(LOG_TAG,"Current location information not available");
                }
                startActivityForResult(i, SEARCH_REQUEST);
                return true;

            //home/up button: go back to the search or plan screen
            case android.R.id.home:
                Log.d("BUTTON", "Home");
                // In search mode, home reopens search with the last keywords; in trip mode it
                // reopens planning with the trip's two ends. An end named "Current Location" is
                // rebuilt from the newest fix, so a replanned trip doesn't reuse an old position.
                if (mode == SEARCH_OK) {
                    Intent intent1 = new Intent(this, SearchActivity.class);
                    if (lastLocation != null) {
                        intent1.putExtra("latitude", lastLocation.getLatitude());
                        intent1.putExtra("longitude", lastLocation.getLongitude());
                    } else {
                        Log.d(LOG_TAG, "Current location information not available");
                    }
                    intent1.putExtra("keywords", keywords != null ? keywords : "");
                    startActivityForResult(intent1, SEARCH_REQUEST);
                } else if (mode == ACTIVE){
                    Intent intent1 = new Intent(this, PlanActivity.class);
                    if(tripOrigin != null && !tripOrigin.getName().equals("Current Location")){
                        intent1.putExtra("ORIGIN", tripOrigin);
                    }else{
                        Double lat = 0.0;
                        Double lng = 0.0;
                        if(lastLocation != null){
                            lat = lastLocation.getLatitude();
                            lng = lastLocation.getLongitude();
                        }
                        intent1.putExtra("ORIGIN", new Place("Current Location", "", lat, lng, "", ""));
                    }

                    if(tripDestination != null && !tripDestination.getName().equals("Current Location")){
                        intent1.putExtra("DESTINATION", tripDestination);
                    }else{
                        Double lat = 0.0;
                        Double lng = 0.0;
                        if(lastLocation != null){
                            lat = lastLocation.getLatitude();
                            lng = lastLocation.getLongitude();
                        }
                        intent1.putExtra("DESTINATION", new Place("Current Location", "", lat, lng, "", ""));
                    }
                    startActivityForResult(intent1, PLAN_REQUEST);


                }
                return true;

            // After acting, plan and refresh return the superclass result, unlike the other
            // handled items, which return true.
            case R.id.action_plan_trip:
                Intent planIntent = new Intent(this, PlanActivity.class);
                Double lat = 0.0;
                Double lng = 0.0;
                if(lastLocation != null){
                    lat = lastLocation.getLatitude();
                    lng = lastLocation.getLongitude();
                }
                planIntent.putExtra("ORIGIN", new Place("Current Location", "", lat, lng, "", ""));
                startActivityForResult(planIntent, PLAN_REQUEST);
                return super.onOptionsItemSelected(item);

            case R.id.action_refresh_data:
                transloc.loadStopsAndRoutes();
                return super.onOptionsItemSelected(item);

            //cancel button for search action bar
            case R.id.abSearchCancel:
                Log.d("BUTTON", "Cancel");
                setMode(STOPPED);
                return true;

            //cancel button for trip action bar
            case R.id.tripCancelButton:
                setMode(STOPPED);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        // Saves mode, the browsing panel state, the chosen routes and the trip JSON. Map overlays
        // are not saved; setMode rebuilds them in onResume.
        outState.putInt("STATE_MODE", mode);
        outState.putString("STATE_BROWSE_PANEL_STATE", panelState.toString());
        outState.putStringArrayList("STATE_SELECTED_ROUTES", selectedRoutes);
        outState.putString("STATE_TRIP_JSON", tripJson);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);

        // Runs before onResume, which then reapplies mode through setMode. The panel state is
        // restored by enum name with valueOf, falling back to HIDDEN when the key is missing.
        // onResume then reloads selectedRoutes from preferences, which onPause wrote.
        mode = savedInstanceState.getInt("STATE_MODE");
        String panelStateString = savedInstanceState.getString("STATE_BROWSE_PANEL_STATE");
        if(panelStateString == null)
            panelStateString = "HIDDEN";
        panelState = SlidingUpPanelLayout.PanelState.valueOf(SlidingUpPanelLayout.PanelState.class, panelStateString);
        selectedRoutes = savedInstanceState.getStringArrayList("STATE_SELECTED_ROUTES");
        tripJson = savedInstanceState.getString("STATE_TRIP_JSON");
    }

 //on PAUSE
    @Override
    protected void onPause() {
        // Stops vehicle and arrival updates and saves the camera and routes, which onResume reads
        // back.
        Log.i(LOG_TAG, "onPause");
        super.onPause();
        transloc.stopVehicleUpdates();
        transloc.stopArrivalUpdates();
        saveCameraPosition();
        saveSelectedRoutes();
    }

    @Override
    protected void onResume() {
        Log.i(LOG_TAG, "onResume");
        super.onResume();
        // Order matters here: the map must exist before loadCameraPosition moves the camera, and
        // the routes must be loaded before setMode passes them to TransLoc as the filter.
        initMap();

        transloc.startVehicleUpdates();
        transloc.startArrivalUpdates();

        loadCameraPosition();
        loadSelectedRoutes();
        setMode(mode);
    }

}
