/*
 * Stand-in for Google Play services' GoogleMap (a renderer, which does not run here). It draws
 * nothing: it keeps the markers, lines and camera that the app gives it, so a run or test can read
 * the screen's result, and tells the app's listeners of camera moves and marker taps.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;

    /** Shows or hides the device's position, which a map that is not drawn does not show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera, and tells the camera listener, as the map does. */
    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        if (cameraListener != null)
            cameraListener.onCameraChange(camera);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    /**
     * A tap on a marker: the listener is told, and when it returns false the camera moves to the
     * marker, the map's default behaviour.
     */
    public void tapMarker(Marker marker) {
        if (markerListener == null || !markerListener.onMarkerClick(marker))
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /** The markers on the map, hidden ones included. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** The lines on the map, hidden ones included. */
    public List<Polyline> getPolylines() {
        return polylines;
    }
}
