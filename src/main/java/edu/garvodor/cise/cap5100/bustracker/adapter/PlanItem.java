/*
 * Holds one trip plan's times text, duration text and route JSON, and draws that route as a strip
 * of icons. A transit step gets a bus label in the line's color, a walking step gets a walk icon,
 * and a spacer goes between consecutive steps. setRoute must be called before populateSummary,
 * which reads the "steps" array from the route.
 */
package edu.garvodor.cise.cap5100.bustracker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.garvodor.cise.cap5100.bustracker.R;
import edu.garvodor.cise.cap5100.bustracker.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanItem {

    private String times;
    private String duration;
    private JSONObject route;

    public String getTimes() {
        return this.times;
    }

    public void populateSummary(LinearLayout summaryLayout, LayoutInflater inflater) {
        summaryLayout.removeAllViews();

        try {
            JSONArray paths = route.getJSONArray("steps");
            for (int i = 0; i < paths.length(); i++) {
                JSONObject path = paths.getJSONObject(i);
                if (path.getString("travel_mode").equals("TRANSIT")) {
                    String busName = path.getJSONObject("transit_details").getJSONObject("line").getString("short_name");
                    // The first character is dropped, so "#FF0000" becomes "FF0000", the form
                    // Utils.hexToColor receives elsewhere, such as "ffffff".
                    String busColor = path.getJSONObject("transit_details").getJSONObject("line").getString("color").substring(1);

                    // attachToRoot is false so the view can be filled in before addView. The walk
                    // and spacer items need no data and attach at once.
                    View busItem = inflater.inflate(R.layout.item_trip_bus_item, summaryLayout, false);
                    TextView busNumber = (TextView) busItem.findViewById(R.id.tripItemBusNumberTextView);
                    busNumber.setText(busName);
                    busNumber.setBackgroundColor(Utils.hexToColor(busColor));
                    // Text color comes from contrastHex of the background hex, so the label stays
                    // readable on any line color.
                    busNumber.setTextColor(Utils.hexToColor(Utils.contrastHex(busColor)));
                    summaryLayout.addView(busItem);
                } else if (paths.getJSONObject(i).getString("travel_mode").equals("WALKING")) {
                    inflater.inflate(R.layout.item_trip_walk_item, summaryLayout, true);
                }

                // A spacer follows every step but the last, so three steps give two spacers.
                if ((i + 1) != paths.length()) {
                    inflater.inflate(R.layout.item_trip_spacer_item, summaryLayout, true);
                }
            }
        } catch (JSONException e) {
            // A missing key ends the loop early, and icons already added stay in the layout.
            e.printStackTrace();
        }
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setRoute(JSONObject route) {
        this.route = route;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
