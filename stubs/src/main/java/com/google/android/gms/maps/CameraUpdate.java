// Stand-in for Google Play services' maps CameraUpdate (not served here): a new target, and a new
// zoom unless it is NaN, which keeps the map's zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
