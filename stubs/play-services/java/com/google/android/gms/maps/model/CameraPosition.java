/*
 * Stand-in for Google Play services' CameraPosition (the map renderer does not run here), with the
 * field names the app reads.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    /** Target. */
    public final LatLng a;
    /** Zoom level. */
    public final float b;
    /** Tilt. */
    public final float c;
    /** Bearing. */
    public final float d;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.a = target;
        this.b = zoom;
        this.c = tilt;
        this.d = bearing;
    }
}
