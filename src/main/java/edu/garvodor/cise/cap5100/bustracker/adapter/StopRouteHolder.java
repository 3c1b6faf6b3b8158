package edu.garvodor.cise.cap5100.bustracker.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

// View holder for a route row in the stop estimate list
class StopRouteHolder {
    /**
     * Points back to the owning adapter. The views are filled in StopRouteAdapter.getView.
     */
    final StopRouteAdapter adapter;
    TextView numberView;
    TextView nameView;
    TextView estimateView;
    CheckBox checkBox;

    StopRouteHolder(StopRouteAdapter adapter) {
        this.adapter = adapter;
    }
}
