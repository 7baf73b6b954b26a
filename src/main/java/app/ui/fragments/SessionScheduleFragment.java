/*
 * Shows one session of a meet: its name, the meet name, start date and time, a status badge, and a
 * list of its events with round status and tracked athlete and team counts. onActivityCreated
 * reads the session id from the arguments and hooks up the favorite filter. onResume then queries
 * the session, the meet and the session's events, and finishes with loadEvents, which builds the
 * list adapter. For events whose style is named "M", the status shown comes from
 * resolveRoundStatus, which combines the statuses of their sub events. listState keeps the list's
 * scroll position across view teardown and result-driven refreshes.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.res.Configuration;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.results.ResultEntry;
import app.results.UiHelper;
import app.util.ImageUtils;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.data.Round;
import com.pelvivio.aps.trackandfield.data.Session;
import com.pelvivio.aps.trackandfield.data.composite.EventForSession;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import java.util.ArrayList;
import java.util.List;

public class SessionScheduleFragment extends SyncedMeetFragment implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = SessionScheduleFragment.class.getSimpleName();

    /**
     * Looked up in onActivityCreated, so it is null until then; loadEvents must not run earlier.
     */
    public ListView eventListView;
    /**
     * Saved scroll state of eventListView, written in onDestroyView and onResult and restored by
     * loadEvents after each new adapter is set.
     */
    public Parcelable listState;

    /**
     * Set from the "ARGS_SESSION_ID" argument. It is -1 when the bundle lacks that key, which
     * makes onResume stop early.
     */
    public long sessionId;

    public SessionScheduleFragment() {
        title = "SessionScheduleFragment";
    }

    @Override
    public void onSyncStatusesLoaded(List<ResultEntry> syncStatuses) {
        // Registers two sync entries, one for the session and one for the meet, keyed by the same
        // action names the sync command uses.
        syncStatuses.add(new ResultEntry(sessionId, "getSessionById"));
        syncStatuses.add(new ResultEntry(meetId, "getMeetById"));
    }

    @Override
    public void addSyncActions(SyncServiceCommand command) {
        // Only the session action is queued here, even though onSyncStatusesLoaded also tracks a
        // meet entry.
        SyncServiceCommand.Action sessionAction = new SyncServiceCommand.Action(
                "getSessionById", sessionId);
        command.actions.add(sessionAction);
    }

    /**
     * Resolves the round status of the given sub events: their common status when all share one,
     * IN_PROGRESS when they differ, or the passed status when none is found.
     */
    public final String resolveRoundStatus(String subEventNumbers, String status) {
        // subEventNumbers must already be a quoted, comma-separated list such as "'12', '14'",
        // because it is pasted straight into the IN clause.
        QueryParameter.Builder builder = new QueryParameter.Builder();
        builder.uri = TrackAndFieldContract.EventsForSession.contentUri;
        builder.reset();
        // Taking both MIN and MAX of roundStatus in one row is enough to tell whether every
        // matching sub event shares one status: they are equal only when all values are the same.
        // For example, statuses A, A, A give min A and max A, so A is returned; A and B give
        // different values, so IN_PROGRESS is returned.
        builder.projectionList.add("min(roundStatus)");
        builder.projectionList.add("max(roundStatus)");
        builder.addSelection("meetId = " + meetId, true);
        builder.addSelection("number in (" + subEventNumbers + ")", true);
        // Only rows with a positive subEventNumber count, which leaves the parent event out of the
        // aggregate.
        builder.addSelection("subEventNumber > 0", true);
        builder.orderBy("subEventNumber", false, true);

        Cursor status2Cursor = queryMeetData(builder);
        if (status2Cursor.moveToFirst()) {
            String min = status2Cursor.getString(0);
            String max = status2Cursor.getString(1);
            // SQL MIN and MAX over zero rows give NULL, so when no sub events match, the caller's
            // status is returned unchanged.
            if (min != null && max != null) {
                if (min.contentEquals(max)) {
                    // all sub events in the round have common status
                    status = min;
                }
                else {
                    status = Round.RoundStatus.IN_PROGRESS.getStatus();
                }
            }
        }
        // The cursor is closed on every path before returning.
        status2Cursor.close();

        return status;
    }

    /**
     * Runs two queries on the session's events URI. The first is unfiltered and is only handed to
     * handleEmptyCursor. The second carries the favorite filters and feeds the list.
     */
    public final void loadEvents() {
        QueryParameter.Builder builder = new QueryParameter.Builder();
        builder.uri = TrackAndFieldContract.Sessions.buildEventsForSessionUri(Long.toString(sessionId));
        builder.reset();
        Cursor eventCursor = queryMeetData(builder);


        builder = new QueryParameter.Builder();
        builder.uri = TrackAndFieldContract.Sessions.buildEventsForSessionUri(Long.toString(sessionId));
        builder.reset();

        // If "My Swimmers" filter is on, add selection criteria for trackSwimmerCount
        boolean appliedFavAthFilter = false;
        // Each filter applies only when its data is available and its toggle is on. onResume sets
        // both as available after its first call to loadEvents.
        if (favoriteFilter.favAthletesAvailable && favoriteFilter.isFavAthletesOn()) {
            builder.addSelection("trackedSwimmerCount"
                    + " > 0", true);
            appliedFavAthFilter = true;
        }

        // And if "My Team(s)" filter is on, add selection criteria for trackTeamCount
        if (favoriteFilter.favTeamAvailable && favoriteFilter.isFavTeamsOn()) {
            // The second argument is true only when no athlete clause came before this one, so it
            // differs from the first clause's flag whenever both filters apply.
            builder.addSelection("trackedTeamCount" + " > 0", !appliedFavAthFilter);
        }

        Cursor finalCursor = queryMeetData(builder);
        List<EventForSession> events = new ArrayList<EventForSession>();
        // Copies every row into an EventForSession before the cursor is closed below, so the
        // adapter holds no cursor.
        if (finalCursor.moveToFirst()) {
            while (!finalCursor.isAfterLast()) {
                EventForSession cur = new EventForSession(finalCursor);
                events.add(cur);
                finalCursor.moveToNext();
            }
        }

        // Set up ListView.
        EventListAdapter adapter = new EventListAdapter(events);
        eventListView.setAdapter(adapter);
        eventListView.setOnItemClickListener(adapter);
        // Restoring after setAdapter lets the saved scroll position apply to the newly filled
        // list.
        if (listState != null) {
            eventListView.onRestoreInstanceState(listState);
        }

        // The unfiltered cursor is passed here, not the filtered one.
        handleEmptyCursor(eventCursor);
        eventCursor.close();
        finalCursor.close();
    }


    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.meet_filter_share, menu);
    }

    /**
     * Reruns onResume on the reply-success code while the fragment is resumed. Saving listState
     * first keeps the scroll position, because loadEvents replaces the adapter.
     */
    @Override
    public void onResult(int resultCode, Bundle data) {
        super.onResult(resultCode, data);

        // Redraw after result code 3, keeping the list position
        if (resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY && isResumed()) {
            if (eventListView != null)
                listState = eventListView.onSaveInstanceState();
            this.onResume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            // When the arguments bundle itself is null, sessionId keeps its field default of 0,
            // and the -1 check in onResume does not catch that.
            sessionId = getArguments().getLong("ARGS_SESSION_ID", -1);

        }

        eventListView = (ListView) getView().findViewById(R.id.listViewSessionScheduleEvents);

        // Restores the saved filter toggles before registering this fragment as their listener.
        if (favoriteFilter != null) {
            applyFilterState();
            favoriteFilter.setFavAthleteOnCheckedChangeListener(this);
            favoriteFilter.setFavTeamOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // saveFilters reports whether anything changed, so the list is requeried only on a real
        // toggle change.
        boolean isChanged = saveFilters(meetId);

        if (isChanged) loadEvents();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_session_schedule, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saved after the view is torn down so that the next loadEvents can restore the scroll
        // position.
        if (eventListView != null)
            listState = eventListView.onSaveInstanceState();
    }

    @Override
    public void onResume() {
        super.onResume();

        this.refreshMenuIfAttached();

        showUpNavigation();
        setTitleResId(R.string.action_bar_title_session_schedule);
        registerNavCallbacks();


        // Without a session id nothing is queried, so the views keep whatever they last showed and
        // the list is not loaded.
        if (sessionId == -1) {
            Log.e(TAG, "Session ID missing");
            return;
        }

        String sessionIdStr = String.valueOf(sessionId);

        // query for session values
        QueryParameter.Builder builder = new QueryParameter.Builder();
        builder.uri = TrackAndFieldContract.Sessions.buildSessionUri(sessionIdStr);
        builder.reset();

        Cursor sessionCursor = queryMeetData(builder);
        if (sessionCursor.moveToFirst()) {
            // set values
            Session session = new Session(sessionCursor);

            // Track meet status
            ResultEntry getMeetStatus = new ResultEntry(session.getMeetId(), "getMeetById");
            // Adds a meet-status entry for the session's meet each time onResume finds the
            // session.
            syncStatuses.add(getMeetStatus);

            updateLastUpdated();
            refreshIfStale();

            TextView textView = (TextView) getView().findViewById(R.id.textViewSessionScheduleSessionSesionName);
            textView.setText(session.getName());

            // query for meet to get the name
            builder = new QueryParameter.Builder();
            builder.uri = TrackAndFieldContract.Meets.buildMeetUri(String.valueOf(meetId));
            builder.reset();
            Cursor cursor = queryMeetData(builder);
            // The status badge and the date text are filled only when the meet row is found.
            // Otherwise they are left untouched and the error is logged.
            if (!isEmpty(cursor)) {
                Meet m = new Meet(cursor);
                textView = (TextView) getView().findViewById(R.id.textViewSessionScheduleSessionMeetName);
                textView.setText(m.getName());

                TextView statusView = (TextView) getView().findViewById(R.id.textViewSessionListItemStatusText);
                TextView statusInPView = (TextView) getView().findViewById(R.id.textViewSessionListItemStatusTextInProgress);

                long resolvedSessionId = session.getId();
                final String sesStatus = session.getStatus();
                QueryParameter.Builder estatusBuilder = new QueryParameter.Builder();
                estatusBuilder.uri = TrackAndFieldContract.EventsForSession.contentUri;
                estatusBuilder.reset();
                // Fetches every event in this session to find the ones whose style is named "M".
                // Their numbers are collected as a quoted list for resolveRoundStatus.
                estatusBuilder.addSelection("meetId = " + meetId, true);
                estatusBuilder.addSelection("sessionId = " + resolvedSessionId, true);
                Cursor estatusCursor = queryMeetData(estatusBuilder);
                String subEventNumbers = "";
                int mixedRelayCount = 0;
                // collect the numbers of the mixed relays
                if(estatusCursor.moveToFirst()){
                    while(!estatusCursor.isAfterLast()){
                        final EventForSession curr = new EventForSession(estatusCursor);
                        final Event currEvent = curr.getEvent();
                        final Event.EventStyle eventStyleValue = currEvent.getEventStyle();
                        if(eventStyleValue != null && "M".contentEquals(eventStyleValue.getName())){
                            // A comma goes before every number except the first. Two matches, 5
                            // and 7, give "'5', '7'".
                            if(mixedRelayCount>0) {
                                subEventNumbers = subEventNumbers + ", ";
                            }

                            subEventNumbers = subEventNumbers + "'" + currEvent.getNumber() + "'";
                            mixedRelayCount++;

                        }
                        estatusCursor.moveToNext();
                    }
                }
                estatusCursor.close();

                Log.i("getEventStatus", subEventNumbers);

                String resolvedStatus = sesStatus;
                // Only when at least one "M" event exists is the session status replaced by the
                // combined sub-event status. An empty list would produce an invalid IN clause,
                // which this check avoids.
                if(mixedRelayCount>0){
                    resolvedStatus = resolveRoundStatus(subEventNumbers, sesStatus);
                }


                Session.SessionStatus ss = Session.SessionStatus.asSessionStatus(resolvedStatus);

                // Any status other than completed or in progress, including one that
                // asSessionStatus does not map, falls through to "not started".
                if (ss == Session.SessionStatus.COMPLETED) {
                    statusView.setText(R.string.status_completed);
                    statusView.setVisibility(View.VISIBLE);
                    statusInPView.setVisibility(View.GONE);
                } else if (ss == Session.SessionStatus.IN_PROGRESS) {
                    statusView.setVisibility(View.GONE);
                    statusInPView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setText(R.string.status_not_started);
                    statusView.setVisibility(View.VISIBLE);
                    statusInPView.setVisibility(View.GONE);
                }


                textView = (TextView) getView().findViewById(R.id.textViewSessionScheduleSessionSessionDate);
                final CharSequence sessionDate = UiHelper.formatDate(session.getStartDate());
                final CharSequence sessionTime = UiHelper.formatTime(session.getStartTime());
                // The date, then the separator, then the time, then a trailing separator.
                textView.setText(sessionDate+getString(R.string.separator)+sessionTime+getString(R.string.separator));
                cursor.close();

            } else {
                Log.e(TAG, "missing essential domain object");
                cursor.close();
            }
            sessionCursor.close();


        } else {
            Log.e(TAG, "missing essential domain object.");
            sessionCursor.close();
        }

        // Runs even when the session or the meet was not found, so the list still reflects the
        // current session id and filters.
        loadEvents();

        favoriteFilter.setFavAthletesAvailable(true);
        favoriteFilter.setFavTeamAvailable(true);
    }

    @Override
    public void onStop() {
        clearNavigationState();
        super.onStop();
    }

    /**
     * Adapter for the event rows and also their click listener. It keeps its own list copied out
     * of the cursor, and a new instance is built on every loadEvents.
     */
    public class EventListAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {

        public List<EventForSession> events;
        public LayoutInflater inflater;

        public EventListAdapter(List<EventForSession> inEvents) {
            this.events = inEvents;
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The event id returned here is the id AdapterView passes to onItemClick, which then
            // forwards it to the next fragment.
            return events.get(position).getEvent().getId();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            EventForSession entry = events.get(position);

            final Event.EventStyle eventStyleObject = entry.getEvent().getEventStyle();
            // Events with style "M" open the combined sub-event list with the session and event
            // ids. All other events open the details screen for the row's round.
            if(eventStyleObject != null && "M".contentEquals(eventStyleObject.getName())) {
                SyncedMeetFragment nextFragment = new CombinedEventsFragment();

                // Pass session and event ids to the sub event list.
                Bundle args = new Bundle();
                args.putLong("ARGS_SESSION_ID", sessionId);
                args.putLong("ARGS_EVENT_ID", id);
                nextFragment.setMeetArguments(args, meetId);
                pushFragment(nextFragment, "CombinedSubEventListFragment");
            }else {
                EventDetailsFragment nextFragment = EventDetailsFragment.newInstance(meetId, id, entry.getRoundId());

                pushFragment(nextFragment, "EventDetails2Fragment");
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EventItemHolder holder = null;
            // Inflates a row and caches its child views in a holder only when no recycled view is
            // offered. Recycled rows reuse the holder kept in their tag.
            if (convertView == null) {
                holder = new EventItemHolder();
                convertView = inflater.inflate(R.layout.view_event_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.imageViewEventType);
                holder.name = (TextView) convertView.findViewById(R.id.textViewEventListItemEventName);
                holder.subName = (TextView) convertView.findViewById(R.id.textViewSubEventListItemEventName);
                holder.info = (TextView) convertView.findViewById(R.id.textViewEventListItemEventInfo);
                holder.number = (TextView) convertView.findViewById(R.id.textViewEventListItemNum);

                holder.favCount = (TextView) convertView.findViewById(R.id.textViewEventListItemFavNum);
                holder.teamFavCount = (TextView) convertView.findViewById(R.id.textViewEventListItemTeamFavNum);

                convertView.setTag(holder);
            } else {
                holder = (EventItemHolder) convertView.getTag();
            }
            EventForSession item = events.get(position);
            Event entry = item.getEvent();
            String label = "";

            // When a sub-event name is present, it becomes the main label and the event name moves
            // to the secondary line. Otherwise the secondary line is hidden.
            if (entry.getSubEventName() != null && entry.getSubEventName().length() > 0) {
                label = entry.getSubEventName();
                holder.subName.setText(entry.getName());
                holder.subName.setVisibility(View.VISIBLE);
            } else {
                label = entry.getName();
                holder.subName.setVisibility(View.GONE);
            }
            holder.name.setText(label);

            label = Round.getDisplayRoundName(getActivity(), item.getRoundName());
            String ageGroup = entry.getAgeGroupForDisplay();
            // The age group is added only when it is not blank, giving "Round" + separator + age
            // group.
            if (!"".equals(ageGroup)) {
                label = new StringBuilder().append(label).append(getString(R.string.separator)).append(UiHelper.formatAgeGroup(ageGroup)).toString();
            }

            holder.number.setText(String.valueOf(entry.getNumber()));
            int inProgressLabelStart = -1;
            int inProgressColor = 0;
            String status = "";

            Round.RoundStatus rstatus;
            final Event.EventStyle eventStyle = item.getEvent().getEventStyle();
            // For "M" events, the row's round status is replaced by the combined status of its sub
            // events. This runs a database query for each such row every time it is drawn.
            if(eventStyle != null && "M".contentEquals(eventStyle.getName())) {
                String resolvedStatus = resolveRoundStatus(new StringBuilder().append("'").append(item.getEvent().getNumber()).append("'").toString(), item.getRoundStatus());
                rstatus = Round.RoundStatus.asRoundStatus(resolvedStatus);
            }else{
                rstatus = Round.RoundStatus.asRoundStatus(item.getRoundStatus());
            }


            // Resets the number color on every bind, because a recycled view may still carry the
            // in-progress color.
            holder.number.setTextColor(getResources().getColor(R.color.text_item_flag_label));
            if(rstatus != null) {
                if (rstatus.equals(Round.RoundStatus.COMPLETED)) {
                    status = getString(R.string.status_completed);
                    label = new StringBuilder().append(label).append(getString(R.string.separator)).append(status).toString();

                } else if (rstatus.equals(Round.RoundStatus.IN_PROGRESS)) {
                    status = getString(R.string.status_in_progress);
                    inProgressColor = getResources().getColor(R.color.text_item_flag_label_in_progress);
                    holder.number.setTextColor(inProgressColor);
                    // skip the separator so only the status text gets colored
                    inProgressLabelStart = label.length() + 3;
                    label = new StringBuilder().append(label).append(getString(R.string.separator)).append(status).toString();

                } else if (rstatus.equals(Round.RoundStatus.NOT_STARTED)) {
                    status = getString(R.string.status_not_started);
                    label = new StringBuilder().append(label).append(getString(R.string.separator)).append(status).toString();

                }
            }

            // A negative start means no in-progress status, so plain text is set. Otherwise only
            // the range from the start to the end of the label is colored.
            if (inProgressLabelStart < 0) {
                holder.info.setText(label);
            } else {
                UiHelper.setColoredText(holder.info, label, inProgressColor, inProgressLabelStart, label.length());
            }

            int iconId = ImageUtils.eventIconResId(entry);
            holder.icon.setImageResource(iconId);

            // If both counts are zero, both views become GONE and take no space. If only one is
            // positive, the other becomes INVISIBLE so the layout keeps its slot. For example, 0
            // swimmers and 2 teams shows "2" with an empty swimmer slot.
            boolean hideFavCountDisplay = false;

            if (item.getTrackedSwimmerCount() > 0) {
                holder.favCount.setVisibility(View.VISIBLE);
                holder.favCount.setText(String.valueOf(item.getTrackedSwimmerCount()));
            } else {
                holder.favCount.setVisibility(View.INVISIBLE);
                hideFavCountDisplay = true;
            }

            if (item.getTrackedTeamCount() > 0) {
                holder.teamFavCount.setVisibility(View.VISIBLE);
                holder.teamFavCount.setText(String.valueOf(item.getTrackedTeamCount()));
                hideFavCountDisplay = false;
            } else {
                holder.teamFavCount.setVisibility(View.INVISIBLE);
            }

            if (hideFavCountDisplay) {
                holder.favCount.setVisibility(View.GONE);
                holder.teamFavCount.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    // Holder pattern. This prevents excessive findViewById(...) calls.
    public static class EventItemHolder {
        public ImageView icon;
        public TextView name;
        public TextView subName;
        public TextView info;
        public TextView number;
        public TextView favCount;
        public TextView teamFavCount;
    }
}
