/*
 * Shows a meet's name and its sessions, sorted by combined start date and time, optionally limited
 * to sessions with tracked athletes or teams. onResume queries the meet row and then calls
 * loadSessions. That method uses an unfiltered sessions query for the empty check and
 * auto-forward, and a filtered query for the list. Toggling a favorite switch saves the filters
 * and reloads. A successful sync reply reruns onResume and keeps the scroll position. Each row
 * works out its status from the rounds of its "M" style events, and tapping a row opens that
 * session's schedule.
 */
package app.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.data.Round;
import com.pelvivio.aps.trackandfield.data.Session;
import com.pelvivio.aps.trackandfield.data.composite.EventForSession;
import com.pelvivio.aps.trackandfield.data.composite.SessionForMeet;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;
import com.pelvivio.aps.trackandfield.widget.FavoriteFilter;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.results.ResultEntry;
import app.results.UiHelper;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the sessions of a meet, optionally filtered by favorite athletes and teams.
 */
public class MeetScheduleFragment extends SyncedMeetFragment implements CompoundButton.OnCheckedChangeListener {

	public static final String TAG = MeetScheduleFragment.class.getSimpleName();

    public TextView infoView;
	public ListView listView;
    /**
     * Scroll state of the list. It is read from the saved bundle in onCreate, or taken from the
     * list on view destruction and sync replies, and restored after each reload.
     */
    public Parcelable listState;
    /**
     * Set in onCreate and cleared after the first auto-forward. Later reloads from filter changes
     * or sync replies therefore do not push the session screen again.
     */
    public boolean autoForwardPending;

    public MeetScheduleFragment() {
        title = "MeetScheduleFragment";
    }

    @Override
    public void addSyncActions(SyncServiceCommand command) {
        SyncServiceCommand.Action action = new SyncServiceCommand.Action("getMeetById", Long.valueOf(meetId));
        command.actions.add(action);
    }

    @Override
    public void onSyncStatusesLoaded(List<ResultEntry> result) {
        result.add(new ResultEntry(meetId, "getMeetById"));
    }

	/**
	 * Runs two queries on the same sessions-for-meet URI. The unfiltered cursor drives the empty
	 * state and auto-forward, so a meet with one session still forwards even when the filters hide
	 * it. The filtered cursor fills the list. Both cursors are closed at the end.
	 */
	public final void loadSessions() {

        Cursor list;
        QueryParameter.Builder b = new QueryParameter.Builder();
        b.uri = TrackAndFieldContract.Meets.buildSessionsForMeetUri(String.valueOf(meetId));
        b.reset();

        list = queryMeetData(b);

        b = new QueryParameter.Builder();
        b.uri = TrackAndFieldContract.Meets.buildSessionsForMeetUri(String.valueOf(meetId));
        b.reset();

        FavoriteFilter filter = favoriteFilter;
        boolean favAthletesEnabled =
                filter.favAthletesAvailable && filter.isFavAthletesOn();
        if (favAthletesEnabled) {
            // With the athlete filter available and switched on, only sessions with at least one
            // tracked athlete are kept.
            b.addSelection("trackedSwimmerCount > 0", true);
        }
        FavoriteFilter teamFilter = favoriteFilter;
        if (teamFilter.favTeamAvailable && teamFilter.isFavTeamsOn()) {
            // The flag passed here is the opposite of whether the athlete condition was added.
            // With both filters on, the team condition is added with false.
            b.addSelection("trackedTeamCount > 0", !favAthletesEnabled);
        }
        Cursor filteredList = queryMeetData(b);

        List<SessionForMeet> items = new ArrayList<>();
        // Rows are copied into SessionForMeet objects so they can be sorted; the comparator's
        // combined date and time order replaces the cursor order.
        if (filteredList.moveToFirst()) {
            while (!filteredList.isAfterLast()) {
                items.add(new SessionForMeet(filteredList));
                filteredList.moveToNext();
            }
        }
        Collections.sort(items, new SessionForMeet.ComparatorWithCombinedDateTime());

        SessionListAdapter adapter = new SessionListAdapter(items);

        // A new adapter is built on each load and also acts as the item click listener, using
        // session ids from getItemId.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // Restoring after the adapter is set lets the saved scroll position apply to the new rows.
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
        // handleEmptyCursor gets the unfiltered cursor, not the filtered one.
        handleEmptyCursor(list);

        // Auto-forward needs exactly one session in the unfiltered result plus the pending flag.
        // The flag is cleared before pushing, so the session screen is pushed once.
        if (list != null && list.getCount() == 1) {
            if (list.moveToFirst() && autoForwardPending) {
                Log.i(TAG, "Autoforward to single session");
                autoForwardPending = false;
                SessionForMeet sessionForMeet = new SessionForMeet(list);
                long sessionId = sessionForMeet.getSession().getId();
                // if only one session is available, act as if we clicked on the session.
                // Note that autoForwardPending only becomes true in onCreate.
                SessionScheduleFragment f = new SessionScheduleFragment();
                Bundle args = new Bundle();
                args.putLong("ARGS_SESSION_ID", sessionId);
                f.setMeetArguments(args, meetId);
                pushFragment(f, f.title);
            }
        }
        list.close();
        filteredList.close();
    }

	@Override
	public boolean shouldShowMenu() {
		return true;
	}

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.meet_filter_share, menu);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list must be found here, because onResume later calls loadSessions, which sets its
		// adapter.
		listView = (ListView) getView().findViewById(R.id.listViewMeetScheduleSessions);

        // The listeners are attached after applyFilterState, so checked-state changes made while
        // applying the state cannot reach onCheckedChanged.
        if (favoriteFilter != null) {
            applyFilterState();
            favoriteFilter.setFavAthleteOnCheckedChangeListener(this);
            favoriteFilter.setFavTeamOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The list reloads only when saveFilters returns true for this meet.
        if (saveFilters(meetId)) {
            loadSessions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the scroll state that onSaveInstanceState stored under "mSessionsList".
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable("mSessionsList");
        }
        autoForwardPending = true;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_meet_schedule, container, false);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            // Keeps the scroll position while the view is gone, for example after a pushed session
            // screen replaces this one and back returns here.
            listState = listView.onSaveInstanceState();
        }
    }

	@Override
    public void onResult(int resultCode, Bundle resultData) {
        super.onResult(resultCode, resultData);
        // Only a successful sync reply while resumed triggers a reload. The scroll state is
        // captured first because the reload installs a new adapter.
        if (resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY && isResumed()) {
            if (listView != null) {
                listState = listView.onSaveInstanceState();
            }
            // Calling onResume directly reruns the whole refresh, including the menu, title and
            // navigation setup and the meet and session queries.
            onResume();
        }
	}

	@Override
    public void onResume() {
		super.onResume();
        refreshMenuIfAttached();
        showUpNavigation();
		setTitleResId(R.string.meet_schedule);
        registerNavCallbacks();

        // A meetId of -1 stops here, before any query is run.
        if (meetId == -1) {
            Log.e(TAG, "missing essential domain object, finish it.");
            return;
        }
        QueryParameter.Builder b = new QueryParameter.Builder();
        b.uri = TrackAndFieldContract.Meets.buildMeetUri(String.valueOf(meetId));
        b.reset();
        Cursor cursor = queryMeetData(b);
        // The meet name is shown only when the meet row exists.
        if (cursor.moveToFirst()) {
            Meet meet = new Meet(cursor);
            infoView = (TextView) getView().findViewById(R.id.textViewMeetScheduleInfo);
            infoView.setText(meet.getName());
        }
        cursor.close();
		loadSessions();

        // loadSessions above reads these availability flags before they are set here. The first
        // load therefore applies a filter only if availability was already set earlier.
        favoriteFilter.setFavAthletesAvailable(true);
        favoriteFilter.setFavTeamAvailable(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the scroll state under the key that onCreate reads back.
        outState.putParcelable("mSessionsList", listView.onSaveInstanceState());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        clearNavigationState();
        super.onStop();
    }

    /**
     * Caches a row's text views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public static class SessionViewHolder {

        public TextView nameView;
        public TextView infoView;
        public TextView statusView;
        public TextView inProgressView;
        public TextView favSwimmerCountView;
        public TextView favTeamCountView;
    }

    /**
     * Array adapter for creating list items from the data set and caching the
     * UI wrapper for later reuse.
     */
    public final class SessionListAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {

        public List<SessionForMeet> sessions;
        public LayoutInflater inflater;

        public SessionListAdapter(List<SessionForMeet> sessions) {
            super();
            this.sessions = sessions;
            // Getting the inflater from the activity requires the fragment to be attached when the
            // adapter is built.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public Object getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position){
            // The item id is the session id, which onItemClick opens directly.
            return sessions.get(position).getSession().getId();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            SessionViewHolder holder;
            // A null convertView means a new row is inflated and its holder cached; otherwise the
            // recycled row's holder is reused.
            if (convertView == null) {
                holder = new SessionViewHolder();
                view = inflater.inflate(R.layout.view_meet_schedule_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.textViewSessionListItemName);
                holder.infoView = (TextView) view.findViewById(R.id.textViewSessionListItemInfo);
                holder.statusView = (TextView) view.findViewById(R.id.textViewSessionListItemStatusText);
                holder.inProgressView = (TextView) view.findViewById(R.id.textViewSessionListItemStatusTextInProgress);
                holder.favSwimmerCountView = (TextView) view.findViewById(R.id.textViewSessionListItemFavNum);
                holder.favTeamCountView = (TextView) view.findViewById(R.id.textViewSessionListItemTeamFavNum);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (SessionViewHolder) view.getTag();
            }

            SessionForMeet item = sessions.get(position);
            Session session = item.getSession();

            holder.nameView.setText(session.getName());

            // The info text starts as the formatted start time, a comma, then the formatted start
            // date.
            String s = UiHelper.formatTime(session.getStartTime()) + ", " +
                    UiHelper.formatDate(session.getStartDate());

            long sessionId = session.getId();
            String status = session.getStatus();

            // collect the numbers of all "M" style events of this session
            QueryParameter.Builder eventQuery = new QueryParameter.Builder();
            eventQuery.uri = TrackAndFieldContract.EventsForSession.contentUri;
            StringBuilder selection = StringUtils.startBuilder(eventQuery, "meetId = ");
            eventQuery.addSelection(StringUtils.appendSelection(selection, meetId, eventQuery, true)
                    .append("sessionId = ").append(sessionId).toString(), true);
            Cursor eventCursor = queryMeetData(eventQuery);
            String eventNumbers = "";
            int eventCount = 0;
            if (eventCursor.moveToFirst()) {
                while (!eventCursor.isAfterLast()) {
                    EventForSession eventForSession = new EventForSession(eventCursor);
                    Event.EventStyle eventStyle = eventForSession.getEvent().getEventStyle();
                    if (eventStyle != null && "M".contentEquals(eventStyle.getName())) {
                        if (eventCount > 0) {
                            eventNumbers = StringUtils.concat(eventNumbers, ", ");
                        }
                        eventNumbers = eventNumbers + "'" + eventForSession.getEvent().getNumber() + "'";
                        eventCount++;
                    }
                    eventCursor.moveToNext();
                }
            }
            eventCursor.close();
            Log.i("getEventStatus", eventNumbers);

            // derive the status from the round statuses of those events
            if (eventCount > 0) {
                QueryParameter.Builder roundQuery = new QueryParameter.Builder();
                roundQuery.uri = TrackAndFieldContract.EventsForSession.contentUri;
                roundQuery.reset();
                roundQuery.projectionList.add("min(roundStatus)");
                roundQuery.projectionList.add("max(roundStatus)");
                roundQuery.addSelection(StringUtils.appendSelection(new StringBuilder().append("meetId = "), meetId, roundQuery, true)
                        .append("number in (").append(eventNumbers).append(")").toString(), true);
                roundQuery.addSelection("subEventNumber > 0", true);
                roundQuery.orderBy("subEventNumber", false, true);
                Cursor roundCursor = queryMeetData(roundQuery);
                if (roundCursor.moveToFirst()) {
                    String minStatus = roundCursor.getString(0);
                    String maxStatus = roundCursor.getString(1);
                    if (minStatus != null && maxStatus != null) {
                        status = !minStatus.contentEquals(maxStatus) ? Round.RoundStatus.IN_PROGRESS.getStatus() : minStatus;
                    }
                }
                roundCursor.close();
            }

            // An unknown status hides both status views and leaves the info text without a
            // separator. Any recognized status appends the separator after the time and date.
            Session.SessionStatus sessionStatus = Session.SessionStatus.asSessionStatus(status);
            if (sessionStatus == null) {
                holder.statusView.setVisibility(View.GONE);
                holder.inProgressView.setVisibility(View.GONE);
            } else {
                if (sessionStatus == Session.SessionStatus.COMPLETED) {
                    holder.statusView.setText(R.string.status_completed);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.inProgressView.setVisibility(View.GONE);
                } else if (sessionStatus == Session.SessionStatus.IN_PROGRESS) {
                    holder.statusView.setVisibility(View.GONE);
                    holder.inProgressView.setVisibility(View.VISIBLE);
                } else if (sessionStatus == Session.SessionStatus.NOT_STARTED) {
                    holder.statusView.setText(R.string.status_not_started);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.inProgressView.setVisibility(View.GONE);
                }
                s = StringUtils.newBuilder(s).append(getString(R.string.separator)).toString();
            }

            holder.infoView.setText(s);

            // A zero count uses INVISIBLE so its slot is kept. When both counts are zero, both
            // views become GONE and the row gets the space back. For example, 2 athletes and 0
            // teams shows "2" and leaves the team slot empty.
            boolean emptyHolders = true;
            if (item.getTrackedSwimmerCount() > 0) {
                holder.favSwimmerCountView.setVisibility(View.VISIBLE);
                holder.favSwimmerCountView.setText(String.valueOf(item.getTrackedSwimmerCount()));
                emptyHolders = false;
            } else {
                holder.favSwimmerCountView.setVisibility(View.INVISIBLE);
            }

            if (item.getTrackedTeamCount() > 0) {
                emptyHolders = false;
                holder.favTeamCountView.setVisibility(View.VISIBLE);
                holder.favTeamCountView.setText(String.valueOf(item.getTrackedTeamCount()));
            } else {
                holder.favTeamCountView.setVisibility(View.INVISIBLE);
            }

            if (emptyHolders) {
                holder.favSwimmerCountView.setVisibility(View.GONE);
                holder.favTeamCountView.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The id comes from getItemId, so it is the session id; meetId is taken from the
            // enclosing fragment.
            long sessionId = id;
            long meetId = MeetScheduleFragment.this.meetId;

            SessionScheduleFragment f = new SessionScheduleFragment();
            Bundle args = new Bundle();
            args.putLong("ARGS_SESSION_ID", sessionId);
            f.setMeetArguments(args, meetId);
            pushFragment(f, f.title);
        }
    }

}
