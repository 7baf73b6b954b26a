/*
 * Click handler for the "Current:" header: once currentLocation is known, it posts it as a
 * LocationHolder on the event bus and pops the search screen; before that, a click does nothing.
 */
package app.ui.fragments;

import android.view.View;

import app.holders.EventBusHolder;
import app.holders.LocationHolder;
import com.pelvivio.aps.trackandfield.location.GeoLocation;

public class SearchLocationClickListener implements View.OnClickListener {

    public final SearchGeoLocationFragment fragment;

    public SearchLocationClickListener(SearchGeoLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        GeoLocation location = fragment.currentLocation;
        if (location != null) {
            EventBusHolder.bus.post(new LocationHolder(location));
            fragment.popBackStackIfNeeded();
        }
    }
}
