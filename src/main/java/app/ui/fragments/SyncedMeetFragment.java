/*
 * Base for meet screens whose data comes from SyncService: subclasses supply actions through
 * addSyncActions, and this class sends them and shows progress through the swipe spinner, a
 * progress dialog and the last-updated label. The meet id comes from the ARGS_MEET_ID argument,
 * set with setMeetArguments and read in onActivityCreated, and defaults to -1. Completion arrives
 * two ways: onResult gets the reply to this fragment's own command, while update() observes
 * ExtendedIntentService.statusObservable between onStart and onStop. The refreshing flag blocks a
 * second command until a success or error result clears it, and onStart also resets it. Favorite
 * athlete and team filters are read from and written to the TrackingFilters content provider per
 * meet.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.network.ApiClient;
import app.results.ResultEntry;
import app.results.UiHelper;
import app.timing.ServiceStatusObservable;
import app.util.ImageUtils;

import app.util.StringUtils;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.data.TrackingFilter;
import com.pelvivio.aps.trackandfield.network.meet.MeetApi;
import com.pelvivio.aps.trackandfield.service.DetachableResultReceiver;
import com.pelvivio.aps.trackandfield.service.ExtendedIntentService;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;
import com.pelvivio.aps.trackandfield.widget.FavoriteFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import retrofit.Callback;

/**
 * Base fragment for synced content. Assumes meetId parameter.
 */
public abstract class SyncedMeetFragment extends BaseMainFragment implements DetachableResultReceiver.ResultCallback, Observer, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = SyncedMeetFragment.class.getSimpleName();

    /**
     * Shared formatters for updateLastUpdated: a 12-hour or 24-hour time for today, a short date
     * otherwise.
     */
    public static final SimpleDateFormat TIME_12H_FORMAT = new SimpleDateFormat("h:mm a");
    public static final SimpleDateFormat TIME_24H_FORMAT = new SimpleDateFormat("H:mm");
    public static final SimpleDateFormat DATE_SHORT_FORMAT = new SimpleDateFormat("M/d/yy");

    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView lastUpdatedView;
    public View refreshButton;
    /**
     * True from sending a command until onResult reports success or error, or onStart resets it;
     * refreshData and refreshIfStale do nothing while it is set.
     */
    public boolean refreshing;
    public DetachableResultReceiver resultReceiver;
    /**
     * While true, showLoading opens no progress dialog and showRefreshing never takes the dialog
     * branch.
     */
    public boolean firstLoad = true;

    /**
     * Label/value pairs used to look up last sync dates, both for staleness and for the
     * last-updated label; onStart replaces it with an empty list and hands that list to
     * onSyncStatusesLoaded.
     */
    public List<ResultEntry> syncStatuses = new ArrayList<ResultEntry>();

    public ProgressDialog progressDialog;
    /**
     * Caps handleEmptyCursor at one automatic refresh per instance.
     */
    public int emptyLoadCount;
    /**
     * Set when an empty cursor is seen while the service is idle; the next showRefreshing after
     * the first load then shows the blocking dialog instead of the spinner.
     */
    public boolean loadPending = false;

    // filters
    public FavoriteFilter favoriteFilter;

    public boolean swimmerFilterOn = false;
    public boolean teamFilterOn = false;
    /**
     * -1 means no meet id was passed.
     */
    public long meetId = -1L;

    // filled in by the products request
    public Meet.MeetProduct[] meetProducts;
    /**
     * When true, onResume requests the meet's products, and MeetProductsCallback later stores them
     * in meetProducts.
     */
    public boolean loadProductsOnResume = false;

    /**
     * Reloaded from the content provider on each resume; null if no row exists for meetId.
     */
    public Meet meet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is bound to the main thread's looper, so onResult can update views directly.
        resultReceiver = new DetachableResultReceiver(new Handler());
        resultReceiver.callback = this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // A missing argument keeps the -1 default.
            meetId = getArguments().getLong("ARGS_MEET_ID", -1L);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        // A subclass layout may leave out these views, so each one is null-checked before use here
        // and in the later methods.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.v3_swipe1, R.color.v3_swipe2, R.color.v3_swipe3, R.color.v3_swipe4);
        }
        lastUpdatedView = (TextView) getView().findViewById(R.id.textViewLastUpdated);

        refreshButton = getView().findViewById(R.id.viewRefreshButton);

        favoriteFilter = (FavoriteFilter) getView().findViewById(R.id.favoriteFilter);

        if (refreshButton != null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner is shown first so it is up before the command's result comes
                    // back.
                    showRefreshing();
                    refreshData();
                }
            });
        }

    }

    /**
     * Queues one action for each status entry whose last sync is missing or more than three
     * minutes old; with nothing stale no command is sent and refreshing stays false. E.g. an entry
     * synced 200 s ago (200000 ms > 180000 ms) is queued, while one synced 60 s ago is skipped.
     */
    public void refreshIfStale() {

        if (!isAdded()) {
            return;
        }
        if (refreshing) {
            Log.w(TAG, "checkRefreshOutOfDate refreshData already in progress");
            return;
        }

        final SyncServiceCommand command = new SyncServiceCommand();
        for (ResultEntry result : syncStatuses) {
            Date lastSynced = ImageUtils.lastSyncDate(getActivity(), result.value, result.label);
            // skip entries synced within the last 3 minutes
            if ((lastSynced != null) && (new Date().getTime() - lastSynced.getTime() <= 180000L)) {
                continue;
            }
            // Each action takes the entry's label as its name and the entry's value as its id.
            command.actions.add(new SyncServiceCommand.Action(result.label, Long.valueOf(result.value)));
        }
        if (command.actions.size() > 0) {
            Log.i(TAG, "checkRefreshOutOfDate " + command);
            refreshing = true;
            SyncServiceCommand.execute(getActivity(), resultReceiver, command);
            // The spinner appears here only if the service already reports running; otherwise
            // result code 1 in onResult shows it.
            if (ExtendedIntentService.isRunning) {
                showRefreshing();
            }
        }
    }

    public void clearSyncStatuses() {
        syncStatuses = new ArrayList<ResultEntry>();
    }

    /**
     * Reads this meet's saved filter row. A stored "on" counts only if the meet has tracked
     * swimmers or teams, and with no row both filters are off.
     */
    public void loadFilterState(long meetId) {
        Cursor cursor = null;
        Uri uri = TrackAndFieldContract.Meets.buildTrackingFiltersUri(String.valueOf(meetId));
        try {
            cursor = TrackAndFieldApplication.instance.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                TrackingFilter filter = new TrackingFilter(cursor);
                swimmerFilterOn = (filter.isSwimmerFilterEnabled() && hasTrackedSwimmers());
                teamFilterOn = filter.isTeamFilterEnabled() && hasTrackedTeams();
            } else {
                swimmerFilterOn = false;
                teamFilterOn = false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds a Meet from the first row for meetId, or returns null when there is none; a non-null
     * cursor is closed on every path.
     */
    public final Meet loadMeet() {
        Cursor cursor = null;
        try {
            QueryParameter.Builder builder = new QueryParameter.Builder();
            builder.uri = TrackAndFieldContract.Meets.buildMeetUri(String.valueOf(meetId));
            builder.reset();
            cursor = queryMeetData(builder);
            if (cursor != null && cursor.moveToFirst()) {
                Meet meet = new Meet(cursor);
                return meet;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * True when the has_tracked_swimmers path under this meet's URI returns at least one row.
     */
    public boolean hasTrackedSwimmers() {
        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor cursor = contentResolver.query(StringUtils.appendPaths(TrackAndFieldContract.Meets.contentUri, String.valueOf(meetId), "has_tracked_swimmers"), null, null, null, null);
        boolean hasSwimmers = (cursor.getCount() > 0);
        cursor.close();
        return hasSwimmers;
    }

    /**
     * Same check as hasTrackedSwimmers, on the has_tracked_teams path.
     */
    public boolean hasTrackedTeams() {
        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor cursor = contentResolver.query(StringUtils.appendPaths(TrackAndFieldContract.Meets.contentUri, String.valueOf(meetId), "has_tracked_teams"), null, null, null, null);
        boolean hasTeams = (cursor.getCount() > 0);
        cursor.close();
        return hasTeams;
    }

    /**
     * Resets refreshing on each start so an earlier unfinished command cannot block refreshData,
     * starts observing service status, and hands subclasses a fresh empty status list.
     */
    @Override
    public void onStart() {
        super.onStart();

        refreshing = false;
        ExtendedIntentService.statusObservable.addObserver(this);
        clearSyncStatuses();
        onSyncStatusesLoaded(syncStatuses);
    }

    /**
     * Subclass hook that receives the list just cleared in onStart.
     */
    public void onSyncStatusesLoaded(List<ResultEntry> results) {
    }

    /**
     * Loads the stored filter state and copies it onto the filter widget when the layout has one.
     */
    public void applyFilterState() {
        loadFilterState(meetId);
        if (favoriteFilter != null) {
            favoriteFilter.setFavAthletesOn(swimmerFilterOn);
            favoriteFilter.setFavTeamsOn(teamFilterOn);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Observer removed, so update() only runs between onStart and onStop.
        ExtendedIntentService.statusObservable.deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        if (resultReceiver != null) {
            resultReceiver.callback = null;
        }
        super.onDestroy();
    }

    /**
     * Puts ARGS_MEET_ID into the given bundle, or into a new one when it is null, for
     * onActivityCreated to read back.
     */
    public void setMeetArguments(Bundle args, long meetId) {
        Bundle arguments = args;
        if (arguments == null) {
            arguments = new Bundle();
        }

        arguments.putLong("ARGS_MEET_ID", meetId);
        super.setArguments(arguments);
    }

    @Override
    @Deprecated
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    /**
     * Subclasses add the actions refreshData sends; if none are added, no command goes out.
     */
    public abstract void addSyncActions(SyncServiceCommand command);

    /**
     * For a non-null, empty cursor, marks a pending load when the service is idle and calls
     * refreshData once per instance; a null or non-empty cursor changes nothing.
     */
    public void handleEmptyCursor(Cursor cursor) {

        if ((cursor != null) && cursor.getCount() == 0) {
            Log.i(TAG, "List is empty. toggle loading and refesh data");
            loadPending = !ExtendedIntentService.isRunning;
            if (emptyLoadCount < 1) {
                refreshData();
                emptyLoadCount++;
            }
        }
    }

    /**
     * Called only from the success branch of onResult, after refreshing has been cleared.
     */
    public void onRefreshComplete() {
        Log.i(TAG, "onRefreshComplete");
        hideRefreshing();
        updateLastUpdated();
    }

    public void onRefreshHidden() {
    }

    public void onRefreshStateChanged() {
    }

    /**
     * Builds the QueryParameter and runs it as a content resolver query; the caller owns and must
     * close the returned cursor, which may be null.
     */
    public Cursor queryMeetData(QueryParameter.Builder builder ) {

        Cursor cursor = null;
        QueryParameter queryParameter = builder.build();
        ContentResolver cr = getActivity().getContentResolver();
        cursor = cr.query(queryParameter.uri, queryParameter.projection, queryParameter.selection, queryParameter.selectionArgs, queryParameter.sortOrder);
        return cursor;
    }

    /**
     * Sends one command with the subclass's actions unless a refresh is already in flight.
     * refreshing is set only when actions were sent, while the spinner shows whenever the service
     * reports running.
     */
    public void refreshData() {
        if (refreshing) {
            Log.w(TAG, "refreshData already in progress, ignoring request");
            return;
        }
        final SyncServiceCommand command = new SyncServiceCommand();
        addSyncActions(command);

        if (command.actions.size() > 0) {
            Log.i(TAG, "refreshData " + command);
            SyncServiceCommand.execute(getActivity(), resultReceiver, command);
            refreshing = true;
        }
        if (ExtendedIntentService.isRunning) {
            showRefreshing();
        }
    }

    /**
     * Does nothing unless resumed. Showing opens the dialog (except on the first load) and stops
     * the spinner, so the two are not up together; hiding dismisses the dialog and clears
     * loadPending only when a dialog has been created.
     */
    public void showLoading(boolean show) {
        if (!isResumed()) {
            return;
        }
        if (show) {
            if (!firstLoad) {
                progressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.dialog_loading_msg));
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            if (progressDialog != null) {
                loadPending = false;
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Uses the dialog for a pending load after the first load, otherwise the spinner unless the
     * dialog is already showing; onRefreshStateChanged is called either way.
     */
    public final void showRefreshing() {

        if (loadPending && !firstLoad) {
            loadPending = false;
            showLoading(true);
        } else if (progressDialog == null || !progressDialog.isShowing()) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        onRefreshStateChanged();
    }

    /**
     * Clears both the dialog and the spinner, whichever is up, then calls the onRefreshHidden
     * hook.
     */
    public final void hideRefreshing() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        onRefreshHidden();
    }

    /**
     * Shows the newest sync date across syncStatuses: as a time in the device's 12-hour or 24-hour
     * setting when it is today, as M/d/yy otherwise, and the not-available text when none is
     * known. E.g. a sync at 14:05 today shows "2:05 PM" on a 12-hour device.
     */
    public void updateLastUpdated() {
        if (lastUpdatedView == null) {
            return;
        }

        // find latest last update timestamp
        Date lastUpdated = null;
        for (ResultEntry r : syncStatuses) {
            Date lastSynced = ImageUtils.lastSyncDate(getActivity(), r.value, r.label);
            // Any entry seen while no date is held replaces it, even with null; after that, only
            // strictly newer dates replace it.
            if (lastUpdated == null) {
                lastUpdated = lastSynced;
                continue;
            }

            if (lastSynced == null) {
                continue;
            }

            if (lastSynced.compareTo(lastUpdated) <= 0) {
                continue;
            }

            lastUpdated = lastSynced;
        }

        if (lastUpdated != null) {

            if (!UiHelper.isSameDay(new Date(), lastUpdated)) {
                lastUpdatedView.setText(getString(R.string.bottom_bar_last_updated) + " " + DATE_SHORT_FORMAT.format(lastUpdated));
            } else {
                String time = null;
                if (DateFormat.is24HourFormat(getActivity())) {
                    time = TIME_24H_FORMAT.format(lastUpdated);
                } else {
                    time = TIME_12H_FORMAT.format(lastUpdated);
                }
                lastUpdatedView.setText(getString(R.string.bottom_bar_last_updated) + " " + time);
            }
        } else {
            lastUpdatedView.setText(R.string.bottom_bar_not_available);
        }
    }

    /**
     * Any service status change ends the loading UI and refreshes the label; refreshing is not
     * cleared here, only in onResult or onStart.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ServiceStatusObservable) {
            showLoading(false);
            hideRefreshing();
            updateLastUpdated();
        }
    }

    @Override
    public void handleOptionsItem(MenuItem item) {

        // Share opens the share fragment and, for a real meet id, passes that id with
        // needsMeetList turned off; filter slides the favorite filter in or out by one row height
        // over 300 ms.
        if (item.getItemId() == R.id.action_share) {
            Long meetId = this.meetId;
            TwitterShareFragment fragment = new TwitterShareFragment();
            if (meetId != null && meetId != -1L) {
                Bundle args = new Bundle();
                args.putLong("ARGS_MEET_ID", meetId);
                fragment.setArguments(args);
                fragment.needsMeetList = false;
            }
            pushFragment(fragment, fragment.title);

        } else if (item.getItemId() == R.id.action_filter) {
            if (favoriteFilter != null) {
                boolean isFavFilterVisible = favoriteFilter.getVisibility() == View.VISIBLE;
                if (isFavFilterVisible) {
                    // animate hiding
                    float startY = 0;
                    final float endY = -favoriteFilter.rowHeight;
                    // Visibility is changed before the animation starts, so the slide plays over a
                    // view that is already gone or already visible.
                    favoriteFilter.setVisibility(View.GONE);
                    TranslateAnimation anim = new TranslateAnimation(0, 0, startY, endY);
                    anim.setDuration(300);
                    favoriteFilter.startAnimation(anim);
                } else {
                    // animate showing
                    float startY = -favoriteFilter.rowHeight;
                    float endY = 0;
                    favoriteFilter.setVisibility(View.VISIBLE);
                    TranslateAnimation anim = new TranslateAnimation(0, 0, startY, endY);
                    anim.setDuration(300);
                    favoriteFilter.startAnimation(anim);
                }
            }
        }
    }

    /**
     * Copies the widget's toggles, for options marked available only. If a filter is on with
     * nothing tracked, it turns that toggle off, shows an explanation dialog and returns false;
     * otherwise it inserts the meet's filter row and returns true, with a SQLiteException on
     * insert only logged.
     */
    public boolean saveFilters(long meetId) {

        if (favoriteFilter == null) {
            return false;
        }

        if (favoriteFilter.favAthletesAvailable) {
            swimmerFilterOn = favoriteFilter.isFavAthletesOn();
        }
        if (favoriteFilter.favTeamAvailable) {
            teamFilterOn = favoriteFilter.isFavTeamsOn();
        }

        if (!hasTrackedSwimmers() && swimmerFilterOn) {
            favoriteFilter.setFavAthletesOn(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.track_your_fav_title);
            builder.setMessage(R.string.track_your_fav_desc);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return false;
        } else if (!hasTrackedTeams() && teamFilterOn) {
            favoriteFilter.setFavTeamsOn(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.track_your_fav_title);
            builder.setMessage(R.string.track_your_fav_team_desc);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return false;
        }

        ContentResolver contentResolver = getActivity().getContentResolver();

        ContentValues contentValues = new ContentValues();
        contentValues.put("meetId", meetId);
        contentValues.put("swimmerFilterEnabled", swimmerFilterOn);
        contentValues.put("teamFilterEnabled", teamFilterOn);
        try {
            Uri uri = TrackAndFieldContract.TrackingFilters.contentUri;
            contentResolver.insert(uri, contentValues);
        } catch (SQLiteException ex) {
            Log.e(TAG, "Failed updating filters for meetId=" + meetId);
        }

        return true;
    }

    public void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.v3_swipe1, R.color.v3_swipe2, R.color.v3_swipe3, R.color.v3_swipe4);
    }

    /**
     * Resume order: optionally request products, refresh the label, sync stale entries, hide the
     * spinner if the service is idle, reload the meet and read the filter state again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (loadProductsOnResume) {
            final StringBuffer b = new StringBuffer(TrackAndFieldApplication.instance.getBaseUrl(null));
            b.append("/track");
            b.append("?action=");
            b.append("getProductsForMeet");
            b.append("&meetId=" + meetId);

            MeetApi api = ApiClient.createService(MeetApi.class);
            Callback cb = new MeetProductsCallback(SyncedMeetFragment.this);

            // The request is asynchronous; meetProducts is filled in later by the callback, not by
            // the time this method returns.
            api.getProductsForMeet(Long.valueOf(meetId), cb);
        }

        updateLastUpdated();

        refreshIfStale();

        // Clears a spinner left on when the service has already stopped.
        if (!ExtendedIntentService.isRunning) {
            hideRefreshing();
        }

        meet = loadMeet();
        if (meet != null){
            meet.getMeetProducts();
        }

        loadFilterState(meetId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed on pause, and showLoading will not open it again until the
        // fragment is resumed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // SwipeRefreshLayout.OnRefreshListener
    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Code 1 shows refreshing. Success and error both clear refreshing so the next refreshData can
     * run; success then hides the UI and updates the label, while error shows the service's
     * message and hides the UI. Any other code only logs "SyncService unknown".
     */
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        String message = "SyncService unknown";
        switch (resultCode) {
        case 1: // running
            Log.i(TAG, "onRefreshStarted");
            showRefreshing();
            message = "SyncService running";
            break;
        case SyncService.RESULT_SUCCESS_WITH_REPLY: // finished
            refreshing = false;
            onRefreshComplete();
            message = "SyncService done";
            break;
        case SyncService.RESULT_ERROR: // error
            refreshing = false;
            SyncService.ErrorCode errorCode = (SyncService.ErrorCode) resultData.getSerializable("EXTRA_RESULT_ERROR_CODE");
            message = SyncService.showErrorMessage(errorCode);
            Log.e(TAG, "onRefreshError reason=" + errorCode);
            hideRefreshing();
            break;
        }
        Log.i(TAG, message);
    }

    /**
     * True for a null cursor or one with no rows; a non-empty cursor is left on its first row.
     */
    public static boolean isEmpty(Cursor cursor) {
        boolean empty = true;
        if (cursor != null && cursor.moveToFirst()) {
            empty = false;
        }
        return empty;
    }
}
