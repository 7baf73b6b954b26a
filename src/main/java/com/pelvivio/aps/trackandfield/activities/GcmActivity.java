package com.pelvivio.aps.trackandfield.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of MainActivity: registers the device for push messages with the server.
 */
public class GcmActivity extends AppCompatActivity {

    public static final String TAG = "GcmActivity";
}
