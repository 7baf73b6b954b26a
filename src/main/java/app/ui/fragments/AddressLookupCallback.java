/*
 * Handles the answer to a typed-address geocode for SearchGeoLocationFragment. It stops the
 * spinner, empties the fragment's nearbyResults and rebuilds the shown list from the new locations
 * through mergeResults, or shows a no-result dialog instead. It reads and writes the fragment's
 * public fields directly, and each change to the list is followed by notifying the adapter.
 */
package app.ui.fragments;

import app.geo.GeocodeTask;
import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.location.GeoLocation;

import java.util.ArrayList;

/**
 * Receives geocode results for typed searches (the fix's reverse lookup goes to
 * GeoLocationListListener). It replaces nearbyResults and re-merges them into the shown list.
 */
public class AddressLookupCallback implements GeocodeTask.GeocodeListener {

    public final SearchGeoLocationFragment fragment;

    public AddressLookupCallback(SearchGeoLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ArrayList<GeoLocation> locations) {
        fragment.refreshLayout.setRefreshing(false);
        String message = "SearchGeoLocFrag getAddressFinish: " + locations;

        // Clearing and merging first blanks the visible list, so matches from an earlier query do
        // not stay on screen when the new lookup brings nothing.
        if (fragment.nearbyResults != null) {
            fragment.nearbyResults.clear();
            fragment.mergeResults();
            fragment.adapter.notifyDataSetChanged();
        } else {
            fragment.nearbyResults = new ArrayList<GeoLocation>();
        }
        // An empty answer counts as an error only while the fragment's locating flag is set;
        // otherwise the answer, even an empty one, is simply merged and shown.
        if (!fragment.locating || (locations != null && locations.size() > 0)) {
            fragment.nearbyResults.addAll(locations);
            fragment.mergeResults();
            fragment.adapter.notifyDataSetChanged();
            fragment.searchResults.size();
        } else {
            fragment.showErrorDialog(fragment.getActivity(), fragment.getResources().getString(
                    R.string.location_search_error_title),
                    fragment.getResources().getString(R.string.no_location_search_result));
            fragment.adapter.notifyDataSetChanged();
        }
    }

}
