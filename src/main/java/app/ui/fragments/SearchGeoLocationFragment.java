/*
 * Lets the user pick a location, either the device's current position or a typed address. On start
 * it asks for location permission if needed, then takes one reading through
 * LocationUpdateListener. Handler message 1 reverse-geocodes the coordinates through locationTask
 * and GeoLocationListListener, and message 2 fills the "Current:" header from currentLocation. A
 * submitted query runs queryTask, whose AddressLookupCallback fills nearbyResults and calls
 * mergeResults to rebuild searchResults, the list LocationAdapter shows. Choosing a row or the
 * header posts a LocationHolder on the event bus and pops this screen.
 */
package app.ui.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.ImageUtils;
import app.geo.GeocodeTask;
import app.holders.EventBusHolder;
import app.holders.LocationHolder;
import app.location.SingleLocationProvider;
import app.util.PermissionUtils;
import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.location.GeoLocation;

import java.util.ArrayList;

public class SearchGeoLocationFragment extends BaseMainFragment implements SearchView.OnQueryTextListener, View.OnFocusChangeListener {

    /**
     * What LocationAdapter shows; mergeResults rebuilds it from nearbyResults, and it is cleared
     * when a new search starts.
     */
    public ArrayList<GeoLocation> searchResults = new ArrayList<GeoLocation>();
    /**
     * Latest geocode answer for a typed query, replaced by AddressLookupCallback.
     */
    public ArrayList<GeoLocation> nearbyResults = new ArrayList<GeoLocation>();
    public LocationAdapter adapter;
    public ListView resultList;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set false on creation; AddressLookupCallback reads it to decide whether an empty answer
     * shows an error.
     */
    public boolean locating;
    public LayoutInflater inflater;
    /**
     * The last query that actually started a lookup; used to skip identical resubmissions and to
     * refill the search box when it gains focus.
     */
    public String lastQuery = "";
    /**
     * Read by handler message 2 and SearchLocationClickListener, both of which do nothing while it
     * is null.
     */
    public GeoLocation currentLocation;
    public TextView headerView;
    /**
     * Both tasks are kept so a newer search or reading can cancel the running one and onDestroy
     * can cancel both.
     */
    public GeocodeTask queryTask;
    public GeocodeTask locationTask;
    /**
     * Set when the menu is inflated; the submit and focus handlers check it for null before use.
     */
    public MenuItem searchMenuItem;
    private static final int PERMISSION_LOCATION = 5;

    public static SearchGeoLocationFragment newInstance() {
        SearchGeoLocationFragment fragment = new SearchGeoLocationFragment();
        return fragment;
    }

    @Override
    public void onStop() {
        clearNavigationState();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_geo_location,
                container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        // Both tasks report back into this fragment (typed searches through AddressLookupCallback,
        // the fix's reverse lookup through GeoLocationListListener), so they are cancelled before it
        // is destroyed.
        if (queryTask != null && !queryTask.isCancelled()) {
            queryTask.cancel(true);
        }
        if (locationTask != null && !locationTask.isCancelled()) {
            locationTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Rebuilds searchResults in place from nearbyResults, skipping entries that
     * ImageUtils.containsLocation finds already listed. For example, nearbyResults [A, B, A2],
     * where A2 matches A, gives [A, B]. Callers must notify the adapter afterwards for the list to
     * redraw.
     */
    public final void mergeResults() {
        if (searchResults == null) {
            searchResults = new ArrayList<GeoLocation>();
        } else {
            searchResults.clear();
        }
        // add every nearby location that is not listed yet
        if (nearbyResults != null && nearbyResults.size() > 0) {
            for (GeoLocation location : nearbyResults) {
                if (!ImageUtils.containsLocation(searchResults, location)) {
                    searchResults.add(location);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);

        // shown the refresh colors
        refreshLayout.setColorSchemeResources(R.color.v3_swipe1, R.color.v3_swipe2, R.color.v3_swipe3, R.color.v3_swipe4);
        // Pull-to-refresh is turned off; the code starts and stops the spinner itself around a
        // typed search.
        refreshLayout.setEnabled(false);
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // locations do not need to be refreshed
                    }

                });

        this.locating = false;
        registerNavCallbacks();

        // Kept for LocationAdapter, which inflates its rows with it.
        inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        resultList = (ListView) getView().findViewById(R.id.locationSearchResultList);

        // Inflated with no parent; it joins the list only if requestCurrentLocation manages to
        // start a reading.
        headerView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_location_item,
                null);

        // Location is granted at run time (the app targets SDK 34); without it the fix is asked for
        // once onRequestPermissionsResult sees it granted.
        if (PermissionUtils.isAnyGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            requestCurrentLocation();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_LOCATION);
        }

        // On first creation nearbyResults is still empty, so the list starts out empty.
        mergeResults();
        adapter = new LocationAdapter();
        resultList.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without a grant nothing happens, so the header never appears and only typed searches
        // work.
        if (PermissionUtils.isAnyGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            requestCurrentLocation();
        }
    }

    /**
     * The header is added only when a location request could be started. It stays disabled until
     * message 2 supplies a name.
     */
    public final void requestCurrentLocation() {
        final boolean success = SingleLocationProvider.request(getActivity(),
                new LocationUpdateListener(this), 3000L);
        if (success) {
            headerView.setText("Current:");
            headerView.setEnabled(false);
            // Passing false for isSelectable stops the ListView from treating the header as an
            // item, so only the header's own click listener reacts, and only once message 2 has
            // enabled it.
            resultList.addHeaderView(headerView, null, false);
            headerView.setOnClickListener(new SearchLocationClickListener(this));
        }
    }

    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries DATA_LAT and DATA_LON and starts the reverse lookup; message 2
            // enables the header with currentLocation's name; any other code is ignored.
            switch (msg.what) {

                case 1:
                    final double lat = msg.getData()
                            .getDouble("DATA_LAT");
                    final double lon = msg.getData()
                            .getDouble("DATA_LON");
                    getAddressFromGeo(lat, lon);
                    break;
                case 2:
                    if (currentLocation != null) {
                        headerView.setEnabled(true);
                        // The name is appended with no space, so a location named Field gives
                        // "Current:Field".
                        headerView.setText(new StringBuilder().append("Current:")
                                .append(currentLocation.getName()).toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Formats the coordinates as "lat,lon", for example 51.5,-0.12, as the geocode query, cancels
     * any reverse lookup still running and starts a new one. When offline no lookup starts, and
     * the header keeps its plain text.
     */
    private void getAddressFromGeo(double lat, double lon) {
        // have lat, lon
        StringBuilder b = new StringBuilder();
        b.append(lat).append(",").append(lon);
        final String query = b.toString();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        if (!ImageUtils.isNetworkAvailable()) {
            return;
        }
        if (locationTask != null && !locationTask.isCancelled()) {
            locationTask.cancelled = true;
            locationTask.cancel(true);
        }
        // The fix's name goes to the "Current:" header, not into the result list.
        locationTask = new GeocodeTask(getActivity(),
                new GeoLocationListListener(SearchGeoLocationFragment.this));
        locationTask.execute(query);
    }

    /**
     * Returns silently when the context is null, as when getActivity() has no activity to give;
     * the OK button only dismisses the dialog.
     */
    public final void showErrorDialog(Context context, String dialogTitle, String dialogBody) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogBody).setCancelable(true).setNegativeButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(dialogTitle);
        alertDialog.show();
    }

    /**
     * Resubmitting the same text starts nothing but still collapses the search view. lastQuery is
     * recorded only once a lookup starts, so text refused offline can be submitted again.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // called when search button tapped
        if (query.equals(this.lastQuery)) {
            // search hasn't changed
        } else {
            // Empty text is ignored without a dialog.
            if (!TextUtils.isEmpty(query)) {
                // query by address string to get geo lat, lon
                if (ImageUtils.isNetworkAvailable()
                        && getActivity() != null) {
                    if (queryTask != null && !queryTask.isCancelled()) {
                        queryTask.cancelled = true;
                        queryTask.cancel(true);
                    }
                    // The spinner starts and the list is emptied before the lookup, so old results
                    // disappear at once; AddressLookupCallback stops the spinner again.
                    refreshLayout.setRefreshing(true);
                    searchResults.clear();
                    adapter.notifyDataSetChanged();
                    this.lastQuery = query;
                    queryTask = new GeocodeTask(getActivity(),
                            new AddressLookupCallback(this));
                    queryTask.execute(query);
                } else {
                    showErrorDialog(getActivity(), getResources().getString(
                            R.string.location_search_error_title),
                            getResources().getString(R.string.dialog_post_connection_error_label));
                }
            }
        }
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
        return true;
    }

    /**
     * Returning false leaves the SearchView to its default handling; no search runs while the user
     * types.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        // called for each character in search string
        return false;
    }

    /**
     * Reads the fragment's searchResults field on every call, so the rows follow whatever
     * mergeResults left there; each row's id is its position.
     */
    public class LocationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GeoLocation item = searchResults.get(position);
            View itemView = convertView;
            // A recycled row is reused, but it gets a new click listener each time so the listener
            // holds this position's item.
            if (itemView == null) {
                itemView = inflater
                        .inflate(R.layout.view_location_item, null);
            }
            TextView textView = (TextView) itemView;
            // A null entry shows as a blank row and ignores clicks.
            textView.setText(item != null ? item.getName() : "");
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item != null) {
                        // The choice leaves this screen through the event bus as a LocationHolder,
                        // and then the screen closes.
                        EventBusHolder.bus.post(new LocationHolder(item));
                        popBackStackIfNeeded();
                    }
                }
            });
            return itemView;
        }

    }

    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        getActivity();
        inflater.inflate(R.menu.search_menu, menu);

        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Kept for onQueryTextSubmit and onFocusChange, which collapse it.
        searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView =
                (SearchView) searchMenuItem.getActionView();

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity()
                    .getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(this);
            // Focus changes come back to onFocusChange, which refills or collapses the search box.
            searchView.setOnQueryTextFocusChangeListener(this);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On gaining focus the box is refilled with lastQuery without submitting it; on losing
        // focus the search item collapses.
        if (v instanceof SearchView) {
            if (searchMenuItem != null) {
                if (hasFocus) {
                    SearchView searchView = (SearchView) searchMenuItem.getActionView();
                    if (searchView != null) {
                        searchView.setQuery(lastQuery, false);
                    }
                } else {
                    searchMenuItem.collapseActionView();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMenuIfAttached();
        // set up navigation
        showUpNavigation();
        setTitleResId(R.string.v3_search_location);
        registerNavCallbacks();
        // Registers this screen as the activity's top fragment each time it resumes.
        getMainActivity().currentTopFragment = this;
    }

}
