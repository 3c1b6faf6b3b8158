/*
 * Stand-in for Google Play services' MarkerOptions (the map renderer does not run here), under
 * the member names the app calls.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Title. */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    /** Visibility. */
    public MarkerOptions a(boolean visible) {
        this.visible = visible;
        return this;
    }

    /** Flat against the map, which a map that is not drawn has no use for. */
    public MarkerOptions b(boolean flat) {
        return this;
    }
}
