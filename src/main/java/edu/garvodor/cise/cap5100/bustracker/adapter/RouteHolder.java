/*
 * Caches a RouteAdapter row's widgets; it is stored as the row view's tag so lookups run once per
 * inflated row.
 */
package edu.garvodor.cise.cap5100.bustracker.adapter;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

class RouteHolder {
    final RouteAdapter adapter;
    TextView numberView;
    TextView nameView;
    CheckBox checkBox;
    LinearLayout layout;
    TextView inactiveText;

    RouteHolder(RouteAdapter adapter) {
        this.adapter = adapter;
    }
}
