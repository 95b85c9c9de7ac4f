// Stand-in for Google Play services' maps MarkerOptions (not served here).
package com.google.android.gms.maps.model;

/**
 * Chained setters store fields; unset, icon is a red default marker here, where the Maps SDK
 * leaves it null.
 */
public final class MarkerOptions {
    LatLng position;
    String title, snippet;
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
