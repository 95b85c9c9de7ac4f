/*
 * Stores recorded trips in an SQLite database with two tables: one start row per trip and one row
 * per recorded point, linked by the shared trip code text. Callers build the adapter with a
 * Context, call open() before any other method, and call close() when done, because every query
 * and write goes through the mDb handle that open() sets. Insert methods take every value as a
 * String and store it in TEXT columns. The fetch methods hand back cursors already moved to the
 * first row. fetchTripDetailsByTripCode also formats altitude and speed in SQL according to a
 * units preference.
 */
package com.galdebex.locationstatistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

public class RecLocDbAdapter {

    /**
     * Primary key of both tables; the list and map screens read it back by this name from the
     * cursors returned here.
     */
    public static final String COL_ID = "_id";

    // tripmaster specific columns
    public static final String COL_STARTDATETIME = "startdatetime";
    public static final String COL_STARTLATITUDE = "startlatitude";
    public static final String COL_STARTLONGITUDE = "startlongitude";

    // tripdetail specific columns
    public static final String COL_TRIPID = "_tripid";
    public static final String COL_DATETIME = "datetime";
    public static final String COL_LATITUDE = "latitude";
    public static final String COL_LONGITUDE = "longitude";
    public static final String COL_ALTITUDE = "altitude";
    public static final String COL_DIRECTION = "direction";
    public static final String COL_SPEED = "speed";
    public static final String COL_ADDRESS = "address";

    // columns common to both tables (duplicate across both tables)
    public static final String COL_TRIP_CODE = "tripcode";
    public static final String COL_TRIP_NAME = "tripname";

    private static final String TAG = "Aadhrik";
    /**
     * Both handles stay null until open() runs, so calling a query or delete method first fails on
     * mDb.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static final String TABLE_TRIPMASTER = "tripmaster";
    private static final String TABLE_TRIPDETAIL = "tripdetail";

    private static final String DATABASE_NAME = "LocationStatistics.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Every column except the key is TEXT, so numbers such as latitude or speed come back as
     * strings and any arithmetic on them needs an explicit cast in SQL.
     */
    private static final String CREATE_TABLE_TRIPMASTER =
            "CREATE TABLE if not exists " + TABLE_TRIPMASTER + " (" + COL_ID + " integer PRIMARY KEY autoincrement, "
                    + COL_TRIP_CODE + " TEXT, " + COL_TRIP_NAME + " TEXT, " + COL_STARTDATETIME + " TEXT, "
                    + COL_STARTLATITUDE + " TEXT, " + COL_STARTLONGITUDE + " TEXT);";

    private static final String CREATE_TABLE_TRIPDETAIL =
            "CREATE TABLE if not exists " + TABLE_TRIPDETAIL + " (" + COL_ID + " integer PRIMARY KEY autoincrement, "
                    + COL_TRIP_CODE + " TEXT, " + COL_TRIP_NAME + " TEXT, " + COL_DATETIME + " TEXT, " + COL_LATITUDE
                    + " TEXT, " + COL_LONGITUDE + " TEXT, " + COL_ALTITUDE + " TEXT, " + COL_DIRECTION + " TEXT, "
                    + COL_SPEED + " TEXT, " + COL_ADDRESS + " TEXT);";

    private final Context mCtx;

    public RecLocDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * getWritableDatabase creates the file and runs DatabaseHelper.onCreate on first use, so the
     * tables exist once this returns.
     */
    public RecLocDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper also closes the database it opened; the null check lets close() run even
     * if open() never did.
     */
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    public boolean deleteTripMaster(int tripid) {
        int doneDelete = 0;
        // The int id is written straight into the WHERE clause as a number, giving for example
        // "_id=42"; delete returns how many rows matched, so true means at least one row went.
        doneDelete = mDb.delete(TABLE_TRIPMASTER, COL_ID + "=" + tripid, null);
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;
    }

    public boolean deleteTripDetail(int id) {

        int doneDelete = 0;

        doneDelete = mDb.delete(TABLE_TRIPDETAIL, COL_ID + "=" + id, null);
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;
    }

    public boolean deleteTripDetailByCode(String tripCode) {

        int doneDelete = 0;

        // The trip code goes in as a bound argument, so any text value matches literally; all
        // point rows of that trip are removed.
        doneDelete = mDb.delete(TABLE_TRIPDETAIL, COL_TRIP_CODE + "=?", new String[]{tripCode});
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;
    }

    public long insertTripMaster(String trip_code, String trip_name, String startdatetime, String startlatitude,
                                 String startlongitude) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_TRIP_CODE, trip_code);
        initialValues.put(COL_TRIP_NAME, trip_name);
        initialValues.put(COL_STARTDATETIME, startdatetime);
        initialValues.put(COL_STARTLATITUDE, startlatitude);
        initialValues.put(COL_STARTLONGITUDE, startlongitude);
        Log.v(TAG, "INSERT_INTO_TABLE_MASTER");
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        return mDb.insert(TABLE_TRIPMASTER, null, initialValues);
    }

    public long insertTripDetail(String trip_code, String trip_name, String datetime, String latitude, String longitude,
                                 String altitude, String direction, String speed, String address) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_TRIP_CODE, trip_code);
        initialValues.put(COL_TRIP_NAME, trip_name);
        initialValues.put(COL_DATETIME, datetime);
        initialValues.put(COL_LATITUDE, latitude);
        initialValues.put(COL_LONGITUDE, longitude);
        initialValues.put(COL_ALTITUDE, altitude);
        initialValues.put(COL_DIRECTION, direction);
        initialValues.put(COL_SPEED, speed);
        initialValues.put(COL_ADDRESS, address);
        Log.v(TAG, "INSERT_INTO_TABLE_DETAIL");
        return mDb.insert(TABLE_TRIPDETAIL, null, initialValues);
    }

    public boolean deleteAllTrips() {

        int doneDelete = 0;
        // Point rows go first, then trip rows; because the second assignment overwrites the first,
        // the returned flag reflects only the tripmaster count.
        doneDelete = mDb.delete(TABLE_TRIPDETAIL, null, null);
        doneDelete = mDb.delete(TABLE_TRIPMASTER, null, null);
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;

    }

    public Cursor fetchAllTripMaster() {

        // Newest trips come first because rows are sorted by descending autoincrement id.
        Cursor mCursor = mDb.query(TABLE_TRIPMASTER,
                new String[]{COL_ID, COL_TRIP_CODE, COL_TRIP_NAME, COL_STARTDATETIME, COL_STARTLATITUDE,
                        COL_STARTLONGITUDE}, null, null, null, null, COL_ID + " desc");
        // Leaves the cursor on the first row when there is one; on an empty result moveToFirst
        // simply returns false.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor fetchAllTripDetails() {

        Cursor mCursor = mDb.query(TABLE_TRIPDETAIL,
                new String[]{COL_ID, COL_TRIP_CODE, COL_TRIP_NAME, COL_DATETIME, COL_LATITUDE, COL_LONGITUDE,
                        COL_ALTITUDE, COL_DIRECTION, COL_SPEED, COL_ADDRESS}, null, null, null, null, COL_ID + " desc");
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor fetchTripDetailsByTripCode(String tripcode, Context context) {

        String selectByCode, queryofcode;

        // The "units" preference defaults to false, which selects the imperial query below.
        boolean unit = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("units", false);

        if (unit ) {
            // metric
            selectByCode = "select _id, tripcode, tripname, datetime, latitude, longitude, altitude || ' meters' as altitude, direction,  speed || ' km/h' as speed, address from tripdetail where tripcode=? ";
            queryofcode = selectByCode + " order by _id";
        } else {
            // Altitude and speed are cast from text to real, scaled, rounded and turned back into
            // text with a unit; for example altitude "100" gives round(328.0) = "328 feet" and
            // speed "50" gives round(31.05) = "31 mph".
            selectByCode = "select _id, tripcode, tripname, datetime, latitude, longitude, cast(cast(round(3.28*cast(altitude as real),0)as integer) as string) || ' feet' as altitude, direction, "
                    + " cast(cast(round(0.621*cast(speed as real),0) as integer) as string) || ' mph' as speed, address from tripdetail where tripcode=?";
            queryofcode = selectByCode + " order by _id";
        }

        // The single ? in either query is bound to tripcode; rows come back in insertion order by
        // _id.
        Cursor mCursor = mDb.rawQuery(queryofcode, new String[]{tripcode});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }



    /**
     * Returns the same point rows as the formatted query, but with altitude and speed left exactly
     * as stored and no preference lookup.
     */
    public Cursor fetchTripDetailsByTripCodeRaw(String tripcode)

    {
        Cursor mCursor =

                mDb.query(TABLE_TRIPDETAIL, new String[]{COL_ID, COL_TRIP_CODE, COL_TRIP_NAME, COL_DATETIME,
                                COL_LATITUDE, COL_LONGITUDE, COL_ALTITUDE, COL_DIRECTION, COL_SPEED, COL_ADDRESS},
                        COL_TRIP_CODE + "=?", new String[]{tripcode}, null, null, COL_ID);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Creates the two tables on first open and handles version changes for the database file named
     * above.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.w(TAG, "CREATE_TABLE");
            // The master table is created first, then the detail table; both statements use IF NOT
            // EXISTS, so rerunning them leaves existing tables untouched.
            db.execSQL(CREATE_TABLE_TRIPMASTER);
            db.execSQL(CREATE_TABLE_TRIPDETAIL);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            // Only tripdetail is dropped; the following onCreate recreates it, while tripmaster
            // survives with its rows because its create statement is skipped.
            db.execSQL("DROP TABLE IF EXISTS tripdetail");
            onCreate(db);
        }
    }

}
