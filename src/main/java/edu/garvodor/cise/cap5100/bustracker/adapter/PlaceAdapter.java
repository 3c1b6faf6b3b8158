/*
 * Shows autocomplete suggestions in a list. Each row is inflated from list_search and gets a fixed
 * place icon and the description split over two lines. The adapter keeps the same list object it
 * hands to ArrayAdapter, so getView reads the list that add and clear change.
 */
package edu.garvodor.cise.cap5100.bustracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.garvodor.cise.cap5100.bustracker.R;
import edu.garvodor.cise.cap5100.bustracker.googleapi.PlaceAuto;

import java.util.ArrayList;

public class PlaceAdapter extends ArrayAdapter {
    Context context;
    private ArrayList places;

    public PlaceAdapter(Context context, int resource, int textViewResourceId, ArrayList objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.places = objects;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled view is refilled as is.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_search, null);
        }
        PlaceAuto placeAuto = (PlaceAuto) places.get(position);
        if (placeAuto != null) {
            ImageView iconType = (ImageView) view.findViewById(R.id.suggestion_type_icon);
            iconType.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_static_place));

            TextView address = (TextView) view.findViewById(R.id.placeAuto_description);
            // Only the first comma-space becomes a line break, so "A St, B City, C" shows as "A
            // St" above "B City, C".
            address.setText(placeAuto.getDescription().replaceFirst(", ", "\n"));
        }
        return view;
    }
}
