/*
 * A replacement, for this project's runs and tests, of the TransLoc API 1.2 and Google Directions
 * web services, computed from the data file /stubs/server/transloc.json (not the real services).
 * Each route is a loop through its stops; its buses drive it at a constant speed with the wall
 * clock, evenly spaced, so vehicle positions, arrival estimates and trip plans all agree.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubs.server.ReplacementServer.distance;
import static stubs.server.ReplacementServer.encode;
import static stubs.server.ReplacementServer.latLng;
import static stubs.server.ReplacementServer.location;
import static stubs.server.ReplacementServer.point;

/**
 * Answers the TransLoc and Directions requests from one fixed model. Each active route is a loop
 * of straight segments between its stops, and its buses drive that loop at a constant 7 m/s
 * counted from the epoch, spaced evenly along its length. Because phase() is the single source of
 * every vehicle's position, vehicle positions, arrival estimates and trip times all agree. Unlike
 * the live services, nothing is tracked or scheduled: each answer depends only on the data file
 * and the clock.
 */
final class TransitModel {

    static final String AGENCY = "116";
    static final String ZONE = "America/New_York";
    static final double BUS_SPEED = 7.0;   // metres per second
    static final double WALK_SPEED = 1.3;  // metres per second

    /** One route of the data file with its loop geometry. */
    private final class Line {
        final JSONObject data;
        final String id;
        final boolean active;
        final int vehicles;
        final List<String> stopIds = new ArrayList<>();
        final List<double[]> points = new ArrayList<>();
        final double[] cum;  // cum[i]: metres from stop 0 to stop i along the loop; cum[n]: loop length

        Line(JSONObject data) throws JSONException {
            this.data = data;
            id = data.getString("route_id");
            active = data.getBoolean("is_active");
            vehicles = data.getInt("vehicles");
            JSONArray ids = data.getJSONArray("stops");
            cum = new double[ids.length() + 1];
            for (int j = 0; j < ids.length(); j++) {
                stopIds.add(ids.getString(j));
                points.add(point(stops.get(ids.getString(j))));
            }
            for (int j = 0; j < ids.length(); j++) {
                cum[j + 1] = cum[j] + distance(points.get(j), points.get((j + 1) % ids.length()));
            }
        }
    }

    private final Map<String, JSONObject> stops = new LinkedHashMap<>();
    private final List<Line> lines = new ArrayList<>();

    TransitModel(JSONObject json) throws JSONException {
        JSONArray s = json.getJSONArray("stops");
        for (int i = 0; i < s.length(); i++) {
            stops.put(s.getJSONObject(i).getString("stop_id"), s.getJSONObject(i));
        }
        JSONArray r = json.getJSONArray("routes");
        for (int i = 0; i < r.length(); i++) {
            lines.add(new Line(r.getJSONObject(i)));
        }
    }

    // ---- TransLoc ----

    JSONObject stops(long now) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject s : stops.values()) {
            String id = s.getString("stop_id");
            JSONArray routes = new JSONArray();
            for (Line l : lines) {
                if (l.stopIds.contains(id)) {
                    routes.put(l.id);
                }
            }
            out.put(new JSONObject().put("stop_id", id).put("name", s.getString("name"))
                    .put("code", s.getString("code")).put("description", "")
                    .put("location", location(point(s)))
                    .put("routes", routes).put("agency_ids", new JSONArray().put(AGENCY))
                    .put("parent_station_id", JSONObject.NULL).put("station_id", JSONObject.NULL)
                    .put("location_type", "stop").put("url", ""));
        }
        return envelope(out, now);
    }

    JSONObject routes(long now) throws JSONException {
        JSONArray out = new JSONArray();
        for (Line l : lines) {
            JSONArray segments = new JSONArray();
            for (int j = 0; j < l.stopIds.size(); j++) {
                segments.put(new JSONArray().put(l.id + "-" + j).put("forward"));
            }
            out.put(new JSONObject().put("route_id", l.id)
                    .put("short_name", l.data.getString("short_name"))
                    .put("long_name", l.data.getString("long_name"))
                    .put("color", l.data.getString("color"))
                    .put("text_color", l.data.getString("text_color"))
                    .put("is_active", l.active).put("is_hidden", false)
                    .put("agency_id", Integer.parseInt(AGENCY))
                    .put("stops", new JSONArray(l.stopIds)).put("segments", segments)
                    .put("type", "bus").put("description", "").put("url", ""));
        }
        return envelope(new JSONObject().put(AGENCY, out), now);
    }

    /** Segment j of a route runs from its stop j to the next stop, closing the loop. */
    JSONObject segments(long now) throws JSONException {
        JSONObject out = new JSONObject();
        for (Line l : lines) {
            int n = l.points.size();
            for (int j = 0; j < n; j++) {
                out.put(l.id + "-" + j, encode(Arrays.asList(l.points.get(j), l.points.get((j + 1) % n))));
            }
        }
        return envelope(out, now);
    }

    /** Vehicles of the listed active routes, at their positions at time now. */
    JSONObject vehicles(String routeIds, long now) throws JSONException {
        List<String> wanted = Arrays.asList(routeIds.split(","));
        JSONArray out = new JSONArray();
        for (Line l : lines) {
            if (!l.active || !wanted.contains(l.id)) {
                continue;
            }
            for (int k = 0; k < l.vehicles; k++) {
                double d = phase(l, k, now);
                int j = 0;
                while (l.cum[j + 1] <= d) {
                    j++;
                }
                double[] a = l.points.get(j);
                double[] b = l.points.get((j + 1) % l.points.size());
                double f = (d - l.cum[j]) / (l.cum[j + 1] - l.cum[j]);
                double[] pos = {a[0] + f * (b[0] - a[0]), a[1] + f * (b[1] - a[1])};
                double heading = Math.toDegrees(Math.atan2(
                        (b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), b[0] - a[0]));
                out.put(new JSONObject().put("vehicle_id", vehicleId(l, k))
                        .put("call_name", l.data.getString("short_name") + "-" + (char) ('A' + k))
                        .put("route_id", l.id).put("segment_id", l.id + "-" + j)
                        .put("tracking_status", "up").put("heading", (int) Math.round((heading + 360) % 360))
                        .put("speed", BUS_SPEED * 3.6).put("last_updated_on", timestamp(now))
                        .put("location", location(pos)));
            }
        }
        return envelope(new JSONObject().put(AGENCY, out), now);
    }

    /** For each requested stop, the next arrival of each vehicle of each active route serving it. */
    JSONObject arrivals(String stopIds, long now) throws JSONException {
        JSONArray out = new JSONArray();
        for (String stopId : stopIds.split(",")) {
            if (!stops.containsKey(stopId)) {
                continue;
            }
            List<long[]> found = new ArrayList<>();  // {time, line index, vehicle}
            for (int li = 0; li < lines.size(); li++) {
                Line l = lines.get(li);
                for (int j = 0; l.active && j < l.stopIds.size(); j++) {
                    for (int k = 0; l.stopIds.get(j).equals(stopId) && k < l.vehicles; k++) {
                        found.add(new long[] {nextArrival(l, k, j, now), li, k});
                    }
                }
            }
            found.sort((x, y) -> Long.compare(x[0], y[0]));
            JSONArray arrivals = new JSONArray();
            for (long[] a : found) {
                Line l = lines.get((int) a[1]);
                arrivals.put(new JSONObject().put("route_id", l.id).put("vehicle_id", vehicleId(l, (int) a[2]))
                        .put("arrival_at", timestamp(a[0])).put("type", "vehicle_based"));
            }
            out.put(new JSONObject().put("stop_id", stopId).put("agency_id", AGENCY).put("arrivals", arrivals));
        }
        return envelope(out, now);
    }

    /** Distance in metres the vehicle has driven from stop 0 of its loop at time t (ms). */
    private static double phase(Line l, int k, long t) {
        double len = l.cum[l.cum.length - 1];
        return (t / 1000.0 * BUS_SPEED + k * len / l.vehicles) % len;
    }

    /** Next time (ms, rounded up to a whole second) at or after t when vehicle k reaches stop j. */
    private static long nextArrival(Line l, int k, int j, long t) {
        double len = l.cum[l.cum.length - 1];
        double ahead = ((l.cum[j] - phase(l, k, t)) % len + len) % len;
        return (long) Math.ceil((t + ahead / BUS_SPEED * 1000) / 1000) * 1000;
    }

    private static String vehicleId(Line l, int k) {
        return l.id + "0" + (k + 1);
    }

    /** The TransLoc time format, which the app parses with this same pattern. */
    private static String timestamp(long t) {
        return format("yyyy-MM-dd'T'HH:mm:ssZ", t);
    }

    static JSONObject envelope(Object data, long now) throws JSONException {
        return new JSONObject().put("data", data).put("api_version", "1.2")
                .put("generated_on", timestamp(now)).put("expires_in", 10);
    }

    // ---- Directions ----

    /**
     * Walk to the served stop nearest the origin, ride the active route serving it and the served
     * stop nearest the destination (shortest ride), walk on; else a single walking step.
     */
    JSONObject directions(String originText, String destText, long now) throws JSONException {
        // Google Directions geocodes place names and addresses; here any origin or destination
        // that does not parse as "lat,lng" gives NOT_FOUND with an empty routes array.
        double[] o = latLng(originText);
        double[] d = latLng(destText);
        if (o == null || d == null) {
            String status = originText == null || destText == null ? "INVALID_REQUEST" : "NOT_FOUND";
            return new JSONObject().put("routes", new JSONArray()).put("status", status);
        }
        // The plan has at most one bus ride, boarding at the one served stop nearest the origin
        // and leaving at the one nearest the destination, with no transfers and no alternative
        // routes, which Google Directions can offer.
        String board = nearestServedStop(o);
        String alight = nearestServedStop(d);
        Line best = null;
        int bi = 0;
        int ai = 0;
        for (Line l : lines) {
            for (int i = 0; l.active && !board.equals(alight) && i < l.stopIds.size(); i++) {
                for (int j = 0; l.stopIds.get(i).equals(board) && j < l.stopIds.size(); j++) {
                    if (l.stopIds.get(j).equals(alight) && (best == null || ride(l, i, j) < ride(best, bi, ai))) {
                        best = l;
                        bi = i;
                        ai = j;
                    }
                }
            }
        }

        JSONArray steps = new JSONArray();
        List<double[]> all = new ArrayList<>();
        JSONObject leg = new JSONObject();
        double metres = distance(o, d);
        long seconds = Math.round(metres / WALK_SPEED);
        // With no usable ride the trip is a straight-line walk at 1.3 m/s, and the leg carries no
        // departure or arrival time.
        if (best == null) {
            steps.put(step("WALKING", "Walk to destination", seconds, metres, Arrays.asList(o, d), all));
        } else {
            double[] bp = best.points.get(bi);
            double[] ap = best.points.get(ai);
            String boardName = stops.get(board).getString("name");
            String alightName = stops.get(alight).getString("name");
            double walk1 = distance(o, bp);
            double walk2 = distance(ap, d);
            double rideMetres = ride(best, bi, ai);
            long walk1Seconds = Math.round(walk1 / WALK_SPEED);
            long walk2Seconds = Math.round(walk2 / WALK_SPEED);
            long rideSeconds = Math.round(rideMetres / BUS_SPEED);
            // Board the first bus reaching the stop after walking there; leave just in time.
            long boardAt = Long.MAX_VALUE;
            for (int k = 0; k < best.vehicles; k++) {
                boardAt = Math.min(boardAt, nextArrival(best, k, bi, now + walk1Seconds * 1000) / 1000);
            }
            int n = best.stopIds.size();
            int hops = ((ai - bi) % n + n) % n;
            List<double[]> ridePoints = new ArrayList<>();
            for (int h = 0; h <= hops; h++) {
                ridePoints.add(best.points.get((bi + h) % n));
            }
            JSONObject line = new JSONObject().put("short_name", best.data.getString("short_name"))
                    .put("name", best.data.getString("long_name"))
                    .put("color", "#" + best.data.getString("color"))
                    .put("text_color", "#" + best.data.getString("text_color"));
            steps.put(step("WALKING", "Walk to " + boardName, walk1Seconds, walk1, Arrays.asList(o, bp), all));
            steps.put(step("TRANSIT", "Bus towards " + alightName, rideSeconds, rideMetres, ridePoints, all)
                    .put("transit_details", new JSONObject().put("line", line).put("headsign", alightName)
                            .put("departure_stop", new JSONObject().put("name", boardName))
                            .put("arrival_stop", new JSONObject().put("name", alightName))
                            .put("num_stops", hops)));
            steps.put(step("WALKING", "Walk to destination", walk2Seconds, walk2, Arrays.asList(ap, d), all));
            metres = walk1 + rideMetres + walk2;
            seconds = walk1Seconds + rideSeconds + walk2Seconds;
            leg.put("departure_time", time(boardAt - walk1Seconds))
                    .put("arrival_time", time(boardAt + rideSeconds + walk2Seconds));
        }

        // The start and end addresses are the coordinates to six decimals, where Google gives
        // geocoded street addresses.
        leg.put("duration", durationJson(seconds))
                .put("distance", distanceJson(metres))
                .put("start_address", String.format(Locale.US, "%.6f,%.6f", o[0], o[1]))
                .put("end_address", String.format(Locale.US, "%.6f,%.6f", d[0], d[1]))
                .put("start_location", location(o))
                .put("end_location", location(d))
                .put("steps", steps);
        double[] sw = {90, 180};
        double[] ne = {-90, -180};
        for (double[] p : all) {
            sw = new double[] {Math.min(sw[0], p[0]), Math.min(sw[1], p[1])};
            ne = new double[] {Math.max(ne[0], p[0]), Math.max(ne[1], p[1])};
        }
        JSONObject bounds = new JSONObject().put("northeast", location(ne)).put("southwest", location(sw));
        JSONObject route = new JSONObject().put("bounds", bounds).put("summary", "")
                .put("legs", new JSONArray().put(leg));
        return new JSONObject().put("routes", new JSONArray().put(route)).put("status", "OK");
    }

    /** The stop served by an active route that is nearest the point. */
    private String nearestServedStop(double[] pt) throws JSONException {
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Line l : lines) {
            for (int j = 0; l.active && j < l.stopIds.size(); j++) {
                double dist = distance(pt, l.points.get(j));
                if (dist < bestDistance) {
                    bestDistance = dist;
                    best = l.stopIds.get(j);
                }
            }
        }
        return best;
    }

    /** Metres along the loop from stop index i to stop index j. */
    private static double ride(Line l, int i, int j) {
        double len = l.cum[l.cum.length - 1];
        return ((l.cum[j] - l.cum[i]) % len + len) % len;
    }

    private static JSONObject step(String mode, String text, long seconds, double metres,
            List<double[]> points, List<double[]> all) throws JSONException {
        all.addAll(points);
        return new JSONObject().put("travel_mode", mode).put("html_instructions", text)
                .put("duration", durationJson(seconds))
                .put("distance", distanceJson(metres))
                .put("polyline", new JSONObject().put("points", encode(points)))
                .put("start_location", location(points.get(0)))
                .put("end_location", location(points.get(points.size() - 1)));
    }

    /** Google's {"text":"23 mins","value":seconds}. */
    private static JSONObject durationJson(long seconds) throws JSONException {
        // The text is always in minutes, with at least "1 min" even for zero seconds; Google
        // writes longer trips in hours and minutes, while 3900 s gives "65 mins" here.
        long mins = Math.max(1, Math.round(seconds / 60.0));
        return new JSONObject().put("text", mins + (mins == 1 ? " min" : " mins")).put("value", seconds);
    }

    /** Google's {"text":"450 m" or "2.1 km","value":metres}. */
    private static JSONObject distanceJson(double metres) throws JSONException {
        String text = metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
        return new JSONObject().put("text", text).put("value", Math.round(metres));
    }

    /** Google's {"text":"2:05pm","time_zone":...,"value":epochSeconds}. */
    private static JSONObject time(long epochSeconds) throws JSONException {
        String text = format("h:mma", epochSeconds * 1000).toLowerCase(Locale.US);
        return new JSONObject().put("text", text).put("time_zone", ZONE).put("value", epochSeconds);
    }

    private static String format(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(ZONE));
        return f.format(new Date(millis));
    }
}
