/*
 * Shows one team within a meet: its name and abbreviation, its combined, women's and men's scores,
 * and a list of its athletes filtered by a gender tab and an optional favorite-athletes switch.
 * onActivityCreated reads the team id from the arguments and wires the views, the tab strip and
 * the filter listeners. onResume then loads the team row and score rows, calls loadSwimmers to
 * rebuild the athlete list, and shows or hides the subscribe banner. Tab changes, filter changes,
 * favorite checkbox clicks and successful sync replies all lead back into loadSwimmers or
 * onResume, and listState carries the list's scroll position across these reloads.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.Swimmer;
import com.pelvivio.aps.trackandfield.data.Team;
import com.pelvivio.aps.trackandfield.data.TeamScore;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;
import com.pelvivio.aps.trackandfield.data.composite.SwimmerWithDetails;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;
import com.pelvivio.aps.trackandfield.widget.FavoriteFilter;
import com.pelvivio.aps.trackandfield.widget.SlidingTabStrip;
import app.billing.BillingApi;
import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.results.ResultEntry;
import app.results.UiHelper;
import app.util.ImageUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamDetailsFragment extends SyncedMeetFragment implements CompoundButton.OnCheckedChangeListener, SlidingTabStrip.OnSelectPositionListener {

    public static final String TAG = TeamDetailsFragment.class.getSimpleName();
    /**
     * Read from the ARGS_TEAM_ID argument; -1 means the argument was absent, and onResume then
     * returns before running any query.
     */
    public long teamId;

    public TextView teamNameView;

    public TextView teamDetailsView;

    public ListView listView;

    public TextView totalScoreView;

    public TextView manScoreView;

    public TextView womanScoreView;

    public View scoresHeader;

    public View scoreLayout;

    /**
     * Scroll state saved before a reload or view teardown and reapplied by loadSwimmers after the
     * new adapter is set, so a refresh keeps the user's position.
     */
    public Parcelable listState;

    public MenuItem favMenuItem;

    /**
     * Set from the team row in onResume and used as the prefix of every athlete row's details; it
     * stays null until a team row is found.
     */
    public String teamAbbreviation;

    /**
     * Mirrors the team row's isTracked column; handleOptionsItem flips it, and updateFavIcon picks
     * the icon from it.
     */
    public boolean tracked;

    public SlidingTabStrip tabStrip;

    public View messageBanner;

    /**
     * Once the close button is tapped, later onResume calls keep the banner hidden for the life of
     * this instance.
     */
    public boolean bannerDismissed = false;

    public View bannerCloseView;

    public SubscribeDialogFragment subscriberPopup;

    /**
     * When true, the next onResume clears it and dismisses the subscribe dialog if that dialog is
     * still showing.
     */
    public boolean dismissPopupPending = false;
    /**
     * These labels switch to their adult texts in loadSwimmers when any athlete of the team is
     * older than 18.
     */
    public TextView manLabelView;
    public TextView womanLabelView;

    public TeamDetailsFragment() {
        title = "TeamDetailsFragment";
    }

    @Override
    public void handleOptionsItem(MenuItem item) {
        super.handleOptionsItem(item);
        int itemId = item.getItemId();
        if (itemId == R.id.action_fav) {
            // The flag flips before the update, so both the stored value and the icon use the new
            // state.
            tracked = !tracked;
            ContentResolver contentResolver = getActivity().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put("isTracked", Boolean.valueOf(tracked));
            // The update targets one row by id, so any count other than 1 is logged; the icon
            // still follows the flipped flag.
            if (contentResolver.update(ContentUris.withAppendedId(TrackAndFieldContract.Teams.contentUri, teamId), contentValues, null, null) != 1) {
                Log.e(TAG, StringUtils.newBuilder("Failed updating isTracked for teamId=").append(teamId).toString());
            }
            updateFavIcon();

            // Only starting to track, not stopping, asks the sync service for the team; the reply
            // goes to resultReceiver and can reach onResult.
            if (tracked) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("MeetID", String.valueOf(meetId));
                map.put("TeamId", String.valueOf(teamId));
                SyncServiceCommand command = SyncServiceCommand.forAction("getTeamById", teamId);
                SyncServiceCommand.execute(getActivity(), resultReceiver, command);
            }
        }
    }

    /**
     * Two queries run over the team's athlete rows: an unfiltered one, used for the empty-state
     * check and the age scan, and a filtered, sorted one that fills the list.
     */
    public final void loadSwimmers() {
        QueryParameter.Builder allSwimmersQuery = new QueryParameter.Builder();
        allSwimmersQuery.uri = TrackAndFieldContract.Teams.buildSwimmersWithDetailsUri(String.valueOf(teamId));
        allSwimmersQuery.reset();
        Cursor allSwimmersData = queryMeetData(allSwimmersQuery);

        QueryParameter.Builder queryBuilder = new QueryParameter.Builder();
        queryBuilder.uri = TrackAndFieldContract.Teams.buildSwimmersWithDetailsUri(String.valueOf(teamId));
        queryBuilder.reset();
        // Rows whose first name is "[relay]" or "Unknown" are left out of the list; each ? takes
        // the argument added right after it, so selections and arguments must be added in the same
        // order.
        queryBuilder.addSelection("SwimmerWithDetails.firstName <> ?", true);
        queryBuilder.selectionArgList.add("[relay]");

        queryBuilder.addSelection("SwimmerWithDetails.firstName <> ?", true);
        queryBuilder.selectionArgList.add("Unknown");

        FavoriteFilter favoriteFilter = this.favoriteFilter;
        // The favorites condition applies only when the filter is both available and switched on.
        if (favoriteFilter.favAthletesAvailable && favoriteFilter.isFavAthletesOn()) {
            queryBuilder.addSelection("SwimmerWithDetails.isTrackedGlobally > 0", true);
        }

        // Positions follow the tab labels set in onActivityCreated: 0 is Both and adds no gender
        // condition, 1 is Women, 2 is Men.
        switch (tabStrip.getCurrentPosition()) {
            case 1: // Women selected
                queryBuilder.addSelection("gender='F'", true);
                break;
            case 2: // Men selected
                queryBuilder.addSelection("gender='M'", true);
                break;
            default:
                break;
        }

        // Sorted by last name, with first name breaking ties.
        queryBuilder.orderBy("lastName", true, true);
        queryBuilder.orderBy("firstName", true, true);

        Cursor swimmersData = queryMeetData(queryBuilder);
        // A null or closed cursor leaves the previous adapter and list contents in place.
        if (swimmersData != null && !swimmersData.isClosed()) {
            ArrayList<SwimmerWithDetails> swimmerList = new ArrayList<SwimmerWithDetails>();
            if (swimmersData.moveToFirst()) {
                while (!swimmersData.isAfterLast()) {
                    swimmerList.add(new SwimmerWithDetails(swimmersData));
                    swimmersData.moveToNext();
                }
            }
            SwimmerAdapter adapter = new SwimmerAdapter(swimmerList);
            listView.setAdapter(adapter);
            // The adapter also handles row taps, so it must be set as the click listener each time
            // a new one is created.
            listView.setOnItemClickListener(adapter);
            if (listState != null) {
                // Restoring after setAdapter applies the saved scroll position to the freshly
                // bound rows.
                listView.onRestoreInstanceState(listState);
            }
            // handleEmptyCursor gets the unfiltered cursor, not the filtered one that fills the
            // list.
            handleEmptyCursor(allSwimmersData);
            swimmersData.close();
        }

        // Use the adult score labels when any athlete of the team is older than 18
        int maxAge = 0;
        if (allSwimmersData != null && !allSwimmersData.isClosed() && allSwimmersData.moveToFirst()) {
            while (!allSwimmersData.isAfterLast()) {
                // An age that doesn't parse as an integer counts as 0 and never raises maxAge;
                // ages "16", "" and "19" give a maxAge of 19, which switches the labels.
                int age = 0;
                try {
                    age = Integer.parseInt(new Swimmer(allSwimmersData).getAge());
                } catch (NumberFormatException e) {
                    // Ignore
                }
                if (maxAge < age) {
                    maxAge = age;
                }
                allSwimmersData.moveToNext();
            }
        }
        // Only an age above 18 changes the labels; otherwise they keep whatever text they already
        // show.
        if (maxAge > 18) {
            manLabelView.setText(R.string.team_score_man_label);
            womanLabelView.setText(R.string.team_score_woman_label);
        }

        if (allSwimmersData != null && !allSwimmersData.isClosed()) {
            allSwimmersData.close();
        }
    }

    /**
     * Called both when the menu is inflated and when team data loads, since either can happen
     * first; with no menu yet there is nothing to update.
     */
    public final void updateFavIcon() {
        if (favMenuItem == null) {
            return;
        } else if (tracked) {
            favMenuItem.setIcon(R.drawable.bteam_on);
        } else {
            favMenuItem.setIcon(R.drawable.bteam_off);
        }
    }

    /**
     * On this screen the athlete filter is offered and the team filter is not.
     */
    public final void resetFavFilter() {
        this.favoriteFilter.setFavAthletesAvailable(true);
        this.favoriteFilter.setFavTeamAvailable(false);

        // Turn off the favorite athletes filter when no athletes are tracked
        if ( this.hasTrackedSwimmers() == false && this.favoriteFilter.isFavAthletesOn()){
            // The filter is switched off both in memory and in the meet's TrackingFilters row, so
            // later loads read it as off.
            this.favoriteFilter.setFavAthletesOn(false);
            ContentResolver contentResolver = getActivity().getContentResolver();
            ContentValues values =  new ContentValues();
            values.put("swimmerFilterEnabled", Boolean.valueOf(false));
            contentResolver.update(TrackAndFieldContract.TrackingFilters.contentUri, values, "meetId=?", new String[] { String.valueOf(meetId) });
        }
    }

    @Override
    public void addSyncActions(SyncServiceCommand command) {
        // Adds this team's getTeamById fetch to the sync command the fragment sends.
        SyncServiceCommand.Action action = new SyncServiceCommand.Action("getTeamById", Long.valueOf(teamId));
        command.actions.add(action);
    }

    @Override
    public void onSyncStatusesLoaded(List<ResultEntry> entries) {
        // Registers the same action and team id so its sync status is tracked with the others.
        entries.add(new ResultEntry(teamId, "getTeamById"));
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.fav_filter_share, menu);
        // The first item of this menu resource is taken as the favorite item; updateFavIcon sets
        // its icon from tracked.
        favMenuItem = menu.getItem(0);
        updateFavIcon();
    }

    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        super.onResult(resultCode, resultData);
        // Only a success that carries a reply triggers a reload, and only while the fragment is
        // resumed; the scroll position is saved first because onResume replaces the adapter.
        if (resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY) {
            if (isResumed()) {
                if (listView != null) {
                    listState = listView.onSaveInstanceState();
                }
                onResume();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.teamId = getArguments().getLong("ARGS_TEAM_ID", -1L);
        this.tabStrip = (SlidingTabStrip)this.getView().findViewById(R.id.tabs);
        listView = (ListView) getView().findViewById(R.id.listViewEvents);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The header is added here, before loadSwimmers sets any adapter, because on older Android
        // versions a ListView needs its headers added before setAdapter.
        listView.addHeaderView(layoutInflater.inflate(R.layout.team_details_header_layout,  null));

        // The filter listeners are attached only when a favorite filter exists; both route to
        // onCheckedChanged.
        if (this.favoriteFilter != null) {
            this.favoriteFilter.setFavTeamAvailable(false);
            applyFilterState();
            this.favoriteFilter.setFavAthleteOnCheckedChangeListener(this);
            this.favoriteFilter.setFavTeamOnCheckedChangeListener(this);
        }

        scoresHeader = getView().findViewById(R.id.textViewTeamScoresHeader);
        scoreLayout = getView().findViewById(R.id.linearLayoutScore);
        teamNameView = (TextView) getView().findViewById(R.id.textViewTeamName);
        teamDetailsView = (TextView) getView().findViewById(R.id.textViewTeamDetails);
        totalScoreView = (TextView) getView().findViewById(R.id.textViewTotalScore);
        manScoreView = (TextView) getView().findViewById(R.id.textViewManScore);
        manLabelView = (TextView) getView().findViewById(R.id.textViewManLabel);
        womanScoreView = (TextView) getView().findViewById(R.id.textViewWomanScore);
        womanLabelView = (TextView) getView().findViewById(R.id.textViewWomanLabel);

        messageBanner = getView().findViewById(R.id.layoutMessageBanner);
        bannerCloseView = getView().findViewById(R.id.imageViewMessageBannerClose);
        // Closing hides the banner and records the choice so onResume keeps it hidden.
        bannerCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bannerDismissed = true;
                messageBanner.setVisibility(View.GONE);
            }
        });
        View view = getView();

        View view2 = view.findViewById(R.id.viewMessageMain);
        view2.setClickable(false); // To allow the main view pass the click event

        ((TextView) getView().findViewById(R.id.textViewMessageBannerTitle)).setText("Access results");
        ((TextView) getView().findViewById(R.id.textViewMessageBannerDetails)).setText("Click here to subscribe and gain full access to meet results!");
        messageBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subscribe dialog is offered only when billing is ready; otherwise a plain
                // alert says billing is unavailable.
                if (BillingApi.getInstance().isReady()) {
                    subscriberPopup = SubscribeDialogFragment.newInstance(new FragmentSubscribeListener(TeamDetailsFragment.this));
                    subscriberPopup.useSubscribeBase = true;
                    subscriberPopup.title = getString(R.string.subscription_title);
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Any earlier SubscriberPopup is removed in the same transaction, so only one
                    // copy is ever on screen.
                    Fragment f = getChildFragmentManager().findFragmentByTag("SubscriberPopup");
                    if (f != null) {
                        transaction.remove(f);
                    }
                    // With the transaction on the back stack, pressing back pops the dialog.
                    transaction.addToBackStack(null);
                    subscriberPopup.cancelListener = new NoOpCancelListener(TeamDetailsFragment.this);
                    subscriberPopup.show(transaction, "SubscriberPopup");
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.v3_billing_unavailable_title)
                            .setMessage(R.string.v3_billing_unavailable_message)
                            .setNeutralButton(R.string.ok, null)
                            .create().show();
                }
            }
        });

        // The order of these labels fixes the positions that loadSwimmers switches on.
        this.tabStrip.setTabs(new String[]{"Both", "Women", "Men"});
        this.tabStrip.setOnSelectPosition(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The list reloads only when saveFilters reports that the stored filters actually changed.
        boolean filtersChanged = this.saveFilters(this.meetId);
        if (filtersChanged) {
            this.loadSwimmers();
        }
    }

    @Override
    public void onSelectPosition(int pos) {
        this.loadSwimmers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_details, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            listState = listView.onSaveInstanceState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        refreshMenuIfAttached();
        showUpNavigation();
        setTitleResId(R.string.action_bar_title_team);
        registerNavCallbacks();

        // Without a team id, none of the team, score, list, filter or banner steps below run.
        if (teamId == -1L) {
            Log.e(TAG, "Swimmer ID missing");
            return;
        } else {
            QueryParameter.Builder query = new QueryParameter.Builder();
            String teamIdString = String.valueOf(teamId);
            query.uri = StringUtils.appendPath(TrackAndFieldContract.Teams.contentUri, teamIdString);
            query.reset();
            Cursor teamDetailsData = queryMeetData(query);
            if (teamDetailsData.moveToFirst()) {
                Team team = new Team(teamDetailsData);
                teamNameView.setText(team.getName());
                teamAbbreviation = team.getAbbreviation();
                teamDetailsView.setText(teamAbbreviation);
                tracked = team.getIsTracked();
                updateFavIcon();
            }

            // The builder is reused for the score rows, so reset runs again after the new uri is
            // set.
            query.uri = StringUtils.appendPaths(TrackAndFieldContract.Teams.contentUri, teamIdString, "team_scores");
            query.reset();

            Cursor teamScoreData = queryMeetData(query);

            if (!SyncedMeetFragment.isEmpty(teamScoreData)) {
                scoreLayout.setVisibility(View.VISIBLE);
                scoresHeader.setVisibility(View.VISIBLE);
                // Non-subscribers still see the score section, but with not-available text in
                // place of the values.
                if (TrackAndFieldApplication.subscriptionManager.isSubscribed()) {
                    while (!teamScoreData.isAfterLast()) {
                        TeamScore teamScore = new TeamScore(teamScoreData);
                        // Each score row carries a type: COMBINED, FEMALE and MALE fill the total,
                        // women's and men's fields, and any other type is skipped. If a type
                        // repeats, the later row's value is the one shown.
                        if ("COMBINED".equals(teamScore.getType())) {
                            totalScoreView.setText(teamScore.getFormatedScore());
                        }
                        if ("FEMALE".equals(teamScore.getType())) {
                            womanScoreView.setText(teamScore.getFormatedScore());
                        }
                        if ("MALE".equals(teamScore.getType())) {
                            manScoreView.setText(teamScore.getFormatedScore());
                        }
                        teamScoreData.moveToNext();
                    }
                } else {
                    totalScoreView.setText(R.string.not_available);
                    womanScoreView.setText(R.string.not_available);
                    manScoreView.setText(R.string.not_available);
                }
            } else {
                scoreLayout.setVisibility(View.GONE);
                scoresHeader.setVisibility(View.GONE);
            }

            teamDetailsData.close();
            teamScoreData.close();
        }

        loadSwimmers();

        resetFavFilter();

        // The banner shows only for non-subscribers who haven't closed it.
        if (!TrackAndFieldApplication.subscriptionManager.isSubscribed() && !bannerDismissed) {
            messageBanner.setVisibility(View.VISIBLE);
        } else {
            messageBanner.setVisibility(View.GONE);
        }

        if (dismissPopupPending) {
            dismissPopupPending = false;
            if (subscriberPopup != null && subscriberPopup.getDialog().isShowing()) {
                subscriberPopup.dismiss();
            }
        }
    }

    @Override
    public void onStop() {
        clearNavigationState();
        super.onStop();
    }

    /**
     * Caches the three child views of an athlete row, so each inflated row is searched once and
     * recycled rows reuse the lookups.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView detailsView;
        public CheckBox favoriteBox;
    }

    /**
     * Backs the athlete list and handles both row taps and favorite checkbox clicks. It reads
     * teamAbbreviation and meetId from the enclosing fragment, so rows show whatever team loaded
     * last.
     */
    public final class SwimmerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {

        public List<SwimmerWithDetails> swimmers;
        public LayoutInflater inflater;

        public SwimmerAdapter(List<SwimmerWithDetails> swimmers) {
            this.swimmers = swimmers;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return swimmers.size();
        }

        @Override
        public Object getItem(int i) {
            return swimmers.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The swimmer id is the row id that onItemClick receives and passes on to the athlete
            // details screen.
            return swimmers.get(i).getSwimmer().getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder h;
            if (view == null) {
                h = new ViewHolder();
                view = inflater.inflate(R.layout.athlete_list_item_layout, null);
                h.nameView = (TextView) view.findViewById(R.id.textViewAthleteListItemName);
                h.detailsView = (TextView) view.findViewById(R.id.textViewAthleteListItemDetails);
                h.favoriteBox = (CheckBox) view.findViewById(R.id.checkBoxFavorite);
                view.setTag(h);
            } else {
                h = (ViewHolder) view.getTag();
            }

            SwimmerWithDetails swimmerWithDetails = swimmers.get(i);
            Swimmer swimmer = swimmerWithDetails.getSwimmer();
            h.nameView.setText(swimmer.getDisplayName());
            // Details are the team abbreviation, then the class level if it is non-empty, then the
            // gender label, joined by the separator string; abbreviation "ABC", class "11" and a
            // male athlete give ABC, separator, 11, separator, male label.
            StringBuilder builder = StringUtils.newBuilder(teamAbbreviation);
            if (swimmer.getClassLevel() != null && swimmer.getClassLevel().length() > 0) {
                builder.append(getString(R.string.separator)).append(swimmer.getClassLevel());
            }
            builder.append(getString(R.string.separator));
            builder.append(getString(swimmer.isMale() ?
                    R.string.gender_male :
                    R.string.gender_female));
            h.detailsView.setText(builder.toString());
            h.favoriteBox.setChecked(swimmerWithDetails.isTrackedGlobally());
            h.favoriteBox.setOnClickListener(this);
            // The tag is reset on every bind because recycled rows reuse their checkbox; onClick
            // reads it back to find the athlete the row now shows.
            h.favoriteBox.setTag(swimmerWithDetails);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Taps on the header row report id -1 through the wrapping header adapter, so they
            // open nothing.
            if (id != -1) {
                BaseMainFragment athleteDetails = AthleteDetailsFragment.newInstance(meetId, id);
                TeamDetailsFragment.this.pushFragment(athleteDetails, athleteDetails.title);
            }
        }

        @Override
        public void onClick(View view) {
            SwimmerWithDetails swimmerHolder = (SwimmerWithDetails) view.getTag();
            if (swimmerHolder == null) {
                return;
            }

            CheckBox favoriteBox = (CheckBox) view;

            if (swimmerHolder != null && swimmerHolder.getSwimmer().getUniqueSwimmerRecordId() != null) {
                // A unique record id of zero or less can't be favorited: a dialog explains this
                // and the box is unchecked again. A null id skips all sync and only reloads.
                if (swimmerHolder.getSwimmer().getUniqueSwimmerRecordId() <= 0) {
                    UiHelper.showNoUniqueAthleteRecordDialog(getActivity());
                    favoriteBox.setChecked(false);
                    return;
                }
                // A CheckBox toggles itself before its click listener runs, so isChecked is
                // already the new state the user wants: checked adds the global favorite,
                // unchecked deletes it.
                if (favoriteBox.isChecked()) {
                    final UniqueSwimmer uSwimmer = new UniqueSwimmer(swimmerHolder);
                    SyncServiceCommand command = SyncServiceCommand.forUniqueSwimmerUpdate(uSwimmer);
                    SyncServiceCommand.execute(getActivity(), null, command);
                } else {
                    final UniqueSwimmer uSwimmer = new UniqueSwimmer(swimmerHolder);
                    SyncServiceCommand command = SyncServiceCommand.forUniqueSwimmerDelete(uSwimmer);
                    SyncServiceCommand.execute(getActivity(), null, command);

                    // Removing a global favorite also updates the athlete's tracking in this meet
                    // when it was tracked there.
                    if (swimmerHolder.isTrackedInMeet()) {
                        SyncServiceCommand command2 = SyncServiceCommand.forSwimmerTrackingUpdate(swimmerHolder.getSwimmer());
                        SyncServiceCommand.execute(getActivity(), null, command2);
                    }
                }

                ImageUtils.notifyFavoritesChanged(TeamDetailsFragment.this.getActivity());

                if (favoriteBox.isChecked()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("SwimmerId", String.valueOf(swimmerHolder.getSwimmer().getUniqueSwimmerRecordId()));
                    // After favoriting, the athlete is fetched with resultReceiver, so its reply
                    // can reach onResult and reload the screen.
                    SyncServiceCommand.execute(getActivity(), resultReceiver, SyncServiceCommand.forAction("getSwimmerById", swimmerHolder.getSwimmer().getId()));
                }
            }

            // The list and filter are rebuilt after every handled click, including the case of a
            // null record id.
            loadSwimmers();
            resetFavFilter();
        }
    }
}
