/*
 * Drives the main screen through simulated GPS fixes, button clicks, menu items, drawer items and
 * Back, then checks views, map state, databases, toasts, texts, speech and started intents. Each
 * test first starts the local web services and writes their address into the default preferences.
 * It then makes AsyncTask work run inline and launches the manifest's launcher screen. The
 * geocoder is shadowed, so an address is the nearest place the services know. Helpers feed a fix
 * and then idle the main looper, so every assertion after a fix sees the work that fix posted.
 * Settings are committed before the action that reads them.
 */
package com.galdebex.locationstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import standin.WebServices;

/** The main screen's jobs, driven as its user drives them: GPS fixes, buttons, menu, drawer, Back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Geocoding.class)
public class MainScreenTest {
    /**
     * Started anew for each test and stopped in tearDown.
     */
    WebServices services;
    /**
     * Reassigned by tests that relaunch a screen, so helpers such as text() read whichever
     * activity was set last.
     */
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        services = Host.services();
        // Runs each AsyncTask's background work on the calling thread at once, so work started by
        // a fix is finished before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Host.launch();
        // Forgets any text sent during launch, so the later null checks see only texts that the
        // test itself caused.
        sms().clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() throws Exception {
        services.stop();
    }

    /**
     * The fix is stamped with the current time so it counts as fresh; simulateLocation hands it to
     * the registered listeners, and idling the main looper runs whatever they posted.
     */
    private void fix(double lat, double lng, float speed, float bearing, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        location.setBearing(bearing);
        location.setAltitude(altitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Relaunches the given screen with a recent last-known fix and no GPS fix yet. */
    private <T extends Activity> T launchWithALastKnownFix(Class<T> screen) {
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(39.9526);
        last.setLongitude(-75.1652);
        // One minute old, which the screen still accepts as a recent fix to show at launch.
        last.setTime(System.currentTimeMillis() - 60000);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        // A fresh screen is built rather than reusing activity, because the last-known fix is
        // taken up when the screen starts.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private void philadelphia(float speed) {
        // Bearing 30 degrees and altitude 100 m at the Philadelphia point; callers vary only the
        // speed.
        fix(39.9526, -75.1652, speed, 30, 100);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A Boolean goes in through putBoolean, and anything else is cast to String, so any other type
     * fails here; commit writes at once, so the next fix or click sees the value.
     */
    private void setting(String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    private ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /**
     * Toggles the telephony feature that decides whether the screen believes it can send SMS.
     */
    private void telephony(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, present);
    }

    @Test
    public void eachFixShowsThePositionInTheChosenUnits() {
        philadelphia(10);
        // 0.9526 × 60 = 57.156 minutes and 0.156 × 60 = 9.36 seconds; the longitude gives 9.912
        // minutes, so 9' and 54.72", and its minus sign becomes W.
        assertEquals("39° 57' 9.36\" N", text(R.id.myLatitude));
        assertEquals("75° 9' 54.72\" W", text(R.id.myLongitude));
        // 10 m/s is 36 km/h, 22 mph; altitude 100 m is shown with its 10 m offset, 361 ft.
        assertEquals("22 mph", text(R.id.mySpeed));
        // A bearing of 30 degrees falls in the NE sector.
        assertEquals("NE", text(R.id.myDirection));
        assertEquals("Alt: 361 ft", text(R.id.myAltitude));
        // The camera follows each fix while the map is centered.
        assertEquals(39.9526, activity.googleMap.getCameraPosition().target.latitude, 1e-9);

        // Setting units to true switches the display to metric from the next fix on.
        setting("units", true);
        fix(39.9526, -75.1652, 0, 200, 100);
        assertEquals("0 km/h", text(R.id.mySpeed));
        // At speed 0 the direction reads "-" even with a bearing of 200.
        assertEquals("-", text(R.id.myDirection));
        assertEquals("Alt: 110 m", text(R.id.myAltitude));
        // The address is still empty after the first two fixes.
        assertEquals("", text(R.id.myAddress));

        // The next two fixes at one point still leave the address empty; the fix after them, near
        // Trenton, fills it from the shadowed geocoder.
        fix(40.0, -75.0, 20, 100, 0);
        fix(40.0, -75.0, 20, 100, 0);
        assertEquals("", text(R.id.myAddress));
        fix(40.2206, -74.7597, 20, 100, 0);
        assertEquals("Trenton, NJ, USA", text(R.id.myAddress));

        // The first click stops following: the label changes, and a fix at 41, -74 leaves the
        // camera on the last centered point.
        activity.findViewById(R.id.maprecenter).performClick();
        assertEquals("RECENTER MAP", text(R.id.maprecenter));
        fix(41.0, -74.0, 20, 100, 0);
        assertEquals(40.2206, activity.googleMap.getCameraPosition().target.latitude, 1e-9);
        // A second click resumes following.
        activity.findViewById(R.id.maprecenter).performClick();
        assertEquals("MAP IS CENTERED", text(R.id.maprecenter));
    }

    @Test
    public void tripRecordingWritesTheTripAndItsPoints() {
        // The recording interval setting is written before the first fix and before the start.
        setting("recloclist", "4");
        philadelphia(10);
        activity.findViewById(R.id.fab).performClick();
        assertEquals("STOP TRIP", text(R.id.fab));
        // Starting a trip puts one marker on the map and posts one notification.
        assertEquals(1, activity.googleMap.getMarkers().size());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        RecLocDbAdapter db = new RecLocDbAdapter(activity).open();
        Cursor trips = db.fetchAllTripMaster();
        assertEquals(1, trips.getCount());
        // The trip code links the master row to its detail points.
        String tripCode = trips.getString(trips.getColumnIndex(RecLocDbAdapter.COL_TRIP_CODE));
        assertEquals("39.9526", trips.getString(trips.getColumnIndex(RecLocDbAdapter.COL_STARTLATITUDE)));
        // The start point is written twice: as it is, and with altitude and speed at 0.
        assertEquals(2, db.fetchTripDetailsByTripCodeRaw(tripCode).getCount());

        // Within the interval (60 s), a fix adds no point; after it, one.
        fix(39.96, -75.16, 10, 0, 0);
        assertEquals(2, db.fetchTripDetailsByTripCodeRaw(tripCode).getCount());
        // Moving pDate back 61 seconds makes the next fix fall after the interval, without any
        // waiting.
        activity.pDate = new Date(System.currentTimeMillis() - 61000);
        fix(39.97, -75.16, 10, 0, 0);
        assertEquals(3, db.fetchTripDetailsByTripCodeRaw(tripCode).getCount());

        activity.findViewById(R.id.fab).performClick();
        assertEquals("START TRIP", text(R.id.fab));
        Cursor points = db.fetchTripDetailsByTripCodeRaw(tripCode);
        // Two start points, one interval point and one point written by the stop.
        assertEquals(4, points.getCount());
        // Points are stored in metres and km/h whatever units are shown (imperial by default):
        // the start at 100 m + 10 m and 10 m/s, the STOP point at 0 m + 10 m.
        points.moveToFirst();
        assertEquals("110", points.getString(points.getColumnIndex(RecLocDbAdapter.COL_ALTITUDE)));
        // 10 m/s × 3.6 = 36 km/h.
        assertEquals("36", points.getString(points.getColumnIndex(RecLocDbAdapter.COL_SPEED)));
        points.moveToLast();
        assertEquals("39.97", points.getString(points.getColumnIndex(RecLocDbAdapter.COL_LATITUDE)));
        assertEquals("10", points.getString(points.getColumnIndex(RecLocDbAdapter.COL_ALTITUDE)));
        assertEquals("36", points.getString(points.getColumnIndex(RecLocDbAdapter.COL_SPEED)));
        // Stopping removes the marker.
        assertTrue(activity.googleMap.getMarkers().isEmpty());
        db.close();
    }

    @Test
    public void closingTheAppWhileRecordingWritesAFinalPoint() throws Exception {
        // The controller is kept so that the test can drive pause, stop and destroy later.
        ActivityController<? extends Activity> controller = Host.launcher();
        activity = (MainActivity) controller.get();
        activity.findViewById(R.id.fab).performClick();
        // Starting before any fix only shows this toast, and the fix that follows adds no point
        // under activity.tripCode.
        assertEquals("Waiting for GPS", ShadowToast.getTextOfLatestToast());
        philadelphia(10);
        RecLocDbAdapter db = new RecLocDbAdapter(activity).open();
        assertEquals(0, db.fetchTripDetailsByTripCodeRaw(activity.tripCode).getCount());

        controller.pause().stop().destroy();
        // Tearing the screen down while recording writes one point and kills the process.
        assertEquals(1, db.fetchTripDetailsByTripCodeRaw(activity.tripCode).getCount());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        db.close();
    }

    @Test
    public void saveLocationStoresTheFix() {
        // Before any fix, the save is refused.
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals("Cannot save your location until Latitude and Longitude is updated using GPS",
                ShadowToast.getTextOfLatestToast());

        philadelphia(10);
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals("Saved Your Location!", ShadowToast.getTextOfLatestToast());
        LocationsDbAdapter db = new LocationsDbAdapter(activity).open();
        Cursor saved = db.fetchAllLocationsRaw();
        assertEquals(1, saved.getCount());
        assertEquals("39.9526", saved.getString(saved.getColumnIndex(LocationsDbAdapter.COL_LATITUDE)));
        // Stored as 110 m and 36 km/h although the display is imperial, the same as trip points.
        assertEquals("110", saved.getString(saved.getColumnIndex(LocationsDbAdapter.COL_ALTITUDE)));
        assertEquals("36", saved.getString(saved.getColumnIndex(LocationsDbAdapter.COL_SPEED)));
        db.close();
    }

    @Test
    public void shareLocationOpensAChooserWithTheLocationText() {
        philadelphia(10);
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // Unlike the database, the shared text uses the shown units: 361 ft and 22 mph.
        assertTrue(shared, shared.contains("Latitude: 39.9526\nLongitude: -75.1652\nAltitude: 361 ft\nSpeed: 22 mph"));
    }

    @Test
    public void textLocationNowSendsOrRefuses() {
        telephony(true);
        setting("textnum", "2155550123");
        // Before any fix, the text is refused, even with a valid number and telephony present.
        shadowOf(activity).clickMenuItem(R.id.send_text_menu);
        assertEquals("Cannot SMS your location until Latitude and Longitude is updated using GPS",
                ShadowToast.getTextOfLatestToast());

        philadelphia(10);
        // Six digits fall short of the ten required, so nothing is sent.
        setting("textnum", "215555");
        shadowOf(activity).clickMenuItem(R.id.send_text_menu);
        assertEquals("Minimum 10 digit phone number required to be entered in Settings to text your location.",
                ShadowToast.getTextOfLatestToast());
        assertNull(sms().getLastSentTextMessageParams());

        setting("textnum", "2155550123");
        shadowOf(activity).clickMenuItem(R.id.send_text_menu);
        // With ten digits, the text goes to the configured number and carries the shown speed.
        assertEquals("2155550123", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(sms().getLastSentTextMessageParams().getText().contains("Speed: 22 mph"));

        // Without the telephony feature, the same request is refused with a toast and nothing is
        // sent.
        telephony(false);
        sms().clearLastSentTextMessageParams();
        shadowOf(activity).clickMenuItem(R.id.send_text_menu);
        assertEquals("This device does not support SMS / Texting", ShadowToast.getTextOfLatestToast());
        assertNull(sms().getLastSentTextMessageParams());
    }

    @Test
    public void aLastKnownFixAloneSendsAndSharesNoEmptyTextAndStartsATrip() {
        telephony(true);
        setting("textnum", "2155550123");
        // With only a last-known fix and no GPS fix, texting is refused and sharing starts
        // nothing, yet a trip can still start.
        activity = launchWithALastKnownFix(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.send_text_menu);
        assertEquals("Cannot SMS your location until Latitude and Longitude is updated using GPS",
                ShadowToast.getTextOfLatestToast());
        assertNull(sms().getLastSentTextMessageParams());
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.fab).performClick();
        assertEquals("STOP TRIP", text(R.id.fab));
        RecLocDbAdapter db = new RecLocDbAdapter(activity).open();
        Cursor start = db.fetchTripDetailsByTripCodeRaw(activity.tripCode);
        // The trip's one start point is the last-known position.
        assertEquals(1, start.getCount());
        assertEquals("39.9526", start.getString(start.getColumnIndex(RecLocDbAdapter.COL_LATITUDE)));
        db.close();

        // Once a fix has come, the texts part the address from the next line.
        philadelphia(10);
        shadowOf(activity).clickMenuItem(R.id.send_text_menu);
        // The geocoded address of the fix leads the text.
        assertTrue(sms().getLastSentTextMessageParams().getText().startsWith("Address: Philadelphia, PA, USA\nSpeed: 22 mph"));
    }

    @Test
    public void theOldFormKeepsItsTripCodeAndRefusesAnEmptyText() throws Exception {
        telephony(true);
        setting("textnum", "2155550123");
        // The older main screen, launched the same way, must also refuse to text with only a
        // last-known fix.
        MainActivity_Old old = launchWithALastKnownFix(MainActivity_Old.class);
        shadowOf(old).clickMenuItem(R.id.send_text_menu);
        assertEquals("Cannot SMS your location until Latitude and Longitude is updated using GPS",
                ShadowToast.getTextOfLatestToast());

        old.findViewById(R.id.recLocTripButton).performClick();
        // Read after the first click, because the trip code is taken when the trip starts.
        String tripCode = old.tripCode;
        // The trip code counts seconds: the end comes a second later.
        Thread.sleep(1100);
        old.findViewById(R.id.recLocTripButton).performClick();
        RecLocDbAdapter db = new RecLocDbAdapter(old).open();
        // The start and the end are both stored under that first code.
        assertEquals(2, db.fetchTripDetailsByTripCodeRaw(tripCode).getCount());
        db.close();
    }

    @Test
    public void autoSmsSendsAtStartThenEveryIntervalUpToTheCount() {
        telephony(true);
        setting("textnum", "2155550123");
        setting("listT", "1");
        setting("listN", "1");
        philadelphia(10);
        // Starting auto SMS sends one text at once, which counts as the text at fix 1.
        activity.findViewById(R.id.autotext).performClick();
        assertEquals("STOP SMS", text(R.id.autotext));
        assertEquals("2155550123", sms().getLastSentTextMessageParams().getDestinationAddress());
        sms().clearLastSentTextMessageParams();

        // 3 texts every 60 fixes: one at the start, then at the 60th and 120th fix.
        StringBuilder sentAt = new StringBuilder();
        // Counting starts at 2 because the fix before the click was the first.
        for (int i = 2; i <= 200; i++) {
            philadelphia(10);
            if (sms().getLastSentTextMessageParams() != null) {
                sentAt.append(i).append(' ');
                sms().clearLastSentTextMessageParams();
            }
        }
        // No text comes at fix 180: after the third text the button turns back to START SMS and
        // sending stops.
        assertEquals("60 120 ", sentAt.toString());
        assertEquals("START SMS", text(R.id.autotext));
    }

    @Test
    public void spokenUpdatesAtTheIntervalWithTheSpeedWarning() {
        // Speech is on, with its interval setting; the fixes before the interval speak nothing.
        setting("speech", true);
        setting("list", "1");
        for (int i = 1; i < 60; i++) {
            philadelphia(30);
        }
        // 59 fixes have passed and nothing has been spoken yet.
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        philadelphia(30);
        // 30 m/s is 108 km/h, 67 mph: over 60 mph.
        assertEquals("Speed 67 miles per hour., woops going too fast, slow down. Address Philadelphia, PA, USA",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        setting("units", true);
        for (int i = 0; i < 60; i++) {
            philadelphia(20);
        }
        // After switching to metric, 60 more fixes at 20 m/s speak 20 × 3.6 = 72 km/h, with no
        // speed warning.
        assertEquals("Speed 72 kilometers per hour.Address Philadelphia, PA, USA",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void drawerOpensEachScreenAndBackClosesIt() {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // Before any fix, these two items only show a toast and start nothing.
        nav.getMenu().performIdentifierAction(R.id.view_gas_stations, 0);
        assertEquals("Cannot find Gas Stations until Latitude and Longitude is updated using GPS",
                ShadowToast.getTextOfLatestToast());
        nav.getMenu().performIdentifierAction(R.id.view_weather, 0);
        assertEquals("Cannot display Weather until Latitude and Longitude is updated using GPS",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        philadelphia(10);
        int[] items = {R.id.view_saved_locations, R.id.view_gas_stations, R.id.view_weather, R.id.view_recorded_trips,
                R.id.view_latlng_address, R.id.view_satellite, R.id.view_routing, R.id.view_help};
        Class<?>[] screens = {LocationsListViewActivity.class, GasStation_list.class, WeatherActivity.class,
                RecLocListViewActivityM.class, GetLatLngAddrActivity.class, SatelliteActivity.class,
                RoutingActivity.class, HelpActivity.class};
        // items and screens pair up by index, and each item must start its own screen.
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        nav.getMenu().performIdentifierAction(R.id.view_routing, 0);
        // The routing screen gets the current latitude as a string extra.
        assertEquals("39.9526", shadowOf(activity).getNextStartedActivity().getStringExtra("strLat"));

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back closes it instead of finishing the screen.
        activity.onBackPressed();
        // No frames are drawn here, so the closing slide is played frame by frame.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // With the drawer closed, Back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsHoldEveryKeyAndAChoiceChangesTheMainScreen() {
        shadowOf(activity).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The settings screen is built from the intent that the menu item started.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        for (String key : new String[]{"maptypes", "units", "temp", "speech", "list", "recloclist", "textnum", "listT", "listN"}) {
            // The key is the failure message, so a failure names the missing preference.
            assertTrue(key, settings.findPreference(key) != null);
        }
        ((CheckBoxPreference) settings.findPreference("units")).setChecked(true);
        ((ListPreference) settings.findPreference("maptypes")).setValue("3");

        // Changes made through the preference objects reach the main screen on the next fix:
        // metric speed and, for maptypes "3", the satellite map.
        philadelphia(10);
        assertEquals("36 km/h", text(R.id.mySpeed));
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, activity.googleMap.getMapType());
    }
}
