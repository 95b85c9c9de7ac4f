/*
 * Lets the user pick a point on a Google map and then navigate to, share or save it. onCreate
 * reads optional starting coordinates and the map-type preference, and registers this activity as
 * the map's click, long-click and marker-drag listener. A tap, or the end of a marker drag,
 * records the point in gLatLng and starts a getAddress task that reverse-geocodes it off the main
 * thread. Only the newest task writes its result into strAddr and the marker snippet. Each menu
 * action reads gLatLng and refuses with a toast until a point exists; sharing and saving fall back
 * when no address has arrived.
 */
package com.galdebex.locationstatistics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GetLatLngAddrActivity extends AppCompatActivity implements
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener {

    final public double LAT_CORRECTION = -0.0000001;
    GoogleMap googleMap;
    String strLat, strLng, strAddr, strLocation;
    LatLng gLatLng;
    Marker marker;
    /**
     * Only the first tap increments this; 0 means no marker exists yet, so onMapClick must not try
     * to remove one.
     */
    int markerNumber = 0;
    /**
     * Argument array reused for every getAddress task: index 0 holds the latitude and index 1 the
     * longitude, as decimal strings.
     */
    String[] coordinates = new String[2];
    private LocationsDbAdapter dbHelper;
    /**
     * The most recently started lookup; onPostExecute compares itself against this to drop results
     * for earlier points.
     */
    private getAddress lookup;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_get_latlngaddr, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_navigate:
                if (gLatLng != null) {
                    // Launch Google Maps to Navigate
                    Uri uri = Uri.parse("https://maps.google.com/maps?q=" + Double.toString(gLatLng.latitude) + "+" + Double.toString(gLatLng.longitude));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else
                    Toast.makeText(getApplicationContext(), "Cannot navigate until you select a destination", Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_share:
                if (gLatLng != null) {
                    // strAddr is null while the lookup runs or after it fails.
                    strLocation = "Map: \n" + "https://maps.google.com/maps?q=" + Double.toString(gLatLng.latitude) + "+" + Double.toString(gLatLng.longitude) + "\n" +
                            " Address: " + "\n" + (strAddr != null ? strAddr : "Address not available.") + "\n" +
                            " Shared using DRIVING LOCATION app";
                    // The shared text holds the maps link, the address or its fallback, and a
                    // closing line; the chooser lets the user pick the target app.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strLocation);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.chooser_title)));
                } else
                    Toast.makeText(getApplicationContext(), "Cannot share your location until you select a location", Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_save:
                if (gLatLng != null) {
                    // Save to database
                    strLat = Double.toString(gLatLng.latitude);
                    strLng = Double.toString(gLatLng.longitude);
                    Calendar c = Calendar.getInstance();
                    // No locale is passed, so the default locale formats the full month name, day,
                    // year and 24-hour time.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy HH:mm:ss");
                    String strDate = sdf.format(c.getTime());
                    // dbAlt, strDir and dbSpd stay null on this path, so the saved row has no
                    // altitude, direction or speed.
                    String dbSpd = null, dbAlt = null;
                    String strName, strDir = null;
                    dbHelper = new LocationsDbAdapter(this);
                    Double dAlt = null, dSpd = null;
                    int i = 0;

                    if (i != 0)
                        dbAlt = Integer.toString(dAlt.intValue());

                    if (i != 0)
                        dbSpd = Integer.toString(dSpd.intValue());

                    Log.e("Velmor", "Speed");

                    // When no address has arrived yet, the name becomes "Location on: " followed
                    // by the timestamp.
                    if (strAddr != null)
                        strName = strAddr;
                    else
                        strName = "Location on: " + strDate;

                    // The database is opened just for this insert and closed right after it.
                    dbHelper.open();
                    dbHelper.insertLocation(strDate, strName, strLat, strLng, dbAlt, strDir, dbSpd, strAddr);
                    dbHelper.close();

                    Toast.makeText(this, "Saved Your Location!", Toast.LENGTH_SHORT).show();

                } else
                    Toast.makeText(this, "Cannot save your location until Latitude and Longitude is updated using GPS", Toast.LENGTH_SHORT).show();
                break;
            default:

                break;

        }

        // Every branch, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // The starting point is optional; when strLat is present, strLng must also be present and
        // both must parse as doubles.
        strLat = intent.getStringExtra("strLat");
        strLng = intent.getStringExtra("strLng");

        setContentView(R.layout.activity_getlatlngaddr);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_map);
        myToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(myToolbar);

        // Get preferences,
        SharedPreferences getPrefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());

        // Loading map
        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map));
        // The preference value picks the map type: "1" normal, "2" hybrid, "3" satellite, "4"
        // terrain, and any other value normal.
        String maptypes = getPrefs.getString("maptypes", "1");
        googleMap = mapFragment.getMap();

        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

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

        // The camera moves to the start point at zoom level 10 only when a latitude was passed in.
        if (strLat != null) {
            LatLng latLng = new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLng));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
        }

        googleMap.setOnMapClickListener(this);
        googleMap.setOnMapLongClickListener(this);
        googleMap.setOnMarkerDragListener(this);

        Toast.makeText(this, "Tap on the map to get the latitude, Longitude and the address if available.", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onMapClick(final LatLng latLng) {
        // The first tap zooms to the point; later taps clear the map and remove the old marker, so
        // only one marker shows at a time.
        if (markerNumber <= 0) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
            markerNumber++;
        } else {
            googleMap.clear();
            marker.remove();
        }

        marker = googleMap.addMarker(new MarkerOptions().position(latLng).title("Latitude, Longitude"));
        // Draggable, so that onMarkerDragEnd can move the chosen point.
        marker.setDraggable(true);

        LatLng dragPosition = marker.getPosition();
        // gLatLng is the point that every menu action uses.
        gLatLng = dragPosition;
        // Set  title with latlng and show the title
        marker.setTitle("Lat, Lng : " + Double.toString(dragPosition.latitude) + ", " + Double.toString(dragPosition.longitude));
        marker.showInfoWindow();
        coordinates[0] = Double.toString(dragPosition.latitude);
        coordinates[1] = Double.toString(dragPosition.longitude);
        // The lookup runs off the main thread. The result arrives in onPostExecute on the main
        // thread; until then the point has no address.
        strAddr = null;
        (lookup = new getAddress()).execute(coordinates);

    }


    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onMarkerDragStart(Marker draggedMarker) {


    }

    @Override
    public void onMarkerDrag(Marker draggedMarker) {

    }

    @Override
    public void onMarkerDragEnd(Marker draggedMarker) {
        LatLng dragPosition = draggedMarker.getPosition();
        gLatLng = dragPosition;
        draggedMarker.setTitle("Lat, Lng : " + Double.toString(dragPosition.latitude) + ", " + Double.toString(dragPosition.longitude));
        draggedMarker.showInfoWindow();

        Log.e("Velmor", Double.toString(dragPosition.latitude) + ", " + Double.toString(dragPosition.longitude));

        coordinates[0] = Double.toString(dragPosition.latitude);
        coordinates[1] = Double.toString(dragPosition.longitude);
        // Cleared so that sharing and saving don't pick up the previous point's address while the
        // new lookup runs.
        strAddr = null;
        (lookup = new getAddress()).execute(coordinates);

    }

    private class getAddress extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... address) {

            Context mContext = getBaseContext();
            // Arguments come from the coordinates array; a value that is not a decimal number
            // makes parseDouble throw before the try block.
            double plat = Double.parseDouble(address[0]);
            double plong = Double.parseDouble(address[1]);
            String returnAddress = null;
            Log.e("Velmor", "Addr: " + address[0] + ", " + address[1]);

            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            try {
                // Asks for at most one result, and only the first address is used.
                List<Address> addresses = geocoder.getFromLocation(plat, plong, 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address1 = addresses.get(0);
                    StringBuilder strAddress = new StringBuilder();

                    // getMaxAddressLineIndex() is the index of the last line, so it is included
                    for (int i = 0; i <= address1.getMaxAddressLineIndex(); i++)
                        strAddress.append(address1.getAddressLine(i)).append(", ");
                    // Drops the trailing ", " left by the loop, e.g. "1 High St, Town, " becomes
                    // "1 High St, Town". An address with no lines leaves the builder empty, so
                    // this throws and the catch yields null.
                    returnAddress = strAddress.toString().substring(0, strAddress.toString().length() - 2);

                } else {
                    returnAddress = "Address not available.";
                }

            } catch (Exception e) {
                // Any exception, such as an IOException from the geocoder, leaves returnAddress
                // null, and that null then becomes the snippet and strAddr.
                Log.v("Velmor", e.toString());

            }
            return returnAddress;
        }

        @Override
        protected void onPostExecute(String returnAddress) {
            super.onPostExecute(returnAddress);
            // The lookup of an earlier point is dropped.
            if (this != lookup) return;

            // Because this task matched lookup, marker is the current one; the address shows as
            // the snippet under the lat/lng title.
            marker.setSnippet(returnAddress);
            marker.showInfoWindow();
            strAddr = returnAddress;
            Log.e("Velmor", "Ret: " + returnAddress);

        }
    }
}
