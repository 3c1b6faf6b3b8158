/*
 * Builds request URLs for Places text search, autocomplete, query autocomplete and place details,
 * and turns parsed JSON replies into Place and PlaceAuto objects. buildUrl produces the URLs, and
 * buildNearbyUrl can extend one with a location and radius. Fetching the URL happens elsewhere,
 * and the parse methods take the resulting JSON. Each parse method returns null when its input is
 * null or the expected key is missing.
 */
package edu.garvodor.cise.cap5100.bustracker.googleapi;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesApi {
    /**
     * Appended as the key parameter to every URL that buildUrl produces.
     */
    private String apiKey;
    /**
     * Read once when the object is created; the system property can point requests at another base
     * URL.
     */
    private String baseAddress = System.getProperty("bustracker.places.url", "https://maps.googleapis.com/maps/api/");
    /**
     * Latest list built by parsePlaces. The caller gets this same list object, and the next call
     * assigns a new list instead of clearing it.
     */
    private ArrayList places;
    /**
     * Latest list built by parsePredictions, shared with the caller in the same way as places.
     */
    private ArrayList autoPredictions;

    public PlacesApi(String key) {
        apiKey = key;
    }

    private void checkStatus(JSONObject json) throws JSONException {
        // Check our status:
        if (json.has("status")) {
            String status = json.getString("status");
            if (status.equals("OK")) {

            }
        }
    }

    /**
     * Returns null when json is null or "result" is missing. A Place whose isValid() is false is
     * still returned when "result" lacks fields.
     */
    public Place parsePlace(JSONObject json) {
        if (json == null) {
            Log.d("GooglePlaces", "json is null");
            return null;
        }
        Place result = null;
        try {
            // Check our status:
            checkStatus(json);
            JSONObject jsonResult = json.getJSONObject("result");
            result = new Place(jsonResult);
        } catch (JSONException e) {
            Log.d("GooglePlaces", "JSONException when searching by PlaceId");
        }
        return result;
    }

    /**
     * forWhat picks the endpoint: "Place", "PlaceAuto", "QueryAuto" or "PlaceId". Any other value
     * returns null. The text is URL-encoded, so spaces become '+'. A place id is appended
     * unchanged.
     */
    public String buildUrl(String input, String forWhat) {
        String baseUrl = null;
        String encoded = null;
        if (forWhat.equals("Place")) {
            baseUrl = baseAddress + "place/textsearch/json?query=";
            encoded = URLEncoder.encode(input);
            baseUrl += encoded + "&key=" + apiKey;
        } else if(forWhat.equals("PlaceAuto")) {
            baseUrl = baseAddress + "place/autocomplete/json?input=";
            encoded = URLEncoder.encode(input);
            baseUrl += encoded +  "&key=" + apiKey;

        } else if(forWhat.equals("QueryAuto")) {
            baseUrl = baseAddress + "place/queryautocomplete/json?input=";
            encoded = URLEncoder.encode(input);
            baseUrl += encoded + "&key=" + apiKey;
        } else if (forWhat.equals("PlaceId")) {
            baseUrl = baseAddress + "place/details/json?placeid=";
            baseUrl += input + "&key=" + apiKey;
        }
        return baseUrl;
    }

    /**
     * Starts from buildUrl and appends the coordinates and a fixed radius. For example, ("coffee",
     * "Place", 29.6, -82.3) gives
     * ".../place/textsearch/json?query=coffee&key=K&location=29.6,-82.3&radius=50000".
     */
    public String buildNearbyUrl(String input, String forWhat, double lat, double lng) {
        String baseUrl = buildUrl(input, forWhat);
        baseUrl += "&location=";
        baseUrl += Double.toString(lat) + ",";
        baseUrl += Double.toString(lng);
        baseUrl += "&radius=50000";
        return baseUrl;
    }

    public ArrayList parsePlaces(JSONObject json) {
        if (json == null) {
            Log.d("GooglePlaces", "json is null");
            return null;
        }

        ArrayList result = null;
        try {
            // Check our status:
            checkStatus(json);
            // A missing "results" array throws here, so the method logs and returns null instead
            // of an empty list.
            JSONArray jsonArr = json.getJSONArray("results");
            places = new ArrayList();
            for (int i = 0; i < jsonArr.length(); i++) {
                Place place = new Place(jsonArr.getJSONObject(i));
                // Results with any missing field are dropped, so the list can be shorter than the
                // JSON array.
                if(place.isValid()) {
                    places.add(place);
                }
            }
            result = places;
        } catch (JSONException je) {
            Log.d("GooglePlaces", "JSONException when searching Place by keyword");
        }
        return result;
    }

    public ArrayList parsePredictions(JSONObject json){
        if (json == null) {
            Log.d("GooglePlaces", "json is null");
            return null;
        }

        ArrayList predictions = null;
        try {
            // Check our status:
            checkStatus(json);
            JSONArray jsonArr = json.getJSONArray("predictions");
            autoPredictions = new ArrayList();
            for(int i=0; i<jsonArr.length(); i++){
                // Unlike parsePlaces, every prediction is kept, even one whose fields could not
                // all be read.
                PlaceAuto prediction = new PlaceAuto(jsonArr.getJSONObject(i));
                autoPredictions.add(prediction);
            }
            predictions = autoPredictions;
        } catch (JSONException je) {
            Log.d("GooglePlaces","JSONException when getting place autocomplete");
        }
        return predictions;
    }

}
