package com.galdebex.locationstatistics;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Its keys and values are the ones the other screens read from the default
 * SharedPreferences: maptypes, units, temp, speech, list, recloclist, textnum, listT and listN.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
