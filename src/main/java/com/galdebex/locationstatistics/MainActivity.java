/*
 * Drives the main screen of a location tracker: it shows the current position on a Google map
 * together with latitude and longitude in degrees, minutes and seconds, speed, heading, altitude
 * and a reverse-geocoded address, and lets the user save, share, text or record that position as a
 * trip. onCreate picks the best recent last-known fix, sets up the map, text-to-speech, ads and
 * the three buttons, then registers myLocationListener for GPS updates. Each update rewrites the
 * shared position fields (strLat, strLng, dSpd, dAlt, strDir, strToText, strLocation), which the
 * menu, drawer and button handlers read later, so several of those handlers do nothing but show a
 * toast while strLat is still null. The string flags cRecord, aRecord and Recenter, flipped by the
 * buttons, decide whether an update adds a trip point, sends an automatic SMS or moves the camera,
 * while getAddress fills strAddress in the background.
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
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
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

/**
 * Serves as the ad SDK listener, the navigation drawer listener and the Places client failure
 * listener, so all three callback sets are handled on this activity.
 */
public class MainActivity extends AppCompatActivity implements AdListener, NavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.OnConnectionFailedListener{

    /**
     * Text spoken by text-to-speech; it is rebuilt from speed and address each time a spoken
     * report is due.
     */
    String mySpeech;
    /**
     * Last reverse-geocoded address. It stays null until getAddress returns a non-null result, and
     * the speech code replaces null with "not available", after which that text is saved and sent
     * as the address.
     */
    String strAddress = null;
    GoogleMap googleMap;
    Button fab, mapRecenter, autoTextBtn;
    /**
     * Boxed so that null means no GPS update has arrived yet; the save and trip code test dAlt and
     * dSpd for null before converting them to text. dSpd holds km/h and dAlt holds metres plus the
     * offset added in onLocationChanged.
     */
    Double dLat, dLng, dSpd, dDir, dAlt;
    /**
     * strLat and strLng hold plain decimal degrees for intents, storage and links, while fStrLat
     * and fStrLng hold the degrees-minutes-seconds text shown on screen.
     */
    String strLat, strLng, strAlt, strSpdLimit = "100", fStrLat, fStrLng, strSpd, strLocation, strDate, strDir;
    private TextToSpeech tts;
    TextView textLatitude, textLongitude, textSpeed, textDirection, textAddress, textAltitude;
    /**
     * maptypes keeps the map type preference last applied, so each location update can tell
     * whether the user changed it in settings.
     */
    String altLabel = "", spdLabel = "", tripCode, strToText, maptypes, bestProvider;
    /**
     * Holds only the newest trip marker; earlier markers stay on the map until googleMap.clear()
     * runs when a trip stops.
     */
    Marker marker;
    /**
     * Set only by the location listener; onCreate declares a local LatLng of the same name, so a
     * last-known fix at startup leaves this field null.
     */
    LatLng latLng;
    private static final int MY_DATA_CHECK_CODE = 1234;
    Calendar pCal = Calendar.getInstance();
    Date pDate = new Date();
    RecLoc recLoc = new RecLoc();
    /**
     * "Y"/"N" flags: pRecord is unused by the handlers below, cRecord means a trip is recording,
     * aRecord means auto SMS is on, and Recenter means each update moves the camera to the new
     * fix.
     */
    String pRecord = "N", cRecord = "N", aRecord = "N", Recenter = "Y";
    /**
     * Seconds between trip points, update count between auto texts, and the cap on auto texts;
     * each is re-read from preferences on every update while its feature is on.
     */
    Integer recLocInterval = 1, autoTextInterval = 1, autoTextNumber = 1;
    /**
     * iteration counts calls to onLocationChanged starting at 1 and paces address lookups, speech
     * and auto SMS. minTime is 360000 ms, so onCreate only accepts last-known fixes from the past
     * six minutes.
     */
    long iteration = 1, minTime=360000;
    /**
     * Starting accuracy bound in metres; a last-known fix must report less than 1000 to be chosen
     * in onCreate.
     */
    float bestAccuracy = 1000;
    /**
     * altCorrect is 0, so adding it leaves altitude unchanged. AUTOTEXTSTARTCOUNTER is 2 because
     * the message sent straight away when auto SMS starts is not counted, so with a cap of 3 the
     * periodic sends are at counter 2 and 3, making three messages in all.
     */
    final int AUTOTEXTSTARTCOUNTER = 2, altCorrect = 0;
    /**
     * Number of the next periodic auto text; reset to AUTOTEXTSTARTCOUNTER each time auto SMS is
     * switched on.
     */
    int autoTextCounter = AUTOTEXTSTARTCOUNTER;
    Location bestLocation;
    /**
     * cTime is the time of onCreate in epoch milliseconds, and bestTime is the age threshold for
     * fixes, later raised to the time of the chosen fix.
     */
    long cTime, bestTime;
    Main main;
    /**
     * Created fresh on every save and opened and closed around one insert.
     */
    private LocationsDbAdapter dbHelper;
    /**
     * Built with enableAutoManage, so connecting and disconnecting follow this activity's
     * lifecycle, and a failure is reported to onConnectionFailed.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Hides the title text so the toolbar shows only the drawer toggle and menu items.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onAdCached(AdConfig.AdType adType) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //To prevent screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer, and syncState makes its icon
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        textLatitude = (TextView) findViewById(R.id.myLatitude);
        textLongitude = (TextView) findViewById(R.id.myLongitude);
        textSpeed = (TextView) findViewById(R.id.mySpeed);

        textDirection = (TextView) findViewById(R.id.myDirection);
        textAltitude = (TextView) findViewById(R.id.myAltitude);
        textAddress = (TextView) findViewById(R.id.myAddress);
        // Lets a long address scroll inside its TextView instead of being cut off.
        textAddress.setMovementMethod(new ScrollingMovementMethod());

        try {
            /*
            PREFERENCES CODE to check for Map Type selected by user
            */
            SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Map type preference: "1" normal, "2" hybrid, "3" satellite, "4" terrain; any other
            // value falls back to normal in the else branch.
            maptypes = getPrefs.getString("maptypes", "1");

            //Create SupportMapFragment from the reference in XML
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // Everything from obtaining the map to applying its type sits in this try, so a
            // failure anywhere in map setup only shows the toast in the catch below.
            googleMap = mapFragment.getMap();
            googleMap.setMyLocationEnabled(true);

            //Created a new button to recenter the map so removing the default one
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            //Allowed the user to Zoom in and out using the on screen Zoom controls
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            if (maptypes.contentEquals("1")) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            else if (maptypes.contentEquals("2")) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            else if (maptypes.contentEquals("3")) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
            else if (maptypes.contentEquals("4")) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
            else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            Log.v("LocStats", "MapType: " + maptypes);
        } catch (Exception e) {
            // This toast appears for any exception thrown during map setup, not only for location
            // errors.
            Toast toast6 = Toast.makeText(getApplicationContext(),
                    "Unable to get current location (Check GPS Settings)", Toast.LENGTH_LONG);
            toast6.show();
        }

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Network provider's last fix is the fallback; it is kept only if no provider passes the
        // age and accuracy test below, and it may be null.
        bestLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        Date date = new Date();
        cTime = date.getTime();
        // Fixes taken before this point (six minutes before now) are rejected by the loop below.
        bestTime = cTime - minTime;

        // Picks a fix that is both newer and more accurate than the best so far. Since both bounds
        // tighten after each pick, provider order matters: after a fix 2 min old with 50 m
        // accuracy is picked, a fix 3 min old with 10 m accuracy is rejected for being older.
        List<String> matchingProviders = lm.getAllProviders();
        for (String provider: matchingProviders) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                float accuracy = location.getAccuracy();
                long time = location.getTime();

                if (time > bestTime && accuracy < bestAccuracy) {
                    bestLocation = location;
                    bestAccuracy = accuracy;
                    bestTime = time;
                    bestProvider = provider;
                }
            }
        }

        // bestProvider is still null here when the network fallback was kept.
        Log.v("LocStats", "Provider: " + bestProvider + "Location: " + bestLocation);

            // A null fix leaves strLat null, so save, share, SMS, gas station and weather actions
            // wait until the GPS listener delivers an update.
            if (bestLocation != null) {
                dLat = bestLocation.getLatitude();
                dLng = bestLocation.getLongitude();

                strLat = Double.toString(dLat);
                strLng = Double.toString(dLng);

                fStrLat = convertToDegrees(dLat, "lat");
                fStrLng = convertToDegrees(dLng, "lng");

                textLatitude.setText(fStrLat);
                textLongitude.setText(fStrLng);

                LatLng latLng = new LatLng(dLat, dLng);
                // Zoom level 17 gives a street-level view on startup; later updates move the
                // camera without changing the zoom.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

                // Geocodes the startup fix once; after this, lookups happen only on every fifth
                // GPS update.
                new getAddress().execute(Double.toString(dLat), Double.toString(dLng));
            } else {
                Toast locationerror = Toast.makeText(getApplicationContext(),
                        "For this app to work properly, GPS should be on.", Toast.LENGTH_LONG);
                locationerror.show();
            }

        LocationManager locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        LocationListener locLsnr = new myLocationListener();
        // Minimum time and distance of 0 ask for every GPS update the provider delivers, and each
        // one runs the whole body of onLocationChanged.
        locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locLsnr);

        // Text-to-speech starts up asynchronously; the language is set only when onInit reports
        // success, so an early speak call could run before that.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.US);
                }
                else {
                    Log.e("LocStats", "Unable to initialize text to speech.");
                }
            }
        });

        //360Local Inappad code
        AdConfig.setAppId(123456);
        AdConfig.setApiKey("YOUR_API_KEY");
        AdConfig.setAdListener(this);
        AdConfig.setCachingEnabled(true); // Enable ad caching

        //For 360 offer wall
        AdConfig.setPlacementId(0);

        // Starts the ad SDK's banner; main is also used in onBackPressed to show a cached ad.
        main = new Main(this);
        main.start360BannerAd(this);

        // Configures the in-layout ad view with this activity as its listener, then requests an
        // ad.
        AdView adView = (AdView) findViewById(R.id.myAdView);
        adView.setBannerType("inappad");
        adView.setBannerAnimation("fade");
        adView.showMRinInApp(false);
        adView.setNewAdListener(this);
        adView.loadAd();

        // Wires the trip, auto SMS and recenter buttons; all three read fields that the location
        // listener keeps updated.
        configureRecLocButton();
        configureAutoTextButton();
        configureMapRecenterButton();

        // Registers the Places geo-data and place-detection APIs, with auto-management id 1 and
        // this activity as the failure listener.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, 1, this)
                .build();
    }

    @Override
    public void onAdShowing() {

    }

    @Override
    public void onIntegrationError(String s) {

    }

    @Override
    public void onAdError(String s) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdLoadingListener() {

    }

    @Override
    public void onAdLoadedListener() {

    }

    @Override
    public void onCloseListener() {

    }

    @Override
    public void onAdExpandedListner() {

    }

    @Override
    public void onAdClickedListener() {

    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.settings:
                // Opens the settings screen whose preferences (maptypes, units, speech, intervals,
                // textnum) are read again on each location update.
                final Intent settingsIntent = new Intent(this, com.galdebex.locationstatistics.SettingsActivity.class);
                startActivity(settingsIntent);
                break;

            case R.id.menu_item_share:
                // strLat is also set from the last-known fix in onCreate, while strLocation and
                // strToText are built only in the listener, so both are checked.
                if(strLat != null && strLocation != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strLocation);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.chooser_title)));
                }
                else{
                    Toast toast5 = Toast.makeText(getApplicationContext(),
                            "Cannot share your location until Latitude and Longitude is updated using GPS", Toast.LENGTH_LONG);
                    toast5.show();
                }
                break;

            // Sends one SMS built from strToText to the number saved under "textnum" in settings.
            case R.id.send_text_menu:
                final SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                //Text Location
                SmsManager smsManager = SmsManager.getDefault();
                // A missing number gives the empty string, which fails the 10-character check
                // below.
                String phoneNumber = getData.getString("textnum", "");
                final PackageManager pm = this.getPackageManager();
                // Devices without telephony get a toast instead of an SMS attempt.
                if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    // Only length is checked, so any text of 10 or more characters is passed to
                    // SmsManager as the destination.
                    if(phoneNumber.length() < 10){
                        Toast toast = Toast.makeText(this,
                                "Minimum 10 digit phone number required to be entered in Settings to text your location.", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    else if(strLat == null || strToText == null){
                        Toast toast1 = Toast.makeText(this,
                                "Cannot SMS your location until Latitude and Longitude is updated using GPS", Toast.LENGTH_LONG);
                        toast1.show();
                    }
                    else{
                        // Sent with no sent or delivery intents, so "Message Sent" means only that
                        // the request was handed to SmsManager.
                        smsManager.sendTextMessage(phoneNumber, null, strToText, null, null);
                        Toast toast2 = Toast.makeText(this, "Message Sent", Toast.LENGTH_SHORT);
                        toast2.show();
                    }
                }
                else{
                    Toast toast3 = Toast.makeText(this, "This device does not support SMS / Texting", Toast.LENGTH_SHORT);
                    toast3.show();
                }

                break;

            case R.id.save:

                // Saves the current position as one row; altitude, direction and speed may be null
                // when no GPS update has set them yet.
                if(strLat != null) {
                    Calendar c = Calendar.getInstance();
                    // Uses the same date pattern as the listener, with a full month name and
                    // 24-hour time.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy HH:mm:ss");
                    strDate = sdf.format(c.getTime());

                    dbHelper = new LocationsDbAdapter(this);

                    String dbAlt = null, dbSpd = null;
                    if(dAlt!=null){
                        // Altitude and speed are stored as whole numbers; the int cast drops the
                        // fraction, so 12.9 becomes "12".
                        dbAlt = Integer.toString((int) (dAlt + altCorrect));
                    }

                    if(dSpd!=null){
                        dbSpd = Integer.toString((int) (dSpd * 1.0));
                    }

                    Log.e("LocStats", "Speed");
                    String strName;
                    // The row name is the address when one is known, else a name made from the
                    // save time.
                    if(strAddress != null) {
                        strName = strAddress;
                    }
                    else{
                        strName = "Location on: " + strDate;
                    }

                    // Open, insert and close run back to back, so the database stays open only for
                    // this one insert.
                    dbHelper.open();
                    dbHelper.insertLocation(strDate, strName, strLat, strLng, dbAlt, strDir, dbSpd, strAddress);
                    dbHelper.close();
                    Toast.makeText(this, "Saved Your Location!", Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(this, "Cannot save your location until Latitude and Longitude is updated using GPS", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Each handled case still returns the superclass result, so unknown items fall through to
        // default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only warns; recording is not stopped here, but onDestroy stores a last trip point when
        // cRecord is still "Y".
        if(cRecord == "Y") {
            Toast.makeText(getApplicationContext(), "If you click 'Yes', trip recording will also stop.", Toast.LENGTH_LONG).show();
        }
        // A cached smartwall ad is shown on each back press; if that or the drawer handling
        // throws, the catch asks whether to exit instead.
        try {
            main.showCachedAd(AdConfig.AdType.smartwall);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // An open drawer takes the back press, so the activity only closes when the drawer is
            // already shut.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else
            {
                super.onBackPressed();
            }
        } catch (Exception e) {
            // Yes finishes the activity and No only dismisses the dialog.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Are you sure you want to exit app?");
            builder.setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }

    @Override
    public void noAdListener() {

    }

    @Override
    public void onDestroy()
    {
        Log.v("LocStats", "On Destroy");

        // Stores the last known position as a final trip point when a trip is still recording as
        // the activity goes away.
        if(cRecord == "Y") {
            recLoc.insertRecordDetail(getApplicationContext(), tripCode, "TRIP_NAME", strLat, strLng, dAlt == null ? null : Integer.toString((int) (dAlt + altCorrect)), strDir, dSpd == null ? null : Integer.toString((int) (dSpd * 1.0)), strAddress);
        }
        // Reuses the single notification id, so this message replaces any recording notice.
        Notify("Driving Location", "App was closed.");

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // Ends the app process right away; the GPS listener registered in onCreate goes with it.
        android.os.Process.killProcess(android.os.Process.myPid());

        super.onDestroy();
    }

    /**
     * Turns decimal degrees into degrees, minutes and seconds with a hemisphere letter. For
     * 12.5125 as "lat": 12 degrees, 0.5125×60 = 30.75 gives 30 minutes, 0.75×60 = 45.0 seconds, so
     * "12° 30' 45.0\" N". A null input gives "-".
     */
    private String convertToDegrees(Double inputDouble, String latOrLng){
        String strDeg = null, dir = null;

        // Shown as "-" so the screen has a placeholder when no coordinate is known.
        if(inputDouble == null){
            strDeg = "-";
        }
        else{
            // The sign becomes the hemisphere letter and the value is made positive, so -73.9857
            // as "lng" becomes 73° 59' 8.52" W.
            if(inputDouble<0){
                inputDouble = -1*inputDouble;
                // Compared by reference; the callers in this class pass the literals "lat" and
                // "lng".
                if(latOrLng=="lat"){
                    dir = "S";
                }
                else{
                    dir = "W";
                }
            }
            else if(latOrLng=="lat"){
                dir = "N";
            }
            else{
                dir = "E";
            }
            Integer degs = (int) Math.floor(inputDouble);
            // Minutes are the whole part of the fractional degrees times 60.
            Integer mins = (int) Math.floor((inputDouble - Math.floor(inputDouble))*60);
            // Seconds are the fraction left after taking whole minutes, times 60.
            Double secs = ((inputDouble - Math.floor(inputDouble))*60 - Math.floor((inputDouble - Math.floor(inputDouble))*60))*60;
            // Rounds to two decimals; a value like 45.0 keeps its ".0" because Double is
            // concatenated as text.
            secs = Math.round(secs * 100.00) / 100.00;

            strDeg = degs + "° " + mins + "' " + secs + "\" " + dir;
        }
        return strDeg;
    }

    /**
     * The public open* methods take a View, which suggests they are click handlers named in the
     * layout XML.
     */
    public void openSavedLocations(View view) {
        startActivity(new Intent(this, com.galdebex.locationstatistics.LocationsListViewActivity.class));
    }

    public void openGasStations(View view) {
        // Gas stations and weather need a position, so both are blocked until strLat is set; the
        // coordinates go to the next screen as string extras.
        if(strLat != null) {
            Intent intent = new Intent(this, com.galdebex.locationstatistics.GasStation_list.class);
            intent.putExtra("strLat", strLat);
            intent.putExtra("strLng", strLng);

            startActivity(intent);
        }
        else{
            Toast toast4 = Toast.makeText(this,
                    "Cannot find Gas Stations until Latitude and Longitude is updated using GPS", Toast.LENGTH_SHORT);
            toast4.show();
        }
    }

    public void openWeatherActivity(View view) {
        if(strLat != null) {
            Intent intent = new Intent(this, com.galdebex.locationstatistics.WeatherActivity.class);
            intent.putExtra("strLat", strLat);
            intent.putExtra("strLng", strLng);

            startActivity(intent);
        }
        else{
            Toast toast4 = Toast.makeText(this,
                    "Cannot display Weather until Latitude and Longitude is updated using GPS", Toast.LENGTH_SHORT);
            toast4.show();
        }
    }

    /**
     * The trip button toggles cRecord. Stopping stores one last point and clears the map. Starting
     * creates a master record under a new tripCode and stores the first points, and after that
     * onLocationChanged adds a point every chosen number of seconds.
     */
    private void configureRecLocButton() {
        fab = (Button) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Date cDate = new Date();
                // Formats the start time as 14 digits (year to seconds), which serves as the
                // trip's key, so two trips started within the same second get the same code.
                SimpleDateFormat TRIP_CODE = new SimpleDateFormat("yyyyMMddHHmmss");

                SimpleDateFormat TRIP_TIME = new SimpleDateFormat("HH:mm:ss");
                String tripTime = TRIP_TIME.format(cDate);

                if(cRecord == "Y"){
                    //Turning off the Recording
                    cRecord = "N";

                    // Stores a final point only when some position is known.
                    if(strLat != null){
                        recLoc.insertRecordDetail(getApplicationContext(), tripCode, "TRIP_NAME", strLat, strLng, dAlt == null ? null : Integer.toString((int) (dAlt + altCorrect)), strDir, dSpd == null ? null : Integer.toString((int) (dSpd * 1.0)), strAddress);
                    }

                    fab.setText("START TRIP");
                    fab.setBackgroundColor(0xFF01A99A);

                    Notify("Recording Ended", "Ended at: " + tripTime + " hrs.");
                    // Removes every marker on the map, including trip points from earlier updates.
                    googleMap.clear();
                }
                else {
                    //Turning on the Recording
                    cRecord = "Y";
                    tripCode = TRIP_CODE.format(cDate);

                    // The master record is written even when strLat is still null, so a trip can
                    // start before any fix and get points later.
                    recLoc.insertRecordMaster(getApplicationContext(), tripCode, "Trip Name - " + tripCode, null, strLat, strLng);

                    //Populating DB with 1st data point
                    if(strLat != null){
                        recLoc.insertRecordDetail(getApplicationContext(), tripCode, "TRIP_NAME", strLat, strLng, dAlt == null ? null : Integer.toString((int) (dAlt + altCorrect)), strDir, dSpd == null ? null : Integer.toString((int) (dSpd * 1.0)), strAddress);
                    }

                    // latLng is set only by the listener, so this branch runs only after a GPS
                    // update; with only a startup fix the user sees "Waiting for GPS".
                    if(latLng != null) {

                        int purpleDot10 = R.drawable.recloc_purple_dot10;
                        // Speed and altitude are forced to 0 before this point is stored, and the
                        // listener overwrites both on its next update.
                        dAlt = 0.0;
                        dSpd = 0.0;
                        Log.v("LocStats", "Speed=" + dSpd);
                        Log.v("LocStats", "Alt=" + dAlt);
                        Log.v("LocStats", "LatLng=" + latLng);

                       // A second detail row for the same start, stored with the zeroed speed and
                       // altitude.
                       recLoc.insertRecordDetail(getApplicationContext(), tripCode, "TRIP_NAME", strLat, strLng, Integer.toString((int) (dAlt + altCorrect)), strDir, Integer.toString((int) (dSpd * 1.0)), strAddress);
                        marker = googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(tripTime)
                                .icon(BitmapDescriptorFactory.fromResource(purpleDot10)));

                        Notify("Recording in Progress", "Last recorded: " + tripTime + " hrs.");
                        // Restarts the recording interval from this point, so the next trip point
                        // waits a full interval.
                        pDate = cDate;
                    }
                    else{
                        Toast toast5 = Toast.makeText(getApplicationContext(),
                                "Waiting for GPS", Toast.LENGTH_LONG);
                        toast5.show();
                    }

                    fab.setText("STOP TRIP");
                    fab.setBackgroundColor(0xFFFF4444);

                    // Uses the same notification id as the call above, so "Recording Started"
                    // replaces "Recording in Progress".
                    Notify("Recording Started", "Started at: " + tripTime + " hrs.");
                }
            }
        });
    }

    public void openRecLocListViewActivityM(View view) {
        final Intent listviewRecLoc = new Intent(this, RecLocListViewActivityM.class);
        startActivity(listviewRecLoc);
    }

    /**
     * Passes the coordinates even when they are still null; this screen and routing have no strLat
     * check.
     */
    public void openGetlatLngAddrActivity(View view) {

        Intent intent = new Intent(this, com.galdebex.locationstatistics.GetLatLngAddrActivity.class);
        intent.putExtra("strLat", strLat);
        intent.putExtra("strLng", strLng);

        startActivity(intent);
    }

    public void openSatelliteActivity(View view) {

        Intent intent = new Intent(this, com.galdebex.locationstatistics.SatelliteActivity.class);
        startActivity(intent);
    }

    public void openRoutingActivity(View view) {

        Intent intent = new Intent(this, com.galdebex.locationstatistics.RoutingActivity.class);
        intent.putExtra("strLat", strLat);
        intent.putExtra("strLng", strLng);

        startActivity(intent);
    }

    /**
     * Turning auto SMS on needs telephony and a number of at least 10 characters; it then sends
     * one text right away if strToText exists and resets autoTextCounter. Later texts are sent by
     * onLocationChanged, which turns aRecord off by itself once the cap is reached.
     */
    private void configureAutoTextButton() {
        autoTextBtn = (Button) findViewById(R.id.autotext);
        autoTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(aRecord == "Y"){
                    //Turning off the Auto SMS
                    aRecord = "N";

                    autoTextBtn.setText("START SMS");
                    autoTextBtn.setBackgroundColor(0xFF01A99A);
                }
                else {
                    final SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    SmsManager smsManager = SmsManager.getDefault();
                    String phoneNumber = getData.getString("textnum", "");
                    final PackageManager pm = getPackageManager();

                    // Without telephony, aRecord stays "N" and the button keeps its start label.
                    if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                        if (phoneNumber.length() < 10) {
                            Toast toast = Toast.makeText(MainActivity.this,
                                    "Minimum 10 digit phone number required to be entered in Settings to text your location.", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            // No text to send yet until a location update has built it
                            if (strToText != null) {
                                smsManager.sendTextMessage(phoneNumber, null, strToText, null, null);
                            }
                            //Setting the autoTextBtn to On only once phone number has been entered
                            //Turning on the Auto SMS
                            aRecord = "Y";

                            // Restarts the count so a new run can send a full batch up to the cap.
                            autoTextCounter = AUTOTEXTSTARTCOUNTER;
                            autoTextBtn.setText("STOP SMS");
                            autoTextBtn.setBackgroundColor(0xFFFF4444);

                        }
                        // This warning runs after the number check, so it can follow the
                        // short-number toast even though auto SMS stayed off.
                        if(strLat == null){
                            Toast toast1 = Toast.makeText(MainActivity.this,
                                    "Location currently not available. Texts will start to send once location is found.", Toast.LENGTH_LONG);
                            toast1.show();
                        }
                    }
                    else{
                        Toast toast3 = Toast.makeText(MainActivity.this, "This device does not support SMS / Texting", Toast.LENGTH_SHORT);
                        toast3.show();
                    }

                }
            }
        });
    }

    /**
     * Toggles whether each GPS update recenters the camera; it starts as "Y", so the map follows
     * the user until the button is pressed.
     */
    private void configureMapRecenterButton() {
        mapRecenter = (Button) findViewById(R.id.maprecenter);
        mapRecenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Recenter.equals("Y")) {

                    //Turning off the Recenter Button
                    Recenter = "N";

                    mapRecenter.setText("RECENTER MAP");
                    mapRecenter.setBackgroundColor(0xFF01A99A);
                } else {

                    //Turning on the Recenter Button
                    Recenter = "Y";

                    mapRecenter.setText("MAP IS CENTERED");
                    mapRecenter.setBackgroundColor(0xFFFF4444);
                }
            }
        });
    }

    public void openHelpActivity(View view) {
        Intent intent = new Intent(this, com.galdebex.locationstatistics.HelpActivity.class);
        startActivity(intent);
    }

    /**
     * Posts or replaces the app's one notification; tapping it opens MainActivity.
     */
    @SuppressWarnings("deprecation")
    private void Notify(String notificationTitle, String notificationMessage){
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        @SuppressWarnings("deprecation")
        Notification notification = new Notification(R.drawable.notification_bg,"New Message", System.currentTimeMillis());

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Request code 0 and flags 0 make every call share one PendingIntent for MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        notification.setLatestEventInfo(this, notificationTitle, notificationMessage, pendingIntent);
        // The fixed id 9999 means each call replaces the previous notification instead of adding
        // another.
        notificationManager.notify(9999, notification);

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only reports the failure; the Places client is not used elsewhere in this class.
        Toast.makeText(this, "Google Places Connection Failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Drawer entries repeat the button handlers: gas stations and weather need strLat, while the
     * lat/lng address and routing screens get the coordinates even if they are null.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.view_saved_locations) {
            startActivity(new Intent(this, LocationsListViewActivity.class));
        } else if (id == R.id.view_gas_stations) {
            if (strLat != null) {
                Intent intent = new Intent(this, GasStation_list.class);
                intent.putExtra("strLat", strLat);
                intent.putExtra("strLng", strLng);

                startActivity(intent);
            } else {
                Toast toast4 = Toast.makeText(this,
                        "Cannot find Gas Stations until Latitude and Longitude is updated using GPS", Toast.LENGTH_SHORT);
                toast4.show();
            }
        } else if (id == R.id.view_weather) {
            if (strLat != null) {
                Intent intent = new Intent(this, WeatherActivity.class);
                intent.putExtra("strLat", strLat);
                intent.putExtra("strLng", strLng);

                startActivity(intent);
            } else {
                Toast toast4 = Toast.makeText(this,
                        "Cannot display Weather until Latitude and Longitude is updated using GPS", Toast.LENGTH_SHORT);
                toast4.show();
            }
        } else if (id == R.id.view_recorded_trips) {
            final Intent listviewRecLoc = new Intent(this, RecLocListViewActivityM.class);
            startActivity(listviewRecLoc);
        } else if (id == R.id.view_latlng_address) {
            Intent intent = new Intent(this, GetLatLngAddrActivity.class);
            intent.putExtra("strLat", strLat);
            intent.putExtra("strLng", strLng);
            startActivity(intent);
        } else if (id == R.id.view_satellite) {

            Intent intent = new Intent(this, SatelliteActivity.class);
            startActivity(intent);
        } else if (id == R.id.view_routing) {

            Intent intent = new Intent(this, RoutingActivity.class);
            intent.putExtra("strLat", strLat);
            intent.putExtra("strLng", strLng);
            startActivity(intent);
        } else if (id == R.id.view_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
        }
        // The drawer closes after any item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Runs once per GPS update and drives every periodic feature from it: it refreshes the shared
     * position fields and labels, then, depending on the flags, geocodes, speaks, records a trip
     * point and sends an auto text. iteration counts updates, not seconds, so intervals that use
     * it are counted in updates.
     */
    class myLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location){
            String[] coordinates = new String[2];

            if(location != null) {

                //PREFERENCES CODE 1 of 2
                SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                // Reads the map type again on each update, so a change made in settings takes
                // effect without a restart.
                String maptypes1 = getPrefs.getString("maptypes", "1");

                // Compared by reference, so the branch runs whenever the strings are different
                // objects, and reapplying the same map type does no harm.
                if (maptypes1 != maptypes){
                    if (maptypes1.contentEquals("1")) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                    else if (maptypes1.contentEquals("2")) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
                    else if (maptypes1.contentEquals("3")) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }
                    else if (maptypes1.contentEquals("4")) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }
                    else {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                    maptypes = maptypes1;
                }

                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy HH:mm:ss");
                strDate = sdf.format(c.getTime());

                dLat = location.getLatitude();
                dLng = location.getLongitude();
                // The float goes through its decimal text so the double gets the short decimal
                // value, not the float's binary expansion.
                dSpd = 3.6 * Double.parseDouble(Float.toString(location.getSpeed())); //m/s to km/h conversion factor is 3.6
                dDir = Double.parseDouble(Float.toString(location.getBearing()));
                // Altitude gets a fixed 10.0 added here, and that raised value is what is shown,
                // stored and texted.
                dAlt = location.getAltitude() + 10.0;
                strLat = Double.toString(dLat);
                strLng = Double.toString(dLng);

                fStrLat = convertToDegrees(dLat, "lat");
                fStrLng = convertToDegrees(dLng, "lng");

                //Looks up the address only on every 5th location update.
                if (iteration % 5 == 0) {
                    coordinates[0] = Double.toString(dLat);
                    coordinates[1] = Double.toString(dLng);

                    new getAddress().execute(coordinates);
                }

                // A stationary device shows "-", since the heading means nothing at zero speed.
                if (dSpd == 0.0) {
                    strDir = "-";
                } else if ((dDir > 337.5) || (dDir <= 22.5)) {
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

                //PREFERENCES CODE 2 of 2
                getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                // The "units" preference set to true means metric; the default false gives
                // imperial.
                Boolean unit = getPrefs.getBoolean("units", false);

                if (unit) { //Metric Standards
                    // Metric speed and altitude drop their fraction through the int cast, so 36.9
                    // km/h shows as 36.
                    strSpd = Integer.toString((int) (dSpd * 1.0));
                    strAlt = Integer.toString((int) (dAlt + altCorrect));
                    altLabel = " m";
                    spdLabel = " km/h";
                    // strToText is the short SMS body and strLocation the longer shared text; both
                    // use the current strAddress, which can still be from an earlier lookup or be
                    // null.
                    strToText = "Address: " + strAddress + "\nSpeed: " + strSpd + " km/h\nDirection: " + strDir + "\nMap: https://maps.google.com/maps?q=" + strLat + "+" + strLng;
                    strLocation = strDate + "\nAddress:\n" + strAddress + "\nLatitude: " + strLat + "\nLongitude: " + strLng + "\nAltitude: " + strAlt + " m\nSpeed: " + strSpd + " km/h\nDirection: " + strDir + "\nMap: https://maps.google.com/maps?q=" + strLat + "+" + strLng;
                } else {    //Imperial Standards
                    // km/h times 0.621 gives mph and metres times 3.28 gives feet, both rounded:
                    // 10 m/s is 36 km/h, and 36 × 0.621 = 22.356, which shows as 22 mph.
                    strSpd = Integer.toString((int) Math.round(dSpd * 0.621));
                    strAlt = Integer.toString((int) Math.round(dAlt * 3.28));
                    strSpdLimit = "sixty";
                    altLabel = " ft";
                    spdLabel = " mph";
                    strToText = "Address: " + strAddress + "\nSpeed: " + strSpd + " mph\nDirection: " + strDir + "\nMap: https://maps.google.com/maps?q=" + strLat + "+" + strLng;
                    strLocation = strDate + "\nAddress:\n" + strAddress + "\nLatitude: " + strLat + "\nLongitude: " + strLng + "\nAltitude: " + strAlt + " ft\nSpeed: " + strSpd + " mph\nDirection: " + strDir + "\nMap: https://maps.google.com/maps?q=" + strLat + "+" + strLng;
                }

                textLatitude.setText(fStrLat);
                textLongitude.setText(fStrLng);
                textAltitude.setText("Alt: " + strAlt + altLabel);
                textSpeed.setText(strSpd + spdLabel);
                textDirection.setText(strDir);

                // Updates the field that trip recording uses for its markers, and the field that
                // lets a trip start add a marker.
                latLng = new LatLng(dLat, dLng);

                if (Recenter.equals("Y")) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                }

                //Speech preferences
                boolean speech = getPrefs.getBoolean("speech", false);

                if (speech) {
                    String list = getPrefs.getString("list", "2");
                    String timeInterval = null;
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
                        timeInterval = "300";
                    }
                    Log.d("LocStats", "Time Interval " + timeInterval);
                    int intInSec = Integer.valueOf(timeInterval);
                    if (iteration % intInSec == 0) {

                        if (unit) {
                            mySpeech = "Speed " + strSpd + " kilometers per hour.";

                            // The speed warning uses 100 km/h in metric and 60 mph in imperial,
                            // with the speed rounded before the comparison.
                            if(Math.round(dSpd) >= 100){
                                mySpeech = mySpeech + ", woops going too fast, slow down. ";
                            }
                            // Writes "not available" back into strAddress, so it becomes the
                            // address for saves and texts until a lookup returns a result.
                            if (strAddress == null) {
                                strAddress = "not available";
                            }
                            mySpeech = mySpeech + "Address " + strAddress;
                        } else {
                            mySpeech = "Speed " + strSpd + " miles per hour.";

                            if(Math.round(dSpd*0.621) >= 60){
                                mySpeech = mySpeech + ", woops going too fast, slow down. ";
                            }

                            if (strAddress == null) {
                                strAddress = "not available";
                            }
                            mySpeech = mySpeech + "Address " + strAddress;
                        }
                        // QUEUE_FLUSH drops any speech still playing, so reports never pile up.
                        tts.speak(mySpeech, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }

                Date cDate = new Date();

                // Seconds since the last trip point, or since the activity was created when no
                // point has been stored yet.
                Long diff = (cDate.getTime() - pDate.getTime()) / 1000;

                if (cRecord == "Y") {
                    String recTimeInterval = null;

                    // The recording interval in seconds comes from "recloclist": 5, 15, 30, 60,
                    // 180, 300, 600, 900 or 1800, and unknown values give 60.
                    String recloclist = getPrefs.getString("recloclist", "4");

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
                        recTimeInterval = "60";
                    }

                    recLocInterval = Integer.parseInt(recTimeInterval);

                    SimpleDateFormat TRIP_TIME = new SimpleDateFormat("HH:mm:ss");
                    String tripTime = TRIP_TIME.format(cDate);

                    int purpleDot10 = R.drawable.recloc_purple_dot10;

                    // A point is stored only once enough seconds have passed: with an interval of
                    // 30, an update 29 s after the last point is skipped and one 31 s after is
                    // stored, which resets pDate.
                    if ((strLat != null) && (diff >= recLocInterval)) {

                        // Speed and altitude are stored as truncated whole numbers, matching the
                        // save menu and the trip button.
                        recLoc.insertRecordDetail(getApplicationContext(), tripCode, "TRIP_NAME", strLat, strLng, Integer.toString((int) (dAlt + altCorrect)), strDir, Integer.toString((int) (dSpd * 1.0)), strAddress);
                        marker = googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(tripTime)
                                        //Marker icon
                                .icon(BitmapDescriptorFactory.fromResource(purpleDot10)));

                        // Replaces the earlier notification, so it always shows the time of the
                        // latest stored point.
                        Notify("Recording in Progress", "Last recorded: " + tripTime + " hrs.");
                        pDate = cDate;

                    }

                }

                if(aRecord == "Y"){
                    String autoTextTimeInterval = null, autoTextNumberS = null;

                    // "listT" sets how many updates pass between auto texts (60, 180, 300, 600,
                    // 900 or 1800, default 60), and "listN" sets the cap (3, 5, 10, 20, 30, 40 or
                    // 50, default 3).
                    String autoTextlist = getPrefs.getString("listT", "1");

                    if (autoTextlist.contentEquals("1")) {
                        autoTextTimeInterval = "60";
                    } else if (autoTextlist.contentEquals("2")) {
                        autoTextTimeInterval = "180";
                    } else if (autoTextlist.contentEquals("3")) {
                        autoTextTimeInterval = "300";
                    } else if (autoTextlist.contentEquals("4")) {
                        autoTextTimeInterval = "600";
                    } else if (autoTextlist.contentEquals("5")) {
                        autoTextTimeInterval = "900";
                    } else if (autoTextlist.contentEquals("6")) {
                        autoTextTimeInterval = "1800";
                    } else {
                        autoTextTimeInterval = "60";
                    }

                    autoTextInterval = Integer.parseInt(autoTextTimeInterval);

                    String autoTextlistN = getPrefs.getString("listN", "1");

                    if (autoTextlistN.contentEquals("1")) {
                        autoTextNumberS = "3";
                    } else if (autoTextlistN.contentEquals("2")) {
                        autoTextNumberS = "5";
                    } else if (autoTextlistN.contentEquals("3")) {
                        autoTextNumberS = "10";
                    } else if (autoTextlistN.contentEquals("4")) {
                        autoTextNumberS = "20";
                    } else if (autoTextlistN.contentEquals("5")) {
                        autoTextNumberS = "30";
                    } else if (autoTextlistN.contentEquals("6")) {
                        autoTextNumberS = "40";
                    } else if (autoTextlistN.contentEquals("7")) {
                        autoTextNumberS = "50";
                    } else {
                        autoTextNumberS = "3";
                    }

                    autoTextNumber = Integer.parseInt(autoTextNumberS);
                    // Sends on update numbers that are multiples of the interval while the counter
                    // has not passed the cap; these update numbers do not restart when auto SMS is
                    // switched on, so the first periodic text can come early.
                    if ((iteration % autoTextInterval == 0) && (autoTextCounter <= autoTextNumber)) {

                        final SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                        //Text Location
                        SmsManager smsManager = SmsManager.getDefault();
                        String phoneNumber = getData.getString("textnum", "");
                        final PackageManager pm = getPackageManager();

                        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                            // The number is read again each time, so a change in settings applies
                            // to the next auto text.
                            if (phoneNumber.length() < 10) {
                                Toast toast = Toast.makeText(MainActivity.this,
                                        "Minimum 10 digit phone number required to be entered in Settings to text your location.", Toast.LENGTH_LONG);
                                toast.show();
                            } else if (strLat == null) {
                                Toast toast1 = Toast.makeText(MainActivity.this,
                                        "Cannot SMS your location until Latitude and Longitude is updated using GPS", Toast.LENGTH_LONG);
                                toast1.show();
                            } else {
                                // autoTextCounter goes up only when a text is actually sent, so a
                                // bad number or no telephony keeps retrying at each interval and
                                // never hits the cap.
                                smsManager.sendTextMessage(phoneNumber, null, strToText, null, null);
                                Toast toast2 = Toast.makeText(MainActivity.this, "Message Sent", Toast.LENGTH_SHORT);

                                toast2.show();
                                autoTextCounter++;
                            }
                        } else {
                            Toast toast3 = Toast.makeText(MainActivity.this, "This device does not support SMS / Texting", Toast.LENGTH_SHORT);
                            toast3.show();
                        }
                    }
                    // Auto SMS turns itself off, so the next press of the button starts it again.
                    if (autoTextCounter > autoTextNumber){
                        aRecord = "N";

                        autoTextBtn.setText("START SMS");
                        autoTextBtn.setBackgroundColor(0xFF01A99A);
                    }
                }
            }
            // Counted even for a null location, so every call moves the pacing forward.
            iteration++;
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras){
        }

        @Override
        public void onProviderEnabled(String provider){
        }

        @Override
        public void onProviderDisabled(String provider){
        }

    }

    /**
     * Reverse geocodes a latitude and longitude, passed as two strings in that order, into the
     * first address line of one result. A geocoder exception returns null, which keeps both the
     * shown and the stored address.
     */
    private class getAddress extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... address) {

            // Runs on a background thread; the geocoder may do network work, so it is kept off the
            // UI thread.
            Context mContext = getBaseContext();
            String strAdd = null;
            double adLat, adLng;
            // Expects exactly two strings, latitude then longitude; a non-numeric string throws
            // here, outside the try.
            adLat = Double.parseDouble(address[0]);
            adLng = Double.parseDouble(address[1]);

            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

            try {
                // Asks for at most one result, and only its first address line is used.
                List<Address> addresses = geocoder.getFromLocation(adLat, adLng, 1);
                if (addresses != null)
                {
                    if(addresses.size() > 0) {
                        Address returnedAddress = addresses.get(0);
                        if (returnedAddress.getAddressLine(0) != null) {
                            strAdd = returnedAddress.getAddressLine(0);
                        }
                        else {
                            // A result, list or first line that is missing gives a fixed text,
                            // which is then shown and stored like a real address.
                            strAdd = "Address not available";
                        }
                    }
                    else
                    {
                        strAdd = "Address not available";
                    }
                }
                else
                {
                    strAdd = "Address not available";
                }
            }
            catch (Exception e)
            {
                // Exceptions are only logged, leaving strAdd null so onPostExecute keeps the
                // current address.
                Log.v("LocStats", e.toString());
            }
            return strAdd;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so the TextView and strAddress can be updated here; later
            // texts and saves use the new value from the next update.
            if (result == null) return;
            textAddress.setText(result);
            strAddress = result;
        }
    }

}
