/*
 * Keeps ApiClient.isOnline in step with device connectivity. On each broadcast it re-checks the
 * active network and, only when the result differs from the stored flag, updates the flag and
 * notifies ApiClient.networkObserver with the new value.
 */
package com.pelvivio.aps.trackandfield.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.network.ApiClient;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        // With no context or no connectivity service, the method reports online, so callers go
        // ahead as if connected.
        if (context == null)
            return true;

        ConnectivityManager connectivityManager = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager == null)
            return true;

        NetworkInfo simpleNetwork = connectivityManager.getActiveNetworkInfo();
        return simpleNetwork != null && simpleNetwork.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connectivity = isNetworkAvailable(context);
        if(ApiClient.isOnline!=connectivity) {
            Log.i("c", "onNetworkConnectivityChanged " + connectivity);

            ApiClient.isOnline = connectivity;
            ApiClient.networkObserver.notifyObservers(ApiClient.isOnline);
        }
    }
}
