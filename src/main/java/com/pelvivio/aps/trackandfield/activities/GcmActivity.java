package com.pelvivio.aps.trackandfield.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelvivio.aps.trackandfield.network.notification.AppNotificationApi;
import com.pelvivio.aps.trackandfield.network.notification.results.RegisterResults;

import app.gcm.InstanceIdListener;
import app.network.ApiClient;

/**
 * Base of MainActivity: registers the device for push messages with the server.
 */
public class GcmActivity extends AppCompatActivity {

    public static final String TAG = "GcmActivity";

    /** The push token; InstanceIdListener replaces it with the one Firebase hands out. */
    public String registrationId;
    public AppNotificationApi notificationApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationApi = ApiClient.createService(AppNotificationApi.class);
        // The id stored by the last registration (InstanceIdListener keeps it in gcm_pref)
        registrationId = getSharedPreferences("gcm_pref", 0).getString("registration_id", null);
        // The listener registers the token with the server once Firebase answers
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new InstanceIdListener(this));
    }

    /**
     * The server's reply to registerAndroid: the device gets push messages only when the status is
     * ACTIVE.
     */
    public static void checkRegisterResults(GcmActivity activity, RegisterResults results) {
        RegisterResults.RegisterAndroid registration = results.registerAndroid;
        if (registration != null && registration.isActive()) {
            Log.i(TAG, "Registered for push messages on " + registration.registrationDate);
        } else {
            Log.w(TAG, "Push registration not active: "
                    + (registration != null ? registration.error : results.getErrorString()));
        }
    }
}
