/*
 * Holds the name of a maps-receive permission as a constant.
 */
package com.galdebex.locationstatistics;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.galdebex.locationstatistics.permission.MAPS_RECEIVE";
    }
}
