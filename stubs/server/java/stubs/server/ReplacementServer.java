/*
 * A replacement, for this project's runs and tests, of the TransLoc API 1.2, Google Places and
 * Google Directions web services. Every answer is computed from the data files
 * /stubs/server/transloc.json and /stubs/server/places.json and the request; these are not the
 * real services. This class runs the HTTP server, answers the Places endpoints and holds the
 * geometry helpers; TransitModel answers the TransLoc and Directions endpoints.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReplacementServer {

    private static String base;
    private static JSONArray places;
    private static TransitModel transit;

    private ReplacementServer() {
    }

    /**
     * Starts the server once on 127.0.0.1 at a free port, on daemon threads, and returns its base
     * address "http://127.0.0.1:PORT/". Later calls return the same address.
     */
    public static synchronized String start() {
        if (base != null) {
            return base;
        }
        try {
            places = new JSONArray(resource("places.json"));
            transit = new TransitModel(new JSONObject(resource("transloc.json")));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", ReplacementServer::handle);
            // The dispatcher thread inherits the daemon flag of the thread that starts the server.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            return base;
        } catch (Exception e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/stubs/server/" + name)) {
            if (in == null) {
                throw new IOException("missing resource /stubs/server/" + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Answers any method (the app POSTs to Directions) from the path and the query string. */
    private static void handle(HttpExchange ex) throws IOException {
        try {
            ex.getRequestBody().readAllBytes();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            long now = System.currentTimeMillis();
            String body;
            int status;
            try {
                JSONObject json = answer(ex.getRequestURI().getPath(), q, now);
                status = json == null ? 404 : 200;
                body = json == null ? "{\"error\":\"not found\"}" : json.toString();
            } catch (Exception e) {
                status = 500;
                body = JSONObject.quote(String.valueOf(e));
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    /** Returns the answer for a path, or null for an unknown path. */
    private static JSONObject answer(String path, Map<String, String> q, long now) throws JSONException {
        // TransLoc: only agency 116 (also meant by a missing agencies parameter) has data.
        String agencies = "," + q.getOrDefault("agencies", TransitModel.AGENCY) + ",";
        boolean transLoc = path.matches("/(stops|routes|segments|vehicles|arrival-estimates)\\.json");
        if (transLoc && !agencies.contains("," + TransitModel.AGENCY + ",")) {
            boolean list = path.equals("/stops.json") || path.equals("/arrival-estimates.json");
            return TransitModel.envelope(list ? new JSONArray() : new JSONObject(), now);
        }
        switch (path) {
            case "/stops.json":
                return transit.stops(now);
            case "/routes.json":
                return transit.routes(now);
            case "/segments.json":
                return transit.segments(now);
            case "/vehicles.json":
                return transit.vehicles(q.getOrDefault("routes", ""), now);
            case "/arrival-estimates.json":
                return transit.arrivals(q.getOrDefault("stops", ""), now);
            case "/directions/json":
                return transit.directions(q.get("origin"), q.get("destination"), now);
            case "/place/textsearch/json":
                return search(q.getOrDefault("query", ""), true, latLng(q.get("location")),
                        q.getOrDefault("radius", "50000"));
            case "/place/autocomplete/json":
            case "/place/queryautocomplete/json":
                return search(q.getOrDefault("input", ""), false, null, null);
            case "/place/details/json":
                return details(q.getOrDefault("placeid", ""));
            default:
                return null;
        }
    }

    /** URL-decodes the raw query string ('+' is a space); the last value of a key wins. */
    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- Places ----

    /**
     * Places whose name or address contains every query word (textsearch, with the optional
     * location and radius in metres) or the whole input (autocomplete), ignoring case.
     */
    private static JSONObject search(String input, boolean textSearch, double[] center, String radius)
            throws JSONException {
        String text = input.trim().toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            String hay = (p.getString("name") + " " + p.getString("formatted_address")).toLowerCase(Locale.ROOT);
            boolean match = center == null || distance(center, point(p)) <= Double.parseDouble(radius);
            for (String word : textSearch ? text.split("\\s+") : new String[] {text}) {
                match &= hay.contains(word);
            }
            if (match) {
                found.put(textSearch ? placeJson(p) : new JSONObject().put("place_id", p.getString("place_id"))
                        .put("description", p.getString("name") + ", " + p.getString("formatted_address")));
            }
        }
        return new JSONObject().put(textSearch ? "results" : "predictions", found)
                .put("status", found.length() > 0 ? "OK" : "ZERO_RESULTS");
    }

    private static JSONObject details(String placeId) throws JSONException {
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            if (p.getString("place_id").equals(placeId)) {
                return new JSONObject().put("result", placeJson(p)).put("status", "OK");
            }
        }
        return new JSONObject().put("status", "NOT_FOUND");
    }

    /** The place object of textsearch and details answers. */
    private static JSONObject placeJson(JSONObject p) throws JSONException {
        return new JSONObject()
                .put("name", p.getString("name"))
                .put("formatted_address", p.getString("formatted_address"))
                .put("geometry", new JSONObject().put("location", location(point(p))))
                .put("place_id", p.getString("place_id"))
                .put("icon", p.getString("icon"));
    }

    // ---- Geometry helpers shared with TransitModel ----

    static double[] point(JSONObject o) throws JSONException {
        return new double[] {o.getDouble("lat"), o.getDouble("lng")};
    }

    static JSONObject location(double[] pt) throws JSONException {
        return new JSONObject().put("lat", pt[0]).put("lng", pt[1]);
    }

    /** Parses "lat,lng"; null when absent or malformed. */
    static double[] latLng(String s) {
        try {
            String[] parts = s.split(",");
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Haversine distance in metres. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline algorithm format. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] pt : points) {
            long lat = Math.round(pt[0] * 1e5);
            long lng = Math.round(pt[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
