/*
 * Receives geocoding results, stores the first location on the owning search fragment and sends
 * message 2 to its handler. A null or empty result changes nothing and sends nothing.
 */
package app.ui.fragments;

import com.pelvivio.aps.trackandfield.location.GeoLocation;

import java.util.ArrayList;

import app.geo.GeocodeTask;

public class GeoLocationListListener implements GeocodeTask.GeocodeListener {
    public final SearchGeoLocationFragment owner;

    public GeoLocationListListener(SearchGeoLocationFragment owner) {
        this.owner = owner;
    }

    @Override // GeocodeTask.GeocodeListener
    public void onResult(ArrayList<GeoLocation> result) {
        if (result != null && result.size() > 0) {
            // Only the first match is kept, and any later entries are ignored.
            owner.currentLocation = result.get(0);
            owner.handler.sendEmptyMessage(2);
        }
    }
}
