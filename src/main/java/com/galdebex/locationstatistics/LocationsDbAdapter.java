/*
 * Wraps a SQLite file holding one location table, where every value, coordinates included, is
 * stored as TEXT. Callers build it with a Context, call open() to get a writable handle in mDb,
 * run the insert, update, delete and fetch methods, then call close(). Every data method goes
 * through mDb, so none works before open(). DatabaseHelper creates the table on first use and
 * drops and recreates it on a version change. The fetch methods return cursors already moved to
 * the first row; fetchAllLocations also formats altitude and speed in metric or imperial units.
 */
package com.galdebex.locationstatistics;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

public class LocationsDbAdapter {
    public static final String COL_ID = "_id";
    public static final String COL_CODE = "code";
    public static final String COL_NAME = "name";
    public static final String COL_LATITUDE = "latitude";
    public static final String COL_LONGITUDE = "longitude";
    public static final String COL_ALTITUDE = "altitude";
    public static final String COL_DIRECTION = "direction";
    public static final String COL_SPEED = "speed";
    public static final String COL_ADDRESS = "address";
    private static final String TAG = "LocationsDbAdapter";
    private static final String TABLE_LOCATION = "location";
    private static final String DATABASE_NAME = "LocationStatistics1.db";
    private static final int DATABASE_VERSION = 1;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    /**
     * "if not exists" lets this run against a file that already has the table without error.
     */
    private static final String CREATE_TABLE_LOCATION = "CREATE TABLE if not exists location ("
            + "_id integer PRIMARY KEY autoincrement, code TEXT, name TEXT, latitude TEXT, "
            + "longitude TEXT, altitude TEXT, direction TEXT, speed TEXT, address TEXT);";
    private final Context mCtx;
    public static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context)
        {
            super(context,DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.w(TAG, CREATE_TABLE_LOCATION);
            db.execSQL(CREATE_TABLE_LOCATION);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            // Dropping discards every saved row before onCreate rebuilds an empty table.
            db.execSQL("DROP TABLE IF EXISTS location");
            onCreate(db);
        }
    }
    public LocationsDbAdapter(Context ctx)
    {
        this.mCtx = ctx;
    }

    /**
     * getWritableDatabase creates the file and runs onCreate on first use; returning this allows
     * new LocationsDbAdapter(ctx).open().
     */
    public LocationsDbAdapter open() throws SQLException
    {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;

    }
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }
    /**
     * _id is the primary key, so at most one row goes and the result is true only if that id
     * existed.
     */
    public boolean deleteLocation(int locid)
    {
        int doneDelete = 0;
        doneDelete =  mDb.delete(TABLE_LOCATION, COL_ID + "=" + locid, null);
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;

    }
    public boolean updateLocation(String name, String address,int locId) {
        int doneUpdate = 0;
        String query = "Update " + TABLE_LOCATION + " set " + COL_NAME + " = ?, "
                + COL_ADDRESS + " = ? where " + COL_ID + " = " + locId;
        // Name and address go in as bind arguments, so quotes in them are kept as text; locId is
        // an int, so only digits are concatenated.
        mDb.execSQL(query, new Object[] {name, address});
        // The row with this _id, if there is one, is the row updated.
        doneUpdate = (int) DatabaseUtils.queryNumEntries(mDb, TABLE_LOCATION, COL_ID + " = ?", new String[] {Integer.toString(locId)});
        Log.w("LocStats",query);
        return doneUpdate > 0;
    }
    public long insertLocation(String code,String name, String latitude, String longitude,
                               String altitude, String direction, String speed, String address)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_CODE,code);
        initialValues.put(COL_NAME, name);
        initialValues.put(COL_LATITUDE,latitude);
        initialValues.put(COL_LONGITUDE,longitude);
        initialValues.put(COL_ALTITUDE,altitude);
        initialValues.put(COL_DIRECTION,direction);
        initialValues.put(COL_SPEED,speed);
        initialValues.put(COL_ADDRESS,address);
        // Returns the new row's id, or -1 if SQLite rejected the insert.
        return mDb.insert(TABLE_LOCATION,null,initialValues);
    }
    public boolean deleteAllLocations()
    {
        int doneDelete = 0;
        // A null where clause removes every row; the result is false when the table was already
        // empty.
        doneDelete =  mDb.delete(TABLE_LOCATION, null , null);
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;

    }
    /**
     * Null or empty input returns all rows in no set order. Other input matches anywhere in the
     * name, so "ngu" finds "AAnguilla". A % or _ typed by the user acts as a wildcard, and
     * distinct drops identical rows.
     */
    public Cursor fetchLocationsByName(String inputText) throws SQLException
    {
        Log.w(TAG, String.valueOf(inputText));
        Cursor mCursor = null;
        if (inputText == null || inputText.length() == 0) {
            mCursor = mDb.query(TABLE_LOCATION,new String[] {COL_ID,
                            COL_CODE,COL_NAME,COL_LATITUDE,COL_LONGITUDE,COL_ALTITUDE,COL_DIRECTION,COL_SPEED,COL_ADDRESS},
                    null, null, null, null, null);
        }
        else {
            mCursor = mDb.query(true, TABLE_LOCATION, new String[] {COL_ID,COL_CODE,COL_NAME,COL_LATITUDE,COL_LONGITUDE
                            ,COL_ALTITUDE,COL_DIRECTION,COL_SPEED,COL_ADDRESS},
                    COL_NAME + " like ?", new String[] {"%" + inputText + "%"},
                    null, null, null, null);
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * All rows as stored, newest first by descending _id.
     */
    public Cursor fetchAllLocationsRaw()
    {
        Cursor mCursor = mDb.query(TABLE_LOCATION,new String[]{
                        COL_ID,COL_CODE,COL_NAME,COL_LATITUDE,COL_LONGITUDE,COL_ALTITUDE,
                        COL_DIRECTION,COL_SPEED,COL_ADDRESS}
                , null , null  , null , null, COL_ID + " desc");
        if (mCursor != null)
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * The "units" preference picks the format: true appends " meters" and " km/h" to the stored
     * text. False converts to feet (x3.28) and mph (x0.621), rounds, and drops the decimal, so
     * altitude "100" gives "328 feet" and speed "50" gives 31.05, shown as "31 mph". SQLite casts
     * non-numeric text such as "Alt" to 0, giving "0 feet". Aliases keep the original column
     * names, so callers bind by the same names.
     */
    public Cursor fetchAllLocations(Context mContext)
    {
        Cursor mCursor = null;
        SharedPreferences getPrefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        Boolean unitPref = getPrefs.getBoolean("units",false);
        String sql = "";
        if (unitPref) { //Metric
            sql="select " + COL_ID + ", " + COL_CODE + ", " + COL_NAME + ", " + COL_LATITUDE + ", " + COL_LONGITUDE + ", "
                    + COL_ALTITUDE + " || ' meters' as " + COL_ALTITUDE +  ", " + COL_DIRECTION + ",  " + COL_SPEED
                    + " || ' km/h' as " + COL_SPEED + ", " + COL_ADDRESS + " from " + TABLE_LOCATION + " order by " + COL_ID +" desc";
        } else { //Imperial
            sql="select " + COL_ID + ", " + COL_CODE + ", " + COL_NAME + ", " + COL_LATITUDE + ", " + COL_LONGITUDE + ", "
                    + "cast(cast(round(3.28*cast(" + COL_ALTITUDE + " as real),0)as integer) as string) || ' feet' as "
                    + COL_ALTITUDE +  ", " + COL_DIRECTION + ",  "
                    + "cast(cast(round(0.621*cast(" + COL_SPEED + " as real),0) as integer) as string) || ' mph' as "
                    + COL_SPEED + ", " + COL_ADDRESS + " from " + TABLE_LOCATION + " order by " + COL_ID +" desc";
        }
        mCursor = mDb.rawQuery(sql, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * Inserts one fixed sample row.
     */
    public void insertSomeLocations() {
        insertLocation("ABC","AAnguilla","12.34","40.23","Alt","Dir","Speed","ANorth America");
    }
}
