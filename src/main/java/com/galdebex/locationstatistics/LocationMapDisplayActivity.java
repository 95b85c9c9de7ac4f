/*
 * Shows every saved location as a yellow marker on a map and centres the camera over them.
 * onCreate picks the map type from a preference and sets up the map from the layout's fragment. It
 * then opens LocationsDbAdapter and walks the fetchAllLocations cursor, adding a marker per row
 * and tracking the latitude and longitude bounds. The camera moves to the midpoint of those
 * bounds. The cursor and database are closed before onCreate returns.
 */
package com.galdebex.locationstatistics;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationMapDisplayActivity extends AppCompatActivity {
    GoogleMap googleMap;
    /**
     * The centre latitude has this subtracted, so because it is negative the centre moves
     * 0.00000001 degrees north.
     */
    public final double LAT_CORRECTION = -0.00000001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_display);

        SharedPreferences getPrefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // The preference holds the type as text "1" to "4", and "1" is used when it has never been
        // set.
        String maptypes = getPrefs.getString("maptypes", "1");

        googleMap = mapFragment.getMap();
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // "1" is normal, "2" hybrid, "3" satellite and "4" terrain; any other stored value falls
        // back to normal.
        if (maptypes.contentEquals("1")) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (maptypes.contentEquals("2")) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (maptypes.contentEquals("3")) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (maptypes.contentEquals("4")) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        LocationsDbAdapter dbHelper = new LocationsDbAdapter(this);
        dbHelper.open();

        // center the map on the midpoint of the bounding box of all saved locations
        double locLat = 0;
        double locLong = 0;
        // The bounds start at the opposite extremes, so the first valid row replaces both min and
        // max; a single row at latitude 12.34 makes both 12.34.
        double maxLocLat = -90;
        double minLocLat = 90;
        double maxLocLong = -180;
        double minLocLong = 180;
        LatLng location = new LatLng(0,0);

        // This query adds unit text only to altitude and speed, so latitude and longitude come
        // back as plain stored text that parseDouble can read.
        Cursor mCursor = dbHelper.fetchAllLocations(this);
        int locCount = mCursor.getCount();

        if (locCount == 0) {
            Toast.makeText(this, "Nothing to display. No GPS data was available throughout the trip.", Toast.LENGTH_SHORT).show();
        } else {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                String latitude = mCursor.getString(mCursor.getColumnIndex("latitude"));
                String longitude = mCursor.getString(mCursor.getColumnIndex("longitude"));
                String name = mCursor.getString(mCursor.getColumnIndex("name"));
                String address = mCursor.getString(mCursor.getColumnIndex("address"));

                // A row with a null latitude gets no marker and leaves the bounds untouched.
                if (latitude != null) {
                    location = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    googleMap.addMarker(new MarkerOptions().position(location)
                            .title("Name: " + name)
                            .snippet("Address: " + address)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));

                if (Double.parseDouble(latitude) > maxLocLat) {
                    maxLocLat = Double.parseDouble(latitude);
                }
                if (Double.parseDouble(latitude) < minLocLat) {
                    minLocLat = Double.parseDouble(latitude);
                }
                if (Double.parseDouble(longitude) > maxLocLong) {
                    maxLocLong = Double.parseDouble(longitude);
                }
                if (Double.parseDouble(longitude) < minLocLong) {
                    minLocLong = Double.parseDouble(longitude);
                }
                }
                mCursor.moveToNext();
            }
            // Lats 10 and 20 with longs -5 and 5 give a centre of (15, 0); if no row had a
            // latitude, the untouched bounds give (-90 + 90) * 0.5 = 0, so the centre is (0, 0).
            locLat = (maxLocLat + minLocLat) * 0.5;
            locLong = (maxLocLong + minLocLong) * 0.5;
            LatLng location1 = new LatLng(locLat - LAT_CORRECTION, locLong);
            // Zoom 5 is fixed, however widely the points are spread.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location1, 5));
        }
        mCursor.close();
        dbHelper.close();
    }
}
