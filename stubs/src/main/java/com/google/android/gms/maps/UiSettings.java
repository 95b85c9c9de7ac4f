// Stand-in for Google Play services' maps UiSettings (not served here): keeps the switches set.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean myLocationButtonEnabled, zoomControlsEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
