/*
 * Shows the meets of one swimmer whose id and name come from the fragment arguments. Meets are
 * requested through a sync service command and come back asynchronously through a
 * DetachableResultReceiver to onResult, which fills the list or, after a tapped meet is updated,
 * opens athlete details for that meet. The swipe refresh spinner is started by each load request
 * and stopped by an error or success reply. The receiver's callback is cleared when the view is
 * destroyed.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.service.DetachableResultReceiver;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;
import app.ui.adapter.MeetAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SwimmerMeetsFragment extends BaseMainFragment implements DetachableResultReceiver.ResultCallback, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = SwimmerMeetsFragment.class.getSimpleName();

    public SwipeRefreshLayout refreshLayout;

    public TextView athleteNameView;
    public ListView meetsList;
    public View emptyView;

    public long swimmerId;
    public String swimmerName;
    /**
     * Null until showMeets or the first reply sets it; kept on the instance, so a recreated view
     * reuses loaded meets instead of loading again.
     */
    public ArrayList<Meet> meets;

    public DetachableResultReceiver detachableResultReceiver;

    private void loadMeets() {

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(swimmerId));

        // The service reads the optional date bounds from these parameters. The result comes back
        // through detachableResultReceiver to onResult.
        SyncServiceCommand sc = SyncServiceCommand.forActionWithParameters("getMeetsBySwimmerId", swimmerId, params);

        SyncServiceCommand.execute(getActivity(), detachableResultReceiver, sc);

        // The spinner stays on until onResult gets an error or a success reply.
        refreshLayout.setRefreshing(true);
    }

    private void showMeets() {

        // A null list becomes empty so the adapter always has a list and the empty view can show.
        if (meets == null) {
            meets = new ArrayList<>();
        }

        final MeetAdapter adapter = MeetAdapter.create(meets, getActivity());
        meetsList.setAdapter(adapter);
        // A tap only asks the service to update that meet; navigation happens in onResult when the
        // update reply arrives.
        meetsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Meet m = adapter.getItem(position);

                SyncServiceCommand sc = SyncServiceCommand.forMeetUpdate(m);

                SyncServiceCommand.execute(getActivity(), detachableResultReceiver, sc);
            }
        });
    }

    @Override
    public void onRefresh() {

        loadMeets();
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {

        boolean stopRefresh = false;

        switch (resultCode) {
            // Result code 1 leaves the spinner running and does nothing else.
            case 1: {

            }
            break;
            case SyncService.RESULT_ERROR: {
                stopRefresh = true;

                SyncService.ErrorCode error = (SyncService.ErrorCode) resultData.getSerializable("EXTRA_RESULT_ERROR_CODE");
                SyncService.showErrorMessage(error);
            }
            break;
            case SyncService.RESULT_SUCCESS_WITH_REPLY: {
                stopRefresh = true;

                // Replies arriving while the fragment is not resumed are dropped, but the spinner
                // is still stopped.
                if (isResumed()) {

                    SyncServiceCommand.Action action = resultData.getParcelable("EXTRA_RESULT_ACTION");

                    if ("getMeetsBySwimmerId".equals(action.name)) {
                        ArrayList<Parcelable> data = resultData.getParcelableArrayList("returnValue");
                        ArrayList<Meet> newList = new ArrayList<>();
                        if (data != null) {
                            for (Parcelable p : data) {
                                // Entries that are not Meet objects are skipped; a missing list
                                // yields an empty one, so the old meets are replaced even then.
                                if (p instanceof Meet) {
                                    newList.add((Meet) p);
                                }
                            }
                        }

                        meets = newList;
                        showMeets();
                    } else if ("ACTION_INSERT_OR_UPDATE_OBJECT".equals(action.name)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("MeetID", String.valueOf(action.id));

                        long meetId = action.id;
                        AthleteDetailsFragment fragment = new AthleteDetailsFragment();
                        Bundle args = new Bundle();
                        // The athlete id is passed as -1 with the unique swimmer id set, and the
                        // id of the updated meet is attached through setMeetArguments.
                        args.putLong("ARGS_ATHLETE_ID", -1L);
                        args.putLong("ARGS_UNIQUE_ATHLETE_ID", swimmerId);
                        fragment.setMeetArguments(args, meetId);
                        pushFragment(fragment, "fragment");
                    }
                }
            }
        }

        if (stopRefresh) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_swimmers_meets, container, false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle savedState = getArguments();

        // A missing id reads as 0, and ids of 0 or below skip both showing and loading meets.
        swimmerId = savedState.getLong("ARGS_SWIMMER_UNIQUE_ID", 0);
        swimmerName = savedState.getString("ARGS_SWIMMER_NAME");

        // init receiver
        detachableResultReceiver = new DetachableResultReceiver(new Handler());
        detachableResultReceiver.callback = this;

        athleteNameView = (TextView) getView().findViewById(R.id.textViewAthleteName);
        meetsList = (ListView) getView().findViewById(R.id.listView);

        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.v3_swipe1, R.color.v3_swipe2, R.color.v3_swipe3, R.color.v3_swipe4);

        emptyView = getView().findViewById(R.id.textViewEmpty);
        meetsList.setEmptyView(emptyView);

        if (swimmerName == null) {
            swimmerName = "";
        }
        athleteNameView.setText(swimmerName);

        if (swimmerId > 0) {
            showMeets();

            // Only loads when there are no meets yet; on first creation showMeets has turned the
            // null list into an empty one, so a request is sent.
            if (meets == null || meets.size() == 0) {
                loadMeets();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showUpNavigation();

        setTitleResId(R.string.athletes_meets_title);

        registerNavCallbacks();
    }

    @Override
    public void onDestroyView() {
        // Clearing the callback stops later service replies from reaching this fragment after its
        // views are gone.
        if (detachableResultReceiver != null) {
            detachableResultReceiver.callback = null;
        }
        super.onDestroyView();
    }
}
