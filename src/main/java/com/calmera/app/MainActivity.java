/*
 * Shows the announcement list by adding one AnnouncementFragment straight into the window's
 * content view, android.R.id.content, so the activity sets no layout of its own.
 */
package com.calmera.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher activity: it shows the announcements.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a re-create the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AnnouncementFragment())
                    .commit();
        }
    }
}
