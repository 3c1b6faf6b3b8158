/*
 * Lists the routes serving a stop with their arrival estimates and lets the user choose which
 * routes to follow. Each row shows the route number in its colors, the long name, a check box from
 * selectedIds and an "Arrival in:" text built from the arrivals map keyed by route id. Tapping a
 * row flips its box, updates selectedIds and passes that list to TransLoc.setRouteFilter.
 * setArrivals and setSelectedIds only swap the stored objects, so the list shows new data only
 * after the adapter is notified.
 */
package edu.garvodor.cise.cap5100.bustracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import edu.garvodor.cise.cap5100.bustracker.R;
import edu.garvodor.cise.cap5100.bustracker.transloc.Route;
import edu.garvodor.cise.cap5100.bustracker.transloc.TransLoc;
import edu.garvodor.cise.cap5100.bustracker.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StopRouteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    Context context;
    List routes;
    /**
     * Starts empty so rows can be drawn before setArrivals, each showing "Arrival in: -".
     */
    HashMap arrivals = new HashMap();
    List selectedIds;
    TransLoc transloc;

    public StopRouteAdapter(Context context, List routes, List selectedIds, TransLoc transloc) {
        this.context = context;
        this.routes = routes;
        this.selectedIds = selectedIds;
        this.transloc = transloc;
        // Sorts the caller's list in place, so the caller sees the new order too.
        Collections.sort(this.routes);
    }

    public void setArrivals(HashMap arrivals) {
        this.arrivals = arrivals;
    }

    public void setSelectedIds(List selectedIds) {
        this.selectedIds = selectedIds;
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return routes.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        StopRouteHolder holder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.list_stop_estimate, null);
            holder = new StopRouteHolder(this);

            holder.numberView = (TextView) view.findViewById(R.id.route_number);
            holder.nameView = (TextView) view.findViewById(R.id.route_name);
            holder.estimateView = (TextView) view.findViewById(R.id.route_estimate);
            holder.checkBox = (CheckBox) view.findViewById(R.id.route_checkbox);

            view.setTag(holder);
        } else {
            holder = (StopRouteHolder) view.getTag();
        }

        Route route = (Route) getItem(position);
        holder.numberView.setText(route.getShortName());
        holder.numberView.setBackgroundColor(Utils.hexToColor(route.getColor()));
        holder.numberView.setTextColor(Utils.hexToColor(route.getTextColor()));
        holder.nameView.setText(route.getLongName());
        holder.checkBox.setChecked(selectedIds.contains(route.getRouteId()));

        // Times are joined with " & ", so ["3", "12"] gives "Arrival in: 3 & 12 min". An empty
        // list still takes this branch and gives "Arrival in:  min".
        if (arrivals.containsKey(route.getRouteId())) {
            String text = "";
            List times = (List<String>) arrivals.get(route.getRouteId());
            for (int i = 0; i < times.size(); i++) {
                if (i > 0) {
                    text += " & ";
                }
                text += (String) times.get(i);
            }
            text += " min";
            holder.estimateView.setText("Arrival in: " + text);
        } else {
            holder.estimateView.setText("Arrival in: -");
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The box is found in the clicked row and flipped by hand, and its new state decides
        // whether the id is added or removed.
        CheckBox box = (CheckBox) view.findViewById(R.id.route_checkbox);
        box.setChecked(!box.isChecked());

        String newRouteId = ((Route) getItem(position)).getRouteId();
        if (box.isChecked()) {
            // The contains checks keep selectedIds free of duplicates.
            if (!selectedIds.contains(newRouteId)) {
                selectedIds.add(newRouteId);
            }
        } else {
            if (selectedIds.contains(newRouteId)) {
                // The argument is a String, so this calls List.remove(Object), which removes by
                // value, not by index.
                selectedIds.remove(newRouteId);
            }
        }

        // The same list object is passed every time, so the filter and this adapter share one
        // selection.
        transloc.setRouteFilter(selectedIds);
    }
}
