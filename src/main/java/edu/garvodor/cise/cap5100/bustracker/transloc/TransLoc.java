/*
 * Client for the TransLoc web API that caches routes, stops and segment polylines and drives
 * background loaders. Creating it with a listener starts RouteAndStopLoader, which fills the
 * caches through parseStops, parseRoutes and parseSegments and then sets loaded. ArrivalsTask and
 * VehicleUpdateTask poll through apiGet and report to the listener, rescheduling themselves on the
 * handler while their updating flags stay set. Those tasks read stop and routeFilter, so setStop
 * and setRouteFilter change what the next poll asks for. The caches, stop, loaded flag and filter
 * can be written to a Parcel and read back.
 */
package edu.garvodor.cise.cap5100.bustracker.transloc;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransLoc implements Parcelable { 
	 
    /**
     * Receives every load, arrival and vehicle callback; it is not written to the Parcel, and only
     * the listener constructor sets it.
     */
    TransLocListener listener;
    boolean loaded = false;
    boolean vehicleUpdating = false;
    boolean arrivalsUpdating = false;
    /**
     * Bound to the thread that creates this object; the update tasks post their next rounds to it.
     */
    Handler handler = new Handler();
    Stop stop;

    // caches
    private HashMap<String, Route> routesById = new HashMap<String, Route>();     
    private HashMap<String, Stop> stopsById = new HashMap<String, Stop>();
    /**
     * Maps segment id to the string value from the segments response; filled by parseSegments.
     */
    private HashMap<String, String> segmentPolylines = new HashMap<String, String>();
    
    // filters
    String routeFilter = "";
    
    /**
     * Creates a new Live TransLoc object.
     */
    public TransLoc(TransLocListener listener) {
    	this.listener = listener;
    	// Loading starts at once, so loaded stays false until RouteAndStopLoader reports success.
    	this.loadStopsAndRoutes();
    }

	public TransLoc(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Same order as writeToParcel: loaded flag, stop, routes, stops, segment polylines, filter.
	 */
	private void readFromParcel(Parcel in) {
		this.loaded =  in.readByte() != 0;    
		this.stop = in.readParcelable(Stop.class.getClassLoader());
		in.readMap(this.routesById, Route.class.getClassLoader());
		in.readMap(this.stopsById, Stop.class.getClassLoader());
		in.readMap(this.segmentPolylines, this.segmentPolylines.getClass().getClassLoader());
		this.routeFilter = in.readString();
	}

    void parseSegments(JSONObject json) {
    	try {
    		JSONObject data = json.getJSONObject("data");

    		// Every key under data is copied; keys already present are overwritten, and the map is
    		// never cleared here.
    		Iterator<String> keys = data.keys();   		
    		while( keys.hasNext() ){
    		    String key = keys.next();
    		    segmentPolylines.put(key, data.getString(key));
    		}    		

    	} catch (JSONException e) {
    		e.printStackTrace();
    		Log.d("TransLoc", "RoutesLoader() - Error parsing segments: " + e.getMessage());
    	}
    }

    /**
     * Execute query
     */
    String apiGet(String query) {
        InputStream is = null;
    	try {
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            // The base URL can be replaced with the bustracker.transloc.url system property; query
            // is appended with no separator.
            HttpGet httpGet = new HttpGet(System.getProperty("bustracker.transloc.url", "https://transloc-api-1-2.p.mashape.com/") + query);
            httpGet.setHeader("Accept",  "application/json");
            httpGet.setHeader("X-Mashape-Key", "YOUR_MASHAPE_KEY");

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();                   
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            
            return sb.toString();
        } catch (Exception e) {
        	Log.d("TransLoc", "apiGet error: " +  e.getMessage());
        } finally {
        	if (is != null) {
				try {
					is.close();
				} catch (Exception e2) { }
        	}
        }        
        // Any failure returns an empty string, which callers turn into a JSONException when they
        // parse it.
        return "";    	
    }    
    
    public Route getRoute(String routeId) {   	
    	if (routesById.containsKey(routeId)) {   		
    		return routesById.get(routeId);    		
    	}    	
    	return null;
    }
    
    /**
     * Keeps only routes that are cached, active and not hidden, in the order of the stop's route
     * ids; ids with no cached route are skipped.
     */
    public List getRoutesForStop(Stop stop) {    	
    	ArrayList selectedRoutes = new ArrayList();
    	List routeIds = stop.getRouteIds();    	
    	for (Object o : routeIds) {
    		String routeId = (String)o;
    		Route route = getRoute(routeId);    		
    		if (route != null && route.isActive() && !route.isHidden()) {
    			selectedRoutes.add(route);
    		}
    	}   	
    	return selectedRoutes;
    }
    
    /**
     * Load all the static data from TransLoc (Routes, Stops)
     */
    public void loadStopsAndRoutes() {
    	loaded = false;
    	RouteAndStopLoader loader = new RouteAndStopLoader(this);    	
    	loader.execute(new Void[0]);
    }
    
    /**
     * Filter the vehicles returned from the server by route.
     * @param routeIds  List of routes to show
     */
    public void setRouteFilter(List routeIds) {
    	// Example: ids 5 and 12 give 5,12; an empty list gives an empty filter.
    	StringBuilder builderRouteFilter = new StringBuilder("");
    	for (Object o : routeIds) {
    		String routeId = (String)o;
    		if (builderRouteFilter.length() > 0) {
    			builderRouteFilter.append(",");
    		}
    		builderRouteFilter.append(routeId);    		
    	}
    	
    	routeFilter = builderRouteFilter.toString();
    	listener.onRouteFilterChanged();
    }

    /**
     * Load the routes from JSON returned from TransLoc API.
     * @param json
     */
    public void parseRoutes(JSONObject json) {
    	try {    		
    		// Reads the array stored under key 116 in data. A route whose id is already cached
    		// replaces the old one, and routes missing from this response stay cached; a bad entry
    		// stops the loop but keeps the routes parsed before it.
    		JSONArray data = json.getJSONObject("data").getJSONArray("116");    		
    		for (int i=0; i<data.length(); i++) {
    			Route route = new Route(data.getJSONObject(i));
    			if (routesById.containsKey(route.getRouteId())) {
    				routesById.remove(route.getRouteId());
    			} 
    			routesById.put(route.getRouteId(), route);   			
    		}
    	} catch (Exception e) {
    		Log.d("TransLoc.parseRoutes", "Error parsing Routes JSON: " + e.getMessage());
    	}
    }
    
    public Route getRouteByName(String routeName) {
    	Route selectedRoute = null;
    	for (Route route : routesById.values()) {   		
    		// Matches on the first space-separated word of the short name, so 12 Downtown matches
    		// 12; the map has no order, so if several active routes match, any one of them may be
    		// returned.
    		if (route.getShortName().split(" ")[0].equals(routeName) && route.isActive()) {
    			selectedRoute = route;
    			break;
    		}
    	}
    	return selectedRoute;
    }
    
    public void setStop(Stop stop)  {
    	this.stop = stop;
    }
    
    /**
     * Load the stops from JSON returned from TransLoc API.
     * @param json
     */
    public void parseStops(JSONObject json) {
    	try {   	    
    		// Unlike routes and segments, stops are cleared first, so a failed parse leaves only
    		// the stops read before the error.
    		stopsById.clear();
    		JSONArray data = json.getJSONArray("data");    		
    		for (int i=0; i<data.length(); i++) {
    			Stop stop = new Stop(data.getJSONObject(i));
    			stopsById.put(stop.getStopId(), stop);
    		}
    	} catch (Exception e) {
    		Log.d("TransLoc.parseStops", "Error parsing Stops JSON: " + e.getMessage());
    	}
    }
    
    /** Returns whether the API has loaded stops/routes yet */
    public boolean isLoaded() {    	
    	return loaded;    	
    }
    
    public String getRouteFilter() {
    	return routeFilter;
    }

	/**
	 * Returns the live map, so changes made by callers change the cache.
	 */
	public HashMap<String, Route> getRoutes() {
		return routesById;
	}
	
	/** Describe the kinds of special objects contained in this Parcelable's marshaled representation */
	@Override
	public int describeContents() {		
		return 0;
	}
	
	public HashMap<String, String> getSegmentPolylines() {
		return segmentPolylines;
	}
	
	public Stop getStop () {
		return stop;
	}

	public HashMap<String, Stop> getStops() {
		return stopsById;
	}

	/** One line of what is loaded */
	public String getSummary() {
		return "Routes: " + routesById.size() + ", stops: " + stopsById.size() + ", segments: " + segmentPolylines.size();
	}
	
	/**
	 * The flag keeps a second polling chain from starting; stopArrivalUpdates only clears it, so a
	 * running task finishes and then skips rescheduling.
	 */
	public void startArrivalUpdates() {
		if (!arrivalsUpdating) {
			arrivalsUpdating = true;
			new ArrivalsTask(this, false).execute(new Boolean[0]);
		}
	}
	
	public void stopArrivalUpdates() {
		arrivalsUpdating = false;	
	}
	
	/**
	 * A one-shot task reports once and never reschedules, whether or not polling is on.
	 */
	public void refreshArrivals() {
		new ArrivalsTask(this, true).execute(new Boolean[0]);
	}
	
	public void startVehicleUpdates() {
		if (!vehicleUpdating) {
			vehicleUpdating = true;
			new VehicleUpdateTask(this).execute(new String[]{"", null, ""});
		}
	}
	
	public void stopVehicleUpdates() {
		vehicleUpdating = false;	
	}
	
	/** Flatten this object in to a Parcel */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields must be written in the order readFromParcel reads them; listener, handler and
		// both updating flags are not written.
		dest.writeByte((byte) (this.loaded ? 1 : 0));     // loaded = boolean
		dest.writeParcelable(this.stop, flags);
		dest.writeMap(this.routesById);
		dest.writeMap(this.stopsById);
		dest.writeMap(this.segmentPolylines);
		dest.writeString(this.routeFilter);
	}
	
	public static final Parcelable.Creator CREATOR = new TransLocParcelCreator();
}
