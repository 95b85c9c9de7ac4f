package com.galdebex.locationstatistics;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Lists all trips, newest first. A tap opens the trip on the map, and a long press deletes the
 * trip and all its points after confirmation.
 */
public class RecLocListViewActivityM extends AppCompatActivity {

    private RecLocDbAdapter dbHelper;
    private SimpleCursorAdapter dataAdapter;
    ListView listView;
    String locId;
    int intLocId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recloc_m_list);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_recloc);
        myToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(myToolbar);

        Toast.makeText(RecLocListViewActivityM.this,
                "Short tap to show in Google Maps. Long touch to delete the location from list.", Toast.LENGTH_LONG).show();

        // open the database
        dbHelper = new RecLocDbAdapter(this);
        dbHelper.open();

        // This cursor is only used for the empty check. displayListView runs its own query.
        Cursor RC = dbHelper.fetchAllTripMaster();
        int locCount = RC.getCount();
        RC.close();

        if (locCount == 0) {
            Toast.makeText(RecLocListViewActivityM.this, "No saved trips to display.", Toast.LENGTH_SHORT).show();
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

        // Each call queries again and installs a new adapter, which refreshes the list after a
        // delete. The cursor must include _id, and columns[i] is bound to to[i].
        Cursor cursor = dbHelper.fetchAllTripMaster();

        // The desired columns to be bound
        String[] columns = new String[]{RecLocDbAdapter.COL_ID, RecLocDbAdapter.COL_TRIP_CODE,
                RecLocDbAdapter.COL_TRIP_NAME, RecLocDbAdapter.COL_STARTDATETIME, RecLocDbAdapter.COL_STARTLATITUDE,
                RecLocDbAdapter.COL_STARTLONGITUDE};

        // the XML defined views which the data will be bound to
        int[] to = new int[]{R.id.tripid, R.id.tripcode, R.id.tripname, R.id.startdatetime, R.id.startlatitude,
                R.id.startlongitude, };

        // create the adapter using the cursor pointing to the desired data
        // as well as the layout information
        dataAdapter = new SimpleCursorAdapter(this, R.layout.activity_recloc_m_row, cursor, columns, to, 0);

        listView = (ListView) findViewById(R.id.listView1);
        // Assign adapter to ListView
        listView.setAdapter(dataAdapter);

        // position is final so the confirmation handler can read the same row later.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // ask before deleting the trip
                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ListView listView = (ListView) findViewById(R.id.listView1);
                                // Get the cursor, positioned to the corresponding row in the result set
                                Cursor cursor = (Cursor) listView.getItemAtPosition(position);

                                // Get the trip id from this row in the database.
                                locId = cursor.getString(cursor
                                        .getColumnIndexOrThrow(RecLocDbAdapter.COL_ID));
                                intLocId = Integer.parseInt(locId);

                                // Detail rows are linked only by tripcode, so they are removed by
                                // code. Otherwise they would stay in the table and still show up
                                // under that code.
                                String tripCode = cursor.getString(cursor
                                        .getColumnIndexOrThrow(RecLocDbAdapter.COL_TRIP_CODE));
                                dbHelper.deleteTripDetailByCode(tripCode);

                                // The master row is removed by its _id, which was read from the
                                // same cursor row.
                                dbHelper.deleteTripMaster(intLocId);

                                Toast.makeText(RecLocListViewActivityM.this, "Location ID " + locId + " deleted.", Toast.LENGTH_SHORT).show();

                                // refresh the list, or leave the screen when the last row was deleted
                                // This is the count from before the delete, so 1 means the last
                                // trip was just removed and the screen closes.
                                int how_many_records = cursor.getCount();

                                if (how_many_records == 1) {
                                    Toast.makeText(RecLocListViewActivityM.this, "All saved locations deleted. Nothing to display. Returned to previous screen.", Toast.LENGTH_SHORT).show();
                                    finish(); // return to previous screen
                                } else {
                                    cursor.close();
                                    displayListView();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;

                            case DialogInterface.BUTTON_NEUTRAL:
                                // list the trip's points
                                Cursor row = (Cursor) ((ListView) findViewById(R.id.listView1)).getItemAtPosition(position);
                                startActivity(new Intent(getApplicationContext(), RecLocListViewActivityD.class).putExtra("tripCode",
                                        row.getString(row.getColumnIndexOrThrow(RecLocDbAdapter.COL_TRIP_CODE))));
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(RecLocListViewActivityM.this);
                builder.setTitle("Delete this Location?");
                builder.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener)
                        .setNeutralButton("Points", dialogClickListener).show();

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

                // Get the trip code and start coordinates from this row in the database.
                trip_code = cursor.getString(cursor.getColumnIndexOrThrow(RecLocDbAdapter.COL_TRIP_CODE));
                latn = cursor.getString(cursor.getColumnIndexOrThrow(RecLocDbAdapter.COL_STARTLATITUDE));
                longn = cursor.getString(cursor.getColumnIndexOrThrow(RecLocDbAdapter.COL_STARTLONGITUDE));

                // RecLocDisplayActivity reads the "tripCode" extra, so the key must match.
                Intent myintent = new Intent(getApplicationContext(),
                        RecLocDisplayActivity.class);

                // pass the trip code to the map screen
                myintent.putExtra("tripCode", trip_code);
                startActivity(myintent);
            }
        });
    }
}
