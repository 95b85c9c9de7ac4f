package com.galdebex.locationstatistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Lists the points of the trip named by the "tripCode" extra, with units formatted per preference.
 * A tap opens a point in Google Maps, and a long press deletes it after confirmation.
 */
public class RecLocListViewActivityD extends Activity {

    private RecLocDbAdapter dbHelper;
    private SimpleCursorAdapter dataAdapter;
    ListView listView;
    String locId;
    int intLocId;
    String tripCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recloc_d_list);

        tripCode = getIntent().getStringExtra("tripCode");

        Toast.makeText(RecLocListViewActivityD.this,
                "Short tap to show in Google Maps. Long touch to delete the location from list.", Toast.LENGTH_LONG).show();

        // open the database
        dbHelper = new RecLocDbAdapter(this);
        dbHelper.open();

        // This cursor is only used for the empty check. displayListView runs its own query.
        Cursor RC = dbHelper.fetchTripDetailsByTripCode(tripCode, RecLocListViewActivityD.this);
        int locCount = RC.getCount();
        RC.close();

        if (locCount == 0) {
            Toast.makeText(RecLocListViewActivityD.this, "No saved locations to display.", Toast.LENGTH_LONG).show();
        } else {
            displayListView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }

    private void displayListView() {

        // Each call queries again and installs a new adapter, which is how the list refreshes
        // after a delete. The cursor must include _id for the cursor adapter, and columns[i] is
        // bound to to[i], so both arrays must keep the same length and order.
        Cursor cursor = dbHelper.fetchTripDetailsByTripCode(tripCode, RecLocListViewActivityD.this);

        // The desired columns to be bound
        String[] columns = new String[]{RecLocDbAdapter.COL_ID, RecLocDbAdapter.COL_TRIP_CODE,
                RecLocDbAdapter.COL_TRIP_NAME, RecLocDbAdapter.COL_DATETIME, RecLocDbAdapter.COL_LATITUDE,
                RecLocDbAdapter.COL_LONGITUDE, RecLocDbAdapter.COL_ALTITUDE, RecLocDbAdapter.COL_DIRECTION,
                RecLocDbAdapter.COL_SPEED, RecLocDbAdapter.COL_ADDRESS};

        // the XML defined views which the data will be bound to
        int[] to = new int[]{R.id.id, R.id.tripcode, R.id.name, R.id.datetime, R.id.latitude,
                R.id.longitude, R.id.altitude, R.id.direction, R.id.speed, R.id.address, };

        // create the adapter using the cursor pointing to the desired data
        // as well as the layout information
        dataAdapter = new SimpleCursorAdapter(this, R.layout.activity_recloc_d_row, cursor, columns, to, 0);

        listView = (ListView) findViewById(R.id.listView1);
        // Assign adapter to ListView
        listView.setAdapter(dataAdapter);

        // position is final so the dialog handler can still find the row after the dialog closes.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // ask before deleting the location
                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ListView listView = (ListView) findViewById(R.id.listView1);
                                // Get the cursor, positioned to the corresponding row in the result set
                                Cursor cursor = (Cursor) listView.getItemAtPosition(position);

                                // Get the location id from this row in the database.
                                locId = cursor.getString(cursor
                                        .getColumnIndexOrThrow(RecLocDbAdapter.COL_ID));
                                // _id is an autoincrement integer stored as text here, so it
                                // parses cleanly.
                                intLocId = Integer.parseInt(locId);

                                dbHelper.deleteTripDetail(intLocId);

                                Toast.makeText(RecLocListViewActivityD.this, "Location ID " + locId + " deleted.", Toast.LENGTH_SHORT).show();

                                // refresh the list, or leave the screen when the last row was deleted
                                // This is the count from before the delete, so 1 means the row
                                // just deleted was the last one and the screen closes instead of
                                // refreshing.
                                int how_many_records = cursor.getCount();

                                if (how_many_records == 1) {
                                    Toast.makeText(RecLocListViewActivityD.this, "All saved locations deleted. Nothing to display. Returned to previous screen.", Toast.LENGTH_SHORT).show();
                                    finish(); // return to previous screen
                                } else {
                                    cursor.close();
                                    displayListView();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(RecLocListViewActivityD.this);
                builder.setTitle("Delete this Location?");
                builder.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

                return true;
            }


        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String trip_code, latn, longn;
                // Get the cursor, positioned to the corresponding row in the result set
                Cursor cursor = (Cursor) listView.getItemAtPosition(position);

                // Get the location id and coordinates from this row in the database.
                trip_code = cursor.getString(cursor.getColumnIndexOrThrow(RecLocDbAdapter.COL_ID));
                latn = cursor.getString(cursor.getColumnIndexOrThrow(RecLocDbAdapter.COL_LATITUDE));
                longn = cursor.getString(cursor.getColumnIndexOrThrow(RecLocDbAdapter.COL_LONGITUDE));

                // open the location in Google Maps
                Uri gmmIntentUri = Uri.parse("https://maps.google.com/maps?q=" + latn + "+"
                        + longn);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(mapIntent);

            }
        });

    }

}
