// Stand-in for Google Play services' GoogleMap (not served here; the real map is drawn by the
// Play services app). It keeps what the app sets (type, camera, markers, listeners) and asks its
// view, SupportMapFragment's, to draw them again.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the app sets in plain fields and calls invalidate on its view after each change that
 * is drawn, so the view redraws from the stored state; the real map renders itself.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final View view;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    OnMapClickListener onMapClickListener;
    OnMapLongClickListener onMapLongClickListener;
    OnMarkerDragListener onMarkerDragListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag, which nothing here reads; the real map shows the user's location
        // and throws SecurityException without location permission.
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** The markers on the map, oldest first (the stand-in's own view of what it draws). */
    public List<Marker> getMarkers() {
        return markers;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }
}
