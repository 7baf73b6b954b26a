/*
 * Hosts the team-score screen for one meet: a ViewPager of TeamScoresTabFragment pages, one for
 * each score category (women, men, combined) found in the meet's team-score data. onResume does
 * most of the work. It sets up up-navigation and the title, reads the meet name and the first
 * team-score row, then either shows a subscription gate or rebuilds the tab list. It reaches the
 * tabs only through the event bus. requestScores posts a TimestampedFlag carrying the meet id and
 * the favourite-teams filter, and a TimeHolder posted by a tab's pull-to-refresh triggers
 * refreshData. A successful "getScoresForMeet" sync reply runs onResume again.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.font.FontHelper;
import app.billing.BillingApi;
import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.holders.EventBusHolder;
import app.holders.TimeHolder;
import app.holders.TimestampedFlag;
import app.results.ResultEntry;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.data.TeamScore;
import com.pelvivio.aps.trackandfield.data.composite.TeamScoreWithDetails;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;
import com.pelvivio.aps.trackandfield.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TeamScoresFragment extends SyncedMeetFragment implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = TeamScoresFragment.class.getSimpleName();

    /**
     * Creates pages from tabTypes; each tab type value indexes
     * TeamScoresTabFragment.filterTitleIds for the tab label and, inside the page, filterNames for
     * the query.
     */
    public class TeamScorePagerAdapter extends FragmentPagerAdapter {

        public TeamScorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            List<Integer> types = tabTypes;
            // Before onCreate creates tabTypes, the pager reports no pages.
            if (types == null) return 0;
            return types.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return getString(TeamScoresTabFragment.filterTitleIds[tabTypes.get(position)]);
        }

        @Override
        public Fragment getItem(final int position) {
            // The page gets its meet id and tab type only through these arguments, and
            // TeamScoresTabFragment.onCreate requires them; for example tab type 2 gives the label
            // meet_results_filter_mens and the query type MALE.
            long id = meetId;
            int tabType = tabTypes.get(position);
            Fragment fragment = new TeamScoresTabFragment();
            Bundle args = new Bundle();
            args.putLong("MEET_ID", id);
            args.putInt("TAB_TYPE", tabType);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public PagerSlidingTabStrip tabStrip;

    public ViewPager viewPager;

    public View swipeRefreshLayout;

    public TeamScorePagerAdapter pagerAdapter;

    /**
     * Ordered tab type codes (0 none, 1 combined, 2 men, 3 women). onCreate sets it to [0], and it
     * is rebuilt on every resume that does not stop at the subscription gate.
     */
    public List<Integer> tabTypes;

    /**
     * When set, the next onResume clears it and dismisses the subscription dialog if that dialog
     * is showing.
     */
    public boolean dismissDialogOnResume = false;

    public SubscribeDialogFragment subscriptionDialog;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, whatever its content, pops the back stack one level.
            popBackStackIfNeeded();
        }
    };

    @Override
    public void onSyncStatusesLoaded(List<ResultEntry> results) {
        // Adds this meet's "getScoresForMeet" entry, the same action name used in addSyncActions
        // and checked in onResult.
        results.add(new ResultEntry(meetId, "getScoresForMeet"));
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        // After the superclass handling, the flag is posted again so every tab reloads and ends
        // its refresh spinner.
        requestScores();
    }

    @Override
    public void addSyncActions(SyncServiceCommand command) {
        // The name must match the one checked in onResult, or replies would not refresh this
        // screen.
        SyncServiceCommand.Action action = new SyncServiceCommand.Action("getScoresForMeet", meetId);
        command.actions.add(action);
    }

    public TeamScoresFragment() {
        super();
        title = "TeamScoresFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_team_scores, container, false);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        tabStrip.tabTypeface = FontHelper.regular;
        tabStrip.tabTypefaceStyle = 0;
        tabStrip.updateTabStyles();
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener());
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        return v;
    }

    public final void requestScores() {
        // TeamScoresTabFragment pages accept the flag only when its timestamp equals their meetId,
        // and take its boolean as their team filter; requires favoriteFilter to be set.
        EventBusHolder.bus.post(new TimestampedFlag(meetId, favoriteFilter.isFavTeamsOn()));
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.meet_filter_share, menu);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        super.onResult(resultCode, resultData);
        switch (resultCode) {
            case SyncService.RESULT_SUCCESS_WITH_REPLY:
                SyncServiceCommand.Action action = resultData.getParcelable("EXTRA_RESULT_ACTION");
                // Only replies to the scores action refresh the screen, and only while it is
                // resumed; the refresh is a second call to onResume.
                if (isResumed() && action != null && "getScoresForMeet".equals(action.name)) {
                    onResume();
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBusHolder.bus.register(this);
        // Marks favourite athletes as unavailable here, applies the stored filter state, then
        // listens to the favourite-teams switch.
        if (favoriteFilter != null) {
            favoriteFilter.setFavAthletesAvailable(false);
            applyFilterState();
            favoriteFilter.setFavTeamOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Scores are requested again only when saveFilters returns true.
        if (saveFilters(meetId)) {
            requestScores();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeded with type 0 so the pager has one page before the first onResume.
        tabTypes = new ArrayList<Integer>();
        tabTypes.add(0);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onActivityCreated.
        EventBusHolder.bus.unregister(this);
        super.onDestroyView();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TimeHolder holder) {
        // Only holders whose timeMillis equals this meet id trigger refreshData; holders for other
        // meets are ignored.
        if (holder != null && holder.timeMillis == meetId) refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Navigation setup runs before the meetId check, so the toolbar, title and callbacks are
        // in place even when the meet id is missing.
        refreshMenuIfAttached();
        showUpNavigation();
        setTitleResId(R.string.meet_program_team_scores);
        registerNavCallbacks();

        // -1 marks a missing meet; everything below, including the filter updates at the end, is
        // skipped.
        if (meetId == -1) {
            Log.e(TAG, "missing essential domain object, finish it.");
            return;
        }

        // fetch meet
        QueryParameter.Builder meetQuery = new QueryParameter.Builder();
        meetQuery.uri = TrackAndFieldContract.Meets.buildMeetUri(String.valueOf(meetId));
        meetQuery.reset();
        Cursor meetCursor = queryMeetData(meetQuery);
        // Only the first meet row is used, and the name is shown only while the screen has a view.
        if (meetCursor.moveToFirst()) {
            Meet meet = new Meet(meetCursor);
            TextView meetNameView = getView() == null ? null : (TextView) getView().findViewById(R.id.textViewMeetName);
            if (meetNameView != null) {
                meetNameView.setText(meet.getName());
            }
        }
        meetCursor.close();

        if (getView() == null) {
            Log.e(TAG, "populateAllTeamScores getView() null");
        } else {
            // populate team scores
            QueryParameter.Builder scoresQuery = new QueryParameter.Builder();
            scoresQuery.uri = TrackAndFieldContract.Meets.buildTeamScoresUri(Long.toString(meetId));
            scoresQuery.reset();
            Cursor cursor = queryMeetData(scoresQuery);
            // Here the code checks only whether rows exist; the first row is read further down.
            boolean hasTeamScores = (cursor != null && !cursor.isClosed() && cursor.getCount() > 0);

            // With team scores and no subscription, the gate is shown and the tabs are not
            // rebuilt; without team scores the tab rebuild below runs even for users without a
            // subscription.
            if (hasTeamScores && !TrackAndFieldApplication.instance.isSubscribed()) {
                if (BillingApi.getInstance().isReady()) {
                    subscriptionDialog = SubscribeDialogFragment.newInstance(new SubscribeListener(this));
                    subscriptionDialog.useSubscribeBase = true;
                    subscriptionDialog.title = getString(R.string.subscription_title);
                    FragmentManager manager = getChildFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    // Removing an existing "SubscriberPopup" in the same transaction stops
                    // repeated resumes, such as those started from onResult, from stacking
                    // dialogs.
                    Fragment prev = getChildFragmentManager().findFragmentByTag("SubscriberPopup");
                    if (prev != null) {
                        transaction.remove(prev);
                    }
                    // The back stack entry on the child manager lets Back dismiss the dialog by
                    // popping this transaction.
                    transaction.addToBackStack(null);
                    subscriptionDialog.cancelListener = new DialogCancelHandler(this);
                    subscriptionDialog.show(transaction, "SubscriberPopup");
                } else {
                    // Billing not supported
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.v3_billing_unavailable_title)
                            .setMessage(R.string.v3_billing_unavailable_message)
                            .setNeutralButton(R.string.ok, new DialogMessageClickListener(this))
                            .setOnCancelListener(new DialogCancelListener(this)).create().show();
                }
                cursor.close();
            } else {
                // Cleared before it is refilled; the adapter reads tabTypes when asked, so the new
                // tabs appear at the notifyDataSetChanged calls below.
                tabTypes.clear();
                pagerAdapter = new TeamScorePagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                // At most three tab types can be added below, so a limit of 3 keeps every created
                // page alive.
                viewPager.setOffscreenPageLimit(3);
                tabStrip.setViewPager(viewPager);

                // tab types: 3 = women, 2 = men, 1 = combined, 0 = none
                if (hasTeamScores && cursor.moveToFirst()) {
                    TeamScore teamScore = new TeamScoreWithDetails(cursor).getTeamScore();
                    // Only the first row's score system decides the tabs. Each letter is checked
                    // on its own, in women, men, combined order; for example "MWC" lowercases to
                    // "mwc" and gives [3, 2, 1].
                    String scoreSystem = teamScore.getScoreSystem();
                    if (scoreSystem != null) {
                        scoreSystem = scoreSystem.toLowerCase();
                        if (scoreSystem.contains("w")) {
                            tabTypes.add(3);
                        }
                        if (scoreSystem.contains("m")) {
                            tabTypes.add(2);
                        }
                        if (scoreSystem.contains("c")) {
                            tabTypes.add(1);
                        }
                    }
                }

                handleEmptyCursor(cursor);

                if (cursor != null) {
                    cursor.close();
                }

                // If no letter matched, the pager and strip are hidden, the swipe layout is shown
                // instead, and tabTypes gets the placeholder 0 so the adapter still has one page.
                boolean showTeamScores = hasTeamScores && tabTypes.size() > 0;
                tabStrip.setVisibility(showTeamScores ? View.VISIBLE : View.GONE);
                viewPager.setVisibility(showTeamScores ? View.VISIBLE : View.GONE);
                swipeRefreshLayout.setVisibility(showTeamScores ? View.GONE : View.VISIBLE);
                if (!showTeamScores) {
                    tabTypes.add(0);
                }

                // Both the pager adapter and the tab strip are notified so they pick up the
                // rebuilt tabTypes.
                pagerAdapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
            }
        }

        // Runs on every resume with a valid meet id, including the subscription-gate path, so
        // existing tabs reload with the current filter.
        requestScores();
        favoriteFilter.setFavAthletesAvailable(false);
        favoriteFilter.setFavTeamAvailable(true);

        if (dismissDialogOnResume) {
            dismissDialogOnResume = false;
            if (subscriptionDialog != null && subscriptionDialog.getDialog().isShowing()) subscriptionDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        // Drops this screen's menu provider and drawer listener before the base onStop, which by
        // itself would only drop the drawer listener.
        clearNavigationState();
        super.onStop();
    }

    @Override
    public boolean shouldShowMenu() {
        // Turns on the options menu that inflateMenu fills from meet_filter_share.
        return true;
    }
}
