/*
 * Lists meets near the device. A pull-to-refresh, or the first refresh() while no meets are
 * loaded, calls requestLocation, which first asks for location permission if needed and then takes
 * one location reading. The reading is posted to handler, which starts a SyncService meets-nearby
 * command, and the service answers through resultReceiver into onResult, which replaces meets and
 * rebuilds the list via populateList. Tapping a meet sends an update command whose reply opens
 * MeetDetailFragment. onActivityCreated must run before any of this, since it creates the receiver
 * and finds the views the other methods use.
 */
package app.ui.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.location.SingleLocationProvider;
import app.ui.adapter.MeetAdapter;
import app.util.PermissionUtils;
import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.service.DetachableResultReceiver;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import java.util.ArrayList;
import java.util.HashMap;

public class NearbyMeetsFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener, DetachableResultReceiver.ResultCallback, Reloadable {
    /**
     * Replaced as a whole, not appended to, by each nearby-meets reply.
     */
    public ArrayList<Meet> meets;
    public SwipeRefreshLayout refreshLayout;
    public View emptyTitleView;
    public View emptyLabelView;
    public static final String TAG = NearbyMeetsFragment.class.getSimpleName();

    /**
     * Becomes true at the first location request and stays true; while it is true, populateList
     * leaves the empty-list texts as they are.
     */
    public boolean locating = false;
    public ListView listView;
    /**
     * Lets refresh() start the automatic location lookup only on its first call.
     */
    public boolean firstLoad = true;
    public DetachableResultReceiver resultReceiver;
    /**
     * Request code for requestPermissions; onRequestPermissionsResult does not compare it and
     * checks the permissions themselves instead.
     */
    private static final int PERMISSION_LOCATION = 5;

    public static NearbyMeetsFragment newInstance() {
        NearbyMeetsFragment fragment = new NearbyMeetsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Detaching the callback keeps late service replies from reaching onResult and touching
        // views after this fragment is destroyed.
        if (resultReceiver != null) {
            resultReceiver.callback = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meets_near_me, container,
                false);
        return view;
    }

    @Override
    public void onRefresh() {
        requestLocation();
    }

    public final void requestLocation() {
        // Location is granted at run time (the app targets SDK 34): without it the provider reads as
        // off, so it is asked for first and onRequestPermissionsResult runs the lookup once granted.
        if (!PermissionUtils.isAnyGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_LOCATION);
            return;
        }
        locating = true;
        // The callback does no UI work itself: it packs the result into a Message, what 1 with
        // DATA_LAT and DATA_LON or what 0 for a null location, and hands it to handler.
        final boolean success = SingleLocationProvider.request(getActivity(),
                new SingleLocationProvider.LocationCallback() {
                    @Override
                    public void onLocation(Location location) {
                        final Message msg = new Message();
                        if (location == null) {
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                            Bundle data = new Bundle();
                            final double lat = location.getLatitude();
                            final double lon = location.getLongitude();
                            data.putDouble("DATA_LAT",
                                    lat);
                            data.putDouble("DATA_LON",
                                    lon);
                            msg.setData(data);
                        }
                        handler.sendMessage(msg);
                    }
                }, 3000L);
        // A false return is taken to mean location is off: the spinner stops and a dialog offers
        // the system location settings.
        if (success) {
            refreshLayout.setRefreshing(true);
        } else {
            refreshLayout.setRefreshing(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.location_service_disabled);
            builder.setPositiveButton(R.string.location_settings,
                    new OpenLocationSettingsListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionUtils.isAnyGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            requestLocation();
        } else {
            // Denied: a pull's spinner stops, and nothing is looked up.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Runs the location result on the handler's thread: what 1 starts the meets-nearby service
     * command with the posted coordinates and leaves the spinner running until onResult, while
     * what 0 stops the spinner and shows the empty-list texts.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    final double lat = msg.getData().getDouble(
                            "DATA_LAT");
                    final double lon = msg.getData().getDouble(
                            "DATA_LON");

                    // fire off service for meet search
                    if (getActivity() != null) {
                        // The command carries only the coordinates; its reply arrives in onResult
                        // through resultReceiver.
                        final SyncServiceCommand command = SyncServiceCommand.forMeetsNearby(lat, lon);
                        SyncServiceCommand.execute(getActivity(), resultReceiver, command);
                    }
                    break;
                case 0:
                    refreshLayout.setRefreshing(false);
                    emptyTitleView.setVisibility(View.VISIBLE);
                    emptyLabelView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Installs a fresh adapter over meets, using an empty list when it is null, and rewires item
     * clicks. Each tap sends a forMeetUpdate command for the tapped meet, and the reply in
     * onResult opens its details.
     */
    public final void populateList() {
        if (locating) {
            locating = true;
        } else {
            emptyTitleView.setVisibility(View.INVISIBLE);
            emptyLabelView.setVisibility(View.INVISIBLE);
        }

        if (meets == null) {
            meets = new ArrayList<Meet>();
        }

        final MeetAdapter adapter = MeetAdapter.create(meets, getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final SyncServiceCommand command = SyncServiceCommand.forMeetUpdate(adapter.getItem(position));
                SyncServiceCommand.execute(getActivity(), resultReceiver, command);
            }
        });
    }

    @Override
    public void refresh() {
        // For example, a first call with no meets starts a lookup; any later call does nothing,
        // even if the list is still empty.
        if (firstLoad) {
            if (meets == null || meets.size() == 0) {
                requestLocation();
            }
            firstLoad = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This Handler is created on the main thread, so it is bound to the main looper.
        resultReceiver = new DetachableResultReceiver(new Handler());
        resultReceiver.callback = this;

        listView = (ListView) getView().findViewById(R.id.listView);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(
                R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // shown in the refresh colors
        refreshLayout.setColorSchemeResources(R.color.v3_swipe1, R.color.v3_swipe2, R.color.v3_swipe3, R.color.v3_swipe4);
        View emptyView = getView().findViewById(R.id.relativeLayoutHomeListEmpty);
        // With the empty view set, the ListView shows the empty layout by itself whenever meets
        // has no rows.
        listView.setEmptyView(emptyView);
        emptyTitleView = getView().findViewById(R.id.textViewHomeListEmptyItemTitle);
        emptyLabelView = getView().findViewById(
                R.id.textViewHomeListEmptyItemLabel);
        // On first creation meets is still null, so this installs an empty adapter before any
        // location is sought.
        populateList();
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {

        // Both error replies and successful replies mark the refresh as finished; any other result
        // code leaves the spinner and texts unchanged.
        boolean finished = false;

        switch (resultCode) {
            case SyncService.RESULT_ERROR: {
                final SyncService.ErrorCode errorCode = (SyncService.ErrorCode) resultData.getSerializable("EXTRA_RESULT_ERROR_CODE");
                SyncService.showErrorMessage(errorCode);
                finished = true;
                break;
            }
            case SyncService.RESULT_SUCCESS_WITH_REPLY: {
                // A reply that arrives while the fragment is not resumed is dropped, but it still
                // ends the spinner below.
                if (isResumed()) {
                    final SyncServiceCommand.Action action = resultData.getParcelable("EXTRA_RESULT_ACTION");
                    if ("getMeetsNearby".equals(action.name)) {
                        final ArrayList<Parcelable> data = resultData.getParcelableArrayList("returnValue");
                        final ArrayList<Meet> outMeets = new ArrayList<Meet>();
                        if (data != null) {
                            // Only Meet entries are kept, and a missing returnValue gives an empty
                            // list, which clears the screen.
                            for (Parcelable p : data) {
                                if (p instanceof Meet) {
                                    outMeets.add((Meet) p);
                                }
                            }
                        }
                        meets = outMeets;
                        populateList();
                    } else if ("ACTION_INSERT_OR_UPDATE_OBJECT".equals(action.name)) {
                        HashMap<String, Object> wrapper = new HashMap<String, Object>();
                        wrapper.put("MeetID", String.valueOf(action.id));
                        // This completes a list tap: the update command sent from populateList
                        // replies here, and the action id is used as the meet id for the details
                        // screen.
                        final BaseMainFragment fragment = MeetDetailFragment.newInstance(action.id);
                        pushFragment(fragment, "fragment");
                    }
                }
                finished = true;
                break;
            }
        }

        // Showing the empty texts here undoes the INVISIBLE that populateList sets while not
        // locating.
        if (finished) {
            refreshLayout.setRefreshing(false);
            emptyTitleView.setVisibility(View.VISIBLE);
            emptyLabelView.setVisibility(View.VISIBLE);
        }
    }

}
