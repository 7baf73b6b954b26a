package com.pelvivio.aps.trackandfield;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * The application: holds the app-wide state that the screens, the service and the billing code read.
 */
public class TrackAndFieldApplication extends Application {

    public static TrackAndFieldApplication instance;

    /** The application context under the names the code reads it by. */
    public static Context context;
    public static Context appContext;
    public static Context h;

    // The server and the network.

    // The subscription and what it opens.

    // Countries and states for the athlete search.

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = appContext = h = getApplicationContext();
        // Push messages: Firebase reads its options from the google_app_id etc. string resources
        FirebaseApp.initializeApp(this);
    }
}
