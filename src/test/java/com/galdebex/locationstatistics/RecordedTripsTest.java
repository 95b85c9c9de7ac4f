/*
 * Covers the trip list (RecLocListViewActivityM), a trip's map (RecLocDisplayActivity) and a
 * trip's point list (RecLocListViewActivityD), all over two trips that the @Before writes through
 * RecLoc. Each screen is opened through start, which drains the main looper so that lists and
 * markers are loaded before any check. Long presses go through Host.longPress with the dialog
 * button to click, and points counts detail rows straight from RecLocDbAdapter, so deletions are
 * checked in storage as well as on screen.
 */
package com.galdebex.locationstatistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Recorded trips, a trip's map and a trip's points. */
@RunWith(RobolectricTestRunner.class)
public class RecordedTripsTest {

    @Before
    public void twoTrips() {
        Context context = RuntimeEnvironment.getApplication();
        RecLoc recLoc = new RecLoc();
        recLoc.insertRecordMaster(context, "20261217080000", "Trip Name - 20261217080000", null, "39.95", "-75.16");
        recLoc.insertRecordDetail(context, "20261217080000", "TRIP_NAME", "39.95", "-75.16", "100", "N", "50", null);
        recLoc.insertRecordDetail(context, "20261217080000", "TRIP_NAME", "40.05", "-75.06", "110", "NE", "60", null);
        recLoc.insertRecordDetail(context, "20261217080000", "TRIP_NAME", "40.15", "-74.96", "120", "NE", "70", null);
        recLoc.insertRecordMaster(context, "20261217090000", "Trip Name - 20261217090000", null, "40.71", "-74.00");
        recLoc.insertRecordDetail(context, "20261217090000", "TRIP_NAME", "40.71", "-74.00", "10", "-", "0", null);
    }

    /**
     * Builds and sets up the screen, then idles the main looper so work posted during setup has
     * run.
     */
    private static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Opens its own adapter, counts the trip's detail rows and closes it again.
     */
    private static int points(String tripCode) {
        RecLocDbAdapter db = new RecLocDbAdapter(RuntimeEnvironment.getApplication()).open();
        int count = db.fetchTripDetailsByTripCodeRaw(tripCode).getCount();
        db.close();
        return count;
    }

    @Test
    public void tripsNewestFirstATapShowsTheTripOnTheMap() {
        RecLocListViewActivityM trips = start(RecLocListViewActivityM.class, new Intent());
        ListView list = (ListView) trips.findViewById(R.id.listView1);
        // Row 0 is the later trip code, so the list runs newest first.
        assertEquals("20261217090000", Host.row(list, 0, R.id.tripcode));

        // Row 1 is the older, three-point trip; the click's started intent is then used to open
        // the map.
        list.performItemClick(list.getChildAt(1), 1, 0);
        RecLocDisplayActivity map = start(RecLocDisplayActivity.class, shadowOf(trips).getNextStartedActivity());
        List<Marker> markers = map.googleMap.getMarkers();
        assertEquals(3, markers.size());
        // The first point is green, middle points use the purple dot drawable and the last is
        // magenta.
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, markers.get(0).getIcon().hue, 0);
        assertEquals(R.drawable.recloc_purple_dot10, markers.get(1).getIcon().resourceId);
        // The middle point's 110 m becomes 361 feet (110 × 3.28084 ≈ 360.9) and 60 km/h becomes 37
        // mph (60 × 0.6214 ≈ 37.3) under the default units.
        assertEquals("Alt: 361 feet Spd: 37 mph Dir: NE", markers.get(1).getSnippet());
        assertEquals(BitmapDescriptorFactory.HUE_MAGENTA, markers.get(2).getIcon().hue, 0);
        // 40.05, -75.06 is the midpoint of the first and last points, (39.95 + 40.15) / 2 and
        // (-75.16 - 74.96) / 2, and is also the middle point itself.
        assertEquals(40.05, map.googleMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(-75.06, map.googleMap.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void aPointWithoutAFixIsLeftOffTheTripMap() {
        // The final point of a trip closed before any fix has no position.
        new RecLoc().insertRecordDetail(RuntimeEnvironment.getApplication(), "20261217090000", "TRIP_NAME",
                null, null, null, null, null, null);
        // The extra here is the same "tripCode" key that a list tap would put in the intent.
        RecLocDisplayActivity map = start(RecLocDisplayActivity.class, new Intent().putExtra("tripCode", "20261217090000"));
        // The null-position detail adds no marker and does not move the camera off the one real
        // point.
        assertEquals(1, map.googleMap.getMarkers().size());
        assertEquals(40.71, map.googleMap.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void longPressDeletesATripAndItsPoints() {
        RecLocListViewActivityM trips = start(RecLocListViewActivityM.class, new Intent());
        ListView list = (ListView) trips.findViewById(R.id.listView1);
        // The positive button on row 1 deletes the older trip.
        Host.longPress(list, 1, AlertDialog.BUTTON_POSITIVE);

        assertEquals(1, list.getAdapter().getCount());
        // The deleted trip's detail rows go too, while the other trip keeps its single point.
        assertEquals(0, points("20261217080000"));
        assertEquals(1, points("20261217090000"));
    }

    @Test
    public void tripPointsListWithUnitsOpenInMapsAndDeleteOneByOne() {
        // "units" set to true selects metric display for the lists opened afterwards.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("units", true).commit();
        RecLocListViewActivityM trips = start(RecLocListViewActivityM.class, new Intent());
        // The neutral button on a trip opens that trip's point list instead of deleting it.
        Host.longPress((ListView) trips.findViewById(R.id.listView1), 1, AlertDialog.BUTTON_NEUTRAL);
        Intent intent = shadowOf(trips).getNextStartedActivity();
        assertEquals("20261217080000", intent.getStringExtra("tripCode"));

        RecLocListViewActivityD points = start(RecLocListViewActivityD.class, intent);
        ListView list = (ListView) points.findViewById(R.id.listView1);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("110 meters", Host.row(list, 1, R.id.altitude));
        // Metric units show the stored values as they are, 110 and 60, with their unit words.
        assertEquals("60 km/h", Host.row(list, 1, R.id.speed));

        list.performItemClick(list.getChildAt(2), 2, 0);
        // The maps query is built from the stored latitude and longitude strings joined by "+".
        assertEquals("https://maps.google.com/maps?q=40.15+-74.96", shadowOf(points).getNextStartedActivity().getDataString());

        // The positive button on a point deletes only that one point, from the list and from
        // storage.
        Host.longPress(list, 0, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, points("20261217080000"));
    }
}
