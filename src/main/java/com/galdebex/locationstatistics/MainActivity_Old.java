/*
 * Shows the device's position on a map and as text, turns it into a street address, speaks
 * periodic speed and address reports, and can record a trip as a series of timed points. onCreate
 * fills the shared fields from the most accurate recent last-known fix. It then registers a GPS
 * listener whose onLocationChanged rebuilds those fields (dLat, strLat, strSpd, strDir,
 * strAddress, strToText, strLocation and others) on each update. The menu actions, the launcher
 * methods and the record button read these same fields, and most of them refuse to act while
 * strLat is null. Address lookups run on a background task that writes its result into strAddress,
 * and trip rows go through RecLoc keyed by tripCode.
 */
package com.galdebex.locationstatistics;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gwgzkbuiy.skpmdppwx231401.AdConfig;
import com.gwgzkbuiy.skpmdppwx231401.AdListener;
import com.gwgzkbuiy.skpmdppwx231401.AdView;
import com.gwgzkbuiy.skpmdppwx231401.Main;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity_Old extends AppCompatActivity implements AdListener  {
    private static final int MY_DATA_CHECK_CODE = 1234;
    private TextToSpeech tts;
    /**
     * Raw values of the latest fix: latitude and longitude in degrees, speed in km/h after
     * conversion from metres per second, and bearing in degrees. Each stays null until onCreate or
     * the listener sets it; speed, bearing and altitude are set only by the listener.
     */
    Double dLat, dLng, dSpd, dDir;
    Double dAlt;
    String strAddress = null;
    String mySpeech;
    /**
     * strLat and strLng hold plain decimal text, and a non-null strLat is the test every feature
     * uses for "position known"; the other strings are display, SMS and share texts built from the
     * latest update.
     */
    TextView textAddress, textLatitude, textLongitude, textAltitude, textSpeed, textDirection;
    String strLat, strLng, strAlt, strSpd, strSpdLimit = "100";
    String strDir, strDate, strLocation, fStrLat, fStrLng, strToText;
    /**
     * Counts listener callbacks and starts at 1. It sets the first-zoom rule, the
     * every-fifth-update address lookup and the speech cadence, and it is incremented even when a
     * callback brings a null location.
     */
    long iteration=1;
    ImageButton recLocBtn;
    GoogleMap googleMap;
    String maptypes;
    Marker marker;

    Calendar pCal = Calendar.getInstance();
    /**
     * Time of the last recorded trip point. It starts at activity creation and moves forward only
     * when a point is stored, so the recording interval is measured from it.
     */
    Date pDate = new Date();
    RecLoc recLoc = new RecLoc();
    /**
     * "Y" while a trip is being recorded and "N" otherwise; only the record button changes it.
     */
    String cRecord = "N";
    String pRecord = "N";
    /**
     * Seconds required between recorded points. It is reread from preferences on every update
     * while recording, so a changed setting applies on the next fix.
     */
    Integer recLocInterval = 1;
    /**
     * Working values used only by the provider selection in onCreate.
     */
    long cTime, bestTime;
    Location bestLocation;
    String bestProvider;
    /**
     * Offset added to altitude before it is shown or stored; at 0 it leaves altitudes unchanged.
     */
    final int altCorrect = 0;
    Main main;
    private LocationsDbAdapter dbHelper;

    /**
     * (1000 * 6) * 60 = 360,000 ms, or six minutes.
     */
    long minTime = (1000 * 6) * 60;			// Last known locations older than this (ms) are ignored.
    /**
     * onCreate also lowers this as it accepts better fixes, so it ends up holding the accuracy of
     * the chosen fix.
     */
    float bestAccuracy = 1000;							// Ignore any locations that are less
														// accurate than this.
    String tripCode;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The order matters: views are linked first because the initial-fix branch writes to them, the
     * map must exist before the camera is moved, and the record button is wired last because its
     * handler clears the map.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

// Link the textviews
        textLatitude = (TextView)findViewById(R.id.myLatitude);
        textLongitude = (TextView)findViewById(R.id.myLongitude);
        textSpeed = (TextView)findViewById(R.id.mySpeed);
        textDirection = (TextView)findViewById(R.id.myDirection);
        textAltitude = (TextView)findViewById(R.id.myAltitude);
        textAddress = (TextView)findViewById(R.id.myAddress);
        textAddress.setMovementMethod(new ScrollingMovementMethod());

//Get last maptype setting
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Defaults to "1" (normal map) when nothing is stored. The value is kept in a field so the
        // listener can notice a later change.
        maptypes = pref.getString("maptypes", "1");

//Show the map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        googleMap = mapFragment.getMap();
        googleMap.setMyLocationEnabled(true);
        // The blue location dot is shown, but the map's own my-location button is hidden.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Set the map type from the saved setting.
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

        Log.v("LocationStats", "MapType: " + maptypes);

//Initialize the LocationManager

        // Acquire a reference to the system Location Manager
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The network provider's last fix is the fallback used when no provider passes the filter
        // below. That fallback may be older than six minutes, or null.
        bestLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // Iterate through all the providers on the system, keeping note of the most accurate result such that it is newer than minTime.
        Date date = new Date();
        cTime = date.getTime();
        // Only fixes newer than now minus six minutes qualify. At now = 1,000,000,000 ms, for
        // example, the cut-off is 999,640,000 ms.
        bestTime = cTime - minTime;

        List<String> matchingProviders = lm.getAllProviders();
        for (String provider: matchingProviders)
        {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null)
            {
                float accuracy = location.getAccuracy();
                long time = location.getTime();

                // Both limits tighten each time a fix is accepted, so a later provider must be
                // newer and more accurate than the current pick. If fix A (50 m) is accepted
                // first, fix B at 30 m is still rejected when its time is not later than A's.
                if (time > bestTime && accuracy < bestAccuracy)
                {
                    bestLocation = location;
                    bestAccuracy = accuracy;
                    bestTime = time;
                    bestProvider = provider;
                }
            }
        }

        // bestProvider stays null when only the network fallback is used.
        Log.v("LocationStats", "Provider: " + bestProvider + "Location: " + bestLocation);

        // Only latitude, longitude, the camera and an address lookup are set here. Altitude,
        // speed, direction, strToText and strLocation wait for the first listener update.
        if (bestLocation != null) {
            dLat = bestLocation.getLatitude();
            dLng = bestLocation.getLongitude();

            strLat = Double.toString(dLat);
            strLng = Double.toString(dLng);

            // Turns the decimal degrees into the degrees-minutes-seconds text shown in the views.
            fStrLat = convertToDegrees(dLat, "lat");
            fStrLng = convertToDegrees(dLng, "lng");

            textLatitude.setText(fStrLat);
            textLongitude.setText(fStrLng);

            LatLng latLng = new LatLng(dLat, dLng);
            // Zoom level 14 is used here and again on the listener's first update.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));

            String[] coordinates = {Double.toString(dLat), Double.toString(dLng)};
            // The lookup runs off the UI thread, and its result lands in textAddress and
            // strAddress when it finishes.
            new getAddress().execute(coordinates);


        } else {
            // Reached only when even the network provider has no last fix.
            Toast.makeText(getApplicationContext(),"For this app to work properly, GPS should be on.",Toast.LENGTH_LONG).show();
        }


//Define a listener that responds to location updates

        // Acquire a reference to the system Location Manager
        LocationManager locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Define a listener that responds to location updates
        LocationListener locLsnr = new myLocationListener();

// Register the listener with the Location Manager to receive location updates
        locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locLsnr);

//Initialize Text to Speech
        tts = new TextToSpeech(MainActivity_Old.this, new TextToSpeech.OnInitListener(){
                    // Any status other than ERROR selects US English. On ERROR only a log line is
                    // written and the engine is kept, so later speak calls still go to it.
                    public void onInit(int status) {
                        if(status != TextToSpeech.ERROR)
                            tts.setLanguage(Locale.US);
                        else
                            Log.e("LocationStats", "Unable to initialize text to speech.");
                    }
                }
        );

// Initialize the ad SDK and set up our callback
        AdConfig.setAppId(284390);
        AdConfig.setApiKey("YOUR_API_KEY");
        // SDK events arrive through the AdListener methods further down, all of which do nothing.
        AdConfig.setAdListener(this);
        AdConfig.setCachingEnabled(true);

// Customize the placement id.
        AdConfig.setPlacementId(0);

        // Kept in a field because onBackPressed calls showCachedAd on it.
        main = new Main(this);
        main.start360BannerAd(this);

//Load Banner Ad
        AdView adView = (AdView) findViewById(R.id.myAdView);
        // Banner type, transition and rich-media mode are set before loadAd is called.
        adView.setBannerType("inappad"); //Banner Ads
        adView.setBannerAnimation("fade"); //Banner transition
        adView.showMRinInApp(false); //For MR(Media Rich Ads) to show inside webview
        adView.setNewAdListener(this); //AdListener
        adView.loadAd(); //Load Ad now


        // The map already exists at this point, which the button's stop branch needs when it
        // clears markers.
        configureRecLocButton();
    }

    /**
     * The SMS, share and save actions all read fields built by the listener, and each one shows a
     * toast instead of acting when those fields are missing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.send_text_menu:
                SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                SmsManager smsManager = SmsManager.getDefault();
                // An empty default means the number must be set in Settings first.
                String phoneNumber = getData.getString("textnum", "");

                PackageManager pm = this.getPackageManager();
                if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    // The check counts characters, not digits. "555-1234" (8 characters) is
                    // rejected, while "+1 555 123 4567" passes.
                    if (phoneNumber.length() < 10) {
                        Toast.makeText(this, "Minimum 10 digit phone number required to be entered in Settings to text your location.", Toast.LENGTH_LONG).show();
                    } else if (strLat == null || strToText == null) {
                        Toast.makeText(this, "Cannot SMS your location until Latitude and Longitude is updated using GPS", Toast.LENGTH_LONG).show();
                    } else {
                        // No sent or delivery intents are passed, so "Message Sent" means only
                        // that the text was handed to SmsManager.
                        smsManager.sendTextMessage(phoneNumber, null, strToText, null, null);
                        Toast.makeText(this, "Message Sent", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "This device does not support SMS / Texting", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_item_share:
                // The text is built by the first location update, not by the last-known fix.
                if (strLat != null && strLocation != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strLocation);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.chooser_title)));
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot share your location until Latitude and Longitude is updated using GPS", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.save:
                // Only strLat is required. If no listener update has arrived yet, altitude, speed
                // and direction are stored as null.
                if (strLat != null) {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "MMMM dd, yyyy HH:mm:ss");
                    strDate = sdf.format(c.getTime());

                    // A new adapter is created for each save and opened and closed around the
                    // single insert.
                    dbHelper = new LocationsDbAdapter(this);
                    String dbAlt = null, dbSpd = null;
                    if (dAlt != null){
                        // The int cast truncates toward zero, so 123.9 m is stored as "123". The
                        // value is always in metres, whatever the units setting.
                        dbAlt = Integer.toString((int) (dAlt + altCorrect));
                    }
                    if (dSpd != null) {
                        // Multiplying by 1 keeps km/h, and the cast truncates: 47.6 becomes "47".
                        dbSpd = Integer.toString((int) (dSpd * 1));
                    }
                    Log.e("LocationStats", "Speed");

                    String strName;
                    // The row is named by its address when one is known, and otherwise by its
                    // timestamp.
                    if (strAddress != null) strName = strAddress; else strName = "Location on: " + strDate;

                    dbHelper.open();
                    dbHelper.insertLocation(strDate, strName, strLat, strLng, dbAlt, strDir, dbSpd, strAddress);
                    dbHelper.close();

                    Toast.makeText(this, "Saved Your Location!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Cannot save your location until Latitude and Longitude is updated using GPS", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back never finishes the activity directly. It first tries the ad SDK's cached smartwall ad,
     * and the Yes/No exit dialog appears only if that call throws.
     */
    @Override
    public void onBackPressed() {
        // The warning toast appears before either the ad or the dialog follows.
        if (cRecord == "Y") {
            Toast.makeText(getApplicationContext(), "If you click 'Yes', trip recording will also stop.", Toast.LENGTH_LONG).show();
        }
        try {
           main.showCachedAd(AdConfig.AdType.smartwall);
        } catch (Exception e) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                        // Yes finishes the activity; No only closes the dialog.
                        finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity_Old.this);
            builder.setTitle("Are you sure you want to exit app?");
            builder.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }
    }

    /**
     * While recording, one last detail row is written under the current tripCode with the latest
     * text values, so the trip ends at the last known point.
     */
    @Override
    public void onDestroy(){
        Log.v("LocationStats", "On Destroy");
        if (cRecord == "Y") {
            // strAlt, strSpd and strDir are still null if no listener update has arrived yet.
            recLoc.insertRecordDetail(getApplicationContext(), tripCode, "TRIP_NAME", strLat, strLng, strAlt, strDir, strSpd, strAddress);
        }

        // Tapping this notification starts MainActivity_Old again.
        Notify("Driving Location","App was closed.");

        if(tts != null){
            tts.stop();
            tts.shutdown();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    /**
     * Builds D° M' S" with a hemisphere letter from a signed decimal. For -122.4194 as "lng": the
     * sign gives W and the value 122.4194, so degrees are 122; 0.4194 × 60 = 25.164 gives 25
     * minutes; 0.164 × 60 = 9.84 seconds. The result is 122° 25' 9.84" W. A null value gives "-",
     * and zero counts as N or E.
     */
    private String convertToDegrees(Double inputDouble, String latOrLng) {
        String myString = "";

        if (inputDouble != null) {

            String dir;

            if (inputDouble < 0) {
                inputDouble = inputDouble * -1;
                if (latOrLng == "lat") {
                    dir = "S";
                } else {
                    dir = "W";
                }
            } else {
                if (latOrLng == "lat") {
                    dir = "N";
                } else {
                    dir = "E";
                }
            }

            Integer degreesPart = (int) Math.floor(inputDouble);
            Integer minutesPart = (int) Math.floor((inputDouble - (Math.floor(inputDouble))) * 60);
            Double secondsPart = (((inputDouble - Math.floor(inputDouble)) * 60 - (Math.floor((inputDouble - Math.floor(inputDouble)) * 60))) * 60);
            // Rounds to two decimals; for example 9.8400001 × 100 = 984.00001, which rounds to 984
            // and gives 9.84.
            secondsPart = Math.round(secondsPart * 100d) / 100d;

            myString = degreesPart + "\u00B0" + " " + minutesPart + "'" + " " + secondsPart + "\"" + " " + dir;

        } else {
            myString = "-";
        }

        return myString;
    }

    /**
     * Receives GPS updates registered with a minimum time and distance of zero. Each callback
     * rebuilds every location-derived field, may start an address lookup, refreshes the views and
     * camera, may speak a report, and may store a trip point.
     */
    class myLocationListener implements LocationListener {
            @Override
            public void onLocationChanged(Location location) {
                String[] coordinates = new String[2];
                if (location != null) {

                    // Getting shared preferences
                    SharedPreferences getPrefs = PreferenceManager
                            .getDefaultSharedPreferences(getBaseContext());

                    // The map type preference is read on every update, so a change made in
                    // Settings applies on the next fix.
                    String maptypes1 = getPrefs.getString("maptypes", "1");
                    if (maptypes1 != maptypes) {
                        // Set the map type
                        if (maptypes1.contentEquals("1")) {
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        } else if (maptypes1.contentEquals("2")) {
                            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        } else if (maptypes1.contentEquals("3")) {
                            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        } else if (maptypes1.contentEquals("4")) {
                            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        } else {
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }
                        maptypes = maptypes1;
                    }

                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "MMMM dd, yyyy HH:mm:ss");
                    // This timestamp heads the share text and is also what the save menu stores as
                    // the location's date.
                    strDate = sdf.format(c.getTime());

                    // getSpeed is in metres per second, and the 3.6 factor below converts it to
                    // km/h; 10 m/s becomes 36.0.
                    dLat = location.getLatitude();
                    dLng = location.getLongitude();
                    // Speed in km/h
                    dSpd = 3.6 * Double.parseDouble(Float
                            .toString(location.getSpeed()));

                    // Passing through Float.toString gives the double the float's shortest decimal
                    // form, so 12.3f becomes 12.3 rather than 12.300000190734863.
                    dDir = Double.parseDouble(Float.toString(location
                            .getBearing()));
                    dAlt = location.getAltitude();

                    strLat = Double.toString(dLat);
                    strLng = Double.toString(dLng);

                    fStrLat = convertToDegrees(dLat, "lat");
                    fStrLng = convertToDegrees(dLng, "lng");

                    // Look up the address on every fifth update
                    int remainder = (int) (iteration % 5);
                    // Since iteration starts at 1, lookups run on updates 5, 10, 15 and so on.
                    // Before that, the address comes from the lookup started in onCreate, if any.
                    if (remainder == 0) {
                        coordinates[0] = Double.toString(dLat);
                        coordinates[1] = Double.toString(dLng);

                        // Each lookup uses a new task instance, because an AsyncTask can be
                        // executed only once.
                        new getAddress().execute(coordinates);
                    }


                    if (dSpd == 0) {
                        strDir = "-";
                    } else if (dDir > 337.5 || dDir <= 22.5) {
                        strDir = "N";
                    } else if (dDir > 22.5 && dDir <= 67.5) {
                        strDir = "NE";
                    } else if (dDir > 67.5 && dDir <= 112.5) {
                        strDir = "E";
                    } else if (dDir > 112.5 && dDir <= 157.5) {
                        strDir = "SE";
                    } else if (dDir > 157.5 && dDir <= 202.5) {
                        strDir = "S";
                    } else if (dDir > 202.5 && dDir <= 247.5) {
                        strDir = "SW";
                    } else if (dDir > 247.5 && dDir <= 292.5) {
                        strDir = "W";
                    } else if (dDir > 292.5 && dDir <= 337.5) {
                        strDir = "NW";
                    } else {
                        strDir = "-";
                    }

                    getPrefs = PreferenceManager
                            .getDefaultSharedPreferences(getBaseContext());
                    // true selects km/h and metres. The default false selects mph and feet.
                    boolean unit = getPrefs.getBoolean("units", false);
                    if (unit) {
                        strSpd = Integer.toString((int) (dSpd * 1));
                        strAlt = Integer.toString((int) (dAlt + altCorrect));
                        // strToText is the short SMS form, and strLocation is the longer share
                        // form that adds the date, coordinates and altitude.
                        strToText = "Address: " + strAddress + "\nSpeed: "
                                + strSpd + " km/h"
                                + "\nDirection: " + strDir
                                + "\nMap: "
                                + "https://maps.google.com/maps?q=" + strLat + "+"
                                + strLng;
                        strLocation = strDate + "\nAddress:\n"
                                + strAddress + "\nLatitude: " + strLat
                                + "\nLongitude: " + strLng + "\nAltitude: "
                                + strAlt + " meters" + "\nSpeed: "
                                + strSpd + " km/h" + "\nDirection: "
                                + strDir + "\nMap: "
                                + "https://maps.google.com/maps?q=" + strLat + "+"
                                + strLng;
                    } else {
                        // Speed and altitude are rounded after conversion: 36 km/h × 0.621 =
                        // 22.356 gives 22 mph, and 100 m × 3.28 = 328 ft.
                        strSpd = Integer.toString((int) Math.round(dSpd * 0.621));
                        strAlt = Integer.toString((int) Math.round(dAlt * 3.28));
                        strSpdLimit = "sixty";
                        strToText = "Address: " + strAddress + "\nSpeed: "
                                + strSpd + " mph"
                                + "\nDirection: " + strDir
                                + "\nMap: " + "https://maps.google.com/maps?q=" + strLat + "+"
                                + strLng;
                        strLocation = strDate + "\nAddress:\n"
                                + strAddress + "\nLatitude: " + strLat
                                + "\nLongitude: " + strLng + "\nAltitude: "
                                + strAlt + " feet" + "\nSpeed: "
                                + strSpd + " mph" + "\nDirection: "
                                + strDir + "\nMap: "
                                + "https://maps.google.com/maps?q=" + strLat + "+"
                                + strLng;
                    }

                    textLatitude.setText(fStrLat);
                    textLongitude.setText(fStrLng);
                    // The views show bare numbers; the unit appears only in the SMS and share
                    // texts.
                    textAltitude.setText(strAlt);
                    textSpeed.setText(strSpd);
                    textDirection.setText(strDir);

                    LatLng latLng = new LatLng(dLat,dLng);
                    // The first update zooms to 14, and later updates only pan so the user's zoom
                    // is kept.
                    if (iteration == 1) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
                    } else {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    }


                    // Getting shared preferences
                    Boolean speech = getPrefs.getBoolean("speech", true);

                    // Speech is on unless the setting turns it off.
                    if (speech) {

                        String list = getPrefs.getString("list", "2");
                        String timeInterval;
                        if (list.contentEquals("1")) {
                            timeInterval = "60";
                        } else if (list.contentEquals("2")) {
                            timeInterval = "180";
                        } else if (list.contentEquals("3")) {
                            timeInterval = "300";
                        } else if (list.contentEquals("4")) {
                            timeInterval = "600";
                        } else if (list.contentEquals("5")) {
                            timeInterval = "900";
                        } else {
                            timeInterval = "300"; //Default time interval of 5 minutes.
                        }
                        Log.d("LocationStats", "Time Interval " + timeInterval);

                        int intInSec = Integer.valueOf(timeInterval);
                        // The values are compared with the update count, not with a clock. With
                        // list "2" (180), for example, a report is spoken on updates 180, 360, 540
                        // and so on.
                        if (iteration % intInSec == 0) {
                            if (unit == true) { //KM/H SETTING
                                mySpeech = "Speed" + strSpd + "kilometers per hour.";
                                // The warning threshold is 100 km/h in metric and 60 mph in
                                // imperial, and the mph check rounds the converted value: 96.7
                                // km/h × 0.621 = 60.05, which rounds to 60 and triggers it.
                                if (Math.round(dSpd) >= 100) {
                                    mySpeech = mySpeech + ", woops going too fast, slow down. ";
                                }
                                // This writes "not available" into strAddress itself, so that text
                                // also appears in the SMS and share texts and in saved rows until
                                // a later lookup replaces it.
                                if (strAddress == null) {
                                    strAddress = "not available";
                                }
                                mySpeech = mySpeech + "Address " + strAddress;
                            } else { //MPH SETTING
                                mySpeech = "Speed" + strSpd + "miles per hour.";
                                if (Math.round(dSpd * 0.621) >= 60) {
                                    mySpeech = mySpeech + ", woops going too fast, slow down. ";
                                }
                                if (strAddress == null) {
                                    strAddress = "not available";
                                }
                                mySpeech = mySpeech + "Address " + strAddress;
                            }

                            // QUEUE_FLUSH drops any report that is still being spoken.
                            tts.speak(mySpeech, TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }

                    Date cDate = new Date();
                    // Integer division truncates, so 14.9 s counts as 14. pDate is not reset when
                    // a trip starts, so the first update of a new trip can store a point at once
                    // if enough time has passed since the last point.
                    Long diff = (cDate.getTime() - pDate.getTime()) / 1000;
                    Log.d("LocationStats", "Time Interval " + recLocInterval.toString() + " diff: " + diff + " cRecord: " + cRecord);

                    if (cRecord == "Y") {
                        // The default "4" maps to 60 seconds.
                        String recloclist = getPrefs.getString("recloclist", "4");
                        String recTimeInterval;
                        if (recloclist.contentEquals("1")) {
                            recTimeInterval = "5";
                        } else if (recloclist.contentEquals("2")) {
                            recTimeInterval = "15";
                        } else if (recloclist.contentEquals("3")) {
                            recTimeInterval = "30";
                        } else if (recloclist.contentEquals("4")) {
                            recTimeInterval = "60";
                        } else if (recloclist.contentEquals("5")) {
                            recTimeInterval = "180";
                        } else if (recloclist.contentEquals("6")) {
                            recTimeInterval = "300";
                        } else if (recloclist.contentEquals("7")) {
                            recTimeInterval = "600";
                        } else if (recloclist.contentEquals("8")) {
                            recTimeInterval = "900";
                        } else if (recloclist.contentEquals("9")) {
                            recTimeInterval = "1800";
                        } else {
                            recTimeInterval = "60"; //Default time interval of 1 minute for recording trip.
                        }
                        recLocInterval = Integer.parseInt(recTimeInterval);

                        SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
                        String tripTime = timeformat.format(cDate);

                        // With a 15 s interval and the last point at 12:00:00, an update at
                        // 12:00:10 is skipped (diff 10), and one at 12:00:15 stores a point and
                        // moves pDate to 12:00:15.
                        if (strLat != null && diff >= recLocInterval) {
                            // Altitude and speed are stored in metres and km/h here whatever the
                            // units setting, unlike the strAlt and strSpd texts.
                            recLoc.insertRecordDetail(getApplicationContext(), tripCode, "TRIP_NAME", strLat, strLng, Integer.toString((int) (dAlt + altCorrect)), strDir, Integer.toString((int) (dSpd * 1)), strAddress);
                            // The field keeps only the newest marker. Earlier markers stay on the
                            // map until googleMap.clear runs when recording stops.
                            marker = googleMap.addMarker(new MarkerOptions().position(latLng).title(tripTime).icon(BitmapDescriptorFactory.fromResource(R.drawable.recloc_purple_dot10)));

                            // Uses the same notification id as every other Notify call, so this
                            // replaces the previous status.
                            Notify("Recording in Progress","Last recorded: " + tripTime + " hrs.");
                            pDate = cDate;
                        }
                    }

                }
                // The count advances even when location is null, which shifts the lookup and
                // speech cadences.
                iteration++;
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }

    }

    /**
     * SDK events are accepted and ignored. The back button's fallback depends only on showCachedAd
     * throwing, not on any of these callbacks.
     */
    @Override
    public void onAdLoadingListener() {

    }

    @Override
    public void onAdLoadedListener() {

    }

    @Override
    public void noAdListener() {

    }

    @Override
    public void onCloseListener() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdExpandedListner() {

    }

    @Override
    public void onAdShowing() {

    }

    @Override
    public void onAdClickedListener() {

    }

    @Override
    public void onAdError(String s) {

    }

    @Override
    public void onIntegrationError(String s) {

    }

    @Override
    public void onAdCached(AdConfig.AdType adType) {

    }

    /**
     * Needs no position, so unlike the gas and weather launchers it has no strLat check.
     */
    public void openSavedLocations(View view) {
        Intent intent = new Intent(this,LocationsListViewActivity.class);
        startActivity(intent);
    }

    /**
     * Coordinates are passed as decimal text under the extras "strLat" and "strLng".
     */
    public void openGasStations(View view) {
        if (strLat != null) {
            Intent intent = new Intent(this, GasStation_list.class);
            intent.putExtra("strLat", strLat);
            intent.putExtra("strLng", strLng);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Cannot find Gas Stations until Latitude and Longitude is updated using GPS", Toast.LENGTH_SHORT).show();
        }
    }

    public void openWeatherActivity(View view) {
        if (strLat != null) {
            Intent intent = new Intent(this, WeatherActivity.class);
            intent.putExtra("strLat", strLat);
            intent.putExtra("strLng", strLng);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Cannot display Weather until Latitude and Longitude is updated using GPS", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverse-geocodes a latitude and longitude passed as two decimal strings, and hands the
     * joined address lines back to the UI thread.
     */
    private class getAddress extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... address) {
            String returnAddress = null;
            Context mContext = getBaseContext();

            // address[0] is the latitude and address[1] the longitude, as both callers build them.
            double plat = Double.parseDouble(address[0]);
            double plong = Double.parseDouble(address[1]);

            Geocoder geocdr = new Geocoder(mContext, Locale.getDefault());
            List<Address> addresses = null;
            try {

                // Asks for at most one match; this network lookup is why the work runs in
                // doInBackground.
                addresses = geocdr.getFromLocation(plat, plong, 1);

                if (addresses != null && addresses.size() > 0) {
                    Address returnAddress1 = addresses.get(0);

                    StringBuilder strReturnAddress = new StringBuilder("");

                    // Join the address lines, one per line
                    for (int i = 0; i <= returnAddress1.getMaxAddressLineIndex(); i++) {
                        if (i < returnAddress1.getMaxAddressLineIndex()) {
                            strReturnAddress.append(
                                    returnAddress1.getAddressLine(i)).append("\n");
                        } else {
                            strReturnAddress.append(
                                    returnAddress1.getAddressLine(i));
                        }
                    }

                    returnAddress = strReturnAddress.toString();

                } else {
                    // No match gives a fixed text. An exception leaves the result null, and
                    // onPostExecute then keeps the address shown and stored.
                    returnAddress = "Address not available.";
                }
            } catch (Exception e) {
                // A failed lookup is only logged, and the null result then leaves the shown
                // address unchanged.
                Log.v("LocationStats", e.toString());
            }
            return returnAddress;
        }

        @Override
        protected void onPostExecute(String returnAddress) {
            super.onPostExecute(returnAddress);
            if (returnAddress == null) return;
            textAddress.setText(returnAddress);
            strAddress = returnAddress;
        }
    }

    /**
     * Makes the record button a toggle. Starting creates a trip code and a master row, stopping
     * writes a closing detail row, and both switch the button image and post a notification.
     */
    private void configureRecLocButton() {
// Capture button clicks
        recLocBtn = (ImageButton) findViewById(R.id.recLocTripButton);

        recLocBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Date cDate = new Date();
                SimpleDateFormat TRIP_CODE = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat TRIP_TIME = new SimpleDateFormat("HH:mm:ss");
                String tripTime = TRIP_TIME.format(cDate);

                // On stop, the closing row goes under the trip's existing code, and
                // googleMap.clear removes every trip marker from the map.
                if (cRecord == "Y") {
                    cRecord = "N";
                    if (strLat != null) {
                        recLoc.insertRecordDetail(getApplicationContext(), tripCode, "TRIP_NAME", strLat, strLng, strAlt, strDir, strSpd, strAddress);
                    }
                    recLocBtn.setImageResource(R.mipmap.btn_record_trip);
                    Notify("Recording Ended","Ended at: " + tripTime + " hrs.");
                    googleMap.clear();
                    if ( iteration > 1 && marker != null ) marker.remove();
                } else {
                    cRecord = "Y";
                    // A trip's code is made when it starts, so its end row is stored under it too.
                    tripCode = TRIP_CODE.format(cDate);
                    // The master row is written even when no fix exists yet, in which case strLat
                    // and strLng are null.
                    recLoc.insertRecordMaster(getApplicationContext(), tripCode, "Trip Name - "+tripCode,null, strLat, strLng);

                    if (strLat != null) {
                        // The first detail row is written only once a position is known.
                        recLoc.insertRecordDetail(getApplicationContext(), tripCode, "TRIP_NAME", strLat, strLng, strAlt, strDir, strSpd, strAddress);
                    }
                    recLocBtn.setImageResource(R.mipmap.btn_record_trip_red);
                    Notify("Recording Started","Started at: " + tripTime + " hrs.");
                }
            }

        });

    }

    public void openRecLocListViewActivityM(View view){
        Intent intent = new Intent(this,RecLocListViewActivityM.class);
        startActivity(intent);
    }

    /**
     * Unlike the gas and weather launchers, this one has no strLat check, so the extras are null
     * when no fix has arrived yet.
     */
    public void openGetlatLngAddrActivity(View view) {
        Intent intent = new Intent(this, GetLatLngAddrActivity.class);
        intent.putExtra("strLat", strLat);
        intent.putExtra("strLng", strLng);
        startActivity(intent);
    }

    public void openSatelliteActivity(View view) {
        Intent intent = new Intent(this, SatelliteActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the current coordinates without a null check, like the address launcher.
     */
    public void openRoutingActivity(View view) {
        Intent intent = new Intent(this, RoutingActivity.class);
        intent.putExtra("strLat", strLat);
        intent.putExtra("strLng", strLng);
        startActivity(intent);
    }

    public void openHelpActivity(View view) {
        Intent intent = new Intent(MainActivity_Old.this, HelpActivity.class);
        startActivity(intent);
    }

    /**
     * Posts a notification under the fixed id 9999, so each call replaces the one shown before.
     */
    private void Notify(String notificationTitle, String notificationMessage){
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) getSystemService(ns);

        // "New Message" is the ticker text; the title and message passed in are set below.
        Notification notification = new Notification(R.drawable.notification_bg, "New Message", System.currentTimeMillis());

        //Set the intent that will fire when the user taps the notification
        Intent notificationIntent = new Intent(MainActivity_Old.this, MainActivity_Old.class);
        // Request code 0 with no flags; tapping the notification starts MainActivity_Old.
        PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity_Old.this, 0,notificationIntent,0);
        notification.setLatestEventInfo(MainActivity_Old.this, notificationTitle, notificationMessage,pendingIntent);
        notificationManager.notify(9999, notification);
    }


}
