package com.pelvivio.aps.trackandfield;

import android.app.Application;
import android.content.Context;

import com.pelvivio.aps.trackandfield.data.CountryState;

import java.util.ArrayList;
import java.util.List;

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

    /** The countries of R.array.country_arrays, parsed once by CountrySpinnerAdapter; null until then. */
    public static List<CountryState> countryStates;

    /** The US states for the state spinner, from "Name|CODE" entries like the countries. */
    public static List<CountryState> getStates() {
        List<CountryState> states = new ArrayList<CountryState>();
        for (String entry : instance.getResources().getStringArray(R.array.us_state_arrays)) {
            String[] parts = entry.split("\\|");
            states.add(new CountryState(parts[1], parts[0]));
        }
        return states;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = appContext = h = getApplicationContext();
    }
}
