/*
 * Checks two screens: SatelliteActivity's text after the LocationManager shadow reports a
 * simulated GNSS status, and the text that HelpActivity shows.
 */
package com.galdebex.locationstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SatelliteAndHelpTest {

    @Test
    public void listsTheSatellitesThatTheDeviceReports() {
        SatelliteActivity activity = Robolectric.buildActivity(SatelliteActivity.class).setup().get();
        // Two GPS satellites, svid 7 at 38.5 dB-Hz and svid 12 at 21.0; the three booleans after
        // azimuth are ephemeris, almanac and used-in-fix, so only satellite 7 is used in the fix.
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 38.5f, 45, 120, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 21.0f, 10, 300, true, true, false, false, 0, false, 0)
                .build();
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateGnssStatus(status);
        // The status callback is delivered through the main looper, so it is idled before the text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        // A header counts all satellites and those used, then one line per satellite with
        // one-decimal signal, with ", used in fix" added only where it applies.
        assertEquals("Satellites in view: 2, used in fix: 1\n"
                        + "Satellite 7: signal 38.5 dB, used in fix\n"
                        + "Satellite 12: signal 21.0 dB",
                ((TextView) activity.findViewById(R.id.satellites)).getText().toString());
    }

    @Test
    public void helpShowsHowToUseTheApp() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String help = ((TextView) activity.findViewById(R.id.helpText)).getText().toString();
        assertTrue(help.contains("START TRIP / STOP TRIP records your trip"));
    }
}
