/*
 * Checks the Google web API helpers without a network: PlacesApi's URL builders and JSON parsers,
 * DirectionsApi's readers of a directions reply, and Place and PlaceAuto written to a Parcel and
 * read back. Robolectric supplies the Android JSON and Parcel classes these use.
 */
package edu.garvodor.cise.cap5100.bustracker.googleapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleApiTest {
    /**
     * One text-search result holding every field the parsers read, reused as a list entry, as a
     * details result and as a Place's constructor input.
     */
    static final String PLACE = "{\"name\":\"Main Library\",\"formatted_address\":\"1 Library Walk\","
            + "\"geometry\":{\"location\":{\"lat\":29.65,\"lng\":-82.34}},\"place_id\":\"p1\",\"icon\":\"i\"}";

    @Test
    public void placesUrlsPickTheEndpointAndJoinWordsWithPlus() {
        System.setProperty("bustracker.places.url", "http://here/");
        PlacesApi api = new PlacesApi("K");
        // The second argument picks the endpoint and the query key, and spaces in the words become
        // "+".
        assertEquals("http://here/place/textsearch/json?query=main+library&key=K", api.buildUrl("main library", "Place"));
        assertEquals("http://here/place/autocomplete/json?input=lib&key=K", api.buildUrl("lib", "PlaceAuto"));
        assertEquals("http://here/place/queryautocomplete/json?input=a+b&key=K", api.buildUrl("a b", "QueryAuto"));
        // Place ids are passed as given, space and all, and an unknown type gives null rather than
        // a URL.
        assertEquals("http://here/place/details/json?placeid=p 1&key=K", api.buildUrl("p 1", "PlaceId"));
        assertNull(api.buildUrl("x", "Other"));
        // The nearby form adds the location as lat,lng and a radius of 50000 after the key.
        assertEquals("http://here/place/textsearch/json?query=lib&key=K&location=29.65,-82.33&radius=50000",
                api.buildNearbyUrl("lib", "Place", 29.65, -82.33));
    }

    @Test
    public void placesParsersKeepWhatTheyShould() throws Exception {
        PlacesApi api = new PlacesApi("K");
        // Results without geometry are dropped, so these two entries give one place.
        ArrayList places = api.parsePlaces(new JSONObject("{\"results\":[" + PLACE + ",{\"name\":\"No geometry\"}],\"status\":\"OK\"}"));
        assertEquals(1, places.size());
        assertEquals("Main Library", ((Place) places.get(0)).getName());
        assertNull(api.parsePlaces(new JSONObject("{\"status\":\"INVALID_REQUEST\"}")));

        ArrayList predictions = api.parsePredictions(new JSONObject(
                "{\"predictions\":[{\"description\":\"Main Library, 1 Library Walk\",\"place_id\":\"p1\"},{\"description\":\"no id\"}]}"));
        assertEquals(2, predictions.size());
        assertEquals("p1", ((PlaceAuto) predictions.get(0)).getPlaceId());
        assertNull(((PlaceAuto) predictions.get(1)).getDescription());
        assertNull(api.parsePredictions(new JSONObject("{}")));

        Place place = api.parsePlace(new JSONObject("{\"result\":" + PLACE + "}"));
        assertEquals(-82.34, place.getLng(), 0);
        assertTrue(place.isValid());
        // Replies with these error statuses give null, and so does a reply missing the list it
        // needs.
        assertNull(api.parsePlace(new JSONObject("{\"status\":\"NOT_FOUND\"}")));
        assertNull("a failed download gives no JSON", api.parsePlace(null));
        assertNull(api.parsePlaces(null));
        assertNull(api.parsePredictions(null));
    }

    @Test
    public void directionsReadersToleratePartsThatAreMissing() throws Exception {
        DirectionsApi api = new DirectionsApi();
        JSONObject json = new JSONObject("{\"routes\":[{\"legs\":[{\"duration\":{\"text\":\"9 mins\"}},{\"duration\":{}}]}]}");
        // A reply without routes counts zero, and reading past the end of routes or legs gives
        // null instead of throwing.
        assertEquals(1, api.getRouteCount(json));
        assertEquals(0, api.getRouteCount(new JSONObject("{}")));
        assertEquals("9 mins", api.getDurationText(api.getLeg(json, 0)));
        assertNull(api.getDurationText(new JSONObject("{\"duration\":{}}")));
        assertNull(api.getLeg(json, 1));
        assertNull(api.getRoute(json, 1));
        assertEquals(2, api.getRoute(json, 0).getJSONArray("legs").length());
    }

    @Test
    public void placesSurviveAParcel() throws Exception {
        Parcel parcel = Parcel.obtain();
        new Place(new JSONObject(PLACE)).writeToParcel(parcel, 0);
        PlaceAuto auto = new PlaceAuto();
        auto.setDescription("Current Location");
        auto.setPlaceId("");
        auto.writeToParcel(parcel, 0);
        // Both objects share one parcel, so they must be read back in the order written, after
        // rewinding to position 0.
        parcel.setDataPosition(0);

        Place place = (Place) Place.CREATOR.createFromParcel(parcel);
        assertEquals("Main Library", place.getName());
        assertEquals("1 Library Walk", place.getAddress());
        assertEquals(29.65, place.getLat(), 0);
        assertEquals("p1", place.getPlaceId());
        assertTrue(place.isValid());
        PlaceAuto back = (PlaceAuto) PlaceAuto.CREATOR.createFromParcel(parcel);
        assertEquals("Current Location", back.getDescription());
        // An empty place id comes back empty, not null.
        assertEquals("", back.getPlaceId());
    }
}
