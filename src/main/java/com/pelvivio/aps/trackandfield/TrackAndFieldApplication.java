package com.pelvivio.aps.trackandfield;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import app.billing.BillingManager;
import app.billing.SubscriptionManager;
import app.network.ApiClient;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.pelvivio.aps.trackandfield.data.CountryState;
import com.pelvivio.aps.trackandfield.network.NetworkChangeReceiver;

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

    // The server and the network.

    /** Volley queue for the plain JSON requests (address lookups). */
    public RequestQueue requestQueue;

    /** The environment chosen in the environment dialog (default prefs "test_environment"), else the first one. */
    public String getEnvironmentId() {
        String[] ids = getResources().getStringArray(R.array.environments_id);
        return PreferenceManager.getDefaultSharedPreferences(this).getString("test_environment", ids[0]);
    }

    /** The server URL of the given environment id; null means the chosen one. Unknown ids fall back to the first. */
    public String getBaseUrl(String environmentId) {
        String[] ids = getResources().getStringArray(R.array.environments_id);
        String[] urls = getResources().getStringArray(R.array.environments_url);
        String id = environmentId == null ? getEnvironmentId() : environmentId;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(id)) {
                return urls[i];
            }
        }
        return urls[0];
    }

    /** Retrofit's endpoint: the API paths (/track, /misc, /notification) hang off the server URL. */
    public String getApiEndpoint(String environmentId) {
        return getBaseUrl(environmentId);
    }

    // The subscription and what it opens.

    /** Set only by the subscription check (SubscriptionStatusHandler); every gate below reads it. */
    private boolean subscriber;

    public static SubscriptionManager subscriptionManager;
    public static ResultsAccess resultsAccess = new ResultsAccess();
    public static Settings settings = new Settings();

    public boolean isSubscribed() {
        return subscriber;
    }

    public void setSubscriber(boolean subscriber) {
        this.subscriber = subscriber;
    }

    /** Result values are shown only to subscribers. */
    public static class ResultsAccess {
        public boolean isAllowed() {
            return instance.isSubscribed();
        }
    }

    public static class Settings {
        /** Ranks and scores are shown only to subscribers. */
        public boolean showScore() {
            return instance.isSubscribed();
        }

        /** The no-results screen is the app's own, with its subscribe offer, not an HTML page. */
        public boolean useHtmlPages() {
            return false;
        }
    }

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
        context = appContext = getApplicationContext();
        // The subscription check runs from the start: the manager connects and queries the purchases. It does not
        // use its host argument, so none is passed.
        subscriptionManager = SubscriptionManager.getInstance();
        new BillingManager(null);
        ApiClient.initNetwork(this);
        // Since Android 7 connectivity changes reach only receivers registered at run time.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        requestQueue = Volley.newRequestQueue(this);
        // Push messages: Firebase reads its options from the google_app_id etc. string resources
        FirebaseApp.initializeApp(this);
    }
}
