/*
 * Shows the settings screen under a toolbar titled with the settings string, with an up arrow that
 * closes the screen.
 */
package com.dormetro.taaleemmasr.activites;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.utilities.Common;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that whatever language it sets is in place when the layout
        // and the title are loaded.
        Common.initLanguage(this, "ar");
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item counts as handled, though only the up arrow acts.
        return true;
    }
}
