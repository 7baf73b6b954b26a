/*
 * Shows the meets the user last visited as a list, in the order their ids appear in the stored
 * visited-meets string, and opens a meet's detail screen when a row is tapped. onCreateView
 * inflates the layout and keeps the ListView. onActivityCreated wires the empty-state view. Each
 * onResume queries the meet table for the stored ids, sorts the rows with MeetOrderComparator and
 * rebinds the adapter through setupList. The fragment registers on the event bus in onCreate and
 * unregisters in onDestroy, so the two calls stay paired across its lifetime.
 */
package app.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;
import app.holders.EventBusHolder;
import app.holders.LastVisitedMeetsChangedEvent;
import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.results.UiHelper;
import app.ui.adapter.MeetAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MeetsListFragment extends SyncedMeetFragment {
    public static final String TAG = MeetsListFragment.class.getSimpleName();
    /**
     * Replaced as a whole list on every onResume; it is null before the first one, and setupList
     * treats that as an empty list.
     */
    public ArrayList<Meet> meets;
    public ListView listView;

    public static MeetsListFragment newInstance() {
        return new MeetsListFragment();
    }

    public void onEventMainThread(LastVisitedMeetsChangedEvent event) {
    }

    @Override
    public void addSyncActions(SyncServiceCommand command) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is only non-null after onCreateView has returned, and the empty view lives in
        // that inflated layout.
        View emptyView = getView().findViewById(R.id.relativeLayoutHomeListEmpty);
        ((TextView) emptyView.findViewById(R.id.textViewHomeListEmptyItemTitle)).setText(R.string.home_empty_no_meets_visited);
        listView.setEmptyView(emptyView);
        // meets may still be null here, in which case an empty list is bound and the empty-state
        // text shows until onResume fills it.
        setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHolder.bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meets_list, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same string serves as the SQL IN list and, split on commas, as the sort order, so it
        // holds comma-separated meet ids.
        String visitedMeets = UiHelper.getLastVisitedMeets();
        ArrayList<Meet> arrayList = new ArrayList<>();
        // An empty string skips the query entirely, leaving an empty list so the empty view shows.
        if (visitedMeets.length() > 0) {
            QueryParameter.Builder builder = new QueryParameter.Builder();
            builder.uri = TrackAndFieldContract.Meets.contentUri;
            builder.reset();
            builder.addSelection("_id in (" + visitedMeets + ")", true);
            Cursor query = queryMeetData(builder);
            if (query.moveToFirst()) {
                while (!query.isAfterLast()) {
                    arrayList.add(new Meet(query));
                    query.moveToNext();
                }
            }
            query.close();
        }
        // Rows come back in the database's own order, so they are reordered by each id's position
        // in the visited string; for "7,3,12" the meets end up as 7, 3, 12.
        Collections.sort(arrayList, new MeetOrderComparator(this, visitedMeets));
        meets = arrayList;
        setupList();
    }

    public final void setupList() {
        if (meets == null) {
            meets = new ArrayList<>();
        }

        // A fresh adapter is built on every call, so the list always reflects the current meets
        // field.
        MeetAdapter adapter = MeetAdapter.create(meets, getActivity());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("MeetID", String.valueOf(j));
                // j is the row id that the adapter reports for the tapped row, and it is passed on
                // unchanged as the meet to open.
                MeetDetailFragment fragment = MeetDetailFragment.newInstance(j);
                MeetsListFragment.this.pushFragment(fragment, "fragment");
            }
        });
    }
}
