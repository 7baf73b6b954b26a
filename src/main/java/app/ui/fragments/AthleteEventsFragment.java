/*
 * Shows one athlete's results in a combined event of a meet: an event header with the event and
 * meet names, an athlete header with place, team and total score, and a list of the sub-events the
 * athlete entered. On resume, loadEventDetails, loadAthleteDetails and loadSubEvents read local
 * meet data in that order, and loadSubEvents depends on the event field that loadEventDetails
 * sets. Sync requests for the meet and the athlete are queued through addSyncActions, and onResult
 * reloads the matching sections when a reply arrives. The favorite menu item toggles global
 * tracking of the athlete by sending update or delete commands to the sync service.
 */
package app.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.Round;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;
import com.pelvivio.aps.trackandfield.data.composite.AthleteTotalScoresWithDetails;
import com.pelvivio.aps.trackandfield.data.composite.EventForSwimmer;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.results.ResultEntry;
import app.results.UiHelper;
import app.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AthleteEventsFragment extends SyncedMeetFragment {

    public static final String TAG = AthleteEventsFragment.class.getSimpleName();

    public ListView subEventListView;

    /**
     * Read from the fragment arguments in onActivityCreated, defaulting to -1 when the key is
     * absent; eventId below follows the same rule.
     */
    public long athleteId;
    /**
     * Stays null until loadEventDetails finds a row, and loadSubEvents does nothing while it is
     * null.
     */
    public Event event;
    public long eventId;
    /**
     * Created on the first loadSubEvents call and reused after that, with only its events list
     * replaced.
     */
    public SubEventAdapter adapter;

    /**
     * Stays null until loadAthleteDetails finds a row; the favorite toggle does nothing while it
     * is null.
     */
    public AthleteTotalScoresWithDetails athleteScores;
    /**
     * Reset from isTrackedGlobally on each loadAthleteDetails, and flipped locally when the
     * favorite item is pressed.
     */
    public boolean tracked = false;
    public MenuItem favMenuItem;

    /**
     * The two ids go into argument keys that onActivityCreated reads back, and setMeetArguments
     * adds the meet id.
     */
    public static AthleteEventsFragment newInstance(final long meetId, final long eventId, final long athleteId) {
        final AthleteEventsFragment instance = new AthleteEventsFragment();
        final Bundle args = new Bundle();
        args.putLong("ARGS_ATHLETE_ID", athleteId);
        args.putLong("ARGS_EVENT_ID", eventId);

        instance.setMeetArguments(args, meetId);
        return instance;
    }

    @Override
    public void onSyncStatusesLoaded(final List<ResultEntry> entries) {
        // Uses the same action names and ids as addSyncActions, so each sync status lines up with
        // the request that produces it.
        entries.add(new ResultEntry(athleteId, "getSwimmerById"));
        entries.add(new ResultEntry(meetId, "getMeetById"));
    }

    @Override
    public void addSyncActions(final SyncServiceCommand command) {
        command.actions.add(new SyncServiceCommand.Action("getMeetById", meetId));
        command.actions.add(new SyncServiceCommand.Action("getSwimmerById", athleteId));
    }

    @Override
    public void inflateMenu(final MenuInflater inflater, final Menu menu) {

        inflater.inflate(R.menu.fav_share, menu);
        // Assumes the favorite action is the first item in the menu resource; its icon shows the
        // tracked state at the moment the menu is inflated.
        favMenuItem = menu.getItem(0);
        if (favMenuItem != null) {
            if (tracked) {
                favMenuItem.setIcon(R.drawable.ic_ab_fav);
            } else {
                favMenuItem.setIcon(R.drawable.ic_ab_add_fav);
            }
        }
    }

    @Override
    public void handleOptionsItem(final MenuItem item) {
        super.handleOptionsItem(item);
        final int id = item.getItemId();

        // A toggle needs loaded scores and a non-null unique record id; with a record id of zero
        // or less, a dialog is shown and the method returns before tracked or the icon change.
        if (id == R.id.action_fav) {
            if (athleteScores != null && athleteScores.getSwimmer().getUniqueSwimmerRecordId() != null) {
                if (athleteScores.getSwimmer().getUniqueSwimmerRecordId() <= 0) {
                    UiHelper.showNoUniqueAthleteRecordDialog(getActivity());
                    return;
                } else {
                    SyncServiceCommand command;
                    // The flag is flipped before the commands are built, so the branch below sends
                    // the command that matches the new state.
                    tracked = !tracked;
                    if (tracked) {
                        command = SyncServiceCommand.forUniqueSwimmerUpdate(new UniqueSwimmer(athleteScores));
                        SyncServiceCommand.execute(getActivity(), null, command);
                    } else {
                        command = SyncServiceCommand.forUniqueSwimmerDelete(new UniqueSwimmer(athleteScores));
                        SyncServiceCommand.execute(getActivity(), null, command);
                        // When untracking an athlete who is also tracked in this meet, a separate
                        // meet tracking update is sent after the delete.
                        if (athleteScores.isTrackedInMeet()) {
                            command = SyncServiceCommand.forSwimmerTrackingUpdate(athleteScores.getSwimmer());
                            SyncServiceCommand.execute(getActivity(), null, command);
                        }

                    }

                    ImageUtils.notifyFavoritesChanged(getActivity());
                    if (tracked) {
                        final Map<String, String> params = new HashMap<>();
                        params.put("SwimmerId", String.valueOf(athleteScores.getSwimmer().getUniqueSwimmerRecordId()));
                        // Only after tracking, the athlete is fetched again with this fragment's
                        // resultReceiver, so onResult reloads the athlete header and sub-events
                        // when the reply arrives.
                        command = SyncServiceCommand.forAction("getSwimmerById", athleteId);
                        SyncServiceCommand.execute(getActivity(), this.resultReceiver, command);
                    }
                }
            }

            // Runs for every press of the favorite item, including when athleteScores was null and
            // tracked did not change.
            if (favMenuItem != null) {
                if (tracked) {
                    favMenuItem.setIcon(R.drawable.ic_ab_fav);
                } else {
                    favMenuItem.setIcon(R.drawable.ic_ab_add_fav);
                }
            }

        }
    }

    /**
     * Only the first row matching this event and athlete is used; if no row is found,
     * athleteScores keeps its earlier value and that value is shown again.
     */
    public final void loadAthleteDetails() {
        QueryParameter.Builder builder = new QueryParameter.Builder();
        builder.uri = TrackAndFieldContract.AthleteTotalScoresWithDetails.contentUri;
        builder.addSelection("eventId = " + eventId, true);
        builder.addSelection("meetAthleteId = " + athleteId, true);

        Cursor cursor = queryMeetData(builder);

        if (cursor.moveToFirst()) {
            athleteScores = new AthleteTotalScoresWithDetails(cursor);
        }
        cursor.close();

        if (athleteScores != null) {
            // Overwrites any local toggle with the stored state, so the icon follows the database
            // after each reload.
            tracked = athleteScores.isTrackedGlobally();

            TextView textView = (TextView)getView().findViewById(R.id.textViewEventDetailsLabeledListItemAthleteName);
            TextView infoText = (TextView)getView().findViewById(R.id.textViewEventDetailsLabeledListItemAthleteInfo);
            TextView rankText = (TextView)getView().findViewById(R.id.textViewEventDetailsLabeledListItemNum);
            TextView entryText = (TextView)getView().findViewById(R.id.textViewEventDetailsLabeledListItemEntry);

            // A place of 0 shows "--", the same as when scores are hidden by the settings.
            if (TrackAndFieldApplication.settings.showScore()
                    && athleteScores.getOveralPlace() != 0) {
                rankText.setText(String.valueOf(athleteScores.getOveralPlace()));
            } else {
                rankText.setText("--");
            }

            textView.setText(athleteScores.getSwimmer().getFirstName() + " " + athleteScores.getSwimmer().getLastName());

            String team = athleteScores.getTeamName();
            final String className = athleteScores.getSwimmer().getClassLevel();

            // The class level is appended unless it is empty or "0"; for example, team "Lions"
            // with class "11" shows "Lions", the separator, then "11".
            if (className.length() > 0 && !"0".contentEquals(className)) {
                team = team + getString(R.string.separator) + athleteScores.getSwimmer().getClassLevel();
            }

            infoText.setText(team);

            if (TrackAndFieldApplication.settings.showScore()) {
                entryText.setText(UiHelper.formatNumber(athleteScores.getTotalScore()));
            } else {
                entryText.setText("--");
            }
        }
    }

    /**
     * Fills the event number and name from the event row, and the meet name from the meet held by
     * the base fragment; either part is skipped while its object is null.
     */
    public final void loadEventDetails() {
        QueryParameter.Builder builder = new QueryParameter.Builder();
        builder.uri = TrackAndFieldContract.Events.buildEventUri(String.valueOf(eventId));
        builder.reset();

        Cursor cursor = queryMeetData(builder);

        if (cursor.moveToFirst()) {
            event = new Event(cursor);
        }
        cursor.close();

        if (event != null) {
            TextView numText = (TextView)this.getView().findViewById(R.id.textViewEventNumber);
            numText.setText(event.getNumber());

            TextView nameText = (TextView)this.getView().findViewById(R.id.textViewEventName);
            nameText.setText(event.getName());
        }

        if (meet != null) {
            TextView nameText = (TextView)this.getView().findViewById(R.id.textViewMeetName);
            nameText.setText(meet.getName());
        }
    }

    /**
     * Selects this athlete's rows in this meet whose event number matches the current event, with
     * the number bound as a selection argument, keeping only subEventNumber above zero and
     * ordering by subEventNumber.
     */
    public final void loadSubEvents() {
        if (event != null && event.getNumber() != null) {
            QueryParameter.Builder builder = new QueryParameter.Builder();
            builder.uri = TrackAndFieldContract.EventsForSwimmer.contentUri;
            builder.addSelection("meetId = " + meetId, true);
            builder.addSelection("swimmerId = " + athleteId, true);
            builder.addSelection("number = " + "?", true);
            builder.selectionArgList.add(String.valueOf(event.getNumber()));
            builder.addSelection("subEventNumber > 0", true); //filter out any whole events
            builder.orderBy("subEventNumber", true, true);

            List<EventForSwimmer> events = new ArrayList<>();
            Cursor cursor = queryMeetData(builder);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    EventForSwimmer eventForSwimmer = new EventForSwimmer(cursor);

                    events.add(eventForSwimmer);
                    cursor.moveToNext();
                }
            }

            cursor.close();

            // On the first load, one adapter object serves as both the list adapter and the row
            // click listener.
            if (adapter == null) {
                adapter = new SubEventAdapter(events);
                subEventListView.setAdapter(adapter);
                subEventListView.setOnItemClickListener(adapter);
            } else {
                // Reattaches the adapter if the list view holds a different one.
                if (adapter != subEventListView.getAdapter()) {
                    subEventListView.setAdapter(adapter);
                    subEventListView.setOnItemClickListener(adapter);
                }

                boolean sameSize;

                // The old size is read before the list is swapped; for example, 3 rows before and
                // 3 after calls notifyDataSetChanged, while 3 before and 4 after calls
                // notifyDataSetInvalidated.
                sameSize = adapter.events != null && adapter.events.size() == events.size();

                adapter.events = events;

                if (sameSize) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetInvalidated();
                }
            }
        }
    }

    @Override
    public void onResult(final int resultCode, final Bundle resultData) {
        super.onResult(resultCode, resultData);
        // sync finished
        if (resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY) {
            // Replies that arrive while the fragment is not resumed are dropped; onResume reloads
            // all three sections anyway.
            if (!isResumed())
                return;

            final SyncServiceCommand.Action action = resultData.getParcelable("EXTRA_RESULT_ACTION");
            // A meet reply reloads only the event header, and an athlete reply reloads the athlete
            // header and the sub-events. onRefreshComplete runs for any successful reply received
            // while resumed, whatever its action name.
            if ("getMeetById".equals(action.name)) {
                updateLastUpdated();
                loadEventDetails();
            } else if ("getSwimmerById".equals(action.name)) {
                updateLastUpdated();
                loadAthleteDetails();
                loadSubEvents();
            }

            onRefreshComplete();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            athleteId = getArguments().getLong("ARGS_ATHLETE_ID", -1);
            eventId = getArguments().getLong("ARGS_EVENT_ID", -1);
        }

        subEventListView = (ListView)getView().findViewById(R.id.listViewSubEvents);

        // Tapping the event header goes back, and tapping the athlete header opens that athlete's
        // detail screen for the same meet.
        getView().findViewById(R.id.eventDetailsHeaderView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        getView().findViewById(R.id.athleteDetailsHeaderView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AthleteDetailsFragment fragment = AthleteDetailsFragment.newInstance(meetId,
                        athleteId);
                pushFragment(fragment, "AthletesDetailsFragment");
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_combined_athlete_detail, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        super.showUpNavigation();
        super.refreshMenuIfAttached();

        this.setTitleResId(R.string.action_bar_title_athlete_results);
        registerNavCallbacks();
        Log.e(TAG, "onResume");

        // The event must load first, because loadSubEvents filters by the event number.
        loadEventDetails();
        loadAthleteDetails();
        loadSubEvents();
    }

    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    /**
     * Each row is bound from one EventForSwimmer, and a tapped row opens its result details. The
     * inflater comes from the activity at construction, so the fragment must be attached when the
     * adapter is created.
     */
    public class SubEventAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public List<EventForSwimmer> events;
        public LayoutInflater inflater;

        public SubEventAdapter(final List<EventForSwimmer> events) {
            this.events = events;
            inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(final int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The row id is the sub-event's own event id.
            return events.get(position).getEvent().getId();
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;

            // A new row's views are looked up once and kept in a ViewHolder tag; the label is set
            // only here because it is the same on every row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.view_combined_event_item, null);
                viewHolder.numText = (TextView)convertView.findViewById(R.id.textViewEventListItemNum);
                viewHolder.labelText = (TextView)convertView.findViewById(R.id.textViewEventListItemLabel);
                viewHolder.typeIcon = (ImageView)convertView.findViewById(R.id.imageViewEventType);
                viewHolder.eventNameText = (TextView)convertView.findViewById(R.id.textViewEventListItemEventName);
                viewHolder.subEventNameText = (TextView)convertView.findViewById(R.id.textViewSubEventListItemEventName);
                viewHolder.infoText = (TextView)convertView.findViewById(R.id.textViewEventListItemEventInfo);
                viewHolder.statusText = (TextView)convertView.findViewById(R.id.textViewEventListItemStatusText);
                viewHolder.entryText = (TextView)convertView
                        .findViewById(R.id.textViewEventDetailsLabeledListItemEntry);
                viewHolder.pointsText = (TextView)convertView
                        .findViewById(R.id.textViewEventDetailsLabeledListItemPoints);
                viewHolder.labelText.setText(R.string.sub_event_uppercase);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            EventForSwimmer eventForSwimmer = events.get(position);

            Event event = eventForSwimmer.getEvent();

            // The sub-event name is shown when it is non-null and non-empty, otherwise the event
            // name.
            if (event.getSubEventName() != null && event.getSubEventName().length() > 0) {
                viewHolder.eventNameText.setText(event.getSubEventName());
            } else {
                viewHolder.eventNameText.setText(event.getName());
            }

            String roundName = Round.getDisplayRoundName(getActivity(), eventForSwimmer.getRoundName());
            final String ageGroup = event.getAgeGroupForDisplay();

            // The age group is appended to the round name only when it is non-empty.
            if (!"".equals(ageGroup)) {
                roundName = roundName + getString(R.string.separator) + ageGroup;
            }
            viewHolder.numText.setText(String.valueOf(event.getSubEventNumber()));

            // look up round status
            Round.RoundStatus roundStatus = Round.RoundStatus.asRoundStatus(eventForSwimmer.getRoundStatus());

            //set defaults
            viewHolder.numText.setTextColor(getResources().getColor(R.color.text_item_flag_label));

            // An unknown status leaves the status text blank, and only in-progress also recolors
            // the number. The default color is set just before this on every bind, because
            // recycled rows may still carry the in-progress color.
            if (roundStatus == null) {
                viewHolder.statusText.setText("");
            } else if (roundStatus.equals(Round.RoundStatus.COMPLETED)) {
                viewHolder.statusText.setText(R.string.status_completed);
            } else if (roundStatus.equals(Round.RoundStatus.IN_PROGRESS)) {
                viewHolder.numText.setTextColor(getResources().getColor(R.color.text_item_flag_label_in_progress));
                viewHolder.statusText.setText(R.string.status_in_progress);
            } else if (roundStatus.equals(Round.RoundStatus.NOT_STARTED)) {
                viewHolder.statusText.setText(R.string.status_not_started);
            }

            String infoText = roundName;

            // A separator is added after the round name only when a status is known, e.g. a round
            // name followed by the separator.
            if (roundStatus != null) {
                infoText = infoText + getString(R.string.separator);
            }

            viewHolder.infoText.setText(infoText);
            viewHolder.typeIcon.setImageResource(ImageUtils.eventIconResId(event));

            // Points and time are both replaced by "--" when the score setting is off.
            if (TrackAndFieldApplication.settings.showScore()) {
                viewHolder.pointsText.setText(UiHelper.formatNumber(eventForSwimmer.getCombinedEventScore()));
                viewHolder.entryText.setText(eventForSwimmer.getTimeInSecs());
            } else {
                viewHolder.pointsText.setText("--");
                viewHolder.entryText.setText("--");
            }

            return convertView;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            EventForSwimmer eventForSwimmer = events.get(position);
            ResultDetailsFragment fragment =
                    ResultDetailsFragment.newInstance(meetId,
                            eventForSwimmer.getRoundId(), eventForSwimmer.getHeatEntryId());

            pushFragment(fragment, "ResultDetailsFragment");
        }

        public class ViewHolder {
            public TextView numText;
            public TextView labelText;
            public TextView statusText;
            public TextView eventNameText;
            public TextView subEventNameText;
            public TextView infoText;
            public ImageView typeIcon;
            public TextView pointsText;
            public TextView entryText;
        }
    }

}
