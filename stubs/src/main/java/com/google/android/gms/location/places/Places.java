// Stand-in for Google Play services' Places (not served here): the two Places APIs a client asks for.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {
    public static final Api<?> GEO_DATA_API = new Api<Object>("Places.GEO_DATA_API");
    public static final Api<?> PLACE_DETECTION_API = new Api<Object>("Places.PLACE_DETECTION_API");

    private Places() {
    }
}
