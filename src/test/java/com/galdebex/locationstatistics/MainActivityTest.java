/*
 * Launches the screen that the manifest's launcher intent names, as a user would, and checks what
 * it shows at once: the toolbar menu, the navigation drawer, the map and the three button labels.
 * A launch without a last-known fix asks for GPS with a toast. A second launch with a minute-old
 * last-known GPS fix must show that position in degrees, minutes and seconds and zoom the map to
 * 17. No web services are started here.
 */
package com.galdebex.locationstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        MainActivity activity = Host.launch();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.save) != null);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.view_help));
        // Passing false skips the slide animation, so the drawer is already open when the next
        // line checks it.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertNotNull(activity.googleMap);
        assertEquals("START TRIP", ((Button) activity.findViewById(R.id.fab)).getText().toString());
        assertEquals("START SMS", ((Button) activity.findViewById(R.id.autotext)).getText().toString());
        assertEquals("MAP IS CENTERED", ((Button) activity.findViewById(R.id.maprecenter)).getText().toString());
    }

    @Test
    public void aRecentLastKnownFixIsShownAtOnceElseGpsIsAskedFor() throws Exception {
        Host.launch();
        assertTrue(ShadowToast.showedToast("For this app to work properly, GPS should be on."));

        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(-33.8688);
        last.setLongitude(151.2093);
        last.setTime(System.currentTimeMillis() - 60000);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        MainActivity activity = Host.launch();
        // -33.8688 gives 33 degrees, 0.8688 × 60 = 52.128 minutes and 0.128 × 60 = 7.68 seconds,
        // with S for the minus sign; 151.2093 gives 12.558 minutes and 33.48 seconds, E.
        assertEquals("33° 52' 7.68\" S", ((TextView) activity.findViewById(R.id.myLatitude)).getText().toString());
        assertEquals("151° 12' 33.48\" E", ((TextView) activity.findViewById(R.id.myLongitude)).getText().toString());
        // A delta of 0 demands exactly zoom 17.
        assertEquals(17, activity.googleMap.getCameraPosition().zoom, 0);
    }
}
