/*
 * Loads three things through queryMeetData: the event, the team's total score with team details,
 * and the per-athlete entries for that score, optionally narrowed by the favourites filter.
 * updateHeader writes the event and score into the header views, and updateList binds the entries
 * to a reused ScoreAdapter. Both read what loadData set and the views found in onResume, so every
 * refresh path runs load, then header, then list. The fragment also registers one sync action for
 * this score id. Tapping a row looks up the athlete's heat entry and opens its result details.
 */
package app.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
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
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.composite.TeamTotalScoreEntryWithDetail;
import com.pelvivio.aps.trackandfield.data.composite.TeamTotalScoreWithTeam;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;
import com.pelvivio.aps.trackandfield.widget.ProximaNovaTextView;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.results.ResultEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows one team's total score in an event, with one row per counted athlete entry. Data is
 * reloaded on resume, on a sync result with result code 3, and when the favorites filter is
 * saved.
 */
public class TeamTotalScoreFragment extends SyncedMeetFragment implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Both come from the arguments in onCreate. eventId selects the event row in loadData, and
     * both filter the heat-entry lookup on a row tap.
     */
    public long eventId, roundId;
    /**
     * Set by loadData only when the event row exists; otherwise it keeps its earlier value, which
     * is null before the first load. updateHeader and updateList both dereference it.
     */
    public Event event;

    /**
     * Keys the sync action, the score row lookup and the entry selection.
     */
    public long teamTotalScoreId;

    /**
     * These views are looked up again on each resume, after loadData and before updateHeader
     * writes to them.
     */
    public TextView eventNumberView;
    public TextView eventNameView;
    public TextView meetNameView;
    public TextView placeView;
    public TextView teamNameView;
    public TextView pointsView;
    public TextView pointsDescView;

    /**
     * Shown whenever loadData finds no entries.
     */
    public View emptyView;

    /**
     * Like event, this is replaced only when its row is found.
     */
    public TeamTotalScoreWithTeam teamTotalScore;
    /**
     * Each load builds a new list, so an empty result leaves an empty list rather than null.
     */
    public List<TeamTotalScoreEntryWithDetail> entries;

    public ListView listView;
    /**
     * Created once, on the first non-empty list; later loads swap its entries.
     */
    public ScoreAdapter adapter;

    /**
     * Stores the three ids under the keys that onCreate reads back; the meet id goes through
     * setMeetArguments.
     */
    public static TeamTotalScoreFragment newInstance(long meetId, long eventId, long roundId, long teamTotalScoreId) {
        TeamTotalScoreFragment fragment = new TeamTotalScoreFragment();

        Bundle arguments = new Bundle();
        arguments.putLong("eventId", eventId);
        arguments.putLong("roundId", roundId);
        arguments.putLong("teamTotalScoreId", teamTotalScoreId);
        fragment.setMeetArguments(arguments, meetId);
        return fragment;
    }

    /**
     * Adds this score's status key to the caller's list, using the same action name and id that
     * addSyncActions sends.
     */
    @Override
    public void onSyncStatusesLoaded(List<ResultEntry> loadedEntries) {
        loadedEntries.add(new ResultEntry(teamTotalScoreId, "getTeamTotalScoreDetailsById"));
    }

    /**
     * Each sync command gets one action that fetches this score's details, with the id boxed as a
     * Long.
     */
    @Override
    public void addSyncActions(SyncServiceCommand command) {
        SyncServiceCommand.Action action = new SyncServiceCommand.Action("getTeamTotalScoreDetailsById",
                Long.valueOf(teamTotalScoreId));
        command.actions.add(action);
    }

    /**
     * Works only once the view exists, because getView() is null before onCreateView returns.
     */
    public View findView(int id) {
        return getView().findViewById(id);
    }

    /**
     * Runs three queries in turn with one reused builder, closing each cursor before the next
     * query starts.
     */
    public final void loadData() {
        QueryParameter.Builder builder = new QueryParameter.Builder();
        builder.uri = TrackAndFieldContract.Events.buildEventUri(String.valueOf(eventId));
        builder.reset();
        Cursor cursor = queryMeetData(builder);
        if (!isEmpty(cursor)) {
            event = new Event(cursor);
        }
        cursor.close();

        builder.reset();
        String scoreId = String.valueOf(teamTotalScoreId);
        // The score row is addressed by appending the id as a path segment; for example, id 42
        // gives the content URI plus /42.
        builder.uri = TrackAndFieldContract.TeamTotalScoresWithTeam.contentUri.buildUpon().appendPath(scoreId).build();
        builder.reset();
        cursor = queryMeetData(builder);
        if (!isEmpty(cursor)) {
            teamTotalScore = new TeamTotalScoreWithTeam(cursor);
        }
        cursor.close();

        builder.reset();
        builder.uri = TrackAndFieldContract.TeamTotalScoresEntryWithDetails.contentUri;

        StringBuilder selectionBuilder = new StringBuilder();
        // Produces a selection such as teamTotalScoreId = 42; the id is a long, so it is appended
        // as a plain number.
        selectionBuilder.append("teamTotalScoreId").append(" = ")
                .append(teamTotalScoreId);

        builder.addSelection(selectionBuilder.toString(), true);

        // Because && binds tighter than ||, the clause is added when the filter exists and either
        // the athlete filter is available and on, or the team filter is available and on. onResume
        // marks teams unavailable, so here only the athlete toggle adds it. Rows then need a
        // tracked athlete or team count above zero.
        if (favoriteFilter != null && (favoriteFilter.favAthletesAvailable && favoriteFilter.isFavAthletesOn()
                || favoriteFilter.favTeamAvailable && favoriteFilter.isFavTeamsOn())) {
            selectionBuilder = new StringBuilder();
            selectionBuilder.append("(").append("trackedAthleteCount").append(" > 0 OR ")
                    .append("trackedTeamCount").append(" > 0)");
            builder.addSelection(selectionBuilder.toString(), true);
        }

        cursor = queryMeetData(builder);

        // The list is fresh before reading, so a query with no rows yields an empty list and
        // updateList shows the empty view.
        this.entries = new ArrayList<TeamTotalScoreEntryWithDetail>();

        if (!isEmpty(cursor)) {
            TeamTotalScoreEntryWithDetail entry;
            // The loop reads from the current position without moving to the first row. It relies
            // on isEmpty having positioned the cursor there.
            while (!cursor.isAfterLast()) {
                entry = new TeamTotalScoreEntryWithDetail(cursor);
                this.entries.add(entry);
                cursor.moveToNext();
            }

            // Rows end up in the comparator's order, not the order the query returned them.
            Collections.sort(this.entries, new TeamTotalScoreEntryWithDetail.ComparatorWithOveralPlace());
        }

        cursor.close();
    }

    /**
     * With no entries, this shows the empty view and leaves the list as it was. Otherwise it binds
     * the entries, creating the adapter on first use.
     */
    public final void updateList() {
        if (this.entries != null && this.entries.size() > 0) {
            emptyView.setVisibility(View.GONE);
            if (adapter == null) {
                // The column label comes from the event style id: 0 when there is no style. Style
                // 2 gives the mark label, and any other id, including 0 and 1, gives the time
                // label. The label is fixed when the adapter is made and is not recomputed on
                // later loads.
                long style = 0;
                if (event.getEventStyle() != null) {
                    style = event.getEventStyle().getId();
                }

                String entryTitle = getString(R.string.time);
                if (style == 1) {
                    entryTitle = getString(R.string.time);
                } else if (style == 2) {
                    entryTitle = getString(R.string.mark);
                }

                adapter = new ScoreAdapter(entries, entryTitle);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(adapter);
            } else {
                // listView is looked up again on every resume, so it may not hold this adapter
                // yet.
                if (listView.getAdapter() != adapter) {
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(adapter);
                }

                // An unchanged row count is treated as a data change: 5 rows to 5 calls
                // notifyDataSetChanged, while 5 to 6 calls notifyDataSetInvalidated.
                boolean change = false;
                List<TeamTotalScoreEntryWithDetail> ent = this.entries;
                if ((adapter.entries != null && ent != null)
                        && (adapter.entries.size() == ent.size())) {
                    change = true;
                }

                adapter.entries = ent;
                if (change) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetInvalidated();
                }
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs event, meet and teamTotalScore loaded, since each is dereferenced here. Some views are
     * written twice, and the later writes below decide what shows.
     */
    public final void updateHeader() {
        eventNumberView.setText(String.valueOf(event.getNumber()));
        eventNameView.setText(event.getName());
        meetNameView.setText(meet.getName());

        placeView.setText(String.valueOf(teamTotalScore.getOveralPlace()));
        teamNameView.setText(String.valueOf(event.getNumber()));
        pointsView.setText(String.valueOf(teamTotalScore.getTotalMark()));

        teamNameView.setText(teamTotalScore.getName());

        // A place of 0 is shown as --.
        if (teamTotalScore.getOveralPlace() != 0) {
            placeView.setText(String.valueOf(teamTotalScore.getOveralPlace()));
        } else {
            placeView.setText("--");
        }

        // A null or empty total mark is shown as --.
        if (teamTotalScore.getTotalMark() != null && teamTotalScore.getTotalMark().length() > 0) {
            pointsView.setText(String.valueOf(teamTotalScore.getTotalMark()));
        } else {
            pointsView.setText("--");
        }

        // Picks the points caption from the event type name. F gives the total-mark caption, G or
        // R keep the total-time caption, and any other name, such as C, gives the total-score
        // caption.
        String type = event.getEventType().getName();
        int descId = R.string.view_cc_total_time;
        if ("F".contentEquals(type)) {
            descId = R.string.view_cc_total_mark;
        } else if (!"G".contentEquals(type) && !"R".contentEquals(type)) {
            descId = R.string.view_cc_total_score;
        }
        pointsDescView.setText(descId);
    }

    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        // Inflates the filter and share menu.
        inflater.inflate(R.menu.meet_filter_share, menu);
    }

    /**
     * super runs first, and only a success-with-reply result reloads. A fragment that is not
     * resumed skips the reload, because onResume reloads anyway.
     */
    @Override
    public void onResult(int resultCode, Bundle data) {
        super.onResult(resultCode, data);

        if (resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY) {
            if (!isResumed()) {
                return;
            }

            loadData();
            updateHeader();
            updateList();
        }
    }

    /**
     * Restores the saved filter state and registers this fragment as the listener for the
     * favourite-athlete toggle only.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (favoriteFilter != null) {
            applyFilterState();
            favoriteFilter.setFavAthleteOnCheckedChangeListener(this);
        }
    }

    /**
     * Reloads only when saveFilters reports success. The new toggle state reaches the query
     * through favoriteFilter in loadData, not through the state argument.
     */
    @Override
    public void onCheckedChanged(CompoundButton v, boolean state) {
        if (saveFilters(meetId)) {
            loadData();
            updateHeader();
            updateList();
        }
    }

    /**
     * Without arguments, all three ids stay 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            eventId = getArguments().getLong("eventId");
            roundId = getArguments().getLong("roundId");
            teamTotalScoreId = getArguments().getLong("teamTotalScoreId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_total_score, container, false);
    }

    /**
     * Order matters here: filter availability is set before loadData builds its selection, and the
     * views are looked up before updateHeader and updateList write to them.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshMenuIfAttached();
        showUpNavigation();
        setTitleResId(R.string.action_bar_title_team);
        registerNavCallbacks();

        if (favoriteFilter != null) {
            favoriteFilter.setFavAthletesAvailable(true);
            favoriteFilter.setFavTeamAvailable(false);
        }

        loadData();

        eventNumberView = (TextView) findView(R.id.text_item_event_number);
        eventNameView = (TextView) findView(R.id.text_item_event_name);
        meetNameView = (TextView) findView(R.id.text_item_meet_name);
        placeView = (TextView) findView(R.id.text_item_place_number);
        teamNameView = (TextView) findView(R.id.text_item_team_name);
        pointsView = (TextView) findView(R.id.text_item_team_points);
        pointsDescView = (TextView) findView(R.id.text_item_team_points_desc);
        listView = (ListView) findView(R.id.list_view_athletes_scores);

        emptyView = findView(R.id.no_detail_view);

        updateHeader();
        updateList();
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public static class ScoreRowHolder {
        public ProximaNovaTextView athleteNameView;
        public ProximaNovaTextView athleteInfoView;
        public ProximaNovaTextView numView;
        public ProximaNovaTextView labelView;
        public ProximaNovaTextView entryView;
        public ProximaNovaTextView entryLabelView;
    }

    /**
     * As an inner class, the adapter reads the fragment's event, ids and string resources, and it
     * also serves as its own item click listener.
     */
    public final class ScoreAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public List<TeamTotalScoreEntryWithDetail> entries;

        public String entryLabel;

        public LayoutInflater inflater;

        public ScoreAdapter(List<TeamTotalScoreEntryWithDetail> entries, String entryLabel) {
            this.entries = entries;
            // The inflater comes from the application object, not from the activity.
            this.inflater = (LayoutInflater) TrackAndFieldApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.entryLabel = entryLabel;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when the list is reloaded or re-sorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TeamTotalScoreEntryWithDetail entry = entries.get(position);
            View standingsView = convertView;
            // A recycled view is reused only when its tag holds a holder; otherwise a new row is
            // inflated.
            ScoreRowHolder standingsHolder = standingsView != null ? (ScoreRowHolder) standingsView.getTag() : null;
            if (standingsView == null || standingsHolder == null) {
                standingsView = inflater.inflate(R.layout.event_details_list_labeled_item, null);

                standingsHolder = new ScoreRowHolder();
                standingsHolder.athleteNameView = (ProximaNovaTextView) standingsView.findViewById(R.id.textViewEventDetailsLabeledListItemAthleteName);
                standingsHolder.athleteInfoView = (ProximaNovaTextView) standingsView.findViewById(R.id.textViewEventDetailsLabeledListItemAthleteInfo);
                standingsHolder.numView = (ProximaNovaTextView) standingsView.findViewById(R.id.textViewEventDetailsLabeledListItemNum);
                standingsHolder.labelView = (ProximaNovaTextView) standingsView.findViewById(R.id.textViewEventDetailsLabeledListItemLabel);
                standingsHolder.entryView = (ProximaNovaTextView) standingsView.findViewById(R.id.textViewEventDetailsLabeledListItemEntry);
                standingsHolder.entryLabelView = (ProximaNovaTextView) standingsView.findViewById(R.id.textViewEventDetailsLabeledListItemEntryLabel);

                standingsView.setTag(standingsHolder);
            }

            standingsHolder.athleteNameView.setText(entry.getFirstName() + " " + entry.getLastName());

            // The info line is the team name or empty, then a separator and the age when it is
            // above 0, or else the class level when it is non-empty and not "0". For example, team
            // Lions and age 17 give Lions, separator, 17. No team, age 0 and class 11 give
            // separator, 11.
            String athleteInfo;
            if (entry.getTeamName() != null) {
                athleteInfo = entry.getTeamName();
            } else {
                athleteInfo = "";
            }

            if (entry.getAge() > 0) {
                athleteInfo = new StringBuilder().append(athleteInfo).append(getString(R.string.separator)).append(String.valueOf(entry.getAge())).toString();
            } else if (entry.getClassLevel().length() > 0 && !"0".contentEquals(entry.getClassLevel())) {
                athleteInfo = new StringBuilder().append(athleteInfo).append(getString(R.string.separator)).append(entry.getClassLevel()).toString();
            }

            standingsHolder.athleteInfoView.setText(athleteInfo);

            // A place of 0 shows --.
            if (entry.getOveralPlace() != 0) {
                standingsHolder.numView.setText(String.valueOf(entry.getOveralPlace()));
            } else {
                standingsHolder.numView.setText("--");
            }

            // Events of type C label the row with the total-score caption; all other types use the
            // total-place caption.
            if ("C".contentEquals(event.getEventType().getName())) {
                standingsHolder.labelView.setText(R.string.view_cc_total_score);
            } else {
                standingsHolder.labelView.setText(R.string.view_cc_total_place);
            }

            // A null or empty mark shows --.
            if (entry.getMark() != null && entry.getMark().length() > 0) {
                standingsHolder.entryView.setText(String.valueOf(entry.getMark()));
            } else {
                standingsHolder.entryView.setText("--");
            }

            // Every row uses the one label chosen when the adapter was created.
            standingsHolder.entryLabelView.setText(entryLabel);

            return standingsView;
        }

        /**
         * Finds the heat entry for the tapped athlete in this event and round, then opens its
         * result details.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TeamTotalScoreEntryWithDetail entry = entries.get(position);
            // Stays -1 when no heat entry matches, and the details fragment is still opened with
            // -1.
            long entryId = -1;

            QueryParameter.Builder builder = new QueryParameter.Builder();
            builder.uri = TrackAndFieldContract.HeatEntryWithDetails.contentUri;
            StringBuilder builder1 = new StringBuilder();
            // Builds three equality clauses, for example r_event_id = 7, r_id = 3, and s_id equal
            // to the athlete's meet athlete id.
            builder1.append("r_event_id").append(" = ").append(eventId);
            builder.addSelection(builder1.toString(), true);

            builder1 = new StringBuilder();
            builder1.append("r_id").append(" = ").append(roundId);
            builder.addSelection(builder1.toString(), true);

            builder1 = new StringBuilder();
            builder1.append("s_id").append(" = ").append(entry.getMeetAthleteId());
            builder.addSelection(builder1.toString(), true);

            // When several rows match, the first one in r_type order supplies the id.
            builder.orderBy("r_type", true, true);

            // getLong(0) below reads this _id column.
            builder.projectionList.add("_id");

            Cursor cursor = queryMeetData(builder);

            if (cursor.moveToFirst()) {
                entryId = cursor.getLong(0);
            }
            cursor.close();

            ResultDetailsFragment infoFragment = ResultDetailsFragment.newInstance(meetId, roundId, entryId);

            pushFragment(infoFragment, "ResultDetailsFragment");
        }
    }
}
