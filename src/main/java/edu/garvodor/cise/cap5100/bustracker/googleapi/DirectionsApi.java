/*
 * Fetches transit directions between two addresses as JSON and reads routes, legs and durations
 * out of the parsed reply. fetchDirections is the only method that does network work. The others
 * take its returned object, or a route picked from it, and walk the "routes" then "legs"
 * structure. Every method catches its own errors and returns a fallback (null, or 0 for the count)
 * instead of throwing, so callers must check what comes back.
 */
package edu.garvodor.cise.cap5100.bustracker.googleapi;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsApi {
	
	/**
	 * Holds the last request URL built by fetchDirections; each call overwrites it.
	 */
	private String url;
	
	public DirectionsApi() {
	}
	
	/**
	 * Returns 0 when "routes" is missing, the same value as a reply with no routes.
	 */
	public int getRouteCount(JSONObject json) {
	    int count = 0;
		try {
			count = json.getJSONArray("routes").length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public JSONObject fetchDirections(String originAddress, String destinationAddress, String sensor) {

        // The bustracker.directions.url system property can override the base URL. The addresses
        // and sensor value are appended as given, without encoding, and transit mode with
        // alternatives is always requested.
        url = System.getProperty("bustracker.directions.url", "http://maps.googleapis.com/maps/api/") + "directions/json?"
            + "origin=" + originAddress
            + "&destination=" + destinationAddress
            + "&sensor=" + sensor
            + "&mode=transit&alternatives=true";
        JSONObject directionsJson = null;
        try {
            // request JSON from url
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(url);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Lines are joined without separators, which does not matter for JSON because newlines
            // are only whitespace there.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            // Releases the client's connections once the body has been read.
            httpClient.getConnectionManager().shutdown();
            directionsJson = new JSONObject(stringBuilder.toString());
        }
        catch(Exception e){
            // Any failure, from the network call to JSON parsing, ends here and the method returns
            // null.
            e.printStackTrace();
        }
        return directionsJson;
    }
	
	/**
	 * Only the first leg of the chosen route is returned; null if the index is out of range or a
	 * key is missing.
	 */
	public JSONObject getLeg(JSONObject json, int route) {
	    JSONObject leg = null;
		try {
			leg = json
			        .getJSONArray("routes")
			        .getJSONObject(route)
			        .getJSONArray("legs")
			        .getJSONObject(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return leg;
	}
		
	public String getDurationText(JSONObject leg) {
	    String durationText = null;
	    try {
            durationText  = leg.getJSONObject("duration").getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
	    return durationText;
	}
	
	/**
	 * Returns null when the index is out of range or "routes" is absent.
	 */
	public JSONObject getRoute(JSONObject json, int route) {
	    JSONObject jsonRoute = null;
	    try {
            jsonRoute = json
                    .getJSONArray("routes")
                    .getJSONObject(route);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	    return jsonRoute;
	}
	
}
