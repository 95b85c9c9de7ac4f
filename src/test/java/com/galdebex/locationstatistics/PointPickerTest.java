package com.galdebex.locationstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.WebServices;

/** The point picker: a tap on the map picks a point and its address; navigate, share and save it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Geocoding.class)
public class PointPickerTest {
    /**
     * Kept so tearDown can stop the services that setUp started.
     */
    WebServices services;
    GetLatLngAddrActivity activity;

    @Before
    public void setUp() throws Exception {
        services = Host.services();
        // Runnable::run makes each AsyncTask's background work happen at once on the calling
        // thread, so only its posted result is left for the looper idle in tapMap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The start point arrives as two string extras, as a caller of this screen would pass
        // them.
        activity = Robolectric.buildActivity(GetLatLngAddrActivity.class,
                new Intent().putExtra("strLat", "40.2206").putExtra("strLng", "-74.7597")).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        services.stop();
    }

    /**
     * Taps at an offset in pixels from the map view's centre; x grows to the right and y grows
     * downward, so (40, -30) is right of and above the centre, which is east and north on an
     * unrotated map.
     */
    private void tapMap(float dx, float dy) {
        View map = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot 50 ms apart make a tap, not a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Drains the main looper so the click handling and any posted lookup result have run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachMenuActionRefusesBeforeAPointIsPicked() {
        shadowOf(activity).clickMenuItem(R.id.menu_navigate);
        assertEquals("Cannot navigate until you select a destination", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        assertEquals("Cannot share your location until you select a location", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        assertEquals("Cannot save your location until Latitude and Longitude is updated using GPS",
                ShadowToast.getTextOfLatestToast());
        // No intent was started, so every refusal stopped before launching anything.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTapPicksAPointWithItsAddressToNavigateShareAndSave() {
        tapMap(0, 0);
        tapMap(40, -30);
        // Two taps leave one marker, so the second pick replaces the first.
        assertEquals(1, activity.googleMap.getMarkers().size());
        Marker marker = activity.googleMap.getMarkers().get(0);
        // East and north of the centre, at zoom 10 on the Trenton camera.
        assertTrue(marker.getPosition().latitude > 40.2206 && marker.getPosition().longitude > -74.7597);
        // The title carries the full double values, not rounded text.
        assertEquals("Lat, Lng : " + marker.getPosition().latitude + ", " + marker.getPosition().longitude, marker.getTitle());
        assertEquals("Trenton, NJ, USA", marker.getSnippet());

        shadowOf(activity).clickMenuItem(R.id.menu_navigate);
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://maps.google.com/maps?q=" + marker.getPosition().latitude + "+" + marker.getPosition().longitude,
                maps.getDataString());

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // The started intent holds the actual send intent in EXTRA_INTENT, as a chooser wrapper
        // does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" Address: \nTrenton, NJ, USA\n"));

        shadowOf(activity).clickMenuItem(R.id.menu_save);
        // A fresh adapter reads back the row the save action wrote; it is closed after the checks.
        LocationsDbAdapter db = new LocationsDbAdapter(activity).open();
        Cursor saved = db.fetchAllLocationsRaw();
        assertEquals(1, saved.getCount());
        assertEquals("Trenton, NJ, USA", saved.getString(saved.getColumnIndex(LocationsDbAdapter.COL_NAME)));
        // Latitude is stored as the Double.toString text of the marker's position.
        assertEquals(Double.toString(marker.getPosition().latitude),
                saved.getString(saved.getColumnIndex(LocationsDbAdapter.COL_LATITUDE)));
        db.close();
    }

    @Test
    public void aNewPointDropsTheOldAddressUntilItsOwnLookupEnds() {
        tapMap(0, 0);
        assertEquals("Trenton, NJ, USA", activity.googleMap.getMarkers().get(0).getSnippet());
        // The next lookup is held back, as a slow geocoder would.
        List<Runnable> held = new ArrayList<>();
        // held::add only collects the lookup, so the second tap's address never arrives during
        // this test.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tapMap(300, 300);

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With its own lookup pending, the new point shares the not-available text, not the first
        // point's Trenton address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" Address: \nAddress not available.\n"));
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        LocationsDbAdapter db = new LocationsDbAdapter(activity).open();
        Cursor saved = db.fetchAllLocationsRaw();
        // Save falls back to a name that starts with "Location on: " when no address has been
        // resolved.
        assertTrue(saved.getString(saved.getColumnIndex(LocationsDbAdapter.COL_NAME)).startsWith("Location on: "));
        db.close();
    }
}
