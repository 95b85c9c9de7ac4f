/*
 * Draws one recorded trip on a map. The trip code passed in the intent selects the point rows
 * through RecLocDbAdapter.fetchTripDetailsByTripCode, and those rows already carry altitude and
 * speed as unit-suffixed text. Each point with a latitude becomes a marker: green for the cursor's
 * first row, magenta for its last, and a small purple dot with an altitude, speed and direction
 * snippet otherwise. While the markers are added, the loop tracks the minimum and maximum
 * coordinates, and the camera is then centred on the middle of that box. The cursor and the
 * database are closed before onCreate returns.
 */
package com.galdebex.locationstatistics;

import android.content.Intent;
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

public class RecLocDisplayActivity extends AppCompatActivity {

    /**
     * Set once from the map fragment in onCreate and used for every marker and camera call.
     */
    GoogleMap googleMap;
    /**
     * Subtracting it adds 0.00000001 to each latitude. It is applied to the markers and to the
     * camera centre.
     */
    public final double LAT_CORRECTION = -0.00000001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String tripCode;
        Intent intent = getIntent();
        // Key for the point rows; the trip list screen puts this extra when it opens this screen.
        tripCode = intent.getStringExtra("tripCode");

        // set the content view
        setContentView(R.layout.activity_recloc_display);

        SharedPreferences getPrefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The stored map type is a string code, defaulting to "1".
        String maptypes = getPrefs.getString("maptypes", "1");

        googleMap = mapFragment.getMap();
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // Codes "1" to "4" select normal, hybrid, satellite and terrain; any other value falls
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


        // define a new database helper
        RecLocDbAdapter dbHelper = new RecLocDbAdapter(this);
        // open the database
        dbHelper.open();

        String strLatitude, strLongitude, strDateTime, strDirection, strSpeed, strAltitude;

        int locCount, locnum;
        // Counts the markers placed so far, so the first intermediate marker is titled "1=> ..."
        // because the start marker already used 0.
        locnum = 0;

        // keep track of min and max latitude and longitude
        double latMIN = 90.0, lngMIN = 180.0, latMAX = -90.0, lngMAX = -180.0;
        LatLng latLngAvg;


        // Altitude and speed in these rows are already formatted with units by the query, so the
        // snippet shows them as given.
        Cursor GPSDataCursor = dbHelper.fetchTripDetailsByTripCode(tripCode, RecLocDisplayActivity.this);
        locCount = GPSDataCursor.getCount();

        // An empty trip shows a toast and leaves the map on its default camera, with no markers.
        if (locCount == 0) {
            Toast.makeText(RecLocDisplayActivity.this, "Nothing to display. No GPS data was available throughout the trip.", Toast.LENGTH_SHORT).show();
        } else {

            // display all the location markers on map
            for (GPSDataCursor.moveToFirst(); !GPSDataCursor.isAfterLast(); GPSDataCursor.moveToNext()) {

                strLatitude = GPSDataCursor.getString(GPSDataCursor
                        .getColumnIndex("latitude"));
                strLongitude = GPSDataCursor.getString(GPSDataCursor
                        .getColumnIndex("longitude"));
                strDateTime = GPSDataCursor.getString(GPSDataCursor
                        .getColumnIndex("datetime"));
                strAltitude = GPSDataCursor.getString(GPSDataCursor
                        .getColumnIndex("altitude"));
                strDirection = GPSDataCursor.getString(GPSDataCursor
                        .getColumnIndex("direction"));
                strSpeed = GPSDataCursor.getString(GPSDataCursor
                        .getColumnIndex("speed"));

                // Rows with a null latitude are skipped entirely: they get no marker, do not
                // advance locnum and do not affect the bounding box.
                if (strLatitude != null) {
                    LatLng latLng = new LatLng(
                            Double.parseDouble(strLatitude) - LAT_CORRECTION,
                            Double.parseDouble(strLongitude));

                    // Colour depends on cursor position, not on locnum, so a trip with only one
                    // row shows just the green start marker.
                    if (GPSDataCursor.isFirst()) {
                        googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title("Start => " + strDateTime)
                                // green start marker
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                                .visible(true));
                    } else if (GPSDataCursor.isLast()) {
                        googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title("END => " + strDateTime)
                                // magenta end marker
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA))
                                .visible(true));
                    } else {
                        googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title("" + locnum + "=> " + strDateTime)
                                .snippet(
                                        "Alt: " + strAltitude + " Spd: "
                                                + strSpeed + " Dir: "
                                                + strDirection)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.recloc_purple_dot10)));
                    }
                    // Reached only for rows with a latitude.
                    locnum = locnum + 1;

                // compute current min and max latitude and longitude
                if (Double.parseDouble(strLatitude) > latMAX)
                    latMAX = Double.parseDouble(strLatitude);
                if (Double.parseDouble(strLatitude) < latMIN)
                    latMIN = Double.parseDouble(strLatitude);
                if (Double.parseDouble(strLongitude) > lngMAX)
                    lngMAX = Double.parseDouble(strLongitude);
                if (Double.parseDouble(strLongitude) < lngMIN)
                    lngMIN = Double.parseDouble(strLongitude);
                }
            }
            // The centre is the midpoint of the box; for latitudes 10.0 to 12.0 and longitudes
            // 20.0 to 24.0 it is (11.00000001, 22.0). If no row had a latitude, the starting
            // values -90/90 and -180/180 give (0.00000001, 0.0).
            latLngAvg = new LatLng(
                    (.5 * (latMAX + latMIN) - LAT_CORRECTION),
                    .5 * (lngMAX + lngMIN));
            // A fixed zoom level of 10 is used, whatever the size of the box.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngAvg,
                    10));
        } // else locCount > 0
        // Both are closed here, since the markers hold their own copies of the values and nothing
        // reads the cursor afterwards.
        GPSDataCursor.close();
        dbHelper.close();
    }
}
