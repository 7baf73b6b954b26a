/*
 * Shows one athlete's profile and event schedule for a meet: a name, team and score header, a
 * "next event" block and a list of the athlete's events. onActivityCreated reads the arguments and
 * builds the views, and each onResume reloads the athlete and event rows from the local content
 * provider. addSyncActions asks the sync service for any meet, athlete or in-progress round data
 * it lacks. When a reply arrives, onResult runs onResume again. The fields athleteId, roundIds,
 * tracked and listState carry state between these callbacks, and the inner adapter reads athleteId
 * and meetId from the enclosing fragment.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billing.BillingApi;
import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.results.ResultEntry;
import app.results.UiHelper;
import app.util.ImageUtils;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.HeatEntry;
import com.pelvivio.aps.trackandfield.data.Round;
import com.pelvivio.aps.trackandfield.data.Swimmer;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;
import com.pelvivio.aps.trackandfield.data.composite.EventForSwimmer;
import com.pelvivio.aps.trackandfield.data.composite.SwimmerWithDetails;
import com.pelvivio.aps.trackandfield.service.DetachableResultReceiver;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the details of a single Athlete
 */
public class AthleteDetailsFragment extends SyncedMeetFragment implements DetachableResultReceiver.ResultCallback {

    public static final String TAG = AthleteDetailsFragment.class.getSimpleName();

    public TextView athleteNameView;
    public TextView athleteDetailsView;
    public TextView athleteScoreView;
    public ListView eventListView;
    public TextView fullScheduleView;

    public Long eventId;
    public Long roundId;
    public Long heatEntryId;

    /**
     * -1 means no athlete id was given; addSyncActions may later fill it in from the unique record
     * id.
     */
    public long athleteId = -1;
    public long uniqueAthleteId = -1;

    public SwimmerWithDetails swimmerDetails;
    public EventListAdapter eventAdapter;

    public LinearLayout nextEventBlock;
    public LinearLayout nextEventCell;

    public int eventCount;

    /**
     * Mirrors whether the athlete is a global favorite; onResume loads it and the favorite menu
     * action flips it.
     */
    public boolean tracked = false;
    /**
     * Read and cleared only at the end of onResume, where it dismisses a subscription popup that
     * is still showing.
     */
    public boolean pendingPopupDismiss = false;

    /**
     * Scroll state of the event list, saved before the views go away or before a refresh, and
     * restored in onResume.
     */
    public Parcelable listState;
    public RelativeLayout heatSheetLockedView;

    /**
     * Ids of in-progress rounds that already have a time for this athlete; onResume rebuilds it
     * and addSyncActions asks for progress on each one.
     */
    public List<Long> roundIds;

    public MenuItem favMenuItem;
    public SubscribeDialogFragment subscriptionPopup;

    /**
     * Sets the title field that the base fragment holds.
     */
    public AthleteDetailsFragment() {
        this.title = "AthletesDetailsFragment";
    }

    /**
     * Creates a new instance of the fragment for the given meet and athlete.
     * @param meetId
     */
    public static AthleteDetailsFragment newInstance(long meetId, long athleteIdForDisplay) {
        // Only the athlete id goes into the arguments, so a unique athlete id read in
        // onActivityCreated falls back to -1 unless some other caller sets that key.
        AthleteDetailsFragment athleteDetailsFragment = new AthleteDetailsFragment();
        Bundle args = new Bundle();
        args.putLong("ARGS_ATHLETE_ID", athleteIdForDisplay);
        athleteDetailsFragment.setMeetArguments(args, meetId);
        return athleteDetailsFragment;
    }

    @Override
    public void onSyncStatusesLoaded(List<ResultEntry> entriesToPopulate) {
        // Adds a getMeetById entry when the meet has no local row, and a getSwimmerById entry when
        // an athlete id is known. These are the same keys that addSyncActions requests.
        if (!hasMeetLocally(meetId)) {
            entriesToPopulate.add(new ResultEntry(meetId, "getMeetById"));
        }

        if (athleteId > 0) {
            entriesToPopulate.add(new ResultEntry(athleteId, "getSwimmerById"));
        }
    }

    @Override
    public void addSyncActions(SyncServiceCommand command) {

        // Start the sync service to populate the meet data when it is not stored locally.
        if (!hasMeetLocally(meetId)) {
            // Without a local meet row, nothing else on this screen can load, so the meet is
            // fetched first.
            SyncServiceCommand.Action action = new SyncServiceCommand.Action("getMeetById", this.meetId);
            command.actions.add(action);
        }

        // Look up the athlete by its unique record id when no athlete id was given.
        if (athleteId < 0) {
            // Resolves the per-meet athlete id from the Swimmers table by matching both the meet
            // and the unique record id. When no row matches, swimmerId stays -1.
            QueryParameter.Builder queryBuilder = new QueryParameter.Builder();
            queryBuilder.uri = TrackAndFieldContract.Swimmers.contentUri;
            queryBuilder.addSelection((new StringBuilder()).append("meetId = ").append(meetId).toString(), true);
            queryBuilder.addSelection((new StringBuilder()).append("uniqueSwimmerRecordId = ").append(uniqueAthleteId).toString(), true);
            Cursor swimmerCursor = queryMeetData(queryBuilder);
            long swimmerId = -1;
            if(swimmerCursor.moveToFirst())
            {
                Swimmer thisSwimmer = new Swimmer(swimmerCursor);
                swimmerId = thisSwimmer.getId();
            }
            swimmerCursor.close();
            // Storing the result here lets the getSwimmerById check below use a newly resolved id
            // in the same call.
            this.athleteId = swimmerId;
            if (this.athleteId < 0) {
                // No local athlete row matched, so the whole meet roster is requested; a later
                // pass can then resolve the id.
                SyncServiceCommand.Action action = new SyncServiceCommand.Action("getSwimmersForMeet", this.meetId);
                command.actions.add(action);
            }
        }


        // Grab the athlete info used for the UI.
        if(this.athleteId > 0) {
            // An id of 0 passes neither this check nor the -1 lookup above, so no athlete fetch is
            // queued for it.
            SyncServiceCommand.Action action = new SyncServiceCommand.Action("getSwimmerById", this.athleteId);
            command.actions.add(action);
        }

        // roundIds is created in onActivityCreated, so a call made before that finds null and
        // skips round progress.
        if(roundIds != null) {
            for (Long roundId : roundIds) {
                SyncServiceCommand.Action action = new SyncServiceCommand.Action("getRoundProgressById", roundId);
                command.actions.add(action);
            }
        }
    }

    @Override
    public void handleOptionsItem(MenuItem item) {
        super.handleOptionsItem(item);

        if (item.getItemId() == R.id.action_fav) {

            // Without a unique record id there is nothing to favorite, so the icon is just redrawn
            // from the current tracked value.
            if(swimmerDetails == null || swimmerDetails.getSwimmer().getUniqueSwimmerRecordId() == null) {
                updateFavIcon();
                return;
            }

            UniqueSwimmer uniqueSwimmer = new UniqueSwimmer(swimmerDetails);

            // user has tried to favorite someone that isn't in the unqiue swimmer table yet
            if(swimmerDetails.getSwimmer().getUniqueSwimmerRecordId() <= 0) {
                UiHelper.showNoUniqueAthleteRecordDialog(getActivity());
                return;
            }

            // tracked is flipped before the commands run, so the branch below sends the command
            // for the new state: an update when the athlete becomes a favorite, a delete when they
            // stop being one.
            tracked = !tracked;

            if (tracked) {

                SyncServiceCommand syncCmd = SyncServiceCommand.forUniqueSwimmerUpdate(uniqueSwimmer);
                SyncServiceCommand.execute(getActivity(), null, syncCmd);
            }
            else {

                SyncServiceCommand syncCmd = SyncServiceCommand.forUniqueSwimmerDelete(uniqueSwimmer);
                SyncServiceCommand.execute(getActivity(), null, syncCmd);

                // When the athlete is removed as a favorite but is still tracked in this meet, a
                // separate tracking update is sent for the per-meet record.
                if (swimmerDetails.isTrackedInMeet()) {
                    SyncServiceCommand syncCmdA = SyncServiceCommand.forSwimmerTrackingUpdate(swimmerDetails.getSwimmer());
                    SyncServiceCommand.execute(getActivity(), null, syncCmdA);
                }
            }

            ImageUtils.notifyFavoritesChanged(getActivity());

            if (tracked) {
                Map<String, String> profValues = new HashMap<String, String>();
                profValues.put("SwimmerId", String.valueOf(swimmerDetails.getSwimmer().getUniqueSwimmerRecordId()));
                // Only a new favorite sends this fetch with resultReceiver attached. A success
                // reply reaches onResult, which reloads the screen.
                SyncServiceCommand syncCmd =  SyncServiceCommand.forAction("getSwimmerById", athleteId);
                SyncServiceCommand.execute(getActivity(), resultReceiver, syncCmd);
            }
            updateFavIcon();
        }


    }

    /**
     * Returns true unless isEmpty reports the meet query empty; the cursor is closed in finally
     * even when the query throws.
     */
    public final boolean hasMeetLocally(long meetId) {
        boolean hasMeet = true;
        Cursor cursor =  null;
        try{
            cursor = getActivity().getContentResolver().query(TrackAndFieldContract.Meets.buildMeetUri(String.valueOf(meetId)), null, null, null, null);
            if(isEmpty(cursor)) {
                hasMeet = false;
            }
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return hasMeet;
    }

    /**
     * Fills the header's next-event block with the athlete's first open event in this meet, or
     * hides the block. It also stores eventId, roundId and heatEntryId on the fragment, and the
     * header cell's click listener is given this fragment.
     */
    public final void updateNextEvent() {

        QueryParameter.Builder queryBuilder = new QueryParameter.Builder();
        queryBuilder.uri = TrackAndFieldContract.Swimmers.buildEventsForSwimmerUri(String.valueOf(athleteId));
        // reset is called before any selection is added, so the builder starts from a blank
        // selection.
        queryBuilder.reset();

        //meet id selection
        queryBuilder.addSelection("meetId = ?", true);
        queryBuilder.selectionArgList.add(String.valueOf(meetId));

        // Only rounds that have not started, or are in progress without a time yet
        queryBuilder.addSelection("(roundStatus = \"" + Round.RoundStatus.NOT_STARTED.getStatus() + "\" OR (roundStatus = \""
                + Round.RoundStatus.IN_PROGRESS.getStatus() + "\" AND (timeInSecs IS NULL OR timeInSecs == \"\" )))", true);

        Cursor cursor = queryMeetData(queryBuilder);

        // Find the first event that is not the parent of a combined event
        EventForSwimmer nextEvent = null;
        if(cursor.moveToFirst()) {
            do {
                nextEvent = new EventForSwimmer(cursor);
                Event.EventStyle eventStyle = nextEvent.getEvent().getEventStyle();

                // Rows with style name "M" and sub event number 0 are combined-event parents.
                // Setting nextEvent to null keeps the loop going, so the first row that is not a
                // parent wins; if every row is a parent, the block is hidden.
                if(eventStyle!= null && "M".contentEquals(eventStyle.getName()) && nextEvent.getEvent().getSubEventNumber() == 0)
                {
                    nextEvent = null;
                }
            }
            while (nextEvent == null && cursor.moveToNext());
        }
        cursor.close();

        nextEventBlock.setVisibility(nextEvent != null ? View.VISIBLE : View.GONE);
        if(nextEvent != null) {
            Event event = nextEvent.getEvent();
            eventId = event.getId();
            roundId = nextEvent.getRoundId();
            heatEntryId = nextEvent.getHeatEntryId();

            // These ids are looked up in the fragment's view rather than in the header, because
            // getView searches the list view and so reaches the header added to it.
            TextView eventName = (TextView) getView().findViewById(R.id.textViewEventListItemEventName);
            TextView tempEventName = (TextView) getView().findViewById(R.id.textViewCombEventListItemEventName);
            TextView meetName = (TextView) getView().findViewById(R.id.textViewEventListItemMeetName);
            TextView eventInfo = (TextView) getView().findViewById(R.id.textViewEventListItemEventInfo);
            TextView eventNum = (TextView) getView().findViewById(R.id.textViewEventListItemNum);

            TextView roundType = (TextView) getView().findViewById(R.id.textViewSwimDetailsRoundType);
            TextView detailTime = (TextView) getView().findViewById(R.id.textViewSwimDetailsDetailTime);
            TextView detailHeatNum = (TextView) getView().findViewById(R.id.textViewSwimDetailsDetailHeatNum);
            getView().findViewById(R.id.relativeLayoutSwimDetailsDetailLaneNum);
            TextView detailLaneNum = (TextView) getView().findViewById(R.id.textViewSwimDetailsDetailLaneNum);
            TextView detailHeatLabel = (TextView) getView().findViewById(R.id.textViewSwimDetailsDetailHeatLabel);
            TextView detailFlightLabel = (TextView) getView().findViewById(R.id.textViewSwimDetailsDetailFlightLabel);
            LinearLayout checkinLayout = (LinearLayout) getView().findViewById(R.id.linearLayoutSwimDetailsDetailInfo);
            TextView checkinInfo = (TextView) getView().findViewById(R.id.textViewSwimDetailsDetailInfo);

            // With a sub event name, the main line shows the sub event and the secondary line
            // shows the parent event's name; otherwise only the event name shows.
            if(event.getSubEventName() != null && event.getSubEventName().length()>0){
                eventName.setText(event.getSubEventName());
                tempEventName.setText(event.getName());
                tempEventName.setVisibility(View.VISIBLE);
            } else {
                eventName.setText(event.getName());
                tempEventName.setVisibility(View.GONE);
            }

            meetName.setText(nextEvent.getMeetName());
            meetName.setVisibility(View.VISIBLE);
            eventNum.setText(String.valueOf(event.getNumber()));

            // Builds date + separator + session name, then adds separator + time unless the
            // formatted time is null or the literal text "null".
            String sessionDetails = UiHelper.formatDate(nextEvent.getSessionStartDate()) + getString(R.string.separator) + nextEvent.getSessionName();
            String sessionTime = UiHelper.formatTime(nextEvent.getSessionStartTime());
            if(sessionTime != null && !"null".equals(sessionTime)) {
                sessionDetails = new StringBuilder().append(sessionDetails).append(getString(R.string.separator)).toString() + sessionTime;
            }
            eventInfo.setText(sessionDetails);

            roundType.setText(Round.getDisplayRoundName(getActivity(), nextEvent.getRoundName()));
            // The heat start time is preferred; the round start time is used when the heat time
            // formats to null or empty, and "not available" when both are empty.
            String eventStartTime = UiHelper.formatTime(nextEvent.getHeatStartTime());
            if(eventStartTime == null || "".equals(eventStartTime)) {
                eventStartTime = UiHelper.formatTime(nextEvent.getRoundStartTime());
            }

            if(TextUtils.isEmpty(eventStartTime)) {
                eventStartTime=getString(R.string.not_available);
            }

            detailTime.setText(eventStartTime);

            Integer laneNum = nextEvent.getLaneNumber();
            // A missing or invalid lane number means the heat sheet is locked, so placeholders are
            // shown instead of heat and lane.
            if (laneNum == null || laneNum == HeatEntry.INVALID_LANE_NUMBER) {
                // Lock the heat sheet
                detailHeatNum.setText(getString(R.string.heat_sheet_locked_placeholder));
                detailLaneNum.setText(getString(R.string.heat_sheet_locked_placeholder));
            } else {
                int heatNum = nextEvent.getHeatNumber();

                detailHeatNum.setText(String.valueOf(heatNum));
                detailLaneNum.setText(String.valueOf(laneNum));
            }

            // Track events label the two slots lane and heat, or section when the round type is
            // "F". Other events use position and flight.
            if(event.isTrackEvent()) {
                detailHeatLabel.setText(R.string.lane);
                if("F".contentEquals(nextEvent.getRoundType())){
                    detailFlightLabel.setText(R.string.section);
                }
                else {
                    detailFlightLabel.setText(R.string.heat);
                }
            }
            else {
                detailHeatLabel.setText(R.string.position);
                detailFlightLabel.setText(R.string.flight);
            }

            String checkinString = nextEvent.getRoundCheckinTime();
            if(checkinString == null || "".equals(checkinString)) {
                checkinLayout.setVisibility(View.GONE);
            }
            else {
                // Check in message line, displays the time that the swimmer at which the checkin will start
                String checkinSessionText = String.format("%s %s, %s",
                        getResources().getString(R.string.run_details_check_in),
                        UiHelper.formatTime(checkinString),
                        UiHelper.formatDate(nextEvent.getSessionStartDate()));
                checkinInfo.setText(checkinSessionText);
                checkinLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            // heatEntryId is left as it was; only eventId and roundId are cleared.
            eventId = null;
            roundId = null;
        }
    }

    /**
     * Draws the filled icon when tracked and the add icon otherwise; it does nothing before
     * inflateMenu has stored the menu item.
     */
    public final void updateFavIcon() {
        if (favMenuItem != null) {
            if (tracked) {
                favMenuItem.setIcon(R.drawable.ic_ab_fav);
            } else {
                favMenuItem.setIcon(R.drawable.ic_ab_add_fav);
            }
        }
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.fav_share, menu);
        // Index 0 of the fav_share menu is used as the favorite item.
        favMenuItem = menu.getItem(0);
        updateFavIcon();
    }

    @Override
    public void onResult(int resultCode, Bundle extras) {
        super.onResult(resultCode, extras);
        // Only a success-with-reply result while resumed triggers a refresh. The scroll position
        // is saved first, because onResume restores listState after it swaps the adapter data.
        if (resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY && isResumed()) {

            if(eventListView != null) {
                listState = eventListView.onSaveInstanceState();
            }

            this.onResume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The athlete id arrives through the arguments set in newInstance; a missing unique id
        // defaults to -1, which addSyncActions treats as unknown.
        athleteId = getArguments().getLong("ARGS_ATHLETE_ID", -1);
        uniqueAthleteId = getArguments().getLong("ARGS_UNIQUE_ATHLETE_ID", -1);
        this.roundIds = new ArrayList<>();


        athleteNameView = (TextView) getView().findViewById(R.id.textViewAthleteName);
        athleteDetailsView = (TextView) getView().findViewById(R.id.textViewAthleteDetails);
        athleteScoreView = (TextView) getView().findViewById(R.id.textViewAthleteScoreValue);


        // List header with the full schedule label and the next event block
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and added as a list header. Adapter positions
        // therefore sit one below list positions, which onItemClick corrects for.
        LinearLayout headerView = (LinearLayout) layoutInflater.inflate( R.layout.view_athlete_details_header, null );
        fullScheduleView = (TextView) headerView.findViewById(R.id.textViewFullSchedule);
        nextEventBlock = (LinearLayout) headerView.findViewById(R.id.layoutNextEventBlock);
        nextEventCell = (LinearLayout) headerView.findViewById(R.id.layoutNextEventCell);
        nextEventCell.setOnClickListener(new EventResultClickListener(this));

        eventListView = (ListView) getView().findViewById(R.id.listViewEvents);
        eventListView.addHeaderView(headerView);
        // The no-events text is shown by the list when the adapter is empty.
        eventListView.setEmptyView(getView().findViewById(R.id.textViewNoEvent));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 20 refreshes the next-event block and hides the heat-sheet-locked overlay,
        // without the full reload that onResume does.
        if (requestCode == 20) {
            updateNextEvent();
            heatSheetLockedView = (RelativeLayout) getActivity().findViewById(R.id.relativeLayoutHeatSheetLocked);
            heatSheetLockedView.setVisibility(View.GONE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_athlete_details, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(eventListView != null) {
            // Saves the scroll position before the list goes away, so the next onResume can
            // restore it.
            listState = eventListView.onSaveInstanceState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshMenuIfAttached();
        showUpNavigation();
        setTitleResId(R.string.action_bar_title_athlete);

        registerNavCallbacks();

        // With no athlete id, nothing can be loaded yet. refreshData is called and the method
        // returns, leaving the lists, next event block and popup handling for a later resume.
        if(athleteId == -1) {
            Log.e(TAG, "Swimmer ID missing.");
            refreshData();
            return;
        }
        else {
            QueryParameter.Builder queryBuilder = new QueryParameter.Builder();
            queryBuilder.uri = TrackAndFieldContract.SwimmersWithDetails.buildSwimmerUri(String.valueOf(athleteId));
            queryBuilder.reset();
            Cursor cursor = queryMeetData(queryBuilder);

            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    this.swimmerDetails = new SwimmerWithDetails(cursor);
                    athleteNameView.setText(swimmerDetails.getSwimmer().getDisplayName());
                    // Appends the formatted age to the team and LSC text;
                    // UiHelper.formatWithSeparator supplies any joining text.
                    athleteDetailsView.setText( swimmerDetails.getTeamNameAndLsc() + UiHelper.formatWithSeparator(swimmerDetails.getSwimmer().getAge()));

                    // The score is shown only to subscribers; everyone else sees "not available".
                    if(TrackAndFieldApplication.subscriptionManager.isSubscribed()) {
                        athleteScoreView.setText(UiHelper.formatNumber(swimmerDetails.getScore()));
                    }
                    else {
                        athleteScoreView.setText(R.string.not_available);
                    }
                    this.tracked = swimmerDetails.isTrackedGlobally();
                    updateFavIcon();

                }
                else {
                    Log.e(TAG, "No swimmer info available.");
                }
                cursor.close();
            }
        }

        // Second query: every event row for this athlete in this meet, with no status filter,
        // unlike the next-event query.
        QueryParameter.Builder queryBuilder = new QueryParameter.Builder();
        queryBuilder.uri = TrackAndFieldContract.Swimmers.buildEventsForSwimmerUri(String.valueOf(athleteId));
        queryBuilder.reset();
        queryBuilder.addSelection("meetId = ?", true);
        queryBuilder.selectionArgList.add(String.valueOf(meetId));

        // Cleared before the rows are read, so each resume leaves only the rounds found in this
        // pass.
        this.roundIds.clear();
        Cursor cursor = queryMeetData(queryBuilder);

        // Process meet events into a list of non-Combined results
        List<EventForSwimmer> resultsList = new ArrayList<EventForSwimmer>();
        if(cursor.moveToFirst()) {
            do {
                EventForSwimmer nextResult = new EventForSwimmer(cursor);
                Event.EventStyle eventStyle = nextResult.getEvent().getEventStyle();

                // Combined-event parents (style "M", sub event number 0) are left out of the list.
                // In-progress rounds where the athlete already has a valid time are added to
                // roundIds, so the next sync fetches their progress.
                if(!(eventStyle != null && "M".contentEquals(eventStyle.getName()) && nextResult.getEvent().getSubEventNumber() == 0)) {
                    if(nextResult.getRoundStatus().equals(Round.RoundStatus.IN_PROGRESS.getStatus()) && nextResult.hasValidTime()) {
                        this.roundIds.add(nextResult.getRoundId());
                    }
                    resultsList.add(nextResult);
                }
                // Stepping with moveToNext and checking isAfterLast visits each row once,
                // including the last.
                cursor.moveToNext();
            }
            while (!cursor.isAfterLast());
        }

        // The adapter is created on the first resume only; later resumes replace its events list.
        if(eventAdapter == null) {
            eventAdapter = new EventListAdapter(resultsList);
            eventListView.setAdapter(eventAdapter);
            eventListView.setOnItemClickListener(eventAdapter);
        }
        else {

            // Rebinds the adapter and click listener when the list holds some other adapter.
            if (!UiHelper.isSameAdapter(eventListView.getAdapter(), eventAdapter)) {
                // reset
                eventListView.setAdapter(eventAdapter);
                eventListView.setOnItemClickListener(eventAdapter);
            }

            List<EventForSwimmer> oldResults = eventAdapter.events;
            // When the row count is unchanged, notifyDataSetChanged just redraws the rows. When
            // the count differs, notifyDataSetInvalidated tells the list the old data is no longer
            // valid. For example, 5 old rows and 6 new ones take the invalidate path.
            boolean useAdapter = (oldResults != null && oldResults.size() == resultsList.size());

            eventAdapter.events = resultsList;

            if(useAdapter) {
                eventAdapter.notifyDataSetChanged();
            }else {
                eventAdapter.notifyDataSetInvalidated();
            }
        }

        if(listState != null) {
            eventListView.onRestoreInstanceState(listState);
        }

        // eventCount counts every cursor row, combined-event parents included, so the
        // full-schedule label can show even when the filtered list is empty.
        eventCount = cursor.getCount();

        fullScheduleView.setVisibility(eventCount > 0 ? View.VISIBLE : View.GONE);

        updateNextEvent();

        // handleEmptyCursor runs before the cursor is closed.
        handleEmptyCursor(cursor);

        cursor.close();

        heatSheetLockedView = (RelativeLayout) getActivity().findViewById(R.id.relativeLayoutHeatSheetLocked);
        heatSheetLockedView.setVisibility(View.GONE);

        if (pendingPopupDismiss) {
            pendingPopupDismiss = false;
            //Dismiss the previous dialog if it exists
            if (subscriptionPopup != null) {
                // The popup's dialog must exist at this point; only a showing dialog is dismissed,
                // and the flag is cleared first either way.
                if (subscriptionPopup.getDialog().isShowing()) {
                    subscriptionPopup.dismiss();
                }
            }
        }
    }

    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    /**
     * Caches one row's views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {

        public View container;
        public TextView eventNameView;
        public TextView subEventNameView;
        public TextView eventInfoView;
        public TextView eventNumView;
        public View grayLine;

        public TextView swimDetailsView;
        public TextView achievementView;
    }

    /**
     * Backs the event list and handles its clicks. Its events list is replaced by onResume, and it
     * reads athleteId, meetId and the subscription state from the enclosing fragment.
     */
    public class EventListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public List<EventForSwimmer> events;
        public LayoutInflater inflater;

        public EventListAdapter(List<EventForSwimmer> eventsIn) {
            this.events = eventsIn;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int i) {
            return events.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The event id, not the row index, is the item id. onItemClick passes it on as the
            // event id for EventDetailsFragment.
            return events.get(i).getEvent().getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;

            if(view == null) {
                viewHolder = new ViewHolder();
                // The fav container, the result line and the achievement line start hidden on a
                // new row; each bind below sets the last two again, so recycled rows do not keep
                // old values.
                view = inflater.inflate(R.layout.view_event_item, null);

                viewHolder.container = view.findViewById(R.id.linearLayoutFav);
                viewHolder.container.setVisibility(View.GONE);

                viewHolder.eventNameView = (TextView) view.findViewById(R.id.textViewEventListItemEventName);
                viewHolder.subEventNameView = (TextView) view.findViewById(R.id.textViewSubEventListItemEventName);
                viewHolder.eventInfoView = (TextView) view.findViewById(R.id.textViewEventListItemEventInfo);
                viewHolder.eventNumView = (TextView) view.findViewById(R.id.textViewEventListItemNum);
                viewHolder.grayLine = view.findViewById(R.id.viewGrayLine);

                viewHolder.swimDetailsView = (TextView) view.findViewById(R.id.textViewEventListItemCompleteSwimDetails);
                viewHolder.swimDetailsView.setVisibility(View.GONE);
                viewHolder.achievementView = (TextView) view.findViewById(R.id.textViewEventListItemCompleteAchievementDetails);
                viewHolder.achievementView.setVisibility(View.GONE);

                view.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) view.getTag();
            }

            EventForSwimmer eventForSwimmer = events.get(i);
            Event event = eventForSwimmer.getEvent();
            boolean isTrackEvent = event.isTrackEvent();
            boolean isFinal = "F".contentEquals(eventForSwimmer.getRoundType());

            if(event.getSubEventName() != null && event.getSubEventName().length() > 0){
                viewHolder.eventNameView.setText(event.getSubEventName());
                viewHolder.subEventNameView.setText(event.getName());
                viewHolder.subEventNameView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.eventNameView.setText(event.getName());
                viewHolder.subEventNameView.setVisibility(View.GONE);
            }
            viewHolder.eventNumView.setText(String.valueOf(event.getNumber()));

            String infoText = Round.getDisplayRoundName(getActivity(), eventForSwimmer.getRoundName());

            String ageGroup = UiHelper.formatAgeGroup(event.getAgeGroupForDisplay());
            if(!"".equals(ageGroup)) {
                infoText = new StringBuilder().append(infoText).append(getString(R.string.separator)).append(ageGroup).toString();
            }

            int start = -1;
            int color = 0;

            String roundStatusName = eventForSwimmer.getRoundStatus();

            // For any event with style "M", the row's status is replaced by the combined status of
            // its sub events. The event number is wrapped in quotes, for example 12 becomes '12',
            // to match what the IN clause in getRoundStatusInfoByEventNumber expects.
            if(event.getEventStyle() != null && "M".contentEquals(event.getEventStyle().getName())) {
                String eventNum  = new StringBuilder().append("'").append(event.getNumber()).append("'").toString();
                roundStatusName = getRoundStatusInfoByEventNumber(eventNum, roundStatusName);
            }


            Round.RoundStatus roundStatus = Round.RoundStatus.asRoundStatus(roundStatusName);
            // The number color is reset on every bind, so a recycled row that showed an
            // in-progress color goes back to the default.
            viewHolder.eventNumView.setTextColor(getResources().getColor(R.color.text_item_flag_label));
            if (roundStatus != null) {
                if(roundStatus.equals(Round.RoundStatus.COMPLETED)){
                    infoText = new StringBuilder().append(infoText).append(getString(R.string.separator)).append(getString(R.string.status_completed)).toString();
                } else if (roundStatus.equals(Round.RoundStatus.IN_PROGRESS)) {
                    color = getResources().getColor(R.color.text_item_flag_label_in_progress);
                    viewHolder.eventNumView.setTextColor(color);
                    // The colored span runs from three characters past the text built so far to
                    // the end. For example, a 10-character text gives a start of 13, so after a
                    // 3-character separator only the in-progress label is colored.
                    start = infoText.length() + 3;

                    infoText = new StringBuilder().append(infoText).append(getString(R.string.separator)).append(getString(R.string.status_in_progress)).toString();
                } else if (roundStatus.equals(Round.RoundStatus.NOT_STARTED)) {
                    infoText = new StringBuilder().append(infoText).append(getString(R.string.separator)).append(getString(R.string.status_not_started)).toString();
                }
            }

            // Any status other than in-progress leaves start at -1, so the info text is set plain.
            if (start < 0) {
                viewHolder.eventInfoView.setText(infoText);
            } else {
                UiHelper.setColoredText(viewHolder.eventInfoView, infoText, color, start, infoText.length());
            }

            boolean shouldShowGrayLine = true;

            // Results show only for subscribers with a valid time. Everyone else gets the heat and
            // lane line instead.
            if(eventForSwimmer.hasValidTime() && TrackAndFieldApplication.subscriptionManager.isSubscribed()) {
                viewHolder.swimDetailsView.setVisibility(View.VISIBLE);
                int overallPlace = eventForSwimmer.getOverallPlace();

                // A stored place of 0 is recomputed through ImageUtils.computeRoundPlace for this
                // round and athlete.
                if (overallPlace == 0) {
                    long roundId = eventForSwimmer.getRoundId();
                    Event evt = eventForSwimmer.getEvent();
                    overallPlace = ImageUtils.computeRoundPlace(getActivity(), roundId, athleteId, evt);
                }

                String place = String.valueOf(overallPlace);

                // Places outside 1 to 9990 show the no-place text. For example, 0 or -1 from the
                // lookup, or 9991, all give that text.
                if (overallPlace <= 0 || overallPlace > 9990) {
                    place = getResources().getString(R.string.run_details_no_place_text);
                }

                String timeText;
                // An in-progress round labels the place as current, giving for example "<time> |
                // <current place label> 3"; any other status uses the plain place label.
                if (Round.RoundStatus.IN_PROGRESS.equals(Round.RoundStatus.asRoundStatus(eventForSwimmer.getRoundStatus()))) {
                    timeText = String.format("%s | %s %s", eventForSwimmer.getTimeInSecs(),
                            getResources().getString(R.string.athlete_details_current_place),
                            place);
                } else {
                    timeText = String.format("%s | %s %s", eventForSwimmer.getTimeInSecs(),
                            getResources().getString(R.string.athlete_details_place),
                            place);
                }
                viewHolder.swimDetailsView.setText(timeText);


                String qualifiedText = "";
                if (eventForSwimmer.isDidQualify()) {
                    qualifiedText =  getResources().getString(R.string.run_details_qualifued);
                }

                String standardText = "";
                String standard =  eventForSwimmer.getStandard();
                if(standard != null && standard.length() > 0) {
                    standardText = String.format("%s %s", standard, getResources().getString(R.string.run_details_standard));
                }

                String improvementText = "";
                String improvement = eventForSwimmer.getImprovement();
                // An empty improvement, or exactly "0", adds no improvement text.
                if(improvement != null && improvement.length() > 0 && !"0".contentEquals(improvement)) {
                    improvementText = UiHelper.formatImprovement(isTrackEvent, improvement);
                }

                // The three parts are joined and trimmed, so when all three are empty the
                // achievement line is hidden.
                timeText = String.format("%s%s %s", qualifiedText, standardText, improvementText);
                timeText = timeText.trim();

                if(!"".equals(timeText.trim())) {
                    viewHolder.achievementView.setText(timeText);
                    viewHolder.achievementView.setVisibility(View.VISIBLE);
                    // The gray line shows only when the achievement line shows below the result.
                    shouldShowGrayLine = true;
                } else {
                    viewHolder.achievementView.setVisibility(View.GONE);
                    shouldShowGrayLine = false;
                }
            } else {
                String text;
                // An invalid lane shows "not seeded"; otherwise the format string is chosen like
                // the header labels: section or heat with lane for track events, flight and
                // position for others.
                if(eventForSwimmer.getLaneNumber() == HeatEntry.INVALID_LANE_NUMBER) {
                    text = getString(R.string.not_seeded);
                }
                else{
                    text = getString(isTrackEvent ? (isFinal ? R.string.section_lane_format : R.string.heat_lane_format) :
                            R.string.flight_position_format, eventForSwimmer.getHeatNumber(), eventForSwimmer.getLaneNumber());
                }

                if(TextUtils.isEmpty(text)) {
                    viewHolder.swimDetailsView.setVisibility(View.GONE);
                    shouldShowGrayLine = false;
                }
                else {
                    viewHolder.swimDetailsView.setText(text);
                    viewHolder.swimDetailsView.setVisibility(View.VISIBLE);
                    // On this path the gray line is hidden whether or not any text is shown.
                    shouldShowGrayLine = false;
                }
                viewHolder.achievementView.setVisibility(View.GONE);
            }

            viewHolder.grayLine.setVisibility(shouldShowGrayLine ? View.VISIBLE : View.GONE);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the list header, which has no event behind it.
            if (position < 1) {
                return;
            }
            // Only subscribers open details; others get the subscribe popup, or an alert when
            // billing is not ready.
            if(TrackAndFieldApplication.subscriptionManager.isSubscribed()) {

                // Subtracting one skips the header row, so list position 1 maps to events index 0.
                EventForSwimmer eventForSwimmer = (EventForSwimmer) getItem(position - 1);

                Long heatEntryId = eventForSwimmer.getHeatEntryId();

                Event.EventStyle eventStyle = eventForSwimmer.getEvent().getEventStyle();


                // A combined-event parent opens the per-athlete combined results. A row with no
                // heat entry (null or 0) opens event details with the event id from getItemId. Any
                // other row opens that heat entry's result details.
                if(eventStyle!= null && "M".contentEquals(eventStyle.getName()) && eventForSwimmer.getEvent().getSubEventNumber() == 0)
                {
                    //Do the combined result here
                    AthleteEventsFragment fragment = AthleteEventsFragment.newInstance(meetId, eventForSwimmer.getEvent().getId(), athleteId);
                    pushFragment(fragment, "CombinedAthleteResultFragment");
                } else if(heatEntryId == null || heatEntryId == 0) {
                    // Hit the schedule and results i.e. the EventDetailsFragment
                    EventDetailsFragment fragment = EventDetailsFragment.newInstance(meetId, id, eventForSwimmer.getRoundId());
                    pushFragment(fragment, "EventDetailsFragment");
                }
                else {
                    // Hit the results page
                    ResultDetailsFragment fragment = ResultDetailsFragment.newInstance(meetId, eventForSwimmer.getRoundId(), heatEntryId);
                    pushFragment(fragment, "ResultDetailsFragment");
                }

            }
            else{
                // Show a popup that informs the user he/she can get the full experience if he/she subscribes
                if (BillingApi.getInstance().isReady()) {
                    subscriptionPopup = SubscribeDialogFragment.newInstance(new DetailsSubscribeListener(AthleteDetailsFragment.this));
                    subscriptionPopup.useSubscribeBase = true;
                    subscriptionPopup.title = getString(R.string.subscription_title);

                    // Any popup already tagged "SubscriberPopup" is removed in the same
                    // transaction that shows the new one, so at most one stays attached. The
                    // transaction also goes on the back stack.
                    FragmentManager manager = getChildFragmentManager();

                    //Remove any previous dialog if it exists
                    FragmentTransaction dismissFt = manager.beginTransaction();
                    Fragment prev = getChildFragmentManager().findFragmentByTag("SubscriberPopup");
                    if (prev != null) {
                        dismissFt.remove(prev);
                    }
                    dismissFt.addToBackStack(null);

                    subscriptionPopup.cancelListener = new AthleteDetailsCancelListener(AthleteDetailsFragment.this);
                    subscriptionPopup.show(dismissFt, "SubscriberPopup");
                } else {
                    // Billing not available
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.v3_billing_unavailable_title)
                            .setMessage(R.string.v3_billing_unavailable_message)
                            .setNeutralButton(R.string.ok, new NoOpClickListener(AthleteDetailsFragment.this))
                            .setOnCancelListener(new AthleteDetailsCancelListener(AthleteDetailsFragment.this))
                            .create();
                    alertDialog.show();
                }
            }
        }


    }

    // Combined round status of the sub events of the given event number; falls back to the given status.
    private String getRoundStatusInfoByEventNumber(String eventNum, String currentStatus) {
        // Takes the lowest and highest roundStatus among sub events (subEventNumber > 0) that
        // share the given event number in this meet. Equal values become the status; different
        // values become in-progress.
        QueryParameter.Builder queryBuilder = new QueryParameter.Builder();
        queryBuilder.uri = TrackAndFieldContract.EventsForSession.contentUri;
        queryBuilder.reset();
        queryBuilder.projectionList.add("min(roundStatus)");
        queryBuilder.projectionList.add("max(roundStatus)");
        queryBuilder.addSelection(new StringBuilder().append("meetId = ").append(meetId).toString(), true);
        queryBuilder.addSelection(new StringBuilder().append("number in (").append(eventNum).append(")").toString(), true);
        queryBuilder.addSelection("subEventNumber > 0", true);
        queryBuilder.orderBy("subEventNumber", false, true);

        Cursor cursor = queryMeetData(queryBuilder);
        // With no row, or a null min or max, the caller's status is returned unchanged. For
        // example, min and max both equal to the completed status give completed, while completed
        // and not-started give in-progress.
        String status = currentStatus;

        if (cursor.moveToFirst()) {
            String minStatus = cursor.getString(0);
            String maxStatus = cursor.getString(1);

            if (minStatus != null && maxStatus != null) {
                if (minStatus.contentEquals(maxStatus)) {
                    status = minStatus;
                }
                else {
                    status = Round.RoundStatus.IN_PROGRESS.getStatus();
                }
            }
        }


        cursor.close();
        return status;
    }

}
