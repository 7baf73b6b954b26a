/*
 * Shows a swipe-refreshable list of meets for the favorite swimmer ids, requested through
 * SyncServiceCommand and answered in onResult through a DetachableResultReceiver.
 * onActivityCreated must run before fetchMeets or a list click, because it creates the receiver
 * and binds the list and refresh views that those paths use. A fetch sends the ids as one
 * comma-joined string, and its reply replaces meets and rebuilds the adapter. Tapping a meet sends
 * an update command, and a successful reply whose action is ACTION_INSERT_OR_UPDATE_OBJECT pushes
 * MeetDetailFragment for that id.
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapter.MeetAdapter;
import app.util.ImageUtils;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.service.DetachableResultReceiver;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoriteMeetsFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener, DetachableResultReceiver.ResultCallback, Reloadable {

    public static final String TAG = FavoriteMeetsFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView from the inflated layout and again in onActivityCreated from
     * getView(); both lookups use R.id.listView.
     */
    public ListView listView;
    /**
     * Carries SyncService replies to onResult; its callback is set in onActivityCreated and nulled
     * in onDestroy.
     */
    public DetachableResultReceiver resultReceiver;

    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list handed to MeetAdapter; null until initAdapter first runs, then replaced whole
     * by each successful fetch rather than changed in place.
     */
    public ArrayList<Meet> meets;
    /**
     * Lets refresh() fetch at most once per instance; it is cleared after the first call even when
     * meets were already loaded.
     */
    public boolean needsLoad = true;

    public View emptyView;

    /**
     * No arguments are set; the id list is read at fetch time instead.
     */
    public static FavoriteMeetsFragment newInstance() {
        final FavoriteMeetsFragment fragment = new FavoriteMeetsFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The Handler is bound to the looper of the thread running onActivityCreated, the main
        // thread, so onResult can touch views.
        resultReceiver = new DetachableResultReceiver(new Handler());
        resultReceiver.callback = this;
        listView = (ListView) getView().findViewById(R.id.listView);

        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.v3_swipe1, R.color.v3_swipe2, R.color.v3_swipe3, R.color.v3_swipe4);
        emptyView = getView().findViewById(R.id.viewListEmpty);
        // The list shows viewListEmpty whenever the adapter has no rows, including before the
        // first fetch returns.
        listView.setEmptyView(emptyView);
        // Binds an adapter over an empty list right away, so the list and its click listener exist
        // before any fetch.
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (resultReceiver != null) {
            resultReceiver.callback = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_meets, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
    }

    /**
     * Builds a getMeetsBySwimmerIds action whose one "ids" parameter joins the non-null favorite
     * ids with commas, e.g. [12, null, 7] gives "12,7", and an empty list sends "". The spinner is
     * turned on here and turned off in onResult on success or error.
     */
    public final void fetchMeets() {

        ArrayList<Long> swimmerIds = ImageUtils.getFavoriteSwimmerIdList(getActivity());
        SyncServiceCommand.Action action = new SyncServiceCommand.Action("getMeetsBySwimmerIds", null);
        Long[] ids = swimmerIds.toArray(new Long[swimmerIds.size()]);
        // The action was built with null parameters, so the map has to be created before the ids
        // are put in.
        if (action.parameters == null) {
            action.parameters = new HashMap<>();
        }
        Map<String, String> parameters = action.parameters;
        // comma separated list of the non-null ids
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Long id : ids) {
            if (id != null) {
                if (first) {
                    first = false;
                } else {
                    builder.append(",");
                }
                builder.append(id);
            }
        }
        parameters.put("ids", builder.toString());
        SyncServiceCommand command = new SyncServiceCommand(action);
        SyncServiceCommand.execute(getActivity(), resultReceiver, command);

        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Makes a fresh adapter over the current meets on every call and binds it, so onResult calls
     * this after replacing meets. The click listener captures this adapter, so a click reads from
     * the list it was built with.
     */
    public final void initAdapter() {
        if (meets == null) {
            meets = new ArrayList<Meet>();
        }
        final MeetAdapter adapter = MeetAdapter.create(meets, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
                final Meet meet = adapter.getItem(pos);
                // A tap only asks the service to update that meet; navigation waits for the reply
                // handled in onResult.
                final SyncServiceCommand command = SyncServiceCommand.forMeetUpdate(meet);
                SyncServiceCommand.execute(getActivity(), resultReceiver, command);
            }

        });
    }

    // SwipeRefreshLayout.OnRefreshListener
    @Override
    public void onRefresh() {
        fetchMeets();
    }

    @Override
    public void refresh() {
        if (needsLoad) {
            if (meets == null || meets.size() == 0) {
                fetchMeets();
            }
            needsLoad = false;
        }
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // Code 1 is ignored. Success and error both stop the spinner, but a reply is applied only
        // while the fragment is resumed, so one that arrives while paused is dropped.
        boolean swipeComplete = false;
        switch (resultCode) {
        case 1: // running
            break;
        case SyncService.RESULT_SUCCESS_WITH_REPLY: // finished
            swipeComplete = true;
            if (isResumed()) {
                SyncServiceCommand.Action action = resultData.getParcelable("EXTRA_RESULT_ACTION");
                // The action name in the reply tells which request it answers.
                if ("getMeetsBySwimmerIds".equals(action.name)) {
                    ArrayList<Parcelable> parcels = resultData.getParcelableArrayList("returnValue");

                    ArrayList<Meet> meetList = new ArrayList<Meet>();
                    // Parcels that are not Meet are skipped and a missing list gives an empty one,
                    // which brings up the empty view.
                    if (parcels != null) {
                        for (Parcelable p : parcels) {
                            if (p instanceof Meet) {
                                meetList.add((Meet) p);
                            }
                        }
                    }
                    meets = meetList;
                    initAdapter();
                } else if ("ACTION_INSERT_OR_UPDATE_OBJECT".equals(action.name)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("MeetID", String.valueOf(action.id));

                    // The id comes from the replied action, so the detail screen opens for the
                    // meet that was tapped.
                    pushFragment(MeetDetailFragment.newInstance(action.id), "fragment");
                }
            }
            break;
        case SyncService.RESULT_ERROR: // error
            // The error code is passed to SyncService for display; the list is left as it was.
            SyncService.ErrorCode errorCode = (SyncService.ErrorCode) resultData.getSerializable("EXTRA_RESULT_ERROR_CODE");
            SyncService.showErrorMessage(errorCode);

            swipeComplete = true;
            break;
        default:
            break;
        }
        if (swipeComplete) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
