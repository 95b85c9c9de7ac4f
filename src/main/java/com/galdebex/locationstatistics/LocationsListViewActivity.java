/*
 * Lists saved locations and lets the user open one in a map, edit it or delete it. onCreate opens
 * LocationsDbAdapter for the activity's lifetime and finishes at once if the table is empty.
 * Otherwise displayListView binds the formatted fetchAllLocations cursor to row views. A short tap
 * opens a maps URL for the row; a long press offers Delete, which removes the row and rebuilds the
 * list, or Edit, which starts LocationEditActivity. onRestart requeries so edits show on return,
 * and the toolbar menu opens LocationMapDisplayActivity. onDestroy closes the database.
 */
package com.galdebex.locationstatistics;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class LocationsListViewActivity extends AppCompatActivity {

    /**
     * Replaced on each displayListView call; onRestart swaps its cursor.
     */
    private SimpleCursorAdapter dataAdapter;
    ListView listView;
    /**
     * These are copied from the long-pressed row when a dialog button is pressed; locId is the _id
     * as text and intLocId its parsed value.
     */
    String locId;
    String name;
    String address;
    int intLocId;
    int itemSelected = -1;

    private LocationsDbAdapter dbHelper;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_location_list, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loc_list);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_save);
        myToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(myToolbar);

        dbHelper = new LocationsDbAdapter(this);
        dbHelper.open();

        // This cursor is used only for the count and is closed at once; displayListView runs its
        // own query.
        Cursor mCursor = dbHelper.fetchAllLocations(this);
        int locCount = mCursor.getCount();
        mCursor.close();

        if(locCount == 0) {
            Toast.makeText(this, "No saved locations to display.", Toast.LENGTH_LONG).show();
            dbHelper.close();
            // onCreate returns without building the list, so the caller's screen comes back.
            finish();
        } else {
            displayListView();
            Toast.makeText(this, "Short tap to show in Google Maps. Long touch to edit / delete the location from list.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from an edit: the rows are read again, and the old cursor is closed.
        dataAdapter.changeCursor(dbHelper.fetchAllLocations(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mapit:
                Intent intent = new Intent(this, LocationMapDisplayActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void displayListView() {

        // columns[i] is shown in view to[i], and _id must be among the columns for the cursor
        // adapter. The adapter takes over this cursor; flag 0 means it does not requery by itself.
        Cursor cursor = dbHelper.fetchAllLocations(this);
        // The desired columns to be bound
        String[] columns = new String[] {
                LocationsDbAdapter.COL_ID,
                LocationsDbAdapter.COL_CODE,
                LocationsDbAdapter.COL_NAME,
                LocationsDbAdapter.COL_LATITUDE,
                LocationsDbAdapter.COL_LONGITUDE,
                LocationsDbAdapter.COL_ALTITUDE,
                LocationsDbAdapter.COL_DIRECTION,
                LocationsDbAdapter.COL_SPEED,
                LocationsDbAdapter.COL_ADDRESS
        };
        // the XML defined views which the data will be bound to
        int[] to = new int[] {
                R.id.id,
                R.id.code,
                R.id.name,
                R.id.latitude,
                R.id.longitude,
                R.id.altitude,
                R.id.direction,
                R.id.speed,
                R.id.address
        };

        // create the adapter using the cursor pointing to the desired data
        //as well as the layout information
        dataAdapter = new SimpleCursorAdapter(this, R.layout.activity_loc_row, cursor, columns, to, 0);
        listView = (ListView) findViewById(R.id.listView1);

        // Assign adapter to ListView
        listView.setAdapter(dataAdapter);

        // Returning true consumes the long press, so it is not also delivered as a short tap.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> listView, View arg1, final int position, long id) {
                // One listener serves both buttons, and which tells them apart.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListView listView = (ListView)findViewById(R.id.listView1);
                        // This is the adapter's cursor moved to the long-pressed position,
                        // captured when the dialog opened.
                        Cursor cursor = (Cursor)listView.getItemAtPosition(position);
                        itemSelected = position;
                        Log.v("LocStats"," Set itemSelected: " + itemSelected );
                        locId = cursor.getString(cursor.getColumnIndexOrThrow(LocationsDbAdapter.COL_ID));
                        // deleteLocation needs an int, while the Edit extra passes the text form.
                        intLocId = Integer.parseInt(locId);
                        name = cursor.getString(cursor.getColumnIndexOrThrow(LocationsDbAdapter.COL_NAME));
                        address = cursor.getString(cursor.getColumnIndexOrThrow(LocationsDbAdapter.COL_ADDRESS));
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Delete button clicked
                                dbHelper.deleteLocation(intLocId);
                                Toast.makeText(LocationsListViewActivity.this, "Location ID " +
                                        locId + " deleted.", Toast.LENGTH_SHORT).show();

                                // finish activity if all entries deleted
                                if (cursor.getCount() == 1){
                                    // The cursor still counts the rows from before the delete, so
                                    // a count of 1 means the last row is gone.
                                    Toast.makeText(LocationsListViewActivity.this, "All saved locations deleted. Nothing to display. Returned to previous screen.",
                                            Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    // The old cursor is closed because displayListView builds a
                                    // new adapter over a fresh query.
                                    cursor.close();
                                    displayListView();
                                }

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //Edit button clicked
                                Intent intent1 = new Intent(getApplicationContext(), LocationEditActivity.class);
                                // LocationEditActivity receives the row as the String extras
                                // "locId", "name" and "address".
                                intent1.putExtra("locId",locId);
                                intent1.putExtra("name",name);
                                intent1.putExtra("address",address);
                                startActivity(intent1);
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(LocationsListViewActivity.this);
                builder.setTitle("Edit / Delete this Location?");
                // Edit is the negative button and Delete the positive, matching the cases in the
                // switch.
                builder.setNegativeButton("Edit", dialogClickListener)
                        .setPositiveButton("Delete", dialogClickListener).show();
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view,
                                    int position, long id) {
                // Get the cursor, positioned to the corresponding row in the result set
                Cursor cursor = (Cursor) listView.getItemAtPosition(position);
                String locCode =
                        cursor.getString(cursor.getColumnIndexOrThrow(LocationsDbAdapter.COL_ID));
                String locLat =
                        cursor.getString(cursor.getColumnIndexOrThrow(LocationsDbAdapter.COL_LATITUDE));
                String locLong =
                        cursor.getString(cursor.getColumnIndexOrThrow(LocationsDbAdapter.COL_LONGITUDE));
                // Latitude 12.34 and longitude 40.23 give q=12.34+40.23; ACTION_VIEW lets the
                // system choose an app that handles the URL.
                Uri geolocation = Uri.parse("https://maps.google.com/maps?q=" + locLat +"+" + locLong);
                Intent intent = new Intent(Intent.ACTION_VIEW , geolocation);
                startActivity(intent);

            }
        });
    }
}
