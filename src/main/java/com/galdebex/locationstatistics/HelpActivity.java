package com.galdebex.locationstatistics;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows how to use the app: what each screen and button does.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
