/*
 * Stamps trip records with a time and writes them through RecLocDbAdapter, opening and closing a
 * new adapter for each insert. insertRecordMaster keeps a start time the caller gives, or uses the
 * current time when it is null. insertRecordDetail always stamps the current time. Both use the
 * yyyy-MM-dd HH:mm:ss pattern in the default time zone.
 */
package com.galdebex.locationstatistics;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecLoc {
    // stores trip master and detail records through RecLocDbAdapter
    Calendar cCal = Calendar.getInstance();
    /**
     * Each call overwrites this with the current time.
     */
    Date cDate;

    public void insertRecordMaster(Context ctx, String trip_code, String trip_name, String startdatetime,
                                   String startlatitude, String startlongitude) {

        String strStartDateTime;

        // Only null triggers the current time; an empty string is stored as given.
        if (startdatetime == null) {
            cDate = new Date();
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            strStartDateTime = DATE_FORMAT.format(cDate);
        } else {
            strStartDateTime = startdatetime;
        }

        Log.v("LocStats", "recordLocation: "  + strStartDateTime);
        RecLocDbAdapter dbHelper = new RecLocDbAdapter(ctx);
        dbHelper.open();
        dbHelper.insertTripMaster(trip_code,trip_name,strStartDateTime,startlatitude,startlongitude);
        dbHelper.close();
    }

    public void insertRecordDetail(Context ctx, String trip_code, String trip_name,
                                   String latitude, String longitude, String altitude,
                                   String direction, String speed, String address) {

        cDate = new Date();

        // HH is the 24-hour clock and the fields run from largest to smallest, so text order
        // matches time order.
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = DATE_FORMAT.format(cDate);

        // The log shows Date.toString, not the formatted string that is stored.
        Log.v("LocStats", "recordLocation: "  + cDate.toString());
        RecLocDbAdapter dbHelper = new RecLocDbAdapter(ctx);
        dbHelper.open();
        dbHelper.insertTripDetail(trip_code, trip_name, strDate, latitude, longitude, altitude,
                direction, speed, address);
        dbHelper.close();
    }
}
