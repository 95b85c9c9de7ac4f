/*
 * Edits the name and address of one saved location. onCreate fills two text fields from the intent
 * extras. btn_save writes both values back to the database row whose id came in as "locId", then
 * closes the screen.
 */
package com.galdebex.locationstatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class LocationEditActivity extends Activity {
    EditText etName;
    EditText etAddress;
    String locId, name, address;

    private LocationsDbAdapter dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loc_edit);

        Intent intent = getIntent();
        locId = intent.getStringExtra("locId");
        name = intent.getStringExtra("name");
        address = intent.getStringExtra("address");

        etName = (EditText) findViewById(R.id.etIdName);
        etName.setText(name);

        etAddress = (EditText) findViewById(R.id.etIdAddress);
        etAddress.setText(address);

    }


    public void btn_save(View view) {
        String getName = etName.getText().toString();
        String getAddress = etAddress.getText().toString();
        Log.v("Velmor", getName + ", " + getAddress);

        dbHelper = new LocationsDbAdapter(this);
        dbHelper.open();
        // locId must be a decimal integer string; otherwise parseInt throws NumberFormatException
        // before the update runs.
        dbHelper.updateLocation(getName, getAddress, Integer.parseInt(locId));
        dbHelper.close();

        Toast.makeText(this, "Saved Your Location!", Toast.LENGTH_SHORT).show();
        // finish returns to the previous screen once the update and toast are done.
        finish();

    }
}
