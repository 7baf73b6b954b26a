/*
 * Turns a single location fix into a handler message for the owning search fragment. The message
 * has what 0 when no location was obtained, and otherwise what 1 with the latitude and longitude
 * in a data bundle.
 */
package app.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import app.location.SingleLocationProvider;

public class LocationUpdateListener extends SingleLocationProvider.LocationCallback {
    public final SearchGeoLocationFragment owner;

    public LocationUpdateListener(SearchGeoLocationFragment owner) {
        this.owner = owner;
    }

    @Override // SingleLocationProvider.LocationCallback
    public void onLocation(Location location) {
        Message msg = new Message();
        if (location == null) {
            msg.what = 0;
        } else {
            msg.what = 1;
            Bundle data = new Bundle();
            // Coordinates travel as doubles under these two keys, so whatever handles message 1
            // must read the same key strings.
            data.putDouble("DATA_LAT", location.getLatitude());
            data.putDouble("DATA_LON", location.getLongitude());
            msg.setData(data);
        }
        owner.handler.sendMessage(msg);
    }
}
