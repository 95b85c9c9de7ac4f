/*
 * Seeds the locations database through save, then opens LocationsListViewActivity to check the
 * empty case, newest-first order, both unit settings, a tap opening Maps, the long-press Edit and
 * Delete dialog, and the mapit menu that opens LocationMapDisplayActivity. list drains the main
 * looper after setup so the list is filled before it is read. The edit test keeps the
 * ActivityController so the same list can be stopped while the editor runs and restarted
 * afterwards to show the change.
 */
package com.galdebex.locationstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Saved locations: the list, its units, tap, Edit, Delete and the map of all points. */
@RunWith(RobolectricTestRunner.class)
public class SavedLocationsTest {

    /**
     * Every row gets the same date text, altitude 110, direction NE, speed 36 and address name + "
     * St", so rows differ only in name, position and address.
     */
    private static void save(String name, String lat, String lng) {
        LocationsDbAdapter db = new LocationsDbAdapter(RuntimeEnvironment.getApplication()).open();
        db.insertLocation("December 17, 2026 10:00:00", name, lat, lng, "110", "NE", "36", name + " St");
        db.close();
    }

    /**
     * Builds and sets up the list screen, then idles the main looper so its loading has finished.
     */
    private static LocationsListViewActivity list() {
        LocationsListViewActivity activity = Robolectric.buildActivity(LocationsListViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void noSavedLocationsSaysSoAndCloses() {
        LocationsListViewActivity activity = list();
        assertEquals("No saved locations to display.", ShadowToast.getTextOfLatestToast());
        // With nothing saved, the screen shows a toast and finishes itself instead of showing an
        // empty list.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsNewestFirstInTheChosenUnitsAndOpensATapInMaps() {
        save("Home", "39.9526", "-75.1652");
        save("Work", "40.2206", "-74.7597");
        LocationsListViewActivity activity = list();
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        // Work was saved last and shows first.
        assertEquals("Work", Host.row(list, 0, R.id.name));
        // 110 m shows as 361 feet (110 × 3.28084 ≈ 360.9) and 36 km/h as 22 mph (36 × 0.6214 ≈
        // 22.4) under the default units.
        assertEquals("361 feet", Host.row(list, 0, R.id.altitude));
        assertEquals("22 mph", Host.row(list, 0, R.id.speed));

        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Tapping row 1, Home, opens Maps with its stored coordinate strings joined by "+".
        assertEquals("https://maps.google.com/maps?q=39.9526+-75.1652", maps.getDataString());

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("units", true).commit();
        // A new list screen picks up the changed "units" setting; the stored values show unchanged
        // with metric words.
        list = (ListView) list().findViewById(R.id.listView1);
        assertEquals("110 meters", Host.row(list, 0, R.id.altitude));
        assertEquals("36 km/h", Host.row(list, 0, R.id.speed));
    }

    @Test
    public void longPressEditsOrDeletesARow() {
        save("Home", "39.9526", "-75.1652");
        save("Work", "40.2206", "-74.7597");
        ActivityController<LocationsListViewActivity> screen = Robolectric.buildActivity(LocationsListViewActivity.class).setup();
        LocationsListViewActivity activity = screen.get();
        ListView list = (ListView) activity.findViewById(R.id.listView1);

        // The negative button on a row is Edit; it starts LocationEditActivity with an intent that
        // the test opens next.
        Host.longPress(list, 0, AlertDialog.BUTTON_NEGATIVE);
        // The list is paused and stopped as it would be while the editor covers it.
        screen.pause().stop();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        LocationEditActivity editor = Robolectric.buildActivity(LocationEditActivity.class, edit).setup().get();
        assertEquals("Work", ((EditText) editor.findViewById(R.id.etIdName)).getText().toString());
        ((EditText) editor.findViewById(R.id.etIdName)).setText("Office");
        ((EditText) editor.findViewById(R.id.etIdAddress)).setText("1 Office Park");
        // btn_save is called directly with no view, as its button would call it.
        editor.btn_save(null);
        assertTrue(editor.isFinishing());
        // Back on the same list, the edit shows.
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Office", Host.row(list, 0, R.id.name));
        assertEquals("1 Office Park", Host.row(list, 0, R.id.address));

        Host.longPress(list, 0, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        // Column 2 of the remaining row's cursor is expected to hold the name; Work is gone and
        // Home is left.
        assertEquals("Home", ((android.database.Cursor) list.getAdapter().getItem(0)).getString(2));
    }

    @Test
    public void mapItShowsEveryPointCentredOnTheirBox() {
        save("Home", "39.9526", "-75.1652");
        save("Work", "40.2206", "-74.7597");
        LocationsListViewActivity activity = list();
        shadowOf(activity).clickMenuItem(R.id.mapit);
        LocationMapDisplayActivity map = Robolectric.buildActivity(LocationMapDisplayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        // One yellow marker for each saved location.
        assertEquals(2, map.googleMap.getMarkers().size());
        for (Marker marker : map.googleMap.getMarkers()) {
            assertEquals(BitmapDescriptorFactory.HUE_YELLOW, marker.getIcon().hue, 0);
        }
        // Marker order follows the list, so the newest, Work, comes first.
        assertEquals("Name: Work", map.googleMap.getMarkers().get(0).getTitle());
        CameraPosition camera = map.googleMap.getCameraPosition();
        // The camera target is the centre of the points' bounding box: (39.9526 + 40.2206) / 2 =
        // 40.0866 and (-75.1652 - 74.7597) / 2 = -74.96245.
        assertEquals((39.9526 + 40.2206) / 2, camera.target.latitude, 1e-6);
        assertEquals((-75.1652 - 74.7597) / 2, camera.target.longitude, 1e-6);
        assertEquals(View.VISIBLE, map.findViewById(R.id.map).getVisibility());
    }
}
