/*
 * Checks the gas station list against the local web services, which each test starts and stops
 * around itself. The screen is given a position as string extras, and the test idles the main
 * looper until rows appear. It then reads the rows, the loading panel and the intent that a click
 * starts. A reply without stations must leave a single "No Data" row, and the older text screen
 * must clear its text once its reply comes.
 */
package com.galdebex.locationstatistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebServices;

@RunWith(RobolectricTestRunner.class)
public class GasStationListTest {
    WebServices services;

    @Before
    public void setUp() throws Exception {
        // Also writes the services' address into the default preferences as gasUrl, so the screen
        // fetches from them.
        services = Host.services();
    }

    @After
    public void tearDown() throws Exception {
        services.stop();
    }

    @Test
    public void listsNearbyStationsAndOpensOneInMaps() throws Exception {
        Intent intent = new Intent().putExtra("strLat", "39.9526").putExtra("strLng", "-75.1652");
        final GasStation_list activity = Robolectric.buildActivity(GasStation_list.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView1);
        // Both checks are needed: the reply comes on another thread, so the adapter may be missing
        // at first, and rows exist only after layout, which getChildAt needs.
        Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);

        // Five of the stations lie within 5 miles of the point, nearest first.
        assertEquals(5, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("Sunoco", ((TextView) first.findViewById(R.id.station)).getText().toString());
        assertEquals("1500 Market St, Philadelphia", ((TextView) first.findViewById(R.id.address)).getText().toString());
        assertEquals("2.89", ((TextView) first.findViewById(R.id.reg_price)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loadinglayout).getVisibility());

        first.performClick();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The map query uses the station's own coordinates, not the point passed in the extras.
        assertEquals("https://maps.google.com/maps?q=39.9527+-75.1660", maps.getDataString());
    }

    @Test
    public void aReplyWithoutStationsListsNone() throws Exception {
        // The directions service's error object stands for a gas feed reply that has no stations.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("gasUrl", services.baseUrl() + "/maps/api/directions/json?q=").commit();
        Intent intent = new Intent().putExtra("strLat", "39.9526").putExtra("strLng", "-75.1652");
        final GasStation_list activity = Robolectric.buildActivity(GasStation_list.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView1);
        Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Even an empty reply fills one row, whose id view reads "No Data", and the loading panel
        // is hidden as for a full list.
        assertEquals("No Data", Host.row(list, 0, R.id.station_id));
        assertEquals(View.GONE, activity.findViewById(R.id.loadinglayout).getVisibility());

        // The older text form: its reply comes after onCreate, and leaves the text empty.
        final TextView text = (TextView) Robolectric.buildActivity(GasStationsActivity.class, intent).create().get()
                .findViewById(R.id.jasonoutput);
        // Setting the text first lets the wait prove that the reply cleared it; only create() is
        // run on this screen.
        text.setText("Loading");
        Host.waitFor(() -> text.length() == 0);
    }
}
