package app.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.billing.BillingApi;
import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.holders.EventBusHolder;
import app.holders.ToggleEvent;
import app.results.ResultEntry;
import app.results.UiHelper;
import app.util.ImageUtils;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.HeatEntry;
import com.pelvivio.aps.trackandfield.data.Round;
import com.pelvivio.aps.trackandfield.data.TeamTotalScore;
import com.pelvivio.aps.trackandfield.data.composite.EventForSession;
import com.pelvivio.aps.trackandfield.data.composite.HeatEntryWithDetails;
import com.pelvivio.aps.trackandfield.data.composite.TeamTotalScoreWithTeam;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;
import com.pelvivio.aps.trackandfield.widget.ProximaNovaTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the header selector's SelectorHost and as the listener for both favorite filter
 * toggles. Most state is kept in public fields that the inner adapters read directly, so changing
 * a field's meaning affects both the loaders and the row rendering.
 */
public class EventDetailsFragment extends EventDetailsBaseFragment implements
                                                                   TouchSelectorFragment.SelectorHost,
                                                                   CompoundButton.OnCheckedChangeListener {
    /**
     * Arguments of a result to open on the next resume. onResume reads the heat entry id and place
     * from it, clears it and pushes ResultDetailsFragment.
     */
    public Bundle pendingResultArgs = null;
    public TextView eventNumberView;
    public TextView eventNameView;
    public TextView subEventNameView;
    public TextView ageGroupView;
    public TextView countersView;
    public View noEventView;
    public View messageBanner;
    /**
     * Set when the banner's close button is tapped. buildActionItems then keeps the banner hidden
     * for the life of this retained instance.
     */
    public boolean bannerDismissed;
    /**
     * The event whose rounds are shown. It is set by loadEventInfo or by tapping a sub event, and
     * it is read by the loaders, the action builders and the adapters. While it is null,
     * loadRoundResults and loadSubEvents return without doing anything.
     */
    public EventForSession eventSession;
    /**
     * Rounds of eventId from the last non-empty query in loadRounds, in cursor order.
     * findRoundByType searches this list and the sync requests in selectActionItem iterate over
     * it.
     */
    public List<Round> rounds;
    /**
     * Cached by buildActionItems from findRoundByType. The in-progress view reads them to find the
     * previous round, and HeatExpandableAdapter reads the matching has flags to choose its entry
     * label.
     */
    public Round finalRound, semiFinalRound, quarterFinalRound, prelimRound;
    public boolean hasSemiFinal, hasQuarterFinal, hasPrelim;
    /**
     * Each counter allows one refreshData call when its query comes back empty. onResume and a
     * sub-event tap reset all three to 0.
     */
    public int roundRetries, subEventRetries, teamScoreRetries;
    /**
     * Both ids start at -1 when the arguments lack them, and a negative value makes
     * onActivityCreated and onResume stop early. selectActionItem later moves roundId to the
     * selected item's round, so roundId can differ from the argument it started with.
     */
    public long eventId;
    public long roundId;
    /**
     * Child fragment hosted in the header. Its state field holds the current view type: 0 after a
     * resume, 1 while round data loads, and 2 to 8 once an action item is selected. addSyncActions
     * and selectActionItem both switch on it.
     */
    public TouchSelectorFragment typeSelector;
    public SubscribeDialogFragment subscriberDialog;
    /**
     * True until chooseActionItem has derived an item from roundId once. After that,
     * chooseActionItem only reapplies selectedActionItem.
     */
    public boolean needsActionSelection = true;
    /**
     * defaultActionItem is the first heat sheet or performance list item that any buildActionItems
     * call creates. Nothing here resets it, so it survives later rebuilds.
     */
    public ActionItem selectedActionItem, defaultActionItem;
    /**
     * Ensures that an unsubscribed user is switched to defaultActionItem only once.
     */
    public boolean defaultActionShown;
    /**
     * Set when a completed or in-progress round adds an item. While it is true, the banner stays
     * hidden and unsubscribed users get the subscribe popup instead of result details.
     */
    public boolean hasResultRounds = false;
    public List<ActionItem> actionItems;
    /**
     * Every heat entry of the event's F, S, Q and P rounds, loaded in a single query by
     * loadRoundResults. filterHeatEntries slices this cache by round id.
     */
    public List<HeatEntryWithDetails> heatEntries;

    // Team Scores
    public ListView teamScoreList;
    /**
     * Each Parcelable field holds a list's scroll and expansion state. saveListStates captures it,
     * and the loaders reapply it right after rebinding.
     */
    public Parcelable teamScoreListState;
    public TeamScoreListAdapter teamScoreAdapter;
    public ExpandableListView teamScoreExpandable;
    public Parcelable teamScoreExpandableState;
    public TeamScoreExpandableAdapter teamScoreExpandableAdapter;

    // Heat Sheet
    public ExpandableListView heatSheetList;
    public Parcelable heatSheetState;
    public HeatExpandableAdapter heatSheetAdapter;

    // Psych Sheet
    public ExpandableListView psychSheetExpandable;
    public Parcelable psychSheetExpandableState;
    public HeatExpandableAdapter psychSheetAdapter;
    public ListView psychSheetList;
    public Parcelable psychSheetListState;
    public ResultsListAdapter psychSheetListAdapter;

    // In Progress
    public ExpandableListView inProgressExpandable;
    public Parcelable inProgressExpandableState;
    public HeatExpandableAdapter inProgressAdapter;

    // Results Sheet
    public ExpandableListView resultsExpandable;
    public Parcelable resultsExpandableState;
    public HeatExpandableAdapter resultsExpandableAdapter;
    public ListView resultsList;
    public Parcelable resultsListState;
    public ResultsListAdapter resultsListAdapter;

    // SubEvents
    public ListView subEventList;
    public Parcelable subEventListState;
    public SubEventAdapter subEventAdapter;

    /**
     * Packs the three ids under the keys that onActivityCreated reads back. There, a missing key
     * defaults to -1.
     */
    public static EventDetailsFragment newInstance(long meetId, long eventId, long roundId) {
        EventDetailsFragment fragment = new EventDetailsFragment();
        Bundle extras = new Bundle();
        extras.putLong("EXTRA_EVENT_ID", eventId);
        extras.putLong("EXTRA_ROUND_ID", roundId);
        extras.putLong("ARGS_MEET_ID", meetId);
        fragment.setMeetArguments(extras, meetId);
        return fragment;
    }

    /**
     * Retaining the instance keeps the adapters, cached rows and saved list states across
     * configuration changes while the views are rebuilt. This is why each loader compares the list
     * it finds in the layout with the one it stored.
     */
    public EventDetailsFragment() {
        setRetainInstance(true);
    }

    /**
     * Static, so the adapters can call it with the outer fragment. When billing is ready, it shows
     * the subscribe dialog after removing any fragment already tagged SubscriberPopup in the same
     * transaction, so only the new dialog remains under that tag. Otherwise it shows an alert that
     * billing is unavailable.
     */
    public static void showSubscriberPopup(EventDetailsFragment fragment, long heatEntryId, int place) {
        if (BillingApi.getInstance().isReady()) {
            SubscribeDialogFragment.SubscribeCallback callback =
                    new EventDetailsSubscribeCallback(fragment, heatEntryId, place);
            fragment.subscriberDialog = SubscribeDialogFragment.newInstance(callback);
            fragment.subscriberDialog.useSubscribeBase = true;
            FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
            Fragment prev = fragment.getFragmentManager().findFragmentByTag("SubscriberPopup");
            if (prev != null) {
                transaction.remove(prev);
            }
            // Adding the transaction to the back stack lets Back dismiss the dialog by popping it.
            transaction.addToBackStack(null);
            fragment.subscriberDialog.show(transaction, "SubscriberPopup");
        } else {
            AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity())
                                         .setTitle(R.string.v3_billing_unavailable_title)
                                         .setMessage(R.string.v3_billing_unavailable_message)
                                         .setNeutralButton(R.string.ok, null)
                                         .create();
            dialog.show();
        }
    }

    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    /**
     * Arguments are read here, after the view exists. The selector and filter wiring below runs
     * only when both the event id and the round id are valid.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The -1 defaults make missing ids fail the check below.
        if (getArguments() != null) {
            eventId = getArguments().getLong("EXTRA_EVENT_ID", -1);
            roundId = getArguments().getLong("EXTRA_ROUND_ID", -1);
            meetId = getArguments().getLong("ARGS_MEET_ID", -1);
        }

        // without an event and a round there is nothing to show
        if (eventId < 0 || roundId < 0) {
            Log.e("EventDetailsFragment", "EventDetailsFragment event ID or round Id is missing");
            return;
        }

        // setup the action item selector in the header
        FrameLayout frameView = (FrameLayout) getView()
                .findViewById(R.id.eventDetailsTypeSelectorContainer);
        // Without the container, no selector is created and the null check further down skips the
        // listener setup.
        if (frameView != null) {
            typeSelector = new TouchSelectorFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.eventDetailsTypeSelectorContainer, typeSelector);
            transaction.commit();
        }

        // Any toggle change that applyFilterState makes happens before this fragment becomes the
        // listener, so it does not reach onCheckedChanged.
        if (favoriteFilter != null) {
            applyFilterState();
            favoriteFilter.setFavAthleteOnCheckedChangeListener(this);
            favoriteFilter.setFavTeamOnCheckedChangeListener(this);
        }

        if (typeSelector != null) {
            // Lets the selector call back into this fragment through the SelectorHost interface.
            typeSelector.listener = this;

            // the selector is shown once an action item has been selected
            setTypeSelectorVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
        // Whether a toggle reloads is left to saveFilters for this meet.
        if (saveFilters(meetId)) {
            loadRounds();
        }
    }

    /**
     * Registers on the event bus once per instance. Because the instance is retained, the
     * unregister in onDestroy is the matching call rather than any view-level callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listen to the favorite filter toggle.
        EventBusHolder.bus.register(this);
    }

    /**
     * Caches the header views and the dynamic container, and wires the banner's close button. The
     * banner starts hidden, and buildActionItems decides later whether to show it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_details, container, false);

        eventNumberView = (TextView) rootView.findViewById(R.id.textViewEventDetailsEventNumber);
        eventNameView = (TextView) rootView.findViewById(R.id.textViewEventDetailsEventName);
        subEventNameView = (TextView) rootView.findViewById(R.id.textViewSubEventDetailsEventName);
        ageGroupView = (TextView) rootView.findViewById(R.id.textViewEventDetailsAgeGroup);
        countersView = (TextView) rootView.findViewById(R.id.textViewEventDetailsCounters);
        noEventView = rootView.findViewById(R.id.viewNoEventDetailAvailable);
        // container is the base fragment's host for the swappable list layouts and for the
        // subscribe panel. Both inflateContent and loadSubscribeFragment place views inside it.
        this.container = (RelativeLayout) rootView.findViewById(R.id.dynamicRelativeLayout);
        messageBanner = rootView.findViewById(R.id.layoutMessageBanner);
        TextView bannerTitle = (TextView) rootView.findViewById(R.id.textViewMessageBannerTitle);
        bannerTitle.setText(R.string.v3_no_results_disclaimer_title);
        TextView bannerDetails = (TextView) rootView.findViewById(R.id.textViewMessageBannerDetails);
        bannerDetails.setText(R.string.v3_no_results_disclaimer_details);
        rootView.findViewById(R.id.imageViewMessageBannerClose)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembering the dismissal keeps buildActionItems from showing the banner
                        // again after later reloads.
                        bannerDismissed = true;
                        messageBanner.setVisibility(View.GONE);
                    }
                });
        messageBanner.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stop listening to the favorite filter toggle.
        EventBusHolder.bus.unregister(this);
        super.onDestroy();
    }

    /**
     * Captures list states after the base teardown, so that the recreated view can restore scroll
     * and expansion when the lists are rebound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveListStates();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Restores the screen title whenever the navigation drawer closes. Opening the drawer leaves
     * the title alone.
     */
    @Override
    public void onDrawerStateChanged(boolean drawerOpen) {
        if (!drawerOpen) { // when it's closed
            setTitleResId(R.string.v3_event_details);
        }
    }

    /**
     * Bus callback delivered on the main thread. A disabled toggle reloads the rounds and
     * everything derived from them; an enabled one does nothing here.
     */
    public void onEventMainThread(ToggleEvent event) {
        if (!event.enabled) {
            loadRounds();
        }
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.meet_filter_share, menu);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        super.onResult(resultCode, resultData);
        // Only result code 3 is handled, and only while resumed, because the handlers touch the
        // views.
        if (resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY) {
            if (!isResumed()) {
                return;
            }

            SyncServiceCommand.Action action = resultData.getParcelable("EXTRA_RESULT_ACTION");
            // The action that produced the reply is carried in the result bundle, and its name
            // picks which loader reruns. Each branch first updates the timestamp and saves the
            // list states, so the reloaded list can restore its scroll position.
            if ("getMeetById".equals(action.name)) {
                updateLastUpdated();
                saveListStates();
                loadRounds();

            } else if ("getRoundProgressById".equals(action.name)) {
                updateLastUpdated();
                saveListStates();
                loadRoundResults();

            } else if ("getStandardsForEvent".equals(action.name)) {
                updateLastUpdated();
                saveListStates();
                loadRecordsAndStandards(eventId);

            } else if ("getTeamTotalScoresForEvent".equals(action.name)) {
                updateLastUpdated();
                saveListStates();
                loadTeamScores();
                // Team score replies also refresh the subscribe panel under the list.
                loadSubscribeFragment();
            }

            // The empty state is refreshed after every reply with this result code, whatever its
            // action name.
            onRefreshComplete();
        }
    }

    /**
     * Order matters here. loadEventInfo sets eventSession before loadRounds, whose chain through
     * loadRoundResults and chooseActionItem reads it.
     */
    @Override
    public void onResume() {
        super.onResume();

        setTitleResId(R.string.v3_event_details);
        registerNavCallbacks();

        if (typeSelector != null) {
            // Resetting the state to 0 makes addSyncActions request the whole meet until an item
            // is selected again.
            typeSelector.state = 0;
        }

        // Reset Retry Attempts
        roundRetries = 0;
        teamScoreRetries = 0;
        subEventRetries = 0;

        if (eventId < 0 || roundId < 0) {
            Log.e("EventDetailsFragment", "EventDetailsFragment loadSubscibeView event ID or round Id is missing");
            return;
        }

        loadEventInfo();
        loadRounds();

        // Enables both favorite filters for this screen; filterHeatEntries and the sub-event and
        // team score queries check the availability flags before applying a toggle.
        favoriteFilter.setFavAthletesAvailable(true);
        favoriteFilter.setFavTeamAvailable(true);

        // When pendingResultArgs is set, any showing subscribe dialog is dismissed and the result
        // opens in ResultDetailsFragment. The field is cleared before the push, so the result
        // opens only once.
        if (pendingResultArgs != null) {
            if (subscriberDialog != null && subscriberDialog.getDialog().isShowing()) {
                subscriberDialog.dismiss();
            }
            long heatEntryId = pendingResultArgs.getLong("DATA_HEAT_ENTRY_ID", -1);
            int place = pendingResultArgs.getInt("DATA_PLACE", -1);
            // A place of -1 (absent) selects the overload without a place. For example, DATA_PLACE
            // 4 opens the result with place 4, while a bundle without DATA_PLACE opens it without
            // one.
            ResultDetailsFragment fragment = place > -1 ? ResultDetailsFragment
                                                                  .newInstance(meetId, roundId, heatEntryId, place)
                                                        : ResultDetailsFragment
                                                                  .newInstance(meetId, roundId, heatEntryId);
            pendingResultArgs = null;
            pushFragment(fragment, "ResultDetailsFragment");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Every query in this fragment goes through this method. The built parameters map one-to-one
     * onto ContentResolver.query, and the caller must close the returned cursor.
     */
    @Override
    public Cursor queryMeetData(QueryParameter.Builder builder) {
        final QueryParameter qp = builder.build();
        return getActivity().getContentResolver()
                       .query(qp.uri, qp.projection, qp.selection, qp.selectionArgs, qp.sortOrder);
    }

    /**
     * Showing the empty view also hides the banner, but showing content does not bring the banner
     * back; buildActionItems makes that decision.
     */
    @Override
    public void showNoEventView(boolean show) {
        noEventView.setVisibility(show ? View.VISIBLE : View.GONE);

        // update the messaging banner
        if (show) {
            messageBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        clearNavigationState();
    }

    /**
     * Maps the selector's view type to the request that a refresh sends. Types 0 to 5 fetch the
     * meet, 6 fetches the event's standards, and 7 fetches its team totals. Type 8 and any other
     * value add nothing.
     */
    @Override
    public void addSyncActions(SyncServiceCommand crawler) {
        Log.i("EventDetailsFragment", "SelectedViewType " + typeSelector.state);

        switch (typeSelector.state) {
        case 0:
            crawler.actions.add(new SyncServiceCommand.Action("getMeetById", meetId));
            break;

        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            crawler.actions.add(new SyncServiceCommand.Action("getMeetById", meetId));
            break;

        case 6: // records and standards
            crawler.actions.add(new SyncServiceCommand.Action("getStandardsForEvent", eventId));
            break;

        case 7: // team scores
            crawler.actions.add(new SyncServiceCommand.Action("getTeamTotalScoresForEvent", eventId));
            break;

        default:
            break;
        }
    }

    /**
     * Creates an action item labeled with the round name and adds it to the list of action items.
     */
    public final ActionItem addActionItem(String roundName, String label, int type, Round round) {
        // The label is the round's display name from Round.getDisplayRoundName, then " - ", then
        // the given text. For example, round name "S" with label text L becomes the semi-final
        // display name followed by " - L".
        String actionName = Round.getDisplayRoundName(getActivity(), roundName) + " - " + label;
        ActionItem actionItem = new ActionItem(actionName, type, round);
        // Items are appended, so the selector lists them in the order the builders call this
        // method.
        actionItems.add(actionItem);
        return actionItem;
    }

    /**
     * Builds the different action elements.
     */
    public final void addRoundActionItems(String roundName, Round round) {
        // add the heat sheet if the lanes are already assigned
        if (!"completed".equalsIgnoreCase(round.getStatus())) {
            // Filters are ignored here, so favorite toggles never remove the option. After sorting
            // with ComparatorWithHeatAndLane, only the first entry's lane is checked.
            List<HeatEntryWithDetails> heatDetails = filterHeatEntries(round.getId(), true);
            Collections.sort(heatDetails, new HeatEntryWithDetails.ComparatorWithHeatAndLane());

            // A lane above INVALID_LANE_NUMBER on the first entry counts as lanes being assigned.
            // A round with no entries adds no sheet item.
            if (heatDetails.size() > 0 && heatDetails.get(0).getHeatEntry().getLaneNumber() > HeatEntry.INVALID_LANE_NUMBER) {
                int name = eventSession.getEvent().isTrackEvent() ? R.string.view_heat_sheet : R.string.view_flight_sheet;
                ActionItem action = addActionItem(roundName, getString(name), 2, round);
                // The first heat sheet item built becomes the default for unsubscribed users. A
                // default that already exists from an earlier build is kept.
                if (defaultActionItem == null) {
                    defaultActionItem = action;
                }
            }
        }

        // A non-empty sub event name is appended, with a leading space, to the results and
        // in-progress labels.
        String subEventName = "";
        if (eventSession.getEvent().getSubEventName() != null && eventSession.getEvent().getSubEventName().length() > 0) {
            subEventName = " " + eventSession.getEvent().getSubEventName();
        }

        // add the results or in progress version
        if ("completed".equalsIgnoreCase(round.getStatus())) {
            addActionItem(roundName, getString(R.string.view_results) + subEventName, 3, round);
            // Either status marks the event as having result rounds. That hides the banner and
            // puts result details behind the subscription check in the adapters.
            hasResultRounds = true;

        } else if ("in_progress".equalsIgnoreCase(round.getStatus())){
            addActionItem(roundName, getString(R.string.view_in_progress) + subEventName, 4, round);
            hasResultRounds = true;
        }
    }

    /**
     * Shows the label of the given action item in the type selector.
     */
    public final void showActionItemLabel(ActionItem item) {
        TextView labelView = typeSelector.titleView;
        if (labelView != null) {
            labelView.setText(item.label);
        }
    }

    /**
     * Builds the action items that can be shown in the header.
     */
    public final void buildActionItems() {
        // The list is rebuilt from scratch on every call. hasResultRounds is cleared first so that
        // the round builders below recompute it.
        hasResultRounds = false;
        actionItems = new ArrayList<ActionItem>();

        // team scores
        if (eventSession != null && eventSession.getEvent().getEventType() != null
                    && eventSession.getEvent().getEventType().getId() != 1) {
            String typeString = eventSession.getEvent().getEventType().getName();
            int label = R.string.view_cc_team_scores;

            // The names F, G and R pick specific labels; any other name keeps the generic team
            // scores label.
            if ("F".contentEquals(typeString)) {
                label = R.string.view_cc_field_relay_team_total_mark;

            } else if ("G".contentEquals(typeString)) {
                label = R.string.view_cc_run_relay_team_total_time;

            } else if ("R".contentEquals(typeString)) {
                label = R.string.view_cc_rr_team_total_time;
            }

            ActionItem item = new ActionItem(getString(label), 7, null);
            actionItems.add(item);
        }

        // Each lookup returns the first round of that type, ignoring case. These fields and the
        // has flags are read later by the in-progress view and by HeatExpandableAdapter, so this
        // method must run before selectActionItem builds those views.
        finalRound = findRoundByType("F");
        semiFinalRound = findRoundByType("S");
        quarterFinalRound = findRoundByType("Q");
        prelimRound = findRoundByType("P");
        hasSemiFinal = semiFinalRound != null;
        hasQuarterFinal = quarterFinalRound != null;
        hasPrelim = prelimRound != null;

        // final -> shown once the semi-final (or, without one, the prelims) is completed
        if (finalRound != null) {
            boolean show;
            // For example, with P completed and no S, the final item is added; with S still in
            // progress it is not, whatever the prelims' status. With neither S nor P, the final is
            // always offered.
            if (semiFinalRound != null) {
                show = "completed".equalsIgnoreCase(semiFinalRound.getStatus());

            } else {
                show = prelimRound == null || "completed".equalsIgnoreCase(prelimRound.getStatus());
            }

            if (show) {
                addRoundActionItems("F", finalRound);
            }
        }

        // semi-final -> shown once the quarter-final (or, without one, the prelims) is completed
        if (semiFinalRound != null) {
            boolean show;
            if (quarterFinalRound != null) {
                // The semi-final follows the same rule one level down: it waits for a
                // quarter-final if there is one, otherwise for the prelims, and is offered at once
                // when neither exists.
                show = "completed".equalsIgnoreCase(quarterFinalRound.getStatus());

            } else {
                show = prelimRound == null || "completed".equalsIgnoreCase(prelimRound.getStatus());
            }

            if (show) {
                addRoundActionItems("S", semiFinalRound);
            }
        }

        // quarter-final -> prelims
        if (quarterFinalRound != null) {
            // A quarter-final without prelims is offered at once.
            boolean show = false;
            if (prelimRound != null) {
                show = "completed".equalsIgnoreCase(prelimRound.getStatus());
            } else {
                show = true;
            }

            if (show) {
                addRoundActionItems("Q", quarterFinalRound);
            }
        }

        // prelims
        if (prelimRound != null) {
            // Prelims are always offered when they exist, since no earlier round gates them.
            addRoundActionItems("P", prelimRound);
        }

        // show the performance list only if the heat entries contain performance data
        Round round = null;
        // The prelims are preferred and the final is the fallback. Semi-final and quarter-final
        // rounds are never used for the performance list.
        if (prelimRound != null) {
            round = prelimRound;

        } else if (finalRound != null) {
            round = finalRound;
        }

        List<HeatEntryWithDetails> heatDetails = round == null ? new ArrayList<HeatEntryWithDetails>()
                                                         : filterHeatEntries(round.getId(), true);
        // Only the first and last entries, in load order, are checked. If both are unranked, the
        // round is treated as having no performance data and no item is added.
        if (heatDetails.size() > 0) {
            // check whether the first and the last athlete are unranked
            boolean firstUnranked = heatDetails.get(0).getHeatEntry().isUnranked();
            boolean lastUnranked = heatDetails.get(heatDetails.size() - 1).getHeatEntry().isUnranked();
            if (firstUnranked && lastUnranked) {
                Log.i("EventDetailsFragment", "Not showing performance list sheet option - no performance list data available");
            } else {
                ActionItem action = new ActionItem(getResources().getString(R.string.view_performance_list),
                                                          5, round);
                actionItems.add(action);
                // The performance list becomes the default item when no heat sheet item claimed
                // that slot earlier.
                if (defaultActionItem == null) {
                    defaultActionItem = action;
                }
            }
        }

        // Track events with a known event style get the time standards label. Every other event
        // gets the mark standards label.
        String measurement = eventSession.getEvent().getEventStyle() != null
                                     && eventSession.getEvent().isTrackEvent() ?
                                     getResources().getString(R.string.view_record_time_standards)
                                     : getResources().getString(R.string.view_record_mark_standards);
        // The records and standards item has no round and is added on every build.
        ActionItem action = new ActionItem(measurement, 6, null);
        actionItems.add(action);

        // show the sub events if we have them
        if (eventSession.getEvent().getSubEventNumber() > 0) {
            action = new ActionItem(getString(R.string.sub_events), 8, null);
            actionItems.add(action);
        }

        // detect if we need to show the message banner
        messageBanner.setVisibility(
                (noEventView.getVisibility() == View.VISIBLE || hasResultRounds
                         || !TrackAndFieldApplication.instance.isSubscribed() || bannerDismissed)
                        ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the sub events of the current event from the local db and shows them in a list.
     */
    public final ListView loadSubEvents() {
        // Returns null without an event, so the empty-list check at the end of selectActionItem is
        // skipped for this case.
        if (eventSession == null) {
            return null;
        }

        QueryParameter.Builder qp = new QueryParameter.Builder();
        qp.uri = TrackAndFieldContract.EventsForSession.contentUri;
        qp.reset();
        // meetId is appended into the selection text directly, while the event number goes through
        // a bound argument.
        qp.addSelection(new StringBuilder("meetId = ").append(meetId).toString(), true);
        qp.addSelection("number = ?", true);
        qp.selectionArgList.add(String.valueOf(eventSession.getEvent().getNumber()));
        // Rows with sub event number 0 or below are left out.
        qp.addSelection("subEventNumber > 0", true);

        // temp records whether the athlete condition was added. The team condition passes its
        // negation as the second argument, so that argument differs only when both toggles are on.
        boolean temp = favoriteFilter.favAthletesAvailable && favoriteFilter.isFavAthletesOn();
        if (temp) {
            qp.addSelection("trackedSwimmerCount > 0", true);
        }

        if (favoriteFilter.favTeamAvailable && favoriteFilter.isFavTeamsOn()) {
            qp.addSelection("trackedTeamCount > 0", !temp);
        }

        qp.orderBy("subEventNumber", false, true);
        Cursor cursor = queryMeetData(qp);
        List<EventForSession> events = new ArrayList<>();
        // An empty cursor leaves events empty, which shows the empty view and may trigger one sync
        // below.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                events.add(new EventForSession(cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();

        // handle the list itself
        View rootView = getView();
        ListView view = (ListView) rootView.findViewById(R.id.listViewSubEvents);
        // The list is reused only when it is the one currently in the layout. Otherwise
        // inflateContent supplies a fresh one.
        if (view == null || view != subEventList) {
            inflateContent(R.layout.combined_list_sub_events);
            subEventList = (ListView) getView().findViewById(R.id.listViewSubEvents);
        }

        // The adapter is created once and then given new data. When a new list view appears after
        // a view rebuild, the existing adapter and click listener are reattached to it.
        if (subEventAdapter == null) {
            subEventAdapter = new SubEventAdapter(events);
            subEventList.setAdapter(subEventAdapter);
            subEventList.setOnItemClickListener(subEventAdapter);
        } else {
            if (subEventAdapter != subEventList.getAdapter()) {
                subEventList.setAdapter(subEventAdapter);
                subEventList.setOnItemClickListener(subEventAdapter);
            }

            // An unchanged row count only needs a redraw, while a different count invalidates the
            // list so its rows are rebuilt. For example, 3 rows before and 3 now calls
            // notifyDataSetChanged; 3 before and 2 now calls notifyDataSetInvalidated.
            boolean rebuildViews = subEventAdapter.events != null
                                           && subEventAdapter.events.size() == events.size();
            subEventAdapter.events = events;

            if (rebuildViews) {
                subEventAdapter.notifyDataSetChanged();
            } else {
                subEventAdapter.notifyDataSetInvalidated();
            }
        }

        // restore the list state
        if (subEventListState != null) {
            subEventList.onRestoreInstanceState(subEventListState);
        }

        // Fewer than one row shows the empty view. The first empty result in a retry cycle also
        // calls refreshData, and subEventRetries blocks a second call until it is reset.
        showNoEventView(events.size() < 1);
        if (events.size() < 1 && subEventRetries < 1) {
            refreshData();
            subEventRetries++;
        }

        return subEventList;
    }

    /**
     * Loads the team scores of the event, grouped by ranking label where possible.
     */
    public final void loadTeamScores() {
        QueryParameter.Builder qp = new QueryParameter.Builder();
        qp.uri = TrackAndFieldContract.TeamTotalScoresWithTeam.contentUri;
        qp.reset();
        // Rows are matched on the event id as a bound argument. The team toggle narrows them to
        // tracked teams when that filter is available.
        qp.addSelection("eventId = ?", true);
        qp.selectionArgList.add(String.valueOf(eventId));
        if (favoriteFilter.favTeamAvailable && favoriteFilter.isFavTeamsOn()) {
            qp.addSelection("isTracked > 0", true);
        }

        Cursor cursor = queryMeetData(qp);
        List<TeamTotalScoreWithTeam> teams = new ArrayList<TeamTotalScoreWithTeam>();
        // With no rows, rankingType stays empty. That does not start with S, so the grouping
        // branch runs, finds no groups and falls through to the plain list.
        String rankingType = "";
        if (!SyncedMeetFragment.isEmpty(cursor)) {
            while (!cursor.isAfterLast()) {
                TeamTotalScoreWithTeam ttsore = new TeamTotalScoreWithTeam(cursor);
                teams.add(ttsore);

                // the ranking type of the last row decides how the scores are shown
                rankingType = ttsore.getRankingType();
                cursor.moveToNext();
            }
        }

        cursor.close();

        // Ranking types starting with S skip grouping and go straight to the plain list sorted by
        // overall place.
        if (!rankingType.startsWith("S")) {
            // group the scores by their ranking label
            ArrayList<HeatGroup> heatGroups = new ArrayList<HeatGroup>();
            ArrayList<ArrayList<TeamTotalScoreWithTeam>> teamScores = new ArrayList<ArrayList<TeamTotalScoreWithTeam>>();
            int num = -1;
            String last = "";
            // Sorting by ranking label first makes equal labels contiguous, so each change of
            // label starts a new group. For example, labels A, A, B give group A with two teams
            // and group B with one, and num ends at 1.
            Collections.sort(teams, new TeamTotalScore.ComparatorRankingLabele());
            for (TeamTotalScoreWithTeam team : teams) {
                if (!team.getRankingLabel().equals(last)) {
                    // When a label ends, the group just filled is re-sorted by overall place.
                    if (num >= 0) {
                        Collections.sort(teamScores.get(num), new TeamTotalScore.ComparatorWithOveralPlace());
                    }

                    last = team.getRankingLabel();
                    heatGroups.add(new HeatGroup(last, null, false));
                    teamScores.add(new ArrayList<TeamTotalScoreWithTeam>());
                    num++;
                }

                teamScores.get(num).add(team);
            }

            // At least one label produced a group, so the expandable list is used and the method
            // returns before the plain-list code.
            if (heatGroups.size() > 0) {
                View rootView = getView();
                ExpandableListView view = (ExpandableListView) rootView
                                                                       .findViewById(R.id.listViewEventDetailsExpandableCCTeamScores);
                // The expandable list is reused only if it is the one in the current layout.
                // Otherwise its layout is inflated again and the new view is looked up.
                if (view == null || view != teamScoreExpandable) {
                    inflateContent(R.layout.list_event_details_cc_team_scores_expandable);
                    teamScoreExpandable = (ExpandableListView) getView().findViewById(R.id.listViewEventDetailsExpandableCCTeamScores);
                }

                // A new adapter starts with every group expanded. An existing adapter that is
                // reattached to a new view is expanded again too.
                if (teamScoreExpandableAdapter == null) {
                    teamScoreExpandableAdapter = new TeamScoreExpandableAdapter(heatGroups, teamScores);
                    teamScoreExpandable.setAdapter(teamScoreExpandableAdapter);
                    teamScoreExpandable.setOnChildClickListener(teamScoreExpandableAdapter);
                    expandGroups(teamScoreExpandable, teamScoreExpandableAdapter.getGroupCount());

                } else {
                    if (teamScoreExpandableAdapter != teamScoreExpandable
                                                              .getExpandableListAdapter()) {
                        teamScoreExpandable.setAdapter(teamScoreExpandableAdapter);
                        teamScoreExpandable.setOnChildClickListener(teamScoreExpandableAdapter);
                        expandGroups(teamScoreExpandable,
                                            teamScoreExpandableAdapter.getGroupCount());
                    }

                    // only a change in the group structure needs the views to be invalidated
                    TeamScoreExpandableAdapter adapter = teamScoreExpandableAdapter;
                    boolean sameShape = false;
                    // Any exception during the comparison leaves sameShape false, which falls back
                    // to invalidating the list. For example, old group sizes [3, 2] and new sizes
                    // [3, 2] keep sameShape true, while new sizes [3, 1] make it false.
                    try {
                        boolean result = adapter.heatGroups != null
                                                 && adapter.heatGroups.size() == heatGroups.size();
                        if (result) {
                            for (int i = 0; i < teamScores.size(); i++) {
                                result = result && adapter.teamScores.get(i).size() == teamScores.get(i).size();
                            }
                        }
                        sameShape = result;
                    } catch (Exception ex) {
                    }

                    // The new data replaces the old before the notify call, so the list reads the
                    // new groups.
                    adapter.heatGroups = heatGroups;
                    adapter.teamScores = teamScores;
                    if (sameShape) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetInvalidated();
                    }
                }

                // restore the list state
                if (teamScoreExpandableState != null) {
                    teamScoreExpandable.onRestoreInstanceState(teamScoreExpandableState);
                }

                // Returning here keeps the plain-list code below from replacing the expandable
                // list in the container.
                return;
            }
        }

        // without groups the scores are shown in a plain list
        Collections.sort(teams, new TeamTotalScore.ComparatorWithOveralPlace());
        View rootView = getView();
        ListView list = (ListView) rootView
                                           .findViewById(R.id.listViewEventDetailsCCTeamScores);
        // The plain list follows the same reuse rule as the expandable one: a list that is no
        // longer in the layout is replaced by a newly inflated one.
        if (list == null || list != teamScoreList) {
            inflateContent(R.layout.list_event_details_cc_team_scores);
            teamScoreList = (ListView) getView().findViewById(R.id.listViewEventDetailsCCTeamScores);
        }

        if (teamScoreAdapter == null) {
            teamScoreAdapter = new TeamScoreListAdapter(teams);
            teamScoreList.setAdapter(teamScoreAdapter);
            teamScoreList.setOnItemClickListener(teamScoreAdapter);
        } else {
            if (teamScoreList.getAdapter() != teamScoreAdapter) {
                teamScoreList.setAdapter(teamScoreAdapter);
                teamScoreList.setOnItemClickListener(teamScoreAdapter);
            }

            boolean rebuildViews = teamScoreAdapter.teams != null
                                           && teamScoreAdapter.teams.size() == teams.size();
            teamScoreAdapter.teams = teams;

            if (rebuildViews) {
                teamScoreAdapter.notifyDataSetChanged();
            } else {
                teamScoreAdapter.notifyDataSetInvalidated();
            }
        }

        TrackAndFieldApplication.instance.isSubscribed();

        // restore the list state
        if (teamScoreListState != null) {
            teamScoreList.onRestoreInstanceState(teamScoreListState);
        }

        // An empty result triggers one refreshData per retry cycle, tracked by teamScoreRetries.
        if (teams.size() == 0 && teamScoreRetries < 1) {
            refreshData();
            teamScoreRetries++;
        }
    }

    /**
     * Loads the heat entries of the final, semi-final, quarter-final and prelim rounds.
     */
    public final void loadRoundResults() {
        // eventSession is needed to choose between the relay and individual entry sources.
        if (eventSession == null) {
            return;
        }

        // State 1 marks that round data is loading. Until an item is selected, addSyncActions
        // keeps requesting the whole meet.
        typeSelector.state = 1;

        QueryParameter.Builder qp = new QueryParameter.Builder();
        // Relay events read their entries from a separate URI, so each row carries relay details.
        if (!eventSession.getEvent().getIsRelay()) {
            qp.uri = TrackAndFieldContract.HeatEntryWithDetails.contentUri;
            qp.reset();
        } else {
            qp.uri = TrackAndFieldContract.HeatEntryWithDetailsRelay.contentUri;
            qp.reset();
        }

        // Each existing round id is appended with a leading comma, and the first comma is dropped
        // when the IN clause is built. For example, a final with id 10 and prelims with id 12 give
        // ",10,12" and the selection "r_id in (10,12)".
        StringBuilder sbIds = new StringBuilder();
        Round round = findRoundByType("F");
        if (round != null) {
            sbIds.append(",").append(round.getId());
        }

        round = findRoundByType("S");
        if (round != null) {
            sbIds.append(",").append(round.getId());
        }

        round = findRoundByType("Q");
        if (round != null) {
            sbIds.append(",").append(round.getId());
        }

        round = findRoundByType("P");
        if (round != null) {
            sbIds.append(",").append(round.getId());
        }

        // A length above 1 means at least one id was appended. With no rounds of these four types,
        // heatEntries keeps its previous value and only chooseActionItem runs.
        if (sbIds.length() > 1) {
            qp.addSelection("r_id in (" + sbIds.substring(1) + ")", true);
            Cursor cursor = queryMeetData(qp);
            // heatEntries is replaced as a whole, so filterHeatEntries always sees a single
            // consistent load.
            heatEntries = new ArrayList<HeatEntryWithDetails>();
            if (!SyncedMeetFragment.isEmpty(cursor)) {
                while (!cursor.isAfterLast()) {
                    HeatEntryWithDetails details = new HeatEntryWithDetails(cursor);
                    heatEntries.add(details);
                    cursor.moveToNext();
                }

                // chooseActionItem runs in both branches. In the empty branch, showNoData then
                // hides whatever it just set up.
                chooseActionItem();
            } else {
                chooseActionItem();
                showNoData();
            }

            cursor.close();
            return;
        }

        chooseActionItem();
    }

    /**
     * Retrieves the rounds for the given event from the local database; if there are
     * none a sync is retried once before showing that no data is available.
     */
    public final void loadRounds() {
        QueryParameter.Builder qp = new QueryParameter.Builder();
        qp.uri = TrackAndFieldContract.Events.buildRoundsUri(String.valueOf(eventId));
        qp.reset();
        Cursor cursor = queryMeetData(qp);
        // rounds is replaced only when rows come back, so an empty query keeps the previous list.
        if (!SyncedMeetFragment.isEmpty(cursor)) {
            rounds = new ArrayList<Round>();
            while (!cursor.isAfterLast()) {
                Round round = new Round(cursor);
                rounds.add(round);
                cursor.moveToNext();
            }

            // we only continue if we found the rounds
            loadRoundResults();

        } else if (roundRetries < 1) {
            refreshData();
            roundRetries++;

        } else {
            showNoData();
        }

        // The cursor is closed after loadRoundResults returns; by then the rows have been copied
        // into Round objects.
        cursor.close();
    }

    /**
     * Loads the event from the local db and shows its number, names and the meet name.
     */
    public final void loadEventInfo() {
        QueryParameter.Builder qp = new QueryParameter.Builder();
        qp.uri = TrackAndFieldContract.EventsForSession.contentUri;
        qp.reset();
        // eventId is appended into the selection as the _id value.
        qp.addSelection(new StringBuilder("_id=").append(eventId).toString(), true);
        Cursor cursor = queryMeetData(qp);
        if (!SyncedMeetFragment.isEmpty(cursor)) {
            // The cursor's current row becomes eventSession.
            eventSession = new EventForSession(cursor);
            String num = String.valueOf(eventSession.getEvent().getNumber());
            eventNumberView.setText(num);
            // With a sub event name, that name becomes the main title and the event name moves to
            // the secondary line. Otherwise the secondary line is hidden.
            if (eventSession.getEvent().getSubEventName() != null
                        && eventSession.getEvent().getSubEventName().length() > 0) {
                eventNameView.setText(eventSession.getEvent().getSubEventName());
                subEventNameView.setText(eventSession.getEvent().getName());
                subEventNameView.setVisibility(View.VISIBLE);

            } else {
                eventNameView.setText(eventSession.getEvent().getName());
                subEventNameView.setVisibility(View.GONE);
            }

            // the age group view is used to show the meet name
            if (meet != null) {
                ageGroupView.setText(meet.getName());
            }

        } else {
            Log.e("EventDetailsFragment", "EventDetailsFragment populateEventInfo we have not found the event");
        }

        cursor.close();
    }

    /**
     * Chooses the action item to show, either from the current round or the previous selection.
     */
    public final void chooseActionItem() {
        // load the action items which tell us the types we want to show
        buildActionItems();

        // The suffix is appended only in some branches below. It goes on the current round's
        // completed and in-progress labels, and on earlier-round results chosen when the current
        // round has no entries. It is left off the heat sheet label and off earlier-round results
        // chosen when lanes are missing.
        String subEvent = "";
        if (eventSession.getEvent().getSubEventName() != null && eventSession.getEvent().getSubEventName().length() > 0) {
            subEvent = " " + eventSession.getEvent().getSubEventName();
        }

        // The first pass derives the item from roundId. Later passes reapply the previous
        // selection, which may have come from the header selector.
        if (needsActionSelection) {
            // find the current round
            long id = roundId;
            Round current = null;
            if (rounds != null) {
                for (Round r : rounds) {
                    if (r.getId() == id) {
                        current = r;
                        break;
                    }
                }
            }

            // stays null when there is nothing to show for the round
            ActionItem selectedItem = null;
            // A completed round shows its results and an in-progress round shows its live
            // standings. Any other status falls through to the heat-sheet and earlier-round rules.
            if (current.getStatus().equalsIgnoreCase("completed")) {
                String name = getString(current.getRoundTypeStringResource()) + " - "
                                      + getResources().getString(R.string.view_results) + subEvent;
                selectedItem = new ActionItem(name, 3, current);

            } else if (current.getStatus().equalsIgnoreCase("in_progress")) {
                String name = getString(current.getRoundTypeStringResource()) + " - "
                                      + getResources().getString(R.string.view_in_progress) + subEvent;
                selectedItem = new ActionItem(name, 4, current);

            } else {
                // show the heat sheet if the round has it
                List<HeatEntryWithDetails> heatDetails = filterHeatEntries(current.getId(), true);
                if (heatDetails.size() > 0) {
                    // no lane assignments yet
                    if (heatDetails.get(0).getHeatEntry().getLaneNumber() == HeatEntry.INVALID_LANE_NUMBER) {
                        // Without lanes, prelims show their own performance list. A final shows
                        // the results of the nearest earlier round that exists (semi, then
                        // quarter, then prelims) without checking that round's status. Other round
                        // types show prelim results, or their own performance list when there are
                        // no prelims.
                        if ("P".equals(current.getRoundType())) {
                            selectedItem = new ActionItem(getResources().getString(R.string.view_performance_list),
                                                             5, current);

                        } else if ("F".equals(current.getRoundType())) {
                            // look for a semi, then a quarter, then a prelim, else show the performance list
                            Round semi = findRoundByType("S");
                            Round quarter = findRoundByType("Q");
                            Round prelim = findRoundByType("P");
                            if (semi != null) {
                                selectedItem = new ActionItem(getString(semi.getRoundTypeStringResource())
                                                                  + " - " + getResources().getString(R.string.view_results),
                                                                 3, semi);

                            } else if (quarter != null) {
                                selectedItem = new ActionItem(getString(quarter.getRoundTypeStringResource()) + " - "
                                                                  + getResources().getString(R.string.view_results), 3, quarter);

                            } else if (prelim != null) {
                                selectedItem = new ActionItem(getString(prelim.getRoundTypeStringResource())
                                                                  + " - " + getResources().getString(R.string.view_results),
                                                                 3, prelim);
                            } else {
                                selectedItem = new ActionItem(
                                                                 getResources().getString(R.string.view_performance_list), 5, current
                                );
                            }

                        } else {
                            // look for a prelim, else show the performance list
                            Round prelim = findRoundByType("P");
                            if (prelim != null) {
                                selectedItem = new ActionItem(getString(prelim.getRoundTypeStringResource())
                                                                  + " - " + getResources().getString(R.string.view_results),
                                                                 3, prelim);
                            } else {
                                selectedItem = new ActionItem(
                                                                 getResources().getString(R.string.view_performance_list), 5, current
                                );
                            }
                        }

                    } else {
                        // With lanes assigned, the current round's heat or flight sheet is shown.
                        // For example, a track semi-final whose first entry has lane 3 gets the
                        // semi-final label followed by " - " and the heat sheet label.
                        int name = eventSession.getEvent().isTrackEvent() ? R.string.view_heat_sheet
                                           : R.string.view_flight_sheet;
                        String actionName = getString(current.getRoundTypeStringResource()) + " - "
                                                    + getResources().getString(name);
                        selectedItem = new ActionItem(actionName, 2, current);
                    }

                } else {
                    // With no entries for the round, results are chosen only from an earlier round
                    // that is completed. For a final whose earlier round is not completed,
                    // selectedItem stays null.
                    if ("P".equals(current.getRoundType())) {
                        // Prelims with no entries still get their own performance list.
                        selectedItem = new ActionItem(getResources().getString(R.string.view_performance_list),
                                                         5, current);

                    } else if ("F".equals(current.getRoundType())) {
                        // look for a completed semi, then a completed quarter, then a completed prelim
                        Round semi = findRoundByType("S");
                        Round quarter = findRoundByType("Q");
                        Round prelim = findRoundByType("P");
                        // Only the first earlier round that exists is considered. If it is not
                        // completed, the later candidates are not tried; for example, a final with
                        // an in-progress semi and completed prelims leaves selectedItem null.
                        if (semi != null) {
                            if ("completed".equalsIgnoreCase(semi.getStatus())) {
                                selectedItem = new ActionItem(getString(semi.getRoundTypeStringResource())
                                                                  + " - " + getResources().getString(R.string.view_results) + subEvent,
                                                                 3, semi);
                            }

                        } else if (quarter != null) {
                            if ("completed".equalsIgnoreCase(quarter.getStatus())) {
                                selectedItem = new ActionItem(getString(quarter.getRoundTypeStringResource()) + " - "
                                                                  + getResources().getString(R.string.view_results) + subEvent, 3, quarter);
                            }

                        } else if (prelim == null) {
                            selectedItem = new ActionItem(
                                                             getResources().getString(R.string.view_performance_list), 5, current
                            );

                        } else if ("completed".equalsIgnoreCase(prelim.getStatus())) {
                            selectedItem = new ActionItem(getString(prelim.getRoundTypeStringResource())
                                                              + " - " + getResources().getString(R.string.view_results) + subEvent,
                                                             3, prelim);
                        }

                    } else {
                        // look for a completed prelim
                        Round prelim = findRoundByType("P");
                        if (prelim != null && "completed".equalsIgnoreCase(prelim.getStatus())) {
                            selectedItem = new ActionItem(getString(prelim.getRoundTypeStringResource())
                                                              + " - " + getResources().getString(R.string.view_results) + subEvent,
                                                             3, prelim);
                        }
                    }
                }
            }

            // The flag is cleared before the null check, so a failed choice is not retried. Later
            // calls reapply selectedActionItem, which keeps its earlier value.
            needsActionSelection = false;
            if (selectedItem == null) {
                showNoData();
                return;
            }

            selectedActionItem = selectedItem;
            // An unsubscribed user is moved to defaultActionItem the first time one exists, and
            // defaultActionShown blocks that on later passes. Subscribers always get the item
            // chosen above.
            if (!TrackAndFieldApplication.instance.isSubscribed() && !defaultActionShown && defaultActionItem != null) {
                selectedActionItem = defaultActionItem;
                showActionItemLabel(defaultActionItem);
                selectActionItem(selectedActionItem);
                defaultActionShown = true;

            } else {
                showActionItemLabel(selectedItem);
                selectActionItem(selectedItem);
            }

        } else if (selectedActionItem != null) {
            // re-create our requests correctly
            if (!TrackAndFieldApplication.instance.isSubscribed() && !defaultActionShown && defaultActionItem != null) {
                // The reapply path applies the same one-time default rule, so a default built only
                // after the first pass can still be shown once.
                selectedActionItem = defaultActionItem;
                showActionItemLabel(defaultActionItem);
                selectActionItem(selectedActionItem);
                defaultActionShown = true;

            } else {
                showActionItemLabel(selectedActionItem);
                selectActionItem(selectedActionItem);
            }
        }
    }

    /**
     * Hides the lists and shows that no data is available.
     */
    public final void showNoData() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }

        if (container != null) {
            container.setVisibility(View.GONE);
        }

        // The empty view also hides the banner.
        showNoEventView(true);

        // The selector stays hidden until selectActionItem shows it again.
        setTypeSelectorVisibility(View.GONE);

        // Removing the container's children drops whatever list or subscribe panel was showing.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        // The counters are still refreshed for the current roundId, so the header reflects the
        // round even when it has no rows to show.
        updateCountersText();
    }

    /**
     * Shows the number of heats and of relays or athletes of the current round in the header.
     */
    public final void updateCountersText() {
        // first find how many heats the round has
        QueryParameter.Builder qp = new QueryParameter.Builder();
        qp.uri = TrackAndFieldContract.Heats.contentUri;
        qp.reset();
        // The count(_id) projection returns one row whose first column is the number of heats for
        // roundId. A missing row leaves the count at 0.
        qp.projectionList.add("count(_id)");
        qp.addSelection("roundId=?", true);
        qp.selectionArgList.add(String.valueOf(roundId));

        Cursor cursor = queryMeetData(qp);
        int count = 0;
        if (!SyncedMeetFragment.isEmpty(cursor)) {
            count = cursor.getInt(0);
        }

        cursor.close();

        // add the text view to the header
        String text = count + " ";
        // Track finals count sections, other track rounds count heats, and field events count
        // flights. For example, 3 heats of a track semi give "3 " plus the plural heat string,
        // while 1 heat uses the singular.
        if (eventSession != null && eventSession.getEvent().isTrackEvent()) {
            if (selectedActionItem != null && selectedActionItem.round != null
                        && "F".contentEquals(selectedActionItem.round.getRoundType())) {
                text = new StringBuilder(text).append(getString(count > 1 ? R.string.section_plural : R.string.section_singular))
                        .toString();

            } else {
                text = new StringBuilder(text).append(getString(count > 1 ? R.string.heat_plural : R.string.heat_singular))
                        .toString();
            }

        } else {
            text = new StringBuilder(text).append(getString(count > 1 ? R.string.flight_plural : R.string.flight_singular))
                    .toString();
        }

        // now handle if it is a relay or not
        if (eventSession != null && eventSession.getEvent().getIsRelay()) {
            // Relays count the round's heat entries, and other events count athletes through the
            // round's swimmers path. Both reuse the same builder after a reset, which clears the
            // earlier selection.
            qp.uri = TrackAndFieldContract.Rounds.buildHeatEntriesUri(String.valueOf(roundId));
            qp.reset();
            qp.projectionList.add("count(_id)");
            cursor = queryMeetData(qp);
            count = 0;
            if (!SyncedMeetFragment.isEmpty(cursor)) {
                count = cursor.getInt(0);
            }

            cursor.close();

            // For example, 2 heats of 8 relays read as the heat text, the separator string, then
            // "8 " and the plural relay string.
            text = text + getString(R.string.separator) + count + " "
                           + getString(count > 1 ? R.string.relay_plural : R.string.relay_singular);

        } else {
            // count the athletes of the round
            Uri uri = TrackAndFieldContract.Rounds.contentUri.buildUpon()
                              .appendPath(String.valueOf(roundId))
                              .appendPath("swimmers")
                              .build();
            qp.uri = uri;
            qp.reset();
            qp.projectionList.add("count(_id)");
            cursor = queryMeetData(qp);
            count = 0;
            if (!SyncedMeetFragment.isEmpty(cursor)) {
                count = cursor.getInt(0);
            }

            cursor.close();

            text = text + getString(R.string.separator) + count + " "
                           + getString(count > 1 ? R.string.athlete_plural : R.string.athlete_singular);
        }

        countersView.setText(text);
    }

    /**
     * Selects the given action item, requests its data and shows the matching list.
     */
    public final void selectActionItem(ActionItem item) {
        // reset the selection
        selectedActionItem = item;

        // The selector state is set first, because the switch below and later refreshes read it.
        typeSelector.state = item.viewType;
        // Items without a round (records, team scores and sub events) keep the current roundId.
        if (item.round != null) {
            roundId = item.round.getId();
        }

        // handle all of the requests
        ResultEntry request = new ResultEntry(meetId, "getMeetById");
        syncStatuses.add(request);
        refreshIfStale();
        updateLastUpdated();

        // handle the sub rounds which are needed sometimes
        if (rounds != null && rounds.size() > 0) {
            for (Round r : rounds) {
                request = new ResultEntry(r.getId(), "getRoundProgressById");
                syncStatuses.add(request);
                refreshIfStale();
                updateLastUpdated();
            }
        }

        // Counters run after roundId has moved to the item's round, so they describe the round
        // being shown.
        updateCountersText();

        Round round = item.round;
        ListView list = null;
        int num = -1;
        switch (typeSelector.state) {
        case 2: { // heat sheet
            // The heat sheet always inflates a fresh layout, unlike the other cases, which reuse a
            // list that is still in the layout.
            inflateContent(R.layout.list_event_details_heat_sheet);
            heatSheetList = (ExpandableListView) getView().findViewById(R.id.listViewEventDetailsHeetSheet);
            list = heatSheetList;

            ArrayList<HeatGroup> heatGroups = new ArrayList<HeatGroup>();
            ArrayList<ArrayList<HeatEntryWithDetails>> heatEntries = new ArrayList<ArrayList<HeatEntryWithDetails>>();
            // Filtered entries are used, so favorite toggles narrow each heat.
            List<HeatEntryWithDetails> details = filterHeatEntries(round.getId(), false);
            Collections.sort(details,
                                    new HeatEntryWithDetails.ComparatorWithHeatAndLane());

            // process all the heats in order assume things are sorted by heat
            int currentHeatNum = 0;
            boolean completed = false;
            for (HeatEntryWithDetails entry : details) {
                // A new heat number closes the previous heat: if all its entries were done, they
                // are re-sorted by heat place and the title gains " (Completed)". For example, if
                // both entries of heat 1 are done and heat 2 has an unfinished entry, only heat 1
                // changes; heat 2 stays in lane order.
                if (currentHeatNum != entry.getHeatNumber()) {
                    if (completed) {
                        Collections.sort(heatEntries.get(num),
                                                new HeatEntryWithDetails.ComparatorWithHeatPlace());

                        // update the title
                        HeatGroup existing = heatGroups.get(num);
                        existing.title = new StringBuilder().append(existing.title).append(" (Completed)").toString();
                    }

                    currentHeatNum = entry.getHeatNumber();
                    // The group's own completed flag comes from the first entry's heat state. It
                    // drives the header's status icon and whether the heat is expanded below.
                    heatGroups.add(new HeatGroup(entry.getHeatName(), entry.getHeatStartTime(), entry.isHeatIsDone()));
                    heatEntries.add(new ArrayList<HeatEntryWithDetails>());
                    num++;
                    completed = true;
                }

                heatEntries.get(num).add(entry);
                completed = completed && entry.isHeatIsDone();

                Log.i("next", entry.toString());
            }

            // The last heat is closed here, since no later change of heat number will close it.
            // num >= 0 skips this step when there were no entries.
            if (num >= 0 && completed) {
                Collections.sort(heatEntries.get(num),
                                        new HeatEntryWithDetails.ComparatorWithHeatPlace());

                // update the title
                HeatGroup existing = heatGroups.get(num);
                existing.title = new StringBuilder().append(existing.title).append(" (Completed)").toString();
            }

            // An existing adapter is reattached to the newly inflated list and given the new
            // groups through updateGroups.
            if (null == heatSheetAdapter) {
                heatSheetAdapter = new HeatExpandableAdapter(getActivity(), round, heatGroups,
                                                                    heatEntries, 2, getTimeLabel());
                heatSheetList.setAdapter(heatSheetAdapter);
                heatSheetList.setOnChildClickListener(heatSheetAdapter);

            } else {
                if (heatSheetAdapter != heatSheetList.getExpandableListAdapter()) {
                    heatSheetList.setAdapter(heatSheetAdapter);
                    heatSheetList.setOnChildClickListener(heatSheetAdapter);
                }

                heatSheetAdapter.updateGroups(heatGroups, heatEntries);
            }

            // restore the list state
            if (heatSheetState != null) {
                heatSheetList.onRestoreInstanceState(heatSheetState);
                break;
            }

            // expand the heats that are not completed
            for (int i = 0; i < heatSheetAdapter.getGroupCount(); i++) {
                HeatGroup header = (HeatGroup) heatSheetAdapter.getGroup(i);
                if (!header.completed) {
                    heatSheetList.expandGroup(i);
                }
            }

            break;
        }

        case 3: { // results
            ArrayList<HeatGroup> heatGroups = new ArrayList<HeatGroup>();
            ArrayList<ArrayList<HeatEntryWithDetails>> heatEntries = new ArrayList<ArrayList<HeatEntryWithDetails>>();
            List<HeatEntryWithDetails> details = filterHeatEntries(round.getId(), false);
            // Sorting by category and then overall place makes each category contiguous for the
            // grouping below.
            Collections.sort(details, new HeatEntryWithDetails.ComparatorWithCategoryAndOverallPlace());

            // group by category name, stopping at the first entry without one
            String categoryId = null;
            for (HeatEntryWithDetails entry : details) {
                // For example, categories A, A, B followed by an entry without a category give
                // groups A (two entries) and B (one). The uncategorized entry and everything after
                // it are left out of the groups.
                if (entry.getCategoryName() != null && !entry.getCategoryName().equals(categoryId)) {
                    categoryId = entry.getCategoryName();
                    heatGroups.add(new HeatGroup(categoryId, null, false));
                    heatEntries.add(new ArrayList<HeatEntryWithDetails>());
                    num++;
                } else if (entry.getCategoryName() == null) {
                    break;
                }

                heatEntries.get(num).add(entry);
            }

            // Two or more categories use the expandable list. Zero or one category shows every
            // filtered entry, including uncategorized ones, in the plain list.
            if (heatGroups.size() > 1) {
                View rootView = getView();
                ExpandableListView elist = (ExpandableListView) rootView.findViewById(R.id.listViewEventDetailsExpandableResults);
                if (elist == null || resultsExpandable != elist) {
                    inflateContent(R.layout.list_event_details_results_expandable);
                    resultsExpandable = (ExpandableListView) getView().findViewById(R.id.listViewEventDetailsExpandableResults);
                }

                // handle our expandable list
                if (null == resultsExpandableAdapter) {
                    resultsExpandableAdapter = new HeatExpandableAdapter(getActivity(), round, heatGroups,
                                                                                heatEntries, 3, getTimeLabel());
                    resultsExpandable.setAdapter(resultsExpandableAdapter);
                    resultsExpandable.setOnChildClickListener(resultsExpandableAdapter);
                    expandGroups(resultsExpandable, resultsExpandableAdapter.getGroupCount());

                } else {
                    if (resultsExpandableAdapter != resultsExpandable.getExpandableListAdapter()) {
                        resultsExpandable.setAdapter(resultsExpandableAdapter);
                        resultsExpandable.setOnChildClickListener(resultsExpandableAdapter);
                        expandGroups(resultsExpandable, resultsExpandableAdapter.getGroupCount());
                    }

                    resultsExpandableAdapter.updateGroups(heatGroups, heatEntries);
                }

                // restore the list state
                if (resultsExpandableState != null) {
                    resultsExpandable.onRestoreInstanceState(resultsExpandableState);
                }

                list = resultsExpandable;

            } else {
                View rootView = getView();
                ListView resultsView = (ListView) rootView.findViewById(R.id.listViewEventDetailsResults);
                if (resultsView == null || resultsList != resultsView) {
                    inflateContent(R.layout.list_event_details_results);
                    resultsList = (ListView) getView().findViewById(R.id.listViewEventDetailsResults);
                }

                if (resultsListAdapter == null) {
                    resultsListAdapter = new ResultsListAdapter(details, 3,
                                                                       getTimeLabel());
                    resultsList.setAdapter(resultsListAdapter);
                    resultsList.setOnItemClickListener(resultsListAdapter);

                } else {
                    if (resultsListAdapter != resultsList.getAdapter()) {
                        resultsList.setAdapter(resultsListAdapter);
                        resultsList.setOnItemClickListener(resultsListAdapter);
                    }

                    resultsListAdapter.setEntries(details);
                }

                // restore the list state
                if (resultsListState != null) {
                    resultsList.onRestoreInstanceState(resultsListState);
                }

                list = resultsList;
            }

            // The subscribe panel is added under the results; for subscribed users,
            // loadSubscribeFragment returns at once.
            loadSubscribeFragment();
            break;
        }

        case 4: { // in progress
            View rootView = getView();
            ExpandableListView elist = (ExpandableListView) rootView.findViewById(R.id.listViewEventDetailsInProgress);
            if (elist == null || elist != inProgressExpandable) {
                inflateContent(R.layout.list_event_details_in_progress);
                inProgressExpandable = (ExpandableListView) getView().findViewById(R.id.listViewEventDetailsInProgress);
            }

            ArrayList<HeatGroup> heatGroups = new ArrayList<HeatGroup>();
            ArrayList<ArrayList<HeatEntryWithDetails>> heatEntries = new ArrayList<ArrayList<HeatEntryWithDetails>>();

            // the results of the previous round are used for the ranks
            List<HeatEntryWithDetails> details = filterHeatEntries(round.getId(), false);
            List<HeatEntryWithDetails> previousDetails = null;
            // The previous round is the nearest earlier round that exists. That means prelims for
            // a quarter-final, quarter-final or prelims for a semi, and semi, quarter-final or
            // prelims for a final. Prelims have no previous round, so placeMap stays null for
            // them.
            if ("Q".equals(round.getRoundType()) && hasPrelim) {
                previousDetails = filterHeatEntries(prelimRound.getId(), false);

            } else if ("S".equals(round.getRoundType())) {
                if (hasQuarterFinal) {
                    previousDetails = filterHeatEntries(quarterFinalRound.getId(), false);

                } else if (hasPrelim) {
                    previousDetails = filterHeatEntries(prelimRound.getId(), false);
                }

            } else if ("F".equals(round.getRoundType())) {
                if (hasSemiFinal) {
                    previousDetails = filterHeatEntries(semiFinalRound.getId(), false);

                } else if (hasQuarterFinal) {
                    previousDetails = filterHeatEntries(quarterFinalRound.getId(), false);

                } else if (hasPrelim) {
                    previousDetails = filterHeatEntries(prelimRound.getId(), false);
                }
            }

            Collections.sort(details,
                                    new HeatEntryWithDetails.ComparatorWithCategoryAndSorting(
                                                                                                     eventSession.getEvent().isTrackEvent()));
            if (previousDetails != null) {
                Collections.sort(previousDetails,
                                        new HeatEntryWithDetails.ComparatorWithOverallPlace());
            }

            // placeMap maps athlete id to overall place in the previous round. It feeds the
            // still-to-compete sort and the adapter's rank fallback.
            HashMap<Long, Integer> placeMap = null;
            if (previousDetails != null) {
                placeMap = new HashMap<Long, Integer>();
                // previousDetails is sorted by overall place first, so if an athlete id appears twice,
                // the entry that sorts last decides the stored place.
                for (HeatEntryWithDetails ent : previousDetails) {
                    placeMap.put(ent.getSwimmerId(), ent.getHeatEntry().getOverallPlace());
                }
            }

            // each category gets a "result" group and a "still to compete" group
            String categoryId = null;
            for (HeatEntryWithDetails entry : details) {
                // A null category is treated as an empty name, so uncategorized entries get their
                // own pair of groups without a title prefix.
                String categoryName = entry.getCategoryName() == null ? "" : entry.getCategoryName();
                if (!categoryName.equals(categoryId)) {
                    categoryId = categoryName;

                    // Group titles get the category and " - " as a prefix only when the category
                    // is non-empty.
                    String text = new StringBuilder((categoryId.length() > 0 ? categoryId + " - " : "")).append(getString(R.string.section_header_result)).toString();
                    heatGroups.add(new HeatGroup(text, null, false));
                    heatGroups.add(new HeatGroup(new StringBuilder((
                                                                           categoryId.length() > 0 ? categoryId + " - " : "")).append(getString(R.string.section_header_still_to_compete)).toString(), null, false));
                    heatEntries.add(new ArrayList<HeatEntryWithDetails>());
                    heatEntries.add(new ArrayList<HeatEntryWithDetails>());
                    // num moves by two, so num - 1 is the category's result group and num is its
                    // still-to-compete group. For example, the first category creates groups 0 and
                    // 1 with num 1, and the second creates groups 2 and 3 with num 3.
                    num += 2;
                }

                // Entries with a valid time go to the result group; the rest wait in the
                // still-to-compete group.
                if (entry.getHeatEntry().hasValidTime()) {
                    heatEntries.get(num - 1).add(entry);

                } else { // the "still to compete" group
                    heatEntries.get(num).add(entry);
                }
            }

            // Walks the groups in pairs: each result group is sorted by performance, and its
            // partner by seed rank with placeMap. For example, num 3 sorts groups 0 and 1, then
            // groups 2 and 3.
            for (int i = 0; i < num; i += 2) {
                Collections.sort(heatEntries.get(i),
                                        new HeatEntryWithDetails.ComparatorWithCategoryAndSorting(
                                                                                                         eventSession.getEvent().isTrackEvent()));
                Collections.sort(heatEntries.get(i + 1),
                                        new HeatEntryWithDetails.ComparatorWithSeedRank(placeMap));
            }

            if (null == inProgressAdapter) {
                inProgressAdapter = new HeatExpandableAdapter(getActivity(), round, heatGroups,
                                                                     heatEntries, 4, getTimeLabel());
                inProgressAdapter.updateGroups(heatGroups, heatEntries);
                // placeMap is set after the groups in both paths, so child rows can fall back to
                // the previous round's places.
                inProgressAdapter.placeMap = placeMap;
                inProgressExpandable.setAdapter(inProgressAdapter);
                inProgressExpandable.setOnChildClickListener(inProgressAdapter);

            } else {
                if (inProgressAdapter != inProgressExpandable.getExpandableListAdapter()) {
                    inProgressExpandable.setAdapter(inProgressAdapter);
                    inProgressExpandable.setOnChildClickListener(inProgressAdapter);
                }

                inProgressAdapter.updateGroups(heatGroups, heatEntries);
                inProgressAdapter.placeMap = placeMap;
            }

            // restore the list state
            if (inProgressExpandableState != null) {
                inProgressExpandable.onRestoreInstanceState(inProgressExpandableState);

            } else {
                // Without saved state, every group is expanded, so both halves of each category
                // are open.
                for (int i = 0; i < inProgressAdapter.getGroupCount(); i++) {
                    inProgressExpandable.expandGroup(i);
                }
            }

            list = inProgressExpandable;
            loadSubscribeFragment();
            break;
        }

        case 5: { // performance list
            // The first entry after the category-aware sort decides between grouped and plain
            // display.
            List<HeatEntryWithDetails> details = filterHeatEntries(round.getId(), false);
            Collections.sort(details, new HeatEntryWithDetails.ComparatorWithCategoryAndOverallPlace());
            Iterator<HeatEntryWithDetails> iterator = details.iterator();

            // A non-empty category on the first entry selects the grouped list. An empty list, or
            // a first entry without a category, uses the plain list.
            if (details.size() != 0 && details.get(0).getCategoryName() != null
                        && details.get(0).getCategoryName().length() > 0) {
                View rootView = getView();
                ExpandableListView elist = (ExpandableListView) rootView.findViewById(R.id.listViewEventDetailsExpandablePsychSheet);
                if (elist == null || elist != psychSheetExpandable) {
                    inflateContent(R.layout.list_event_details_psychsheet_expandable);
                    psychSheetExpandable = (ExpandableListView) getView().findViewById(R.id.listViewEventDetailsExpandablePsychSheet);
                }

                ArrayList<HeatGroup> heatGroups = new ArrayList<HeatGroup>();
                ArrayList<ArrayList<HeatEntryWithDetails>> heatEntries = new ArrayList<ArrayList<HeatEntryWithDetails>>();

                // loop through the list and group them based on category name
                String categoryId = null;
                while (iterator.hasNext()) {
                    HeatEntryWithDetails entry = iterator.next();
                    if (!entry.getCategoryName().equals(categoryId)) {
                        categoryId = entry.getCategoryName();
                        heatGroups.add(new HeatGroup(categoryId, null, false));
                        heatEntries.add(new ArrayList<HeatEntryWithDetails>());
                        num++;
                    }

                    heatEntries.get(num).add(entry);
                }

                // Within each category, entries are re-sorted by seed rank.
                for (int i = 0; i < heatEntries.size(); i++) {
                    Collections.sort(heatEntries.get(i),
                                            new HeatEntryWithDetails.ComparatorWithSeedRank());
                }

                // handle our expandable list
                if (null == psychSheetAdapter) {
                    psychSheetAdapter = new HeatExpandableAdapter(getActivity(), round, heatGroups,
                                                                         heatEntries, 5, getTimeLabel());
                    psychSheetExpandable.setAdapter(psychSheetAdapter);
                    psychSheetExpandable.setOnChildClickListener(psychSheetAdapter);
                    expandGroups(psychSheetExpandable, psychSheetAdapter.getGroupCount());

                } else {
                    if (psychSheetAdapter != psychSheetExpandable.getExpandableListAdapter()) {
                        psychSheetExpandable.setAdapter(psychSheetAdapter);
                        psychSheetExpandable.setOnChildClickListener(psychSheetAdapter);
                        expandGroups(psychSheetExpandable, psychSheetAdapter.getGroupCount());
                    }

                    psychSheetAdapter.updateGroups(heatGroups, heatEntries);
                }

                // restore the list state
                if (psychSheetExpandableState != null) {
                    psychSheetExpandable.onRestoreInstanceState(psychSheetExpandableState);
                }

                TrackAndFieldApplication.instance.isSubscribed();
                list = psychSheetExpandable;
                // The break skips the plain-list code below.
                break;
            }

            View rootView = getView();
            ListView psychView = (ListView) rootView.findViewById(R.id.listViewEventDetailsPsychSheet);
            if (psychView == null || psychView != psychSheetList) {
                inflateContent(R.layout.list_event_details_psychsheet);
                psychSheetList = (ListView) getView().findViewById(R.id.listViewEventDetailsPsychSheet);
            }

            // The plain list orders all entries by seed rank.
            Collections.sort(details, new HeatEntryWithDetails.ComparatorWithSeedRank());
            if (null == psychSheetListAdapter) {
                psychSheetListAdapter = new ResultsListAdapter(details, 5,
                                                                      getTimeLabel());
                psychSheetList.setAdapter(psychSheetListAdapter);
                psychSheetList.setOnItemClickListener(psychSheetListAdapter);

            } else {
                if (psychSheetList.getAdapter() != psychSheetListAdapter) {
                    psychSheetList.setAdapter(psychSheetListAdapter);
                    psychSheetList.setOnItemClickListener(psychSheetListAdapter);
                }

                psychSheetListAdapter.setEntries(details);
            }

            // restore the list state
            if (psychSheetListState != null) {
                psychSheetList.onRestoreInstanceState(psychSheetListState);
            }

            TrackAndFieldApplication.instance.isSubscribed();
            list = psychSheetList;
            break;
        }

        case 6: // records and standards
            // Records and standards are loaded by the base fragment. The content is revealed
            // directly, because no list is returned for the empty check at the end.
            loadRecordsAndStandards(eventId);
            showNoEventView(false);
            container.setVisibility(View.VISIBLE);
            break;

        case 7: // team scores
            // Team scores run their own empty retry, and the subscribe panel is added under them.
            loadTeamScores();
            loadSubscribeFragment();
            break;

        case 8: // sub events
            // Of these three cases, only the sub-event list is returned, so only it takes part in
            // the empty check below.
            list = loadSubEvents();
            break;

        default:
            break;
        }

        // The selector becomes visible once any item has been handled.
        setTypeSelectorVisibility(View.VISIBLE);

        // A list whose adapter has rows reveals the container. An empty adapter shows the empty
        // view, clears the container and ends the refresh indicator. Cases that leave list null
        // skip this step.
        if (list != null && list.getAdapter() != null) {
            if (list.getAdapter().getCount() > 0) {
                showNoEventView(false);
                container.setVisibility(View.VISIBLE);

            } else {
                showNoEventView(true);
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }

                onRefreshComplete();
            }
        }
    }

    /**
     * Shows the subscribe fragment below the lists for users without a subscription.
     */
    public void loadSubscribeFragment() {
        // Subscribers never get the panel.
        if (TrackAndFieldApplication.instance.isSubscribed()) {
            return;
        }

        // Clearing the container first drops any earlier panel before a new one is added under the
        // same tag.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        SubscribeDialogFragment fragment = SubscribeDialogFragment.newInstance(new SubscribeDialogFragment.SubscribeCallback() {
            @Override
            public void onLayoutReady(SwipeRefreshLayout layout) {
                // The panel supplies its own swipe layout. The base fragment's swipe fields are
                // pointed at it, and setupSwipeRefresh rewires pull-to-refresh.
                if (layout != null) {
                    swipeLayout = layout;
                    swipeRefreshLayout = layout;
                    setupSwipeRefresh();
                }
            }

            @Override
            public void onSubscribeResult(boolean subscribed) {
                Log.w("EventDetailsFragment", "EventDetailsFragment onSubscribeFinished " + subscribed);
                // After a successful subscription, the status is refreshed and the current item is
                // selected again, so rows are rebuilt with the values shown to subscribers.
                if (subscribed) {
                    getMainActivity().refreshSubscriptionStatus();
                    ActionItem selected = selectedActionItem;
                    if (selected != null) {
                        showActionItemLabel(selected);
                        selectActionItem(selectedActionItem);
                    }
                }
            }
        });
        transaction.add(R.id.dynamicRelativeLayout, fragment, "TagSubscribeFragment");
        transaction.commit();
    }

    public final void setTypeSelectorVisibility(int visibility) {
        // Skips the change when the fragment has no view.
        if (getView() != null) {
            View view = getView().findViewById(R.id.eventDetailsTypeSelectorContainer);
            view.setVisibility(visibility);
        }
    }

    public final String getTimeLabel() {
        // Track events label results as time, field events as mark, and anything else falls back
        // to time.
        if (eventSession.getEvent().isTrackEvent()) {
            return getString(R.string.time);

        } else if (eventSession.getEvent().isFieldEvent()) {
            return getString(R.string.mark);
        }

        return getString(R.string.time);
    }

    /**
     * Filters the loaded heat entries by round and, unless ignoreFilter is set,
     * by the favorite athlete and team filters.
     */
    public final List<HeatEntryWithDetails> filterHeatEntries(long id, boolean ignoreFilter) {
        ArrayList<HeatEntryWithDetails> list = new ArrayList<HeatEntryWithDetails>();
        // Without loaded entries, the result is an empty list, never null.
        if (null != heatEntries) {
            for (HeatEntryWithDetails details : heatEntries) {
                if (details.getRoundId() == id) {
                    if (!ignoreFilter) {
                        // fatherChristmas holds the athlete toggle and teambuilding holds the team
                        // toggle, each counted only when its filter is available.
                        boolean fatherChristmas = favoriteFilter.favAthletesAvailable && favoriteFilter.isFavAthletesOn();
                        boolean teambuilding = favoriteFilter.favTeamAvailable && favoriteFilter.isFavTeamsOn();

                        // With both toggles on, an entry is kept if either its athlete or its team
                        // is tracked. For example, an untracked athlete on a tracked team is kept
                        // here, but would be skipped with only the athlete toggle on.
                        if (fatherChristmas && teambuilding) {
                            if (!details.getSwimmerIsTrackedGlobally() && !details.isTeamIsTracked()) {
                                continue;
                            }

                        } else if (fatherChristmas) {
                            if (!details.getSwimmerIsTrackedGlobally()) {
                                continue;
                            }

                        } else if (teambuilding) {
                            if (!details.isTeamIsTracked()) {
                                continue;
                            }
                        }
                    }

                    list.add(details);
                }
            }
        }

        return list;
    }

    /**
     * Returns the first round in load order whose type matches, ignoring case. It returns null
     * when rounds is null or has no match.
     */
    public final Round findRoundByType(String type) {
        if (rounds != null) {
            for (Round round : rounds) {
                if (round.getRoundType().equalsIgnoreCase(type)) {
                    return round;
                }
            }
        }

        return null;
    }

    /**
     * Builds a row's secondary line: the team name, then the separator and the most specific age
     * text. Relay team age beats class level, which beats a positive age. For example, age 17 with
     * class level "0" gives the team, the separator and "17", while a non-empty class level other
     * than "0" replaces the age.
     */
    public static String teamAndAgeLabel(EventDetailsFragment fragment, HeatEntryWithDetails details) {
        String team = details.getTeamName();
        int age = details.getSwimmerAge();
        String classyLady = details.getSwimmerClassLevel();

        String sbAge = "";
        if (age > 0) {
            sbAge = String.valueOf(age);
        }

        if (classyLady.length() > 0 && !"0".contentEquals(classyLady)) {
            sbAge = classyLady;
        }

        if (fragment.eventSession.getEvent().getIsRelay()) {
            String teamAge = details.getHeatEntry().getRelayTeamAge();
            if (teamAge != null && teamAge.length() > 0) {
                sbAge = teamAge;
            }
        }

        if (sbAge.length() > 0) {
            return new StringBuilder(team).append(fragment.getString(R.string.separator))
                           .append(sbAge)
                           .toString();

        } else {
            return team;
        }
    }

    /**
     * Expands groups 0 to groups - 1; callers pass the adapter's group count.
     */
    public final void expandGroups(ExpandableListView list, int groups) {
        for (int i = 0; i < groups; i++) {
            list.expandGroup(i);
        }
    }

    /**
     * Captures every list that has been created, even ones no longer in the layout, so each view
     * type restores its own state when shown again.
     */
    public final void saveListStates() {
        if (teamScoreList != null) {
            teamScoreListState = teamScoreList.onSaveInstanceState();
        }

        if (teamScoreExpandable != null) {
            teamScoreExpandableState = teamScoreExpandable.onSaveInstanceState();
        }

        if (heatSheetList != null) {
            heatSheetState = heatSheetList.onSaveInstanceState();
        }

        if (psychSheetExpandable != null) {
            psychSheetExpandableState = psychSheetExpandable.onSaveInstanceState();
        }

        if (psychSheetList != null) {
            psychSheetListState = psychSheetList.onSaveInstanceState();
        }

        if (resultsExpandable != null) {
            resultsExpandableState = resultsExpandable.onSaveInstanceState();
        }

        if (resultsList != null) {
            resultsListState = resultsList.onSaveInstanceState();
        }

        if (inProgressExpandable != null) {
            inProgressExpandableState = inProgressExpandable.onSaveInstanceState();
        }

        if (subEventList != null) {
            subEventListState = subEventList.onSaveInstanceState();
        }
    }

    /**
     * One holder type serves the heat, team score and results adapters, which all inflate the same
     * labeled item layout.
     */
    public static class ViewHolder {
        public ProximaNovaTextView nameView;
        public ProximaNovaTextView infoView;
        public ProximaNovaTextView numView;
        public ProximaNovaTextView labelView;
        public ProximaNovaTextView entryView;
        public ProximaNovaTextView entryLabelView;
    }

    /**
     * Expandable adapter for heat entries grouped under HeatGroup headers. mode is the view type
     * (2 heat sheet, 3 results, 4 in progress, 5 performance list) and selects how each row's
     * number, label and value are filled.
     */
    public final class HeatExpandableAdapter extends BaseExpandableListAdapter
                                                             implements
                                                             ExpandableListView.OnChildClickListener {
        /**
         * Athlete id to previous-round place, used by in-progress rows that lack a seed rank.
         */
        public Map<Long, Integer> placeMap;
        public LayoutInflater inflater = (LayoutInflater) TrackAndFieldApplication.instance
                                                                   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * True when the entry value is a plain entry seed rather than an earlier round's result.
         * Only then do unsubscribed users see seed values in heat sheets.
         */
        public boolean isSeedEntry = false;
        public Activity activity;
        public Round round;
        public ArrayList<HeatGroup> groups;
        public ArrayList<ArrayList<HeatEntryWithDetails>> childEntries;
        public int mode;
        public String resultLabel;
        public String entryLabel;

        public HeatExpandableAdapter(Activity activity, Round round,
                                             ArrayList<HeatGroup> groups,
                                             ArrayList<ArrayList<HeatEntryWithDetails>> childEntries,
                                             int mode, String resultLabel) {
            this.activity = activity;
            this.round = round;
            this.groups = groups;
            this.childEntries = childEntries;
            this.mode = mode;
            this.resultLabel = resultLabel;

            // generate our entry label
            isSeedEntry = false;
            // entryLabel names where the seed value comes from. Prelims use the entry label and a
            // quarter-final uses the prelim label. Semis and finals use the nearest earlier round
            // that exists, falling back to the entry label. The has flags come from the last
            // buildActionItems call; for example, a final with prelims only gets the prelim label.
            if ("P".equals(round.getRoundType())) {
                // the prelims have no previous round
                entryLabel = getString(R.string.entry_value, resultLabel);
                isSeedEntry = true;

            } else if ("Q".equals(round.getRoundType())) {
                entryLabel = getString(R.string.prelim_value, resultLabel);

            } else if ("S".equals(round.getRoundType())) {
                if (hasQuarterFinal) {
                    entryLabel = getString(R.string.quarters_value, resultLabel);

                } else if (hasPrelim) {
                    entryLabel = getString(R.string.prelim_value, resultLabel);

                } else {
                    entryLabel = getString(R.string.entry_value, resultLabel);
                    isSeedEntry = true;
                }

            } else {
                if (hasSemiFinal) {
                    entryLabel = getString(R.string.semis_value, resultLabel);

                } else if (hasQuarterFinal) {
                    entryLabel = getString(R.string.quarters_value, resultLabel);

                } else if (hasPrelim) {
                    entryLabel = getString(R.string.prelim_value, resultLabel);

                } else {
                    entryLabel = getString(R.string.entry_value, resultLabel);
                    isSeedEntry = true;
                }
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childEntries.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Positions double as ids, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                        boolean isLastChild, View contentView, ViewGroup parent) {
            final HeatEntryWithDetails entry = childEntries.get(
                    groupPosition).get(childPosition);
            ViewHolder holder = null;
            View view = contentView;
            // A recycled row is reused only if it carries a ViewHolder tag; otherwise a fresh row
            // is inflated and tagged.
            if (view != null) {
                holder = (ViewHolder) view.getTag();

            }

            if (view == null || holder == null) {
                view = inflater.inflate(
                        R.layout.event_details_list_labeled_item, null);
                holder = new ViewHolder();
                holder.nameView = (ProximaNovaTextView) view
                                                                .findViewById(R.id.textViewEventDetailsLabeledListItemAthleteName);
                holder.infoView = (ProximaNovaTextView) view
                                                                .findViewById(R.id.textViewEventDetailsLabeledListItemAthleteInfo);
                holder.numView = (ProximaNovaTextView) view
                                                               .findViewById(R.id.textViewEventDetailsLabeledListItemNum);
                holder.labelView = (ProximaNovaTextView) view
                                                                 .findViewById(R.id.textViewEventDetailsLabeledListItemLabel);
                holder.entryView = (ProximaNovaTextView) view
                                                                 .findViewById(R.id.textViewEventDetailsLabeledListItemEntry);
                holder.entryLabelView = (ProximaNovaTextView) view
                                                                      .findViewById(R.id.textViewEventDetailsLabeledListItemEntryLabel);
                view.setTag(holder);
            }

            holder.nameView.setText(entry.getSwimmerFirstName() + " " + entry.getSwimmerLastName());
            // Relay rows show the team letter and first name, or the first name alone when there
            // is no letter.
            if (eventSession.getEvent().getIsRelay()) {
                if (entry.getHeatEntry().getTeamLetter() != null && entry.getHeatEntry().getTeamLetter().length() > 0) {
                    String str = entry.getHeatEntry().getTeamLetter() + " - " + entry.getSwimmerFirstName();
                    holder.nameView.setText(str);

                } else {
                    holder.nameView.setText(entry.getSwimmerFirstName());
                }
            }

            String label = teamAndAgeLabel(EventDetailsFragment.this, entry);
            holder.infoView.setText(label);

            if (mode == 2) { // heat sheet
                // Finished heats show the heat place, or "--" without a valid place. Unfinished
                // heats show the lane or position number.
                if (entry.isHeatIsDone()) {
                    if (entry.getHeatEntry().hasValidPlace()) {
                        holder.numView.setText(String.valueOf(entry.getHeatEntry()
                                                                      .getHeatPlace()));
                    } else {
                        holder.numView.setText("--");
                    }

                    holder.labelView
                            .setText(eventSession.getEvent().isTrackEvent() ? R.string.heat_place
                                             : R.string.flight_place);

                } else {
                    holder.numView.setText(String.valueOf(entry.getHeatEntry()
                                                                  .getLaneNumber()));
                    holder.labelView
                            .setText(eventSession.getEvent().isTrackEvent() ? R.string.lane
                                             : R.string.position);
                }

                // Subscribers see the result if it is valid, otherwise the seed value, otherwise
                // nothing.
                if (TrackAndFieldApplication.instance.isSubscribed()) {
                    if (entry.getHeatEntry().hasValidTime()) {
                        holder.entryView.setText(entry.getHeatEntry().getTimeInSecs());
                        holder.entryLabelView.setText(resultLabel);
                    } else if (entry.getHeatEntry().getSeedTimeInSecs().trim().length() > 0) {
                        holder.entryView.setText(entry.getHeatEntry().getSeedTimeInSecs());
                        holder.entryLabelView.setText(entryLabel);

                    } else {
                        holder.entryView.setText("");
                        holder.entryLabelView.setText("");
                    }

                } else {
                    // without a subscription only seed entries are shown
                    if (isSeedEntry && !entry.getHeatEntry().hasValidTime()) {
                        if (entry.getHeatEntry().getSeedTimeInSecs().trim().length() < 1) {
                            holder.entryView.setText("");
                            holder.entryLabelView.setText("");

                        } else {
                            holder.entryView.setText(entry.getHeatEntry().getSeedTimeInSecs());
                            holder.entryLabelView.setText(entryLabel);
                        }

                    } else {
                        holder.entryView.setText("--");
                        holder.entryLabelView.setText(R.string.subscribed);
                    }
                }

            } else if (mode == 4) { // in progress
                // Group membership is read back from the title text: a row belongs to a result
                // group when its group title contains the result header string.
                String sections = groups.get(groupPosition).title;
                if (sections.indexOf(getString(R.string.section_header_result)) > -1) {
                    if (!entry.getHeatEntry().getIsDisqualified() && !entry.swamWithoutValidFinish()) {
                        // The place is recomputed for each row through ImageUtils, and values
                        // outside 1 to 9999 show "--".
                        int place = ImageUtils.computeRoundPlace(getActivity(), round.getId(), entry.getSwimmerId(), eventSession.getEvent());
                        String sPlace = place < 1 || place > 9999 ? "--" : Integer.toString(place);
                        holder.numView.setText(sPlace);
                        holder.labelView.setText(R.string.place);

                    } else {
                        holder.numView.setText("--");
                        holder.labelView.setText(R.string.result);
                    }

                    holder.entryView.setText(entry.getHeatEntry().getTimeInSecs());
                    holder.entryLabelView.setText(resultLabel);

                } else {
                    // In still-to-compete rows, entries without a valid finish or marked unranked
                    // use the seed rank when it is positive, otherwise the previous round's place
                    // from placeMap. Unranked entries show "--" either way. Every other row shows
                    // its seed rank directly.
                    if (entry.swamWithoutValidFinish() || entry.getHeatEntry().isUnranked()) {
                        if (entry.getHeatEntry().getSeedRank() > 0) {
                            if (entry.getHeatEntry().isUnranked()) {
                                holder.numView.setText("--");
                            } else {
                                holder.numView.setText(String.valueOf(entry.getHeatEntry().getSeedRank()));
                            }

                            holder.labelView.setText(R.string.rank);

                        } else { // use the place from the previous round if there is one
                            if (placeMap != null && placeMap.containsKey(entry.getSwimmerId())) {
                                if (entry.getHeatEntry().isUnranked()) {
                                    holder.numView.setText("--");
                                } else {
                                    holder.numView.setText(String.valueOf(placeMap.get(entry.getSwimmerId())));
                                }

                                holder.labelView.setText(R.string.rank);
                            } else {
                                holder.numView.setText("--");
                                holder.labelView.setText(R.string.result);
                            }
                        }

                    } else {
                        holder.numView.setText(String.valueOf(entry.getHeatEntry()
                                                                      .getSeedRank()));
                        holder.labelView.setText(R.string.rank);
                    }

                    holder.entryView
                            .setText(entry.getHeatEntry().getSeedTimeInSecs());
                    holder.entryLabelView.setText(entryLabel);
                }

            } else if (mode == 3) { // results
                // For example, place 0 shows "--" and 5 shows 5. Any other nonzero place below
                // 2000 is shown as the place, 2000 to 2099 show "EXH", and 2100 or more show "--".
                int place = entry.getHeatEntry().getOverallPlace();
                if (place == 0) {
                    holder.numView.setText("--");
                    holder.labelView.setText(R.string.result);

                } else if (place < 2000) {
                    holder.numView.setText(String.valueOf(place));
                    holder.labelView.setText(R.string.place);

                } else if (place < 2100) {
                    holder.numView.setText("EXH");
                    holder.labelView.setText(R.string.result);

                } else {
                    holder.numView.setText("--");
                    holder.labelView.setText(R.string.result);
                }

                // the result itself
                holder.entryView.setText(entry.getHeatEntry().getTimeInSecs());
                holder.entryLabelView.setText(resultLabel);

            } else if (mode == 5) { // performance list
                if (entry.getHeatEntry().isUnranked()) {
                    holder.numView.setText("--");
                } else {
                    holder.numView.setText(String.valueOf(entry.getHeatEntry().getSeedRank()));
                }

                // the entry time is always shown
                holder.entryView.setText(entry.getHeatEntry().getSeedTimeInSecs());
                String secs = entry.getHeatEntry().getSeedTimeInSecs();
                // A blank seed clears both labels, so the row shows no value.
                if (secs.trim().length() < 1) {
                    holder.entryLabelView.setText("");
                    holder.labelView.setText("");

                } else {
                    holder.entryLabelView.setText(holder.entryLabelView.getResources()
                                                          .getString(R.string.entry_value,
                                                                            resultLabel));
                    holder.labelView.setText(R.string.rank);
                }
            }

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childEntries.get(groupPosition).size();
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
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                        View contentView, ViewGroup parent) {
            View view = null;
            // A new header view is inflated on every call from the expanded or collapsed layout;
            // the convert view is not reused.
            if (isExpanded) {
                view = inflater
                               .inflate(
                                               R.layout.event_details_list_labeled_item_heet_expanded,
                                               null);

            } else {
                view = inflater
                               .inflate(
                                               R.layout.event_details_list_labeled_item_heet_collapsed,
                                               null);
            }

            HeatGroup heat = groups.get(groupPosition);
            TextView title = (TextView) view
                                                .findViewById(R.id.textViewEventDetailsListItemAccordHeatName);
            title.setText(heat.title);

            ImageView statusView = (ImageView) view.findViewById(R.id.imageViewHeatStatus);
            TextView statusLabel = (TextView) view.findViewById(R.id.textViewHeatStatus);

            // Unfinished groups show statusText unless it is null or the literal text "null".
            // Finished groups show the completed icon and label.
            if (!heat.completed) {
                statusView.setVisibility(View.GONE);
                if (heat.statusText == null || heat.statusText.equals("null")) {
                    statusLabel.setVisibility(View.GONE);
                } else {
                    statusLabel.setText(heat.statusText);
                    statusLabel.setVisibility(View.VISIBLE);
                }

            } else {
                statusView.setVisibility(View.VISIBLE);
                statusLabel.setVisibility(View.VISIBLE);
                statusLabel.setText(R.string.status_completed);
            }

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                           long id) {
            HeatEntryWithDetails item = childEntries.get(groupPosition).get(childPosition);
            // The place is computed before the subscription check and is passed to either the
            // details screen or the subscribe popup.
            int place = ImageUtils.computeRoundPlace(getActivity(), round.getId(), item.getSwimmerId(), eventSession.getEvent());

            // Details open for subscribers, or for anyone while the event has no result rounds;
            // otherwise the subscribe popup appears.
            if (TrackAndFieldApplication.instance.isSubscribed() || !hasResultRounds) {
                ResultDetailsFragment fragment = ResultDetailsFragment.newInstance(
                        meetId, round.getId(), item.getHeatEntry().getId(), place);
                pushFragment(fragment, "ResultDetailsFragment");

            } else {
                showSubscriberPopup(EventDetailsFragment.this, item.getHeatEntry().getId(), place);
            }

            return true;
        }

        /**
         * Returns whether the group and child counts are unchanged: unchanged data only redraws,
         * while changed data invalidates the views. Any exception during the comparison counts as
         * changed.
         */
        public boolean updateGroups(ArrayList<HeatGroup> newGroups,
                                        ArrayList<ArrayList<HeatEntryWithDetails>> newEntries) {
            boolean result = false;

            // the list views only need to be invalidated when the group structure changed
            try {
                boolean sameShape = groups != null && newGroups != null
                                            && groups.size() == newGroups.size();
                if (sameShape) {
                    // For example, old child counts [4, 3] and new [4, 3] return true, while new
                    // [4, 2] stops at index 1 and returns false.
                    for (int i = 0; i < newEntries.size(); i++) {
                        sameShape = sameShape && childEntries.get(i).size() == newEntries.get(i).size();
                        if (!sameShape) {
                            break;
                        }
                    }
                }
                result = sameShape;
            } catch (Exception ex) {
            }

            this.groups = newGroups;
            this.childEntries = newEntries;
            if (result) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
            return result;
        }
    }

    /**
     * Plain list of team totals, used when grouping by ranking label does not apply.
     */
    public final class TeamScoreListAdapter extends BaseAdapter
                                                             implements AdapterView.OnItemClickListener {
        public String scoreLabel = "";
        public List<TeamTotalScoreWithTeam> teams;
        public LayoutInflater inflater;

        public TeamScoreListAdapter(List<TeamTotalScoreWithTeam> teams) {
            this.teams = teams;
            inflater = (LayoutInflater) TrackAndFieldApplication.instance
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // determine what we call it
            String typeString = eventSession.getEvent().getEventType().getName();
            if ("F".contentEquals(typeString)) {
                scoreLabel = getString(R.string.view_cc_total_mark);

            } else if ("G".contentEquals(typeString) || "R".contentEquals(typeString)) {
                scoreLabel = getString(R.string.view_cc_total_time);

            } else {
                scoreLabel = getString(R.string.view_cc_total_score);
            }
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return teams == null ? 0 : teams.size();
        }

        @Override
        public Object getItem(int index) {
            return teams.get(index);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View contentView, ViewGroup parent) {
            final TeamTotalScoreWithTeam team = teams.get(pos);
            ViewHolder holder = null;
            View view = contentView;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            }

            if (view == null || holder == null) {
                view = inflater
                               .inflate(
                                               R.layout.event_details_list_labeled_item, null);
                holder = new ViewHolder();
                holder.nameView = (ProximaNovaTextView) view
                                                                .findViewById(R.id.textViewEventDetailsLabeledListItemAthleteName);
                holder.infoView = (ProximaNovaTextView) view
                                                                .findViewById(R.id.textViewEventDetailsLabeledListItemAthleteInfo);
                holder.numView = (ProximaNovaTextView) view
                                                               .findViewById(R.id.textViewEventDetailsLabeledListItemNum);
                holder.labelView = (ProximaNovaTextView) view
                                                                 .findViewById(R.id.textViewEventDetailsLabeledListItemLabel);
                holder.entryView = (ProximaNovaTextView) view
                                                                 .findViewById(R.id.textViewEventDetailsLabeledListItemEntry);
                holder.entryLabelView = (ProximaNovaTextView) view
                                                                      .findViewById(R.id.textViewEventDetailsLabeledListItemEntryLabel);
                // Team rows have no info line.
                holder.infoView.setVisibility(View.GONE);
                view.setTag(holder);
            }

            holder.nameView.setText(team.getName());

            // show different places if we know them
            int place = team.getOveralPlace();
            // A place of 0 is shown as "--".
            if (place != 0) {
                holder.numView.setText(String.valueOf(team.getOveralPlace()));
            } else {
                holder.numView.setText("--");
            }
            holder.labelView.setText(R.string.place);

            // A missing or empty total shows "--".
            if (team.getTotalMark() != null && team.getTotalMark().length() > 0) {
                holder.entryView.setText(String.valueOf(team.getTotalMark()));
            } else {
                holder.entryView.setText("--");
            }

            holder.entryLabelView.setText(scoreLabel);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                       long id) {
            // Opens the team's detail screen with the fragment's current roundId.
            TeamTotalScore item = teams.get(position);
            TeamTotalScoreFragment fragment = TeamTotalScoreFragment.newInstance(
                    meetId, eventId,
                    roundId, item.getId());
            pushFragment(fragment, "TeamTotalScoreFragment");
        }
    }

    /**
     * Expandable counterpart of TeamScoreListAdapter for scores grouped by ranking label.
     * loadTeamScores replaces its two lists directly and then notifies it.
     */
    public class TeamScoreExpandableAdapter extends BaseExpandableListAdapter
                                                                   implements
                                                                   ExpandableListView.OnChildClickListener {
        public LayoutInflater inflater = (LayoutInflater) TrackAndFieldApplication.instance
                                                                   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        public ArrayList<HeatGroup> heatGroups;
        public ArrayList<ArrayList<TeamTotalScoreWithTeam>> teamScores;
        public String scoreLabel;

        public TeamScoreExpandableAdapter(ArrayList<HeatGroup> heatGroups,
                                                  ArrayList<ArrayList<TeamTotalScoreWithTeam>> teamScores) {
            this.heatGroups = heatGroups;
            this.teamScores = teamScores;

            // determine what we call it
            String typeString = eventSession.getEvent().getEventType().getName();
            if ("F".contentEquals(typeString)) {
                scoreLabel = getString(R.string.view_cc_total_mark);

            } else if ("G".contentEquals(typeString) || "R".contentEquals(typeString)) {
                scoreLabel = getString(R.string.view_cc_total_time);

            } else {
                scoreLabel = getString(R.string.view_cc_total_score);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return teamScores.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                        boolean isLastChild, View contentView, ViewGroup parent) {
            final TeamTotalScoreWithTeam team = teamScores.get(groupPosition).get(childPosition);
            ViewHolder holder = null;
            View view = contentView;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            }

            if (view == null || holder == null) {
                view = inflater
                               .inflate(
                                               R.layout.event_details_list_labeled_item, null);
                holder = new ViewHolder();
                holder.nameView = (ProximaNovaTextView) view
                                                                .findViewById(R.id.textViewEventDetailsLabeledListItemAthleteName);
                holder.infoView = (ProximaNovaTextView) view
                                                                .findViewById(R.id.textViewEventDetailsLabeledListItemAthleteInfo);
                holder.numView = (ProximaNovaTextView) view
                                                               .findViewById(R.id.textViewEventDetailsLabeledListItemNum);
                holder.labelView = (ProximaNovaTextView) view
                                                                 .findViewById(R.id.textViewEventDetailsLabeledListItemLabel);
                holder.entryView = (ProximaNovaTextView) view
                                                                 .findViewById(R.id.textViewEventDetailsLabeledListItemEntry);
                holder.entryLabelView = (ProximaNovaTextView) view
                                                                      .findViewById(R.id.textViewEventDetailsLabeledListItemEntryLabel);
                holder.infoView.setVisibility(View.GONE);
                view.setTag(holder);
            }

            holder.nameView.setText(team.getName());
            int place = team.getOveralPlace();
            if (place != 0) {
                holder.numView.setText(String.valueOf(team.getOveralPlace()));
            } else {
                holder.numView.setText("--");
            }

            holder.labelView.setText(R.string.place);
            if (team.getTotalMark() != null && team.getTotalMark().length() > 0) {
                holder.entryView.setText(String.valueOf(team.getTotalMark()));
            } else {
                holder.entryView.setText("--");
            }

            holder.entryLabelView.setText(scoreLabel);
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return teamScores.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return heatGroups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return heatGroups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                        View contentView, ViewGroup parent) {
            View view = null;
            if (isExpanded) {
                view = inflater
                               .inflate(
                                               R.layout.event_details_list_labeled_item_heet_expanded,
                                               null);

            } else {
                view = inflater
                               .inflate(
                                               R.layout.event_details_list_labeled_item_heet_collapsed,
                                               null);
            }

            HeatGroup heat = heatGroups.get(groupPosition);
            TextView title = (TextView) view
                                                .findViewById(R.id.textViewEventDetailsListItemAccordHeatName);
            title.setText(heat.title);

            ImageView statusView = (ImageView) view.findViewById(R.id.imageViewHeatStatus);
            TextView statusLabel = (TextView) view.findViewById(R.id.textViewHeatStatus);

            if (!heat.completed) {
                statusView.setVisibility(View.GONE);
                if (heat.statusText == null || heat.statusText.equals("null")) {
                    statusLabel.setVisibility(View.GONE);
                } else {
                    statusLabel.setText(heat.statusText);
                    statusLabel.setVisibility(View.VISIBLE);
                }

            } else {
                statusView.setVisibility(View.VISIBLE);
                statusLabel.setVisibility(View.VISIBLE);
                statusLabel.setText(R.string.status_completed);
            }

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                           int childPosition, long id) {
            TeamTotalScore item = teamScores.get(groupPosition).get(childPosition);
            TeamTotalScoreFragment fragment = TeamTotalScoreFragment.newInstance(
                    meetId, eventId,
                    roundId, item.getId());
            pushFragment(fragment, "TeamTotalScoreFragment");

            return true;
        }
    }

    /**
     * Header data for one group. title may gain " (Completed)" after construction, and completed
     * drives the header icon and the initial expansion.
     */
    public class HeatGroup {
        public String title;
        public String statusText;
        public boolean completed;

        public HeatGroup(String title, String statusText, boolean completed) {
            this.title = title;
            this.statusText = statusText;
            this.completed = completed;
        }
    }

    /**
     * Flat list adapter for results (mode 3) and performance lists (mode 5). In any other mode,
     * only the name and info lines are filled.
     */
    public final class ResultsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public List<HeatEntryWithDetails> entries;
        public int mode;
        public LayoutInflater inflater;
        public String label;

        public ResultsListAdapter(List<HeatEntryWithDetails> entries, int mode, String label) {
            this.entries = entries;
            this.mode = mode;
            inflater = (LayoutInflater) TrackAndFieldApplication.instance
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.label = label;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int index) {
            return entries.get(index);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View contentView, ViewGroup group) {
            HeatEntryWithDetails entry = entries.get(pos);
            ViewHolder holder = null;
            View view = contentView;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            }

            if (view == null || holder == null) {
                view = inflater
                               .inflate(
                                               R.layout.event_details_list_labeled_item, null);
                holder = new ViewHolder();
                holder.nameView = (ProximaNovaTextView) view
                                                                .findViewById(R.id.textViewEventDetailsLabeledListItemAthleteName);
                holder.infoView = (ProximaNovaTextView) view
                                                                .findViewById(R.id.textViewEventDetailsLabeledListItemAthleteInfo);
                holder.numView = (ProximaNovaTextView) view
                                                               .findViewById(R.id.textViewEventDetailsLabeledListItemNum);
                holder.labelView = (ProximaNovaTextView) view
                                                                 .findViewById(R.id.textViewEventDetailsLabeledListItemLabel);
                holder.entryView = (ProximaNovaTextView) view
                                                                 .findViewById(R.id.textViewEventDetailsLabeledListItemEntry);
                holder.entryLabelView = (ProximaNovaTextView) view
                                                                      .findViewById(R.id.textViewEventDetailsLabeledListItemEntryLabel);
                view.setTag(holder);
            }

            holder.nameView.setText(entry.getSwimmerFirstName() + " " + entry.getSwimmerLastName());
            if (eventSession.getEvent().getIsRelay()) {
                if (entry.getHeatEntry().getTeamLetter() != null && entry.getHeatEntry().getTeamLetter().length() > 0) {
                    String str = entry.getHeatEntry().getTeamLetter() + " - " + entry.getSwimmerFirstName();
                    holder.nameView.setText(str);

                } else {
                    holder.nameView.setText(entry.getSwimmerFirstName());
                }
            }

            String info = teamAndAgeLabel(EventDetailsFragment.this, entry);
            holder.infoView.setText(info);

            if (mode == 5) { // performance list
                // A seed rank of 0 shows "--".
                int place = entry.getHeatEntry().getSeedRank();
                if (place != 0) {
                    holder.numView.setText(String.valueOf(entry.getHeatEntry().getSeedRank()));
                } else {
                    holder.numView.setText("--");
                }

                holder.entryView.setText(entry.getHeatEntry().getSeedTimeInSecs());

                if (entry.getHeatEntry().getSeedTimeInSecs().length() < 1) {
                    holder.entryLabelView.setText("");
                    holder.labelView.setText("");
                } else {
                    holder.entryLabelView.setText(
                            holder.entryLabelView.getResources().getString(R.string.entry_value, label));
                    holder.labelView.setText(R.string.rank);
                }

            } else if (mode == 3) { // results
                int place = entry.getHeatEntry().getOverallPlace();
                if (place == 0) {
                    holder.numView.setText("--");
                    holder.labelView.setText(R.string.result);

                } else if (place < 2000) {
                    holder.numView.setText(String.valueOf(place));
                    holder.labelView.setText(R.string.place);

                } else if (place < 2100) {
                    holder.numView.setText("EXH");
                    holder.labelView.setText(R.string.result);

                } else {
                    holder.numView.setText("--");
                    holder.labelView.setText(R.string.result);
                }

                holder.entryView.setText(entry.getHeatEntry().getTimeInSecs());
                holder.entryLabelView.setText(label);
            }

            return view;
        }

        /**
         * The same count only redraws, while a changed count invalidates. For example, 10 entries
         * replaced by 10 redraw, and 10 replaced by 8 invalidate.
         */
        public void setEntries(List<HeatEntryWithDetails> entries2) {
            boolean flag = entries != null && entries.size() == entries2.size();
            entries = entries2;
            if (flag) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                       long id) {
            HeatEntryWithDetails item = entries.get(position);
            // Uses the same subscription check as the expandable adapter but without a place. The
            // details use roundId, and the popup gets -1.
            if (TrackAndFieldApplication.instance.isSubscribed() || !hasResultRounds) {

                ResultDetailsFragment fragment =
                        ResultDetailsFragment.newInstance(meetId, roundId, item.getHeatEntry().getId());
                pushFragment(fragment, "ResultDetailsFragment");

            } else {
                showSubscriberPopup(EventDetailsFragment.this, item.getHeatEntry().getId(), -1);
            }
        }
    }

    /**
     * One choice in the header selector: the label shown, the view type (2 to 8) handled by
     * selectActionItem, and the round it applies to, if any.
     */
    public class ActionItem {
        public String label;
        public int viewType;
        public Round round;

        public ActionItem(String label, int viewType, Round assignment) {
            this.label = label;
            this.viewType = viewType;
            round = assignment;
        }

        /**
         * Equality covers the outer fragment, label, round and view type, matching hashCode below.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }

            ActionItem other = (ActionItem) obj;
            if (!EventDetailsFragment.this.equals(other.getOuter())) {
                return false;
            }

            if (label == null) {
                if (other.label != null) {
                    return false;
                }

            } else if (!label.equals(other.label)) {
                return false;
            }

            if (round == null) {
                if (other.round != null) {
                    return false;
                }

            } else if (!round.equals(other.round)) {
                return false;
            }

            if (viewType != other.viewType) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;

            result = prime * result + EventDetailsFragment.this.hashCode();
            result = prime * result + ((label == null) ? 0 : label.hashCode());
            result = prime * result + ((round == null) ? 0 : round.hashCode());
            result = prime * result + viewType;

            return result;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ActionItem{");
            sb.append("label='").append(label).append('\'');
            sb.append(", viewType=").append(viewType);
            sb.append(", round=").append(round);
            sb.append('}');
            return sb.toString();
        }

        private EventDetailsFragment getOuter() {
            return EventDetailsFragment.this;
        }
    }

    /**
     * Lists the sub events of the current event; tapping one switches the whole fragment to that
     * sub event.
     */
    public class SubEventAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public List<EventForSession> events;
        public LayoutInflater inflater;

        public SubEventAdapter(List<EventForSession> events) {
            this.events = events;
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int pos) {
            return events.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Ids are event ids, not positions.
            return events.get(pos).getEvent().getId();
        }

        @Override
        public View getView(int pos, View contentView, ViewGroup parent) {
            View view = contentView;

            EventRowHolder rowHolder;
            // Rows are reused through their tag. A new row sets the fixed sub event label once.
            if (view == null) {
                rowHolder = new EventRowHolder();
                view = inflater.inflate(R.layout.view_event_item, null);
                rowHolder.numView = (TextView) view.findViewById(R.id.textViewEventListItemNum);
                rowHolder.labelView = (TextView) view.findViewById(R.id.textViewEventListItemLabel);
                rowHolder.typeIcon = (ImageView) view.findViewById(R.id.imageViewEventType);
                rowHolder.eventNameView = (TextView) view.findViewById(R.id.textViewEventListItemEventName);
                rowHolder.subEventNameView = (TextView) view.findViewById(R.id.textViewSubEventListItemEventName);
                rowHolder.infoView = (TextView) view.findViewById(R.id.textViewEventListItemEventInfo);
                rowHolder.favSwimmersView = (TextView) view.findViewById(R.id.textViewEventListItemFavNum);
                rowHolder.favTeamsView = (TextView) view.findViewById(R.id.textViewEventListItemTeamFavNum);
                rowHolder.labelView.setText(R.string.sub_event_uppercase);
                view.setTag(rowHolder);

            } else {
                rowHolder = (EventRowHolder) view.getTag();
            }

            EventForSession session = events.get(pos);
            Event event = session.getEvent();

            if (event.getSubEventName() != null && event.getSubEventName().length() > 0) {
                rowHolder.eventNameView.setText(event.getSubEventName());
            } else {
                rowHolder.eventNameView.setText(event.getName());
            }

            // The info line starts with the round's display name, then the age group if it is
            // non-empty, then the round status text.
            String info = Round.getDisplayRoundName(getActivity(), session.getRoundName());
            String ageGroup = event.getAgeGroupForDisplay();
            if (!"".equals(ageGroup)) {
                info = new StringBuilder(info)
                               .append(getString(R.string.separator))
                               .append(ageGroup).toString();
            }

            rowHolder.numView.setText(String.valueOf(event.getSubEventNumber()));

            Round.RoundStatus roundStatus = Round.RoundStatus.asRoundStatus(session.getRoundStatus());

            // determine round color status if round information available.
            rowHolder.numView.setTextColor(getResources().getColor(R.color.text_item_flag_label));
            int start = -1;
            int color = 0;
            if (roundStatus != null) {
                if (roundStatus.equals(Round.RoundStatus.COMPLETED)) {
                    info =
                            new StringBuilder(info).append(getString(R.string.separator))
                                    .append(getString(R.string.status_completed)).toString();

                } else if (roundStatus.equals(Round.RoundStatus.IN_PROGRESS)) {
                    // Only the in-progress status is colored. start marks where the status text
                    // begins, three characters past the label before appending; for example, a
                    // 12-character label gives start 15, and coloring runs from there to the end.
                    color = getResources().getColor(R.color.text_item_flag_label_in_progress);
                    rowHolder.numView.setTextColor(color);
                    // the status text starts after the separator
                    start = info.length() + 3;
                    info =
                            new StringBuilder(info).append(getString(R.string.separator))
                                    .append(getString(R.string.status_in_progress)).toString();

                } else if (roundStatus.equals(Round.RoundStatus.NOT_STARTED)) {
                    info =
                            new StringBuilder(info).append(getString(R.string.separator))
                                    .append(getString(R.string.status_not_started)).toString();
                }
            }

            // start stays -1 for the other statuses, so the text is set without color.
            if (start < 0) {
                rowHolder.infoView.setText(info);

            } else {
                // color the status part of the round label
                UiHelper.setColoredText(rowHolder.infoView, info, color, start, info.length());
            }

            rowHolder.typeIcon.setImageResource(ImageUtils.eventIconResId(event));

            // favs
            boolean noFaves = true;
            int count = session.getTrackedSwimmerCount();
            if (count > 0) {
                rowHolder.favSwimmersView.setVisibility(View.VISIBLE);
                rowHolder.favSwimmersView.setText(String.valueOf(count));
                noFaves = false;

            } else {
                rowHolder.favSwimmersView.setVisibility(View.INVISIBLE);
            }

            count = session.getTrackedTeamCount();
            if (count > 0) {
                rowHolder.favTeamsView.setVisibility(View.VISIBLE);
                rowHolder.favTeamsView.setText(String.valueOf(count));
                noFaves = false;

            } else {
                rowHolder.favTeamsView.setVisibility(View.INVISIBLE);
            }

            // hide the counters if there are no favorites at all
            if (noFaves) {
                rowHolder.favSwimmersView.setVisibility(View.GONE);
                rowHolder.favTeamsView.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Switching rewrites the ids in the arguments, so a recreated fragment reopens this
            // sub event. Every list, adapter and saved state is then dropped except the sub-event
            // list's own, and the retry counters are reset before reloading.
            EventForSession subEvent = events.get(position);

            eventSession = subEvent;
            eventId = subEvent.getEvent().getId();
            roundId = subEvent.getRoundId();

            // reset the arguments
            Bundle extras = getArguments();
            if (extras != null) {
                extras.putLong("EXTRA_EVENT_ID", eventId);
                extras.putLong("EXTRA_ROUND_ID", roundId);
            }

            // The base fragment's swipe and list references and its refresh counter are reset too.
            swipeLayout = null;
            listView = null;
            refreshAttempts = 0;

            // reset the state for all of the lists
            teamScoreList = null;
            teamScoreListState = null;
            teamScoreAdapter = null;

            teamScoreExpandable = null;
            teamScoreExpandableState = null;
            teamScoreExpandableAdapter = null;

            heatSheetList = null;
            heatSheetState = null;
            heatSheetAdapter = null;

            psychSheetExpandable = null;
            psychSheetExpandableState = null;
            psychSheetAdapter = null;

            psychSheetList = null;
            psychSheetListState = null;
            psychSheetListAdapter = null;

            resultsExpandable = null;
            resultsExpandableState = null;
            resultsExpandableAdapter = null;

            resultsList = null;
            resultsListState = null;
            resultsListAdapter = null;

            inProgressExpandable = null;
            inProgressExpandableState = null;
            inProgressAdapter = null;

            subEventRetries = 0;
            teamScoreRetries = 0;
            roundRetries = 0;

            // make sure we load all the info again
            loadEventInfo();
            loadRounds();
            loadSubEvents();
        }

        /**
         * Cached child views of one sub event row.
         */
        public class EventRowHolder {
            public TextView numView;
            public TextView labelView;
            public ImageView typeIcon;
            public TextView eventNameView;
            public TextView subEventNameView;
            public TextView infoView;
            public TextView favSwimmersView;
            public TextView favTeamsView;
        }
    }
}
