/*
 * Registers one GNSS status callback in onCreate and removes it in onDestroy. Between those calls,
 * each report rebuilds the whole text from scratch, so nothing carries over from one report to the
 * next. The callback writes to satellitesTV, which onCreate must look up before registering.
 */
package com.galdebex.locationstatistics;

import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Lists the GPS satellites that LocationManager reports: how many are in view and used in the
 * fix, then each one's number and signal strength. The list is redrawn on every report.
 */
public class SatelliteActivity extends AppCompatActivity {

    TextView satellitesTV;
    LocationManager locMgr;

    /**
     * Kept in a field so that unregistering in onDestroy passes the very object that was
     * registered.
     */
    private final GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            StringBuilder rows = new StringBuilder();
            int used = 0;
            // Each index from 0 to count minus one is one satellite; with 8 reported and 5 in the
            // fix, the header shows 8 and 5.
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.usedInFix(i)) {
                    used++;
                }
                rows.append("\n").append(getString(R.string.satellite_row, status.getSvid(i), status.getCn0DbHz(i),
                        status.usedInFix(i) ? getString(R.string.satellite_used) : ""));
            }
            satellitesTV.setText(getString(R.string.satellites_count, status.getSatelliteCount(), used) + rows);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satellite);
        satellitesTV = (TextView) findViewById(R.id.satellites);

        locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locMgr.registerGnssStatusCallback(gnssCallback);
    }

    @Override
    protected void onDestroy() {
        locMgr.unregisterGnssStatusCallback(gnssCallback);
        super.onDestroy();
    }
}
