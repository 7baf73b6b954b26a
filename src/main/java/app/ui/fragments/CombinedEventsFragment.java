/*
 * Shows one combined event in one of four modes picked from an ExpandableSection selector: the sub
 * events list, an overall points ranking, record and mark standards, or a performance list built
 * from the round's heat entries. onResume loads the event and its round, picks a start mode from
 * the sub events' round statuses when none is set yet, and hands off to refreshViewForMode, which
 * calls the loader for the current mode. Each loader reads rows through QueryParameter.Builder and
 * queryMeetData and turns them into model objects. It inflates its own layout into the content
 * area only when its list is not already shown, then swaps the new data into an adapter kept
 * across reloads, keeping the scroll state when the data keeps its shape. Sync replies in onResult
 * and favorite-filter switches both end in these same loaders, and viewMode plus
 * typeSelector.state is the shared state that decides which loader runs.
 */
package app.ui.fragments;

import android.app.Activity;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.AthleteTotalScores;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.Round;
import com.pelvivio.aps.trackandfield.data.composite.AthleteTotalScoresWithDetails;
import com.pelvivio.aps.trackandfield.data.composite.EventForSession;
import com.pelvivio.aps.trackandfield.data.composite.HeatEntryWithDetails;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;
import com.pelvivio.aps.trackandfield.widget.FavoriteFilter;
import com.pelvivio.aps.trackandfield.widget.ProximaNovaTextView;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.results.ResultEntry;
import app.results.UiHelper;
import app.util.ImageUtils;
import app.ui.adapter.ListOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment for one combined event. It listens to both favorite-filter switches through
 * onCheckedChanged and to the mode selector through onTypeSelected, and both paths end in one of
 * the four load methods that onResult also calls.
 */
public class CombinedEventsFragment extends EventDetailsBaseFragment implements CompoundButton.OnCheckedChangeListener, ExpandableSection.Listener {

    public static final String logTag = CombinedEventsFragment.class.getSimpleName();

    /**
     * Both ids are read from the arguments in onActivityCreated. A missing key gives -1, which
     * makes onResume stop before any loading. With no arguments at all both ids stay 0.
     */
    public long sessionId;
    public long eventId;
    /**
     * Set by loadEventAndRound from the first row of the event query and null until such a row
     * exists; loadSubEvents returns early while it is null, and buildTeamLabel and both psych
     * sheet adapters read its relay flag.
     */
    public Event event;
    /**
     * First Rounds row whose eventId matches; loadPsychSheet reads its heat entries and
     * addSyncActions uses its id for the round progress request, skipping that request while it is
     * null.
     */
    public Round round;
    /**
     * Child fragment created in onActivityCreated; its state is kept equal to viewMode and decides
     * which sync action addSyncActions requests.
     */
    public ExpandableSection typeSelector;
    public ListView subEventsList;
    /**
     * Adapters are kept across view recreation and across mode switches, so a loader can reattach
     * the same adapter to a freshly inflated list instead of building a new one.
     */
    public SubEventsAdapter subEventsAdapter;
    /**
     * Each State field holds a list's saved scroll and expansion state; saveListStates writes them
     * and the matching loader restores them after new data is bound.
     */
    public Parcelable subEventsListState;
    public ListView overallPointsList;
    public Parcelable overallPointsListState;
    public ExpandableListView overallPointsExpandableList;
    public Parcelable overallPointsExpandableState;
    public ExpandableListView psychSheetExpandableList;
    public Parcelable psychSheetExpandableState;
    public PsychSheetExpandableAdapter psychSheetExpandableAdapter;
    public ListView psychSheetList;
    public Parcelable psychSheetListState;
    public PsychSheetAdapter psychSheetListAdapter;
    public OverallPointsAdapter overallPointsListAdapter;
    public OverallPointsExpandableAdapter overallPointsExpandableAdapter;

    /**
     * Per-mode counters that let each loader call refreshData only on its first run in this
     * fragment instance; nothing in this class resets them, and the psych sheet counter only
     * advances when no heat entries were found.
     */
    public int subEventsRestoreCount = 0;
    public int overallPointsRestoreCount = 0;
    public int psychSheetRestoreCount = 0;

    // 0 = not chosen yet, 1 = sub events, 2 = overall points ranking,
    // 3 = record mark standards, 4 = performance list
    public int viewMode = 0;

    /**
     * Builds the team text under a psych sheet row: the team name, then the separator string and a
     * class label when one exists. The class level wins unless it is empty or "0", in which case a
     * positive age is used instead; for a relay event a non-empty relay team age overrides both.
     * Example: team "Hawks", class "0", age 12 gives "Hawks" + separator + "12", while class ""
     * with age 0 leaves just "Hawks". The class level must be non-null and the fragment's event
     * must be loaded.
     */
    public static String buildTeamLabel(CombinedEventsFragment fragment, HeatEntryWithDetails entry) {
        String teamName = entry.getTeamName();
        int swimmerAge = entry.getSwimmerAge();
        String classLevel = entry.getSwimmerClassLevel();
        String ageLabel = swimmerAge > 0 ? String.valueOf(swimmerAge) : "";
        if (classLevel.length() <= 0 || "0".contentEquals(classLevel)) {
            classLevel = ageLabel;
        }
        if (fragment.event.getIsRelay()) {
            String relayTeamAge = entry.getHeatEntry().getRelayTeamAge();
            if (relayTeamAge != null && relayTeamAge.length() > 0) {
                classLevel = relayTeamAge;
            }
        }
        return classLevel.length() > 0
                ? teamName + fragment.getString(R.string.separator) + classLevel : teamName;
    }

    /**
     * Adds a status entry for the meet-wide getMeetById request, keyed by meetId, to the list
     * passed in, after whatever entries the caller already put there.
     */
    @Override
    public void onSyncStatusesLoaded(List<ResultEntry> newEntries) {
        newEntries.add(new ResultEntry(meetId, "getMeetById"));
    }

    /**
     * Chooses the one sync request that matches the selector state: the whole meet for states 0
     * and 1, total scores for 2, standards for 3, and round progress for 4 only when a round was
     * loaded. Any other state adds nothing. onResult later matches these same action names to
     * decide what to reload.
     */
    @Override
    public void addSyncActions(SyncServiceCommand cmd) {
        int state = typeSelector.state;
        if (state == 0 || state == 1) {
            cmd.actions.add(new SyncServiceCommand.Action("getMeetById", meetId));
        }
        else if (state == 2) {
            cmd.actions.add(new SyncServiceCommand.Action("getAthleteTotalScoresForEvent", eventId));
        }
        else if (state == 3) {
            cmd.actions.add(new SyncServiceCommand.Action("getStandardsForEvent", eventId));
        }
        else if (state == 4) {
            if (round != null) {
                cmd.actions.add(new SyncServiceCommand.Action("getRoundProgressById", round.getId()));
            }
        }
    }

    /**
     * Handles a pick in the selector: collapses its option list, turns its arrow down, shows the
     * picked label and stores the option index both in the selector state and in viewMode, so
     * addSyncActions and onResult follow the new mode. The index then picks the loader, and the
     * overall points ranking also adds the subscribe view.
     */
    @Override
    public void onTypeSelected(ListOption selected) {
        typeSelector.selectView.setVisibility(View.GONE);
        typeSelector.selected = false;
        typeSelector.iconView.setImageResource(R.drawable.ic_list_arrow_white_down);
        typeSelector.setTitle(selected.label);
        typeSelector.state = selected.index;
        viewMode = selected.index;
        if (selected.index == 1) {
            loadSubEvents();
        }
        else if (selected.index == 2) {
            loadOverallPoints();
            loadSubscribeView();
        }
        else if (selected.index == 3) {
            loadRecordsAndStandards(eventId);
        }
        else if (selected.index == 4) {
            loadPsychSheet();
        }
    }

    /**
     * Expands groups 0 through count - 1 in order; the loaders call it right after an expandable
     * adapter is set on a list, so every group starts open. A count of zero expands nothing.
     */
    public final void expandGroups(ExpandableListView elv, int count) {
        for(int i = 0; i < count; i++ ) {
            elv.expandGroup(i);
        }
    }

    /**
     * Does nothing for subscribed users. Otherwise it empties container and adds a
     * SubscribeDialogFragment as a child fragment into dynamicRelativeLayout under a fixed tag,
     * with callbacks that lead back to this fragment.
     */
    public void loadSubscribeView() {
        if (TrackAndFieldApplication.instance.isSubscribed()) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (container.getChildCount() > 0) container.removeAllViews();
        Fragment subsFragment = SubscribeDialogFragment.newInstance(new SubscribeDialogFragment.SubscribeCallback() {
            @Override
            public void onLayoutReady(SwipeRefreshLayout swipeLayout) {
                // The subscribe fragment supplies its own SwipeRefreshLayout, so both swipe fields
                // are pointed at it before setupSwipeRefresh runs; a null layout leaves the
                // current ones in place.
                if (swipeLayout != null) {
                    CombinedEventsFragment.this.swipeLayout = swipeLayout;
                    CombinedEventsFragment.this.swipeRefreshLayout = swipeLayout;
                    setupSwipeRefresh();
                }
            }
            @Override
            public void onSubscribeResult(boolean result) {
                Log.w(logTag, " onSubscribeFinished " + result);
                // A successful subscription reloads the main activity; a failed one is only
                // logged.
                if (result) {
                    getMainActivity().reload();
                }
            }
        });
        new StringBuilder(" loadSubscibeView find subsFragment ").append(getView().findViewById(R.id.subscribeFragment)).toString();
        ft.add(R.id.dynamicRelativeLayout, subsFragment, "TagSubscribeFragment");
        // commit schedules the transaction, so the subscribe fragment is attached only after this
        // method returns.
        ft.commit();
    }

    /**
     * Reads the event and its round with one reused query builder: first by the event's own URI,
     * then from the Rounds table with an eventId selection. In both cases only the first row
     * counts, and an empty result leaves the previous event or round in place instead of clearing
     * it.
     */
    public final void loadEventAndRound() {
        QueryParameter.Builder qb = new QueryParameter.Builder();
        qb.uri = TrackAndFieldContract.Events.buildEventUri(String.valueOf(eventId));
        qb.reset();
        Cursor current = queryMeetData(qb);
        // moveToFirst is false on an empty cursor, so the event is only replaced when a row
        // exists; the cursor is closed either way.
        if (current.moveToFirst()) {
            event = new Event(current);
        }
        current.close();
        // Header texts are filled only once an event is known; the meet name comes from meet,
        // which this fragment never loads itself.
        if (event != null) {
            ((TextView)getView().findViewById(R.id.textViewEventNumber)).setText(event.getNumber());
            ((TextView)getView().findViewById(R.id.textViewEventName)).setText(event.getName());
        }
        if (meet != null) {
            ((TextView)getView().findViewById(R.id.textViewMeetName)).setText(meet.getName());
        }
        qb.uri = TrackAndFieldContract.Rounds.contentUri;
        // The eventId value is written straight into the selection text, and only the first
        // matching round row is kept below.
        qb.addSelection("eventId = " + eventId, true);
        current = queryMeetData(qb);
        if (current.moveToFirst()) {
            round = new Round(current);
        }
        current.close();
    }

    /**
     * Reapplies the current mode: copies viewMode into the selector, sets the matching title and
     * calls that mode's loader. Mode 0 is handled like mode 1, so the sub events list also shows
     * before any mode is chosen. Called at the end of onResume and after a filter change.
     */
    public final void refreshViewForMode() {
        typeSelector.state = viewMode;
        if (viewMode == 0 || viewMode == 1) {
            typeSelector.setTitle(getString(R.string.sub_events));
            loadSubEvents();
        }
        else if (viewMode == 2) {
            typeSelector.setTitle(getString(R.string.overall_points_ranking));
            loadOverallPoints();
            loadSubscribeView();
        }
        else if (viewMode == 3) {
            typeSelector.setTitle(getString(R.string.view_record_mark_standards));
            loadRecordsAndStandards(eventId);
        }
        else if (viewMode == 4) {
            typeSelector.setTitle(getString(R.string.view_performance_list));
            loadPsychSheet();
        }
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.meet_filter_share, menu);
    }

    /**
     * Handles replies from the sync service. Only RESULT_SUCCESS_WITH_REPLY is acted on, and only
     * while resumed; the action name in the reply picks the branch. Each branch updates the
     * last-updated text and reloads its content only if that mode is still shown, so a late reply
     * for another mode just updates the timestamp.
     */
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        super.onResult(resultCode, resultData);
        if (resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY) {
            // When the fragment is not resumed the method returns before onRefreshComplete too,
            // leaving the views untouched.
            if (!isResumed()) return;
            SyncServiceCommand.Action action = resultData.getParcelable("EXTRA_RESULT_ACTION");
            if ("getMeetById".equals(action.name)) {
                updateLastUpdated();
                // Event and round are read again for every meet reply, even when another mode is
                // shown, so the header and the round used by the psych sheet follow the new data.
                loadEventAndRound();
                if (viewMode == 1) {
                    // List states are saved right before the reload so the loader can restore the
                    // scroll position onto the rebuilt data.
                    saveListStates();
                    loadSubEvents();
                }
            }
            else if ("getAthleteTotalScoresForEvent".equals(action.name)) {
                updateLastUpdated();
                if (viewMode == 2) {
                    saveListStates();
                    loadOverallPoints();
                    loadSubscribeView();
                }
            }
            else if ("getStandardsForEvent".equals(action.name)) {
                updateLastUpdated();
                if (viewMode == 3) {
                    // No list state is saved before this reload, unlike the other modes.
                    loadRecordsAndStandards(eventId);
                }
            }
            else if ("getRoundProgressById".equals(action.name)) {
                updateLastUpdated();
                if (viewMode == 4) {
                    loadPsychSheet();
                }
            }
            // Reached for every successful reply while resumed, including action names not matched
            // above.
            onRefreshComplete();
        }
    }

    /**
     * Snapshots every list that exists, whether or not it is on screen; the loaders restore the
     * matching state after binding new data. It runs before reloads in onResult and from
     * onDestroyView, so the fields still hold positions when the view is rebuilt.
     */
    public final void saveListStates() {
        if (subEventsList != null) {
            subEventsListState = subEventsList.onSaveInstanceState();
        }
        if (overallPointsList != null) {
            overallPointsListState = overallPointsList.onSaveInstanceState();
        }
        if (overallPointsExpandableList != null) {
            overallPointsExpandableState = overallPointsExpandableList.onSaveInstanceState();
        }
        if (psychSheetExpandableList != null) {
            psychSheetExpandableState = psychSheetExpandableList.onSaveInstanceState();
        }
        if (psychSheetList != null) {
            psychSheetListState = psychSheetList.onSaveInstanceState();
        }
    }

    /**
     * Reads the session and event ids, installs the mode selector as a child fragment, and
     * registers this fragment as listener of the selector and of both favorite-filter switches.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            sessionId = getArguments().getLong("ARGS_SESSION_ID", -1L);
            eventId = getArguments().getLong("ARGS_EVENT_ID", -1L);
        }
        // The selector is only created when its container exists in the inflated layout; otherwise
        // typeSelector keeps its current value.
        FrameLayout selectorContainer = (FrameLayout)getView().findViewById(R.id.combinedEventsTypeSelectorContainer);
        if (selectorContainer != null) {
            typeSelector = new ExpandableSection();
            FragmentTransaction tx = getChildFragmentManager().beginTransaction();
            tx.replace(R.id.combinedEventsTypeSelectorContainer, typeSelector);
            // commit is asynchronous, so the selector's own views do not exist yet when this
            // method returns; the listener is still set on the object right away.
            tx.commit();
        }
        if (typeSelector != null) {
            typeSelector.listener = this;
        }
        if (favoriteFilter != null) {
            // Any checked-state changes made by applyFilterState happen before this fragment is
            // registered as listener, so they do not reach onCheckedChanged.
            applyFilterState();
            favoriteFilter.setFavAthleteOnCheckedChangeListener(this);
            favoriteFilter.setFavTeamOnCheckedChangeListener(this);
        }
    }

    /**
     * Runs for either favorite switch. The filters are saved for the current meet first; when
     * saveFilters returns false the content stays as it is, otherwise the current mode is reloaded
     * so its query picks up the new filter.
     */
    @Override
    public void onCheckedChanged(CompoundButton compound, boolean state) {
        boolean saved = saveFilters(meetId);
        if (!saved) return;
        refreshViewForMode();
    }

    /**
     * Inflates the shell layout without attaching it; the mode-specific lists are placed into it
     * later through inflateContent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_combined_subevents_list, container, false);
    }

    /**
     * Saving after super still works because the list fields are not cleared here; the states are
     * restored the next time a loader runs on a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveListStates();
    }

    /**
     * Sets up the action bar and navigation, then checks the ids, reloads the event and round,
     * picks a start mode when none is set and shows it. The filter switches are enabled last.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(logTag, "onResume");
        refreshMenuIfAttached();
        showUpNavigation();
        setTitleResId(R.string.action_bar_title_combined_events);
        registerNavCallbacks();
        // A missing id stops loading and also skips refreshViewForMode and the filter setup below.
        if (eventId == -1L) {
            Log.e(logTag, "Event ID missing");
            return;
        }
        if (sessionId == -1L) {
            Log.e(logTag, "Session ID missing");
            return;
        }
        if (typeSelector != null) {
            // Provisional title; refreshViewForMode sets the final one for whichever mode is
            // chosen below.
            typeSelector.setTitle(getString(R.string.sub_events));

        }
        loadEventAndRound();
        // The start mode is chosen only once; after that viewMode keeps the last choice, also
        // across later resumes of this instance.
        if (viewMode == 0 && event != null) {
            String eventNumber = event.getNumber();
            String overallRunStatus = Round.RoundStatus.NOT_STARTED.getStatus();
            // lowest and highest round status over all sub events
            QueryParameter.Builder qb = new QueryParameter.Builder();
            qb.uri = TrackAndFieldContract.EventsForSession.contentUri;
            qb.reset();
            // Only the two aggregates are projected, so the cursor has one row with the minimum in
            // column 0 and the maximum in column 1.
            qb.projectionList.add("min(roundStatus)");
            qb.projectionList.add("max(roundStatus)");
            qb.addSelection("meetId = " + meetId, true);
            // The event number is bound as a selection argument, and subEventNumber > 0 keeps only
            // the sub event rows of that number in this meet.
            qb.addSelection("number = ?", true);
            qb.selectionArgList.add(eventNumber);
            qb.addSelection("subEventNumber > 0", true);
            qb.orderBy("subEventNumber", false, true);
            Cursor subEvents = queryMeetData(qb);
            if (subEvents.moveToFirst()) {
                String minStatus = subEvents.getString(0);
                String maxStatus = subEvents.getString(1);
                // Both aggregates are null when no sub event matches, which keeps the NOT_STARTED
                // default. Equal values mean every sub event has that status; different values are
                // read as in progress. Example: minimum and maximum both the completed status give
                // completed, while a mix of completed and not started gives IN_PROGRESS.
                if (minStatus != null && maxStatus != null) {
                    overallRunStatus = minStatus.contentEquals(maxStatus) ? minStatus : Round.RoundStatus.IN_PROGRESS.getStatus();
                }
            }
            subEvents.close();

            // A finished combined event opens on the overall points ranking (mode 2); anything
            // else opens on the sub events list (mode 1).
            if (Round.RoundStatus.asRoundStatus(overallRunStatus).equals(Round.RoundStatus.COMPLETED)) {
                viewMode = 2;
            }
            else {
                viewMode = 1;
            }
        }
        refreshViewForMode();
        // Both favorite filters are marked available on every resume, which the loaders check
        // before applying the switch states.
        favoriteFilter.setFavAthletesAvailable(true);
        favoriteFilter.setFavTeamAvailable(true);
    }

    /**
     * Navigation state is cleared before super.onStop runs.
     */
    @Override
    public void onStop() {
        clearNavigationState();
        super.onStop();
    }

    /**
     * Empty override: the base class's request to show a no-event view changes nothing on this
     * screen.
     */
    @Override
    public void showNoEventView(boolean state) {
    }

    /**
     * The menu is always shown, and inflateMenu fills it from meet_filter_share.
     */
    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    /**
     * Binds sub event rows and handles their clicks. Each row's id is the sub event's event id,
     * which onItemClick receives as id and passes on together with the row's round id.
     */
    public class SubEventsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public List<EventForSession> sessions;
        public LayoutInflater inflater;

        /**
         * Keeps the given list itself; loadSubEvents later replaces the sessions field to rebind
         * the same adapter.
         */
        public SubEventsAdapter(List<EventForSession> sessions) {
            this.sessions = sessions;
            inflater = (LayoutInflater)getActivity().getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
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
        public long getItemId(int position) {
            return sessions.get(position).getEvent().getId();
        }

        /**
         * Recycled rows reuse the holder stored in their tag. The fixed sub event label is set
         * only when a row is inflated, since every row shows the same text there.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final View view;

            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.view_event_item, null);
                holder.eventNumberView = (TextView)view.findViewById(R.id
                        .textViewEventListItemNum);
                holder.labelView = (TextView)view.findViewById(R.id.textViewEventListItemLabel);
                holder.eventTypeView = (ImageView)view.findViewById(R.id.imageViewEventType);
                holder.eventNameView = (TextView)view.findViewById(R.id.textViewEventListItemEventName);
                holder.subEventNameView = (TextView)view.findViewById(R.id.textViewSubEventListItemEventName);
                holder.eventInfoView = (TextView)view.findViewById(R.id.textViewEventListItemEventInfo);
                holder.favNumView = (TextView)view.findViewById(R.id.textViewEventListItemFavNum);
                holder.teamFavNumView = (TextView)view.findViewById(R.id.textViewEventListItemTeamFavNum);
                holder.labelView.setText(R.string.sub_event_uppercase);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
                view = convertView;
            }

            EventForSession eventSession = sessions.get(position);
            Event subEvent = eventSession.getEvent();

            // The sub event name is preferred; a null or empty one falls back to the event name.
            if (subEvent.getSubEventName() != null && subEvent.getSubEventName().length() > 0)
                holder.eventNameView.setText(subEvent.getSubEventName());
            else
                holder.eventNameView.setText(subEvent.getName());

            // The info line grows step by step: display round name, then the age group when it is
            // not empty, then a status text. Example: round "Final", age group "U18" and an
            // in-progress status give "Final", separator, "U18", separator and the in-progress
            // text.
            String roundName = Round.getDisplayRoundName(getActivity(), eventSession.getRoundName());
            String ageGroupDisplay = subEvent.getAgeGroupForDisplay();
            if (!"".equals(ageGroupDisplay))
                roundName = roundName + getString(R.string.separator) + ageGroupDisplay;

            holder.eventNumberView.setText(String.valueOf(subEvent.getSubEventNumber()));

            Round.RoundStatus roundStatus = Round.RoundStatus.asRoundStatus(eventSession.getRoundStatus());

            // The number color is reset on every bind, since a recycled row may still carry the
            // in-progress highlight.
            holder.eventNumberView.setTextColor(getResources().getColor(R.color.text_item_flag_label));
            int colorInProgressIndex = -1;
            int highlightColor = 0;
            if (roundStatus != null) {
                if (roundStatus.equals(Round.RoundStatus.COMPLETED)) {
                    roundName = roundName + getString(R.string.separator) + getString(R.string.status_completed);
                }
                else if (roundStatus.equals(Round.RoundStatus.IN_PROGRESS)) {
                    highlightColor = getResources().getColor(R.color.text_item_flag_label_in_progress);
                    holder.eventNumberView.setTextColor(highlightColor);
                    // The offset is taken from the text before the status is appended, and
                    // UiHelper colors from it to the end of the final string. Example: a round
                    // text of length 5 gives an offset of 8.
                    colorInProgressIndex = roundName.length() + 3;
                    roundName = roundName + getString(R.string.separator) + getString(R.string.status_in_progress);
                }
                else if (roundStatus.equals(Round.RoundStatus.NOT_STARTED)) {
                    roundName = roundName + getString(R.string.separator) + getString(R.string.status_not_started);
                }
            }

            // An offset below zero means no in-progress status, so the text is set without
            // coloring; a null status adds no status text at all.
            if (colorInProgressIndex < 0)
                holder.eventInfoView.setText(roundName);
            else
                UiHelper.setColoredText(holder.eventInfoView, roundName, highlightColor, colorInProgressIndex, roundName.length());

            holder.eventTypeView.setImageResource(ImageUtils.eventIconResId(subEvent));

            // flags are hidden entirely when nothing is tracked
            boolean noTrackedSwimmers = true;
            // Example: two tracked swimmers and no tracked teams show the swimmer count and leave
            // the team count INVISIBLE, keeping its space; with neither tracked, both counts
            // become GONE.
            boolean hideFlags = false;
            if (eventSession.getTrackedSwimmerCount() > 0) {
                holder.favNumView.setVisibility(View.VISIBLE);
                holder.favNumView.setText(String.valueOf(eventSession.getTrackedSwimmerCount()));
                noTrackedSwimmers = false;
            }
            else {
                holder.favNumView.setVisibility(View.INVISIBLE);
            }
            if (eventSession.getTrackedTeamCount() > 0) {
                holder.teamFavNumView.setVisibility(View.VISIBLE);
                holder.teamFavNumView.setText(String.valueOf(eventSession.getTrackedTeamCount()));
            }
            else {
                holder.teamFavNumView.setVisibility(View.INVISIBLE);
                hideFlags = noTrackedSwimmers;
            }
            if (hideFlags) {
                holder.favNumView.setVisibility(View.GONE);
                holder.teamFavNumView.setVisibility(View.GONE);

            }

            return view;
        }

        /**
         * id is the sub event id from getItemId; the round id comes from the row at position.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EventForSession eventSession = sessions.get(position);
            EventDetailsFragment fragment = EventDetailsFragment.newInstance(meetId, id, eventSession.getRoundId());
            pushFragment(fragment, "EventDetails2Fragment");
        }

        public class ViewHolder {
            public TextView eventNumberView;
            public TextView labelView;
            public ImageView eventTypeView;
            public TextView eventNameView;
            public TextView subEventNameView;
            public TextView eventInfoView;
            public TextView favNumView;
            public TextView teamFavNumView;
        }
    }

    /**
     * Lists the sub events of the current event. Rows of this meet with the same event number and
     * subEventNumber above zero are read in subEventNumber order, optionally narrowed by the
     * favorite filters, and bound to a reused adapter. Returns at once while event is still null.
     */
    public final void loadSubEvents() {

        if (event == null)
            return;

        QueryParameter.Builder qb = new QueryParameter.Builder();
        qb.uri = TrackAndFieldContract.EventsForSession.contentUri;
        qb.addSelection("meetId = " + meetId, true);
        qb.addSelection("number = ?", true);
        qb.selectionArgList.add(String.valueOf(event.getNumber()));
        qb.addSelection("subEventNumber > 0", true);
        // A filter counts only when it is both available and switched on. The team clause is added
        // with false as its second argument when the athlete clause is already present and with
        // true otherwise, so QueryParameter.Builder decides how the two combine.
        boolean athletesOnly = favoriteFilter.favAthletesAvailable && favoriteFilter.isFavAthletesOn();
        if (athletesOnly) {
            qb.addSelection("trackedSwimmerCount > 0", true);
        }
        if (favoriteFilter.favTeamAvailable && favoriteFilter.isFavTeamsOn()) {
            qb.addSelection("trackedTeamCount > 0", !athletesOnly);
        }
        qb.orderBy("subEventNumber", false, true);
        Cursor cursor = queryMeetData(qb);
        List<EventForSession> sessions = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                EventForSession eventSession = new EventForSession(cursor);
                sessions.add(eventSession);
                cursor.moveToNext();
            }
        }
        cursor.close();
        // The sub events layout is inflated only when the list in view is not this fragment's
        // list, for example after another mode replaced the content; otherwise the existing list
        // is reused.
        View current = getView().findViewById(R.id.listViewSubEvents);
        if (current == null || current != subEventsList) {
            inflateContent(R.layout.combined_list_sub_events);
            subEventsList = (ListView)getView().findViewById(R.id.listViewSubEvents);
        }
        // The adapter outlives the list view, so after a new inflate it is attached to the fresh
        // list together with its click listener.
        if (subEventsAdapter == null) {
            subEventsAdapter = new SubEventsAdapter(sessions);
            subEventsList.setAdapter(subEventsAdapter);
            subEventsList.setOnItemClickListener(subEventsAdapter);
        }
        else {
            if (subEventsAdapter != subEventsList.getAdapter()) {
                subEventsList.setAdapter(subEventsAdapter);
                subEventsList.setOnItemClickListener(subEventsAdapter);
            }
            // An unchanged row count is taken as the same rows, so notifyDataSetChanged keeps the
            // scroll position; any other count invalidates the list.
            boolean preserveState = false;
            if (subEventsAdapter.sessions != null && subEventsAdapter.sessions.size() == sessions.size()) {
                preserveState = true;
            }
            subEventsAdapter.sessions = sessions;
            if (preserveState) {
                subEventsAdapter.notifyDataSetChanged();
            }
            else {
                subEventsAdapter.notifyDataSetInvalidated();
            }
        }
        // The state from saveListStates is reapplied after the data swap so the list returns to
        // its earlier position.
        if (subEventsListState != null) {
            subEventsList.onRestoreInstanceState(subEventsListState);
        }
        // Only the first load in this fragment instance also calls refreshData.
        if (subEventsRestoreCount < 1) {
            refreshData();
            subEventsRestoreCount++;
        }
    }


    /**
     * Flat ranking rows showing place, athlete name, team with class level and total points. Item
     * ids come from each entry's id, and a click opens that athlete's results for this event.
     */
    public class OverallPointsAdapter extends BaseAdapter
            implements AdapterView.OnItemClickListener {

        public List<AthleteTotalScoresWithDetails> entries;
        public LayoutInflater inflater;

        public OverallPointsAdapter(List<AthleteTotalScoresWithDetails> entries) {
            this.entries = entries;
            inflater = (LayoutInflater)getActivity().getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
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
            return entries.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.event_details_list_labeled_item, null);

                holder = new ViewHolder();
                holder.athleteNameView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemAthleteName);

                holder.athleteInfoView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemAthleteInfo);

                holder.numView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemNum);
                holder.labelView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemLabel);
                holder.entryView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemEntry);
                holder.entryLabelView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemEntryLabel);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            AthleteTotalScoresWithDetails entry = entries.get(position);

            if (entry != null) {
                // A place of 0 is shown as "--" instead of a number.
                if (entry.getOveralPlace() != 0) holder.numView.setText(String.valueOf(entry.getOveralPlace()));
                else holder.numView.setText("--");
                holder.labelView.setText(R.string.place);
                holder.athleteNameView.setText(entry.getSwimmer().getFirstName() + " " + entry.getSwimmer().getLastName());
                String teamName = entry.getTeamName();
                String teamDisplay;
                // The class level is appended unless it is empty or "0". Example: team "Hawks"
                // with class "SR" shows "Hawks" + separator + "SR", while class "0" shows "Hawks"
                // alone.
                if (entry.getSwimmer().getClassLevel().length() > 0 && !"0".contentEquals(entry.getSwimmer().getClassLevel()))
                    teamDisplay = teamName + getString(R.string.separator) + entry.getSwimmer().getClassLevel();
                else
                    teamDisplay = teamName;
                holder.athleteInfoView.setText(teamDisplay);
                holder.entryView.setText(String.valueOf(entry.getTotalScore()));
                holder.entryLabelView.setText(R.string.points);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // opens the athlete's results for this event
            AthleteTotalScores entry = entries.get(position);
            // The results fragment gets meetId, this fragment's eventId and the entry's meet
            // athlete id, and is pushed under a fixed tag.
            AthleteEventsFragment fragment = AthleteEventsFragment.newInstance(meetId, eventId, entry.getMeetAthleteId());
            pushFragment(fragment, "CombinedAthleteResultFragment");
        }

        public class ViewHolder {
            public ProximaNovaTextView athleteNameView;
            public ProximaNovaTextView athleteInfoView;
            public ProximaNovaTextView numView;
            public ProximaNovaTextView labelView;
            public ProximaNovaTextView entryView;
            public ProximaNovaTextView entryLabelView;
        }
    }

    /**
     * Shows the overall ranking for eventId, filtered by tracked athletes or teams. When the first
     * entry's ranking type does not start with "S" the rows are grouped by ranking label in an
     * expandable list; otherwise, or when nothing is found, they show as one flat list sorted by
     * overall place.
     */
    public final void loadOverallPoints() {
        QueryParameter.Builder qb = new QueryParameter.Builder();
        qb.uri = TrackAndFieldContract.AthleteTotalScoresWithDetails.contentUri;
        qb.addSelection("eventId = " + eventId, true);
        // Same filter rule as loadSubEvents, applied to the isTrackedGlobally and isTeamTracked
        // columns.
        boolean athletesOnly = favoriteFilter.favAthletesAvailable && favoriteFilter.isFavAthletesOn();
        if (athletesOnly) {
            qb.addSelection("isTrackedGlobally > 0", true);
        }
        if (favoriteFilter.favTeamAvailable && favoriteFilter.isFavTeamsOn()) {
            qb.addSelection("isTeamTracked > 0", !athletesOnly);
        }
        Cursor cursor = queryMeetData(qb);
        List<AthleteTotalScoresWithDetails> entries = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                entries.add(new AthleteTotalScoresWithDetails(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Only the first entry's ranking type decides between grouped and flat display for all
        // entries.
        if (entries.size() > 0 && !entries.get(0).getRankingType().startsWith("S")) {
            // group by ranking label
            ArrayList<HeatGroup> groups = new ArrayList<>();
            ArrayList<ArrayList<AthleteTotalScoresWithDetails>> groupEntries = new ArrayList<>();
            // The loop below opens a new group each time the ranking label changes, so it relies
            // on this sort putting equal labels next to each other.
            Collections.sort(entries, new AthleteTotalScores.ComparatorRankingLabele());
            // i is the index of the group being filled, -1 before the first entry. Example: labels
            // A, A, B give group A with two entries and group B with one, and i ends at 1.
            int i = - 1;
            String group = "";
            for (AthleteTotalScoresWithDetails entry : entries) {
                if (!entry.getRankingLabel().equals(group)) {
                    // sort the group just finished
                    if (i >= 0) {
                        Collections.sort(groupEntries.get(i), new AthleteTotalScores.ComparatorWithOveralPlace());
                    }
                    group = entry.getRankingLabel();
                    groups.add(new HeatGroup(group, null, false));
                    groupEntries.add(new ArrayList<AthleteTotalScoresWithDetails>());
                    i++;
                }
                groupEntries.get(i).add(entry);
            }
            // The last group is never followed by a label change, so it is sorted here.
            if (i >= 0) {
                Collections.sort(groupEntries.get(i), new AthleteTotalScores.ComparatorWithOveralPlace());
            }
            // entries is not empty on this path, so groups always has at least one element here.
            if (groups.size() > 0) {
                View current = getView().findViewById(R.id.listViewEventDetailsExpandableCCTeamScores);
                if (current == null || current != overallPointsExpandableList) {
                    inflateContent(R.layout.combined_list_overall_points_ext);
                    overallPointsExpandableList = (ExpandableListView)getView().findViewById(R.id.listViewOverallPointsExt);
                }
                // A first run builds the adapter and expands every group; later runs reattach it
                // only when the list view changed, and expand the groups again in that case.
                if (overallPointsExpandableAdapter == null) {
                    overallPointsExpandableAdapter = new OverallPointsExpandableAdapter(groups, groupEntries);
                    overallPointsExpandableList.setAdapter(overallPointsExpandableAdapter);
                    overallPointsExpandableList.setOnChildClickListener(overallPointsExpandableAdapter);
                    expandGroups(overallPointsExpandableList, overallPointsExpandableAdapter.getGroupCount());
                }
                else {
                    if (overallPointsExpandableAdapter != overallPointsExpandableList.getExpandableListAdapter()) {
                        overallPointsExpandableList.setAdapter(overallPointsExpandableAdapter);
                        overallPointsExpandableList.setOnChildClickListener(overallPointsExpandableAdapter);
                        expandGroups(overallPointsExpandableList, overallPointsExpandableAdapter.getGroupCount());
                    }
                    // The state is kept only when the group count and every group's size match the
                    // previous data; if the comparison throws, preserveState stays false and the
                    // list is invalidated.
                    boolean preserveState = false;
                    try {
                        boolean sameShape = overallPointsExpandableAdapter.groups != null
                                && overallPointsExpandableAdapter.groups.size() == groups.size();
                        if (sameShape) {
                            for (int g = 0; g < groupEntries.size(); g++) {
                                if (overallPointsExpandableAdapter.groupEntries.get(g).size() != groupEntries.get(g).size()) {
                                    sameShape = false;
                                    break;
                                }
                            }
                        }
                        preserveState = sameShape;
                    }
                    catch(Exception e) {
                        //keep default
                    }
                    overallPointsExpandableAdapter.groups = groups;
                    overallPointsExpandableAdapter.groupEntries = groupEntries;
                    if (preserveState) {
                        overallPointsExpandableAdapter.notifyDataSetChanged();
                    }
                    else {
                        overallPointsExpandableAdapter.notifyDataSetInvalidated();
                    }
                }
                // Saved expansion and scroll state are reapplied after the swap.
                if (overallPointsExpandableState != null) {
                    overallPointsExpandableList.onRestoreInstanceState(overallPointsExpandableState);
                }
                // Returning here skips the flat list below and the one-time refreshData call at
                // the end of this method.
                return;
            }
        }
        // Flat path, reached with no entries or with a ranking type starting with "S"; rows are
        // ordered by overall place.
        Collections.sort(entries, new AthleteTotalScores.ComparatorWithOveralPlace());
        View current = getView().findViewById(R.id.listViewOverallPoints);
        if (current == null || current != overallPointsList) {
            inflateContent(R.layout.combined_list_overall_points);
            overallPointsList = (ListView)getView().findViewById(R.id.listViewOverallPoints);
        }
        if (overallPointsListAdapter == null) {
            overallPointsListAdapter = new OverallPointsAdapter(entries);
            overallPointsList.setAdapter(overallPointsListAdapter);
            overallPointsList.setOnItemClickListener(overallPointsListAdapter);
        } else {
            if (overallPointsListAdapter != overallPointsList.getAdapter()) {
                overallPointsList.setAdapter(overallPointsListAdapter);
                overallPointsList.setOnItemClickListener(overallPointsListAdapter);
            }
            boolean preserveState = false;
            // Same-size data keeps the scroll position through notifyDataSetChanged; a size change
            // invalidates the list.
            if (overallPointsListAdapter.entries != null && overallPointsListAdapter.entries.size() == entries.size()) {
                preserveState = true;
            }
            overallPointsListAdapter.entries = entries;
            if (preserveState) {
                overallPointsListAdapter.notifyDataSetChanged();
            } else {
                overallPointsListAdapter.notifyDataSetInvalidated();
            }
        }
        if (overallPointsListState != null) {
            overallPointsList.onRestoreInstanceState(overallPointsListState);
        }
        // Only the first flat load in this fragment instance calls refreshData.
        if (overallPointsRestoreCount < 1) {

            refreshData();
            overallPointsRestoreCount++;
        }
    }

    /**
     * Flat psych sheet rows for a round whose entries carry no category. Item ids are positions,
     * and clicks do nothing.
     */
    public final class PsychSheetAdapter extends BaseAdapter implements AdapterView.OnItemClickListener  {

        public List<HeatEntryWithDetails> heatEntries;
        public LayoutInflater inflater;

        public PsychSheetAdapter(List<HeatEntryWithDetails> heatEntries) {
            this.heatEntries = heatEntries;
            // The inflater comes from the application instance rather than from the activity.
            inflater = (LayoutInflater)TrackAndFieldApplication.instance.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return heatEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return heatEntries.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            HeatEntryWithDetails entry = heatEntries.get(position);

            // A recycled view without a ViewHolder tag gives a null holder, and such a view is
            // replaced by a freshly inflated one.
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            }
            else {
                holder = null;
            }

            if (convertView == null || holder == null) {
                convertView = inflater.inflate(R.layout.event_details_list_labeled_item, null);
                holder = new ViewHolder();
                holder.athleteNameView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemAthleteName);

                holder.athleteInfoView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemAthleteInfo);

                holder.numView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemNum);
                holder.labelView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemLabel);
                holder.entryView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemEntry);
                holder.entryLabelView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemEntryLabel);

                convertView.setTag(holder);
            }

            holder.athleteNameView.setText(entry.getSwimmerFirstName() + " " + entry.getSwimmerLastName());

            // For relay events the row shows the first-name field, with the team letter in front
            // when there is one. Example: letter "A" and first name "X" show "A - X"; the last
            // name is dropped.
            if (event.getIsRelay()) {
                if (entry.getHeatEntry().getTeamLetter() != null && entry.getHeatEntry().getTeamLetter().length() > 0) {
                    holder.athleteNameView.setText(entry.getHeatEntry().getTeamLetter() + " - " + entry.getSwimmerFirstName());
                }
                else {
                    holder.athleteNameView.setText(entry.getSwimmerFirstName());
                }
            }

            // buildTeamLabel reads this fragment's event, so the event must be loaded before the
            // list is bound.
            String teamLabel = buildTeamLabel(CombinedEventsFragment.this, entry);
            holder.athleteInfoView.setText(teamLabel);
            // Seed rank 0 is shown as "--".
            if (entry.getHeatEntry().getSeedRank() != 0) {
                holder.numView.setText(String.valueOf(entry.getHeatEntry().getSeedRank()));
            }
            else {
                holder.numView.setText("--");
            }

            holder.entryView.setText(entry.getHeatEntry().getSeedTimeInSecs());
            // Without a seed value both captions are cleared so the row shows no empty labels; the
            // seed value must be non-null for this length check.
            if (entry.getHeatEntry().getSeedTimeInSecs().length() < 1) {
                holder.entryLabelView.setText("");
                holder.labelView.setText("");
            }
            else {
                holder.entryLabelView.setText(R.string.entry_points);
                holder.labelView.setText(R.string.rank);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //no-op
        }

        public class ViewHolder {
            public ProximaNovaTextView athleteNameView;
            public ProximaNovaTextView athleteInfoView;
            public ProximaNovaTextView numView;
            public ProximaNovaTextView labelView;
            public ProximaNovaTextView entryView;
            public ProximaNovaTextView entryLabelView;
        }
    }

    /**
     * Psych sheet rows grouped by category. Children are drawn like the flat psych sheet, except
     * that the rank is hidden for entries marked unranked rather than for seed rank 0. Group and
     * child ids are positions, so ids are not stable.
     */
    public final class PsychSheetExpandableAdapter  extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener
    {
        public LayoutInflater inflater = (LayoutInflater)TrackAndFieldApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        public Activity activity;
        public ArrayList<HeatGroup> groups;
        public ArrayList<ArrayList<HeatEntryWithDetails>> groupEntries;

        public PsychSheetExpandableAdapter(Activity activity, ArrayList<HeatGroup> groups, ArrayList<ArrayList<HeatEntryWithDetails>> groupEntries) {
            this.activity = activity;
            this.groups = groups;
            this.groupEntries = groupEntries;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupEntries.get(groupPosition).get(childPosition);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            HeatEntryWithDetails entry = groupEntries.get(groupPosition).get(childPosition);

            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            }
            else {
                holder = null;
            }

            if (convertView == null || holder == null) {
                convertView = inflater.inflate(R.layout.event_details_list_labeled_item, null);
                holder = new ViewHolder();
                holder.athleteNameView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemAthleteName);

                holder.athleteInfoView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemAthleteInfo);

                holder.numView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemNum);
                holder.labelView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemLabel);
                holder.entryView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemEntry);
                holder.entryLabelView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemEntryLabel);

                convertView.setTag(holder);
            }

            holder.athleteNameView.setText(entry.getSwimmerFirstName() + " " + entry.getSwimmerLastName());

            if (event.getIsRelay()) {
                if (entry.getHeatEntry().getTeamLetter() != null && entry.getHeatEntry().getTeamLetter().length() > 0) {
                    holder.athleteNameView.setText(entry.getHeatEntry().getTeamLetter() + " - " + entry.getSwimmerFirstName());
                }
                else {
                    holder.athleteNameView.setText(entry.getSwimmerFirstName());
                }
            }

            String teamLabel = buildTeamLabel(CombinedEventsFragment.this, entry);
            holder.athleteInfoView.setText(teamLabel);
            // The rank is replaced by "--" only when the entry is marked unranked; a seed rank of
            // 0 is shown as 0 here.
            if (!entry.getHeatEntry().isUnranked()) {
                holder.numView.setText(String.valueOf(entry.getHeatEntry().getSeedRank()));
            }
            else {
                holder.numView.setText("--");
            }

            holder.entryView.setText(entry.getHeatEntry().getSeedTimeInSecs());
            if (entry.getHeatEntry().getSeedTimeInSecs().length() < 1) {
                holder.entryLabelView.setText("");
                holder.labelView.setText("");
            }
            else {
                holder.entryLabelView.setText(R.string.entry_points);
                holder.labelView.setText(R.string.rank);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupEntries.get(groupPosition).size();
        }


        @Override
        public Object getGroup(int index) {
            return groups.get(index);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        /**
         * A new header view is inflated on every call, with different layouts for expanded and
         * collapsed groups, so convertView is not reused. For the groups built in this file
         * completed is false and heatStatus is null, so the status icon and label both end up
         * GONE.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final View vi;
            if (isExpanded) vi = inflater.inflate(R.layout.event_details_list_labeled_item_heet_expanded, null);
            else vi = inflater.inflate(R.layout.event_details_list_labeled_item_heet_collapsed, null);
            HeatGroup groupTitle = groups.get(groupPosition);
            TextView tv = (TextView) vi
                    .findViewById(R.id.textViewEventDetailsListItemAccordHeatName);
            tv.setText(groupTitle.heatName);

            ImageView status = (ImageView) vi
                    .findViewById(R.id.imageViewHeatStatus);
            TextView statusLabel = (TextView) vi
                    .findViewById(R.id.textViewHeatStatus);
            if (!groupTitle.completed) {
                status.setVisibility(View.GONE);
                // The literal text "null" counts as a missing status, just like a null reference.
                if (groupTitle.heatStatus != null && !groupTitle.heatStatus.equals("null")) {
                    statusLabel.setText(groupTitle.heatStatus);
                    statusLabel.setVisibility(View.VISIBLE);
                }
                else {
                    statusLabel.setVisibility(View.GONE);
                }
            }
            else {
                status.setVisibility(View.VISIBLE);
                statusLabel.setVisibility(View.VISIBLE);
                statusLabel.setText(R.string.status_completed);
            }

            return vi;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        /**
         * Returning true marks the click as handled, so the list does no further handling of it.
         */
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            //no-op
            return true;
        }

        public class ViewHolder {
            public ProximaNovaTextView athleteNameView;
            public ProximaNovaTextView athleteInfoView;
            public ProximaNovaTextView numView;
            public ProximaNovaTextView labelView;
            public ProximaNovaTextView entryView;
            public ProximaNovaTextView entryLabelView;

        }
    }


    /**
     * Shows the performance list for the loaded round and returns the list view now on screen. The
     * round's heat entries are read, sorted by category and overall place, and shown either as a
     * flat list or grouped by category depending on the first entry. With no round nothing is read
     * and an empty flat list is shown.
     */
    public final ListView loadPsychSheet() {

        List<HeatEntryWithDetails> heatEntries = new ArrayList<>();

        QueryParameter.Builder qb = new QueryParameter.Builder();
        qb.uri = TrackAndFieldContract.HeatEntries.contentUri;
        // Round comes from loadEventAndRound, which may leave it null when the event has no round
        // rows; then no entries are read.
        if (round != null) {
            // The round id is written into the selection text, so all heat entries of that round
            // are read.
            qb.addSelection("r_id = " + round.getId(), true);

            Cursor cursor = queryMeetData(qb);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    heatEntries.add(new HeatEntryWithDetails(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // Sorting by category first keeps the entries of one category adjacent, which the grouping
        // loop below needs.
        Collections.sort(heatEntries, new HeatEntryWithDetails.ComparatorWithCategoryAndOverallPlace());

        // An empty result calls refreshData, but only once per fragment instance; later empty
        // results just show the empty list.
        if (heatEntries.size() < 1 && psychSheetRestoreCount < 1) {
            refreshData();
            psychSheetRestoreCount++;
        }

        // Only the first entry's category is checked: a missing or empty one there sends every
        // entry to the flat list.
        if (heatEntries.size() == 0 || heatEntries.get(0).getCategoryName() == null
                || heatEntries.get(0).getCategoryName().length() < 1) {
            // no categories: plain list
            ListView current = (ListView)getView().findViewById(R.id.listViewEventDetailsPsychSheet);
            if (current == null || current != psychSheetList) {
                inflateContent(R.layout.list_event_details_psychsheet);
                psychSheetList = (ListView)getView().findViewById(R.id.listViewEventDetailsPsychSheet);
            }

            // The flat list is sorted again by seed rank, replacing the category order used above.
            Collections.sort(heatEntries, new HeatEntryWithDetails.ComparatorWithSeedRank());
            if (psychSheetListAdapter == null) {
                psychSheetListAdapter = new PsychSheetAdapter(heatEntries);
                psychSheetList.setAdapter(psychSheetListAdapter);
                psychSheetList.setOnItemClickListener(psychSheetListAdapter);
            }
            else {
                if (psychSheetListAdapter != psychSheetList.getAdapter()) {
                    psychSheetList.setAdapter(psychSheetListAdapter);
                    psychSheetList.setOnItemClickListener(psychSheetListAdapter);
                }
                // Same rule as in the other loaders: an equal size keeps the scroll position, a
                // size change invalidates the list.
                boolean preserveState = false;
                if (psychSheetListAdapter.heatEntries == null || psychSheetListAdapter.heatEntries.size() != heatEntries.size()) {
                    preserveState = false;
                }
                else {
                    preserveState = true;
                }
                psychSheetListAdapter.heatEntries = heatEntries;
                if (preserveState) {
                    psychSheetListAdapter.notifyDataSetChanged();
                }
                else {
                    psychSheetListAdapter.notifyDataSetInvalidated();
                }
            }
            if (psychSheetListState != null) {
                psychSheetList.onRestoreInstanceState(psychSheetListState);
            }
            return psychSheetList;
        }
        else {
            // grouped by category
            ExpandableListView current = (ExpandableListView)getView().findViewById(R.id.listViewEventDetailsExpandablePsychSheet);
            if (current == null || current != psychSheetExpandableList) {
                inflateContent(R.layout.list_event_details_psychsheet_expandable);
                psychSheetExpandableList = (ExpandableListView)getView().findViewById(R.id.listViewEventDetailsExpandablePsychSheet);
            }
            ArrayList<HeatGroup> groups = new ArrayList<>();
            ArrayList<ArrayList<HeatEntryWithDetails>> groupEntries = new ArrayList<>();
            // group starts as null, so equals is false for the first entry and it always opens the
            // first group. Example: categories M, M, W give two groups holding two entries and one
            // entry.
            String group = null;
            int i = - 1;
            for (HeatEntryWithDetails entry : heatEntries) {
                if (!entry.getCategoryName().equals(group)) {
                    group = entry.getCategoryName();
                    groups.add(new HeatGroup(group, null, false));
                    groupEntries.add(new ArrayList<HeatEntryWithDetails>());
                    i++;
                }
                groupEntries.get(i).add(entry);
            }
            // Within each category the entries are then ordered by seed rank.
            for(int g = 0; g < groupEntries.size(); g++) {
                Collections.sort(groupEntries.get(g), new HeatEntryWithDetails.ComparatorWithSeedRank());
            }

            // A new adapter expands all groups; a reused one expands them again only when it is
            // reattached to a different list view.
            if (psychSheetExpandableAdapter == null) {
                psychSheetExpandableAdapter = new PsychSheetExpandableAdapter(getActivity(), groups, groupEntries);
                psychSheetExpandableList.setAdapter(psychSheetExpandableAdapter);
                psychSheetExpandableList.setOnChildClickListener(psychSheetExpandableAdapter);
                expandGroups(psychSheetExpandableList, psychSheetExpandableAdapter.getGroupCount());
            }
            else {
                if (psychSheetExpandableAdapter != psychSheetExpandableList.getExpandableListAdapter()) {
                    psychSheetExpandableList.setAdapter(psychSheetExpandableAdapter);
                    psychSheetExpandableList.setOnChildClickListener(psychSheetExpandableAdapter);
                    expandGroups(psychSheetExpandableList, psychSheetExpandableAdapter.getGroupCount());
                }
                // Same shape check as in loadOverallPoints: any size mismatch or exception leads
                // to notifyDataSetInvalidated.
                boolean preserveState = false;
                try {
                    boolean sameShape = psychSheetExpandableAdapter.groups != null
                            && psychSheetExpandableAdapter.groups.size() == groups.size();
                    if (sameShape) {
                        for (int g = 0; g < groupEntries.size(); g++) {
                            if (psychSheetExpandableAdapter.groupEntries.get(g).size() != groupEntries.get(g).size()) {
                                sameShape = false;
                                break;
                            }
                        }
                    }
                    preserveState = sameShape;
                }
                catch(Exception e) {
                    //keep default
                }
                psychSheetExpandableAdapter.groups = groups;
                psychSheetExpandableAdapter.groupEntries = groupEntries;
                if (preserveState) {
                    psychSheetExpandableAdapter.notifyDataSetChanged();
                }
                else {
                    psychSheetExpandableAdapter.notifyDataSetInvalidated();
                }
            }
            if (psychSheetExpandableState != null) {
                psychSheetExpandableList.onRestoreInstanceState(psychSheetExpandableState);
            }
            return psychSheetExpandableList;
        }
    }

    /**
     * Grouped overall ranking; children look and behave like OverallPointsAdapter rows, and
     * clicking one opens that athlete's results for this event. Group and child ids are positions.
     */
    public class OverallPointsExpandableAdapter  extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener
    {
        public LayoutInflater inflater = (LayoutInflater)TrackAndFieldApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        public ArrayList<HeatGroup> groups;
        public ArrayList<ArrayList<AthleteTotalScoresWithDetails>> groupEntries;

        public OverallPointsExpandableAdapter(ArrayList<HeatGroup> groups, ArrayList<ArrayList<AthleteTotalScoresWithDetails>> groupEntries) {
            this.groups = groups;
            this.groupEntries = groupEntries;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupEntries.get(groupPosition).get(childPosition);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.event_details_list_labeled_item, null);
                holder = new ViewHolder();
                holder.athleteNameView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemAthleteName);

                holder.athleteInfoView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemAthleteInfo);

                holder.numView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemNum);
                holder.labelView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemLabel);
                holder.entryView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemEntry);
                holder.entryLabelView = (ProximaNovaTextView)convertView.findViewById(R.id
                        .textViewEventDetailsLabeledListItemEntryLabel);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            AthleteTotalScoresWithDetails entry = groupEntries.get(groupPosition).get(childPosition) ;

            if (entry != null) {
                if (entry.getOveralPlace() != 0) holder.numView.setText(String.valueOf(entry.getOveralPlace()));
                else holder.numView.setText("--");
                holder.labelView.setText(R.string.place);
                holder.athleteNameView.setText(entry.getSwimmer().getFirstName() + " " + entry.getSwimmer().getLastName());
                String teamName = entry.getTeamName();
                String teamDisplay;
                // As in the flat ranking, the class level is appended unless it is empty or "0".
                if (entry.getSwimmer().getClassLevel().length() > 0 && !"0".contentEquals(entry.getSwimmer().getClassLevel()))
                    teamDisplay = teamName + getString(R.string.separator) + entry.getSwimmer().getClassLevel();
                else
                    teamDisplay = teamName;
                holder.athleteInfoView.setText(teamDisplay);
                holder.entryView.setText(String.valueOf(entry.getTotalScore()));
                holder.entryLabelView.setText(R.string.points);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupEntries.get(groupPosition).size();
        }


        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final View vi;
            // Header views are inflated fresh for each call; groups built by loadOverallPoints are
            // not completed and carry no status, so only the label text shows.
            if (isExpanded) vi = inflater.inflate(R.layout.event_details_list_labeled_item_heet_expanded, null);
            else vi = inflater.inflate(R.layout.event_details_list_labeled_item_heet_collapsed, null);
            HeatGroup groupTitle = groups.get(groupPosition);
            TextView tv = (TextView) vi
                    .findViewById(R.id.textViewEventDetailsListItemAccordHeatName);
            tv.setText(groupTitle.heatName);

            ImageView status = (ImageView) vi
                    .findViewById(R.id.imageViewHeatStatus);
            TextView statusLabel = (TextView) vi
                    .findViewById(R.id.textViewHeatStatus);
            if (!groupTitle.completed) {
                status.setVisibility(View.GONE);
                if (groupTitle.heatStatus != null && !groupTitle.heatStatus.equals("null")) {
                    statusLabel.setText(groupTitle.heatStatus);
                    statusLabel.setVisibility(View.VISIBLE);
                }
                else {
                    statusLabel.setVisibility(View.GONE);
                }
            }
            else {
                status.setVisibility(View.VISIBLE);
                statusLabel.setVisibility(View.VISIBLE);
                statusLabel.setText(R.string.status_completed);
            }

            return vi;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // opens the athlete's results for this event
            AthleteTotalScores entry = groupEntries.get(groupPosition).get(childPosition) ;
            AthleteEventsFragment fragment = AthleteEventsFragment.newInstance(meetId, eventId, entry.getMeetAthleteId());
            pushFragment(fragment, "CombinedAthleteResultFragment");
            // Returning true consumes the click once the results fragment has been pushed.
            return true;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        public class ViewHolder {
            public ProximaNovaTextView athleteNameView;
            public ProximaNovaTextView athleteInfoView;
            public ProximaNovaTextView numView;
            public ProximaNovaTextView labelView;
            public ProximaNovaTextView entryView;
            public ProximaNovaTextView entryLabelView;
        }
    }

    /**
     * Header data for one group in both expandable adapters: the label shown as the group title, a
     * status text and a completed flag that switches the header to the completed icon and text.
     */
    public class HeatGroup {
        public String heatName;
        public String heatStatus;
        public boolean completed;

        public HeatGroup(String heatName, String status, boolean complete) {
            this.heatName = heatName;
            this.heatStatus = null;
            this.completed = complete;
        }
    }
}
