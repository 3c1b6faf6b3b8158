/*
 * Lists every route from a map for selection. The constructor copies the map's values into a list
 * and sorts them by Route's natural order. Each row shows the short name on the route color, the
 * long name and a check box ticked when the route id is in selectedIds. Inactive or hidden routes
 * get a grey background and a visible inactive note. Row widgets are cached in a RouteHolder kept
 * as the view's tag.
 */
package edu.garvodor.cise.cap5100.bustracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.garvodor.cise.cap5100.bustracker.R;
import edu.garvodor.cise.cap5100.bustracker.transloc.Route;
import edu.garvodor.cise.cap5100.bustracker.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Adapter for Routes
public class RouteAdapter extends BaseAdapter {
    Context context;
    List routes;
    /**
     * The caller's list of selected ids, stored as given and only read here.
     */
    List selectedIds;

    public RouteAdapter(Context context, HashMap routeData, List selectedIds) {
        this.context = context;
        this.routes = new ArrayList();
        this.selectedIds = selectedIds;

        // get the actual route objects from the route map
        Iterator iter = routeData.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry pair = (Map.Entry) iter.next();
            routes.add(pair.getValue());
        }

        // Sorting needs Route to be Comparable; otherwise Collections.sort throws
        // ClassCastException.
        Collections.sort(routes);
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
        // indexOf returns the first equal element, so routes equal to each other share one id.
        return routes.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RouteHolder holder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The holder is built only when a row is inflated, so findViewById runs once per row view.
        if (view == null) {
            view = inflater.inflate(R.layout.list_route_select, null);
            holder = new RouteHolder(this);

            holder.numberView = (TextView) view.findViewById(R.id.route_number);
            holder.nameView = (TextView) view.findViewById(R.id.route_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.route_checkbox);
            holder.layout = (LinearLayout) view.findViewById(R.id.route_layout);
            holder.inactiveText = (TextView) view.findViewById(R.id.route_inactive_text);

            view.setTag(holder);
        } else {
            holder = (RouteHolder) view.getTag();
        }

        Route route = (Route) getItem(position);
        holder.nameView.setText(route.getLongName());
        holder.numberView.setText(route.getShortName());
        holder.numberView.setBackgroundColor(Utils.hexToColor(route.getColor()));
        // The check state is set on every bind so a recycled row never keeps another route's tick.
        holder.checkBox.setChecked(selectedIds.contains(route.getRouteId()));

        // Both branches set the same text color; only the row background ("ffffff" versus
        // "f6f6f6") and the inactive note differ.
        if (route.isActive() && !route.isHidden()) {
            holder.numberView.setTextColor(Utils.hexToColor(route.getTextColor()));
            holder.layout.setBackgroundColor(Utils.hexToColor("ffffff"));
            holder.inactiveText.setVisibility(View.GONE);
        } else {
            holder.numberView.setTextColor(Utils.hexToColor(route.getTextColor()));
            holder.layout.setBackgroundColor(Utils.hexToColor("f6f6f6"));
            holder.inactiveText.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
