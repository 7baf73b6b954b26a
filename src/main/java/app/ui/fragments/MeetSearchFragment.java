/*
 * Runs a meet search. Saved preferences become a filter, searchMeets turns the keyword and filter
 * into query parameters, and onResult parses the searchMeets reply into the meets list shown by
 * the adapter. The detachable result receiver is created in onActivityCreated, and its callback is
 * cleared in onDestroy. onStart builds an empty adapter each time, so onResume either starts a new
 * search when a preference flag asks for it, or refills the adapter from meets and restores the
 * scroll position saved in onDestroyView. Tapping a meet sends an update command, and its reply
 * opens the meet detail screen.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.fragments.AdvancedMeetsSearchFragment;
import com.pelvivio.aps.trackandfield.location.GeoLocation;
import com.pelvivio.aps.trackandfield.service.DetachableResultReceiver;
import com.pelvivio.aps.trackandfield.service.ExtendedIntentService;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import app.main.core.base.dialogs.DateRangeDialog;
import app.ui.adapter.MeetAdapter;

public class MeetSearchFragment extends BaseMainFragment implements DetachableResultReceiver.ResultCallback, Observer {
    public static long secondsPerDay = 24 * 60 * 60;
    public static final String TAG = MeetSearchFragment.class.getSimpleName();
    /**
     * Last search result. It is null after a new search starts and before any reply, and an empty
     * list when a reply held no meets; both cases show the empty-state view.
     */
    public ArrayList<Meet> meets;
    public ListView listView;

    public MeetAdapter adapter;
    public View progressBar;
    public View advancedSearchButton;
    /**
     * First visible row, saved in onDestroyView and given back to setSelectionFromTop in onResume
     * together with listOffset, so coming back from a pushed screen keeps the scroll spot.
     */
    public int listPosition;
    public int listOffset;
    public DetachableResultReceiver resultReceiver;
    /**
     * Set when advanced search opens, but onResume overwrites it from the
     * update_filter_of_meets_search_start preference before reading it.
     */
    public boolean filterPending;
    public AdvancedMeetsSearchFragment.MeetsAdvancedFilter filter;
    /**
     * Keyword of the last searchMeets call. A null value makes showMeetResults show the initial
     * prompt text instead of the no-results text.
     */
    public String keyword;

    public MeetSearchFragment() {
    }

    public static MeetSearchFragment newInstance() {
        return new MeetSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_search_results, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A no-argument Handler binds to the looper of the thread running onActivityCreated, so
        // result callbacks are posted back to that thread.
        resultReceiver = new DetachableResultReceiver(new Handler());
        resultReceiver.callback = this;

        advancedSearchButton = getView().findViewById(R.id.advancedSearch);
        listView = (ListView) getView().findViewById(R.id.listView);
        progressBar = getView().findViewById(R.id.progressBar);

        advancedSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks that a filter change is coming. The actual decision to search is taken in
                // onResume from preferences.
                filterPending = true;
                final AdvancedMeetsSearchFragment advancedMeetsSearchFragment = AdvancedMeetsSearchFragment.newInstance();
                pushFragment(advancedMeetsSearchFragment, "AdvancedMeetsSearchFragment");
            }
        });
    }

    /**
     * Reads a flag from the activity's private preferences, where a missing key reads as false.
     */
    public final boolean getBooleanPreference(String key) {
        return getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Returns null when the update_filter_of_meets_search flag is off, and searchMeets then sends
     * only the keyword. Otherwise every filter field is filled from its own preference key.
     */
    public AdvancedMeetsSearchFragment.MeetsAdvancedFilter loadFilterFromPreferences() {
        if (!getBooleanPreference("update_filter_of_meets_search")) {
            return null;
        }

        AdvancedMeetsSearchFragment.MeetsAdvancedFilter filter = new AdvancedMeetsSearchFragment.MeetsAdvancedFilter();
        // location
        final boolean locationEnabled = getBooleanPreference("location_switch");
        filter.setLocationEnabled(locationEnabled);

        final SharedPreferences p = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Coordinates are stored as long bit patterns and turned back into doubles with
        // Double.longBitsToDouble. A missing key gives 0 bits, which decodes to 0.0.
        final long currentLocationLatitude = p.getLong("location_current_latitude", 0);
        final long currentLocationLongitude = p.getLong("location_current_longitude", 0);
        // The name may be null, and searchMeets then leaves the location out because
        // TextUtils.isEmpty treats null as empty.
        final String currentLocationName = p.getString("location_current_name", null);
        GeoLocation currentLocation = new GeoLocation();
        currentLocation.setLatitude(Double.longBitsToDouble(currentLocationLatitude));
        currentLocation.setLongitude(Double.longBitsToDouble(currentLocationLongitude));
        currentLocation.setName(currentLocationName);
        filter.setLocation(currentLocation);

        // dates
        final boolean dataRangeEnabled = getBooleanPreference("date_range");
        filter.setDataRangeEnabled(dataRangeEnabled);

        // Each date preference is read as a string and handed to DateRangeDialog.parseDate. The two
        // dates are independent, so either may be absent.
        filter.setStartDate(DateRangeDialog.parseDate(getActivity().getPreferences(Context.MODE_PRIVATE).getString("date_range_start", null)));
        filter.setEndDate(DateRangeDialog.parseDate(getActivity().getPreferences(Context.MODE_PRIVATE).getString("date_range_end", null)));

        // Levels
        filter.setHighSchoolEnabled(getBooleanPreference("levels_high_school"));
        filter.setCollegeEnabled(getBooleanPreference("levels_college"));
        filter.setUSATFEnabled(getBooleanPreference("levels_USATF"));
        filter.setIAAFEnabled(getBooleanPreference("levels_IAAF"));
        filter.setAAUEnabled(getBooleanPreference("levels_AAU"));
        filter.setMasterEnabled(getBooleanPreference("levels_masters"));
        filter.setOtherEnabled(getBooleanPreference("levels_other"));

        return filter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This start flag, not the value set by the button click, decides whether a new search
        // runs.
        filterPending = getBooleanPreference("update_filter_of_meets_search_start");

        if (filterPending) {
            filter = loadFilterFromPreferences();
            // Dropping the old results stops onDestroyView from saving a scroll position for them
            // while the new search is running.
            meets = null;
            searchMeets(keyword, filter);
            filterPending = false;
        } else {
            showMeetResults();
            if (meets != null && meets.size() > 0) {
                // Scroll is restored only when there are rows, because with no rows the saved
                // position has nothing to point at.
                listView.setSelectionFromTop(listPosition, listOffset);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (meets != null && meets.size() > 0) {
            // Saves the first visible row and its top offset. For example, row 12 scrolled 30
            // pixels above the list top gives listPosition 12 and listOffset -30, so
            // setSelectionFromTop returns to the same spot.
            listPosition = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            listOffset = (v == null) ? 0 : v.getTop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (resultReceiver != null) {
            // The receiver is handed to the service with each command, so its callback is cleared
            // here to stop it pointing at this destroyed fragment.
            resultReceiver.callback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribe supported events
        ExtendedIntentService.statusObservable.addObserver(this);

        // A new adapter with no meets is made on every start, so showMeetResults, called from
        // onResume, has to refill it from the meets field.
        adapter = MeetAdapter.create(null, getActivity());

        View rlItemEmpty = getView().findViewById(R.id.relativeLayoutHomeListEmpty);
        TextView itemTitle_tv = (TextView) getView().findViewById(R.id.textViewHomeListEmptyItemTitle);
        itemTitle_tv.setText(getResources().getString(R.string.v3_meets_search_init));
        // The empty view with the initial prompt is shown until onResume either displays results
        // or starts a search.
        rlItemEmpty.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unsubscribe from supported events
        ExtendedIntentService.statusObservable.deleteObserver(this);
    }

    public final void showMeetResults() {
        View rlItemEmpty = getView().findViewById(R.id.relativeLayoutHomeListEmpty);
        TextView itemTitle_tv = (TextView) getView().findViewById(R.id.textViewHomeListEmptyItemTitle);
        final String itemTitle = (keyword == null) ? getResources().getString(R.string.v3_meets_search_init) : getResources().getString(R.string.v3_meets_search_blank);
        itemTitle_tv.setText(itemTitle);
        // Null and empty lists both show the empty view.
        if (meets == null || meets.size() == 0) {
            rlItemEmpty.setVisibility(View.VISIBLE);
        } else {
            rlItemEmpty.setVisibility(View.GONE);
        }
        // The listener is attached again on each call. Tapping a meet asks the service to update
        // that meet, and the reply handled in onResult opens its detail screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Meet meet = adapter.getItem(position);
                SyncServiceCommand command = SyncServiceCommand.forMeetUpdate(meet);
                SyncServiceCommand.execute(MeetSearchFragment.this.getActivity(), resultReceiver, command);
            }
        });
        // The adapter gets the same list reference as the meets field, not a copy.
        adapter.meets = meets;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        boolean done = false;
        switch (resultCode) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            case SyncService.RESULT_ERROR: {
                // The error code travels as a Serializable under this extra key and is passed
                // straight to the service's message display.
                SyncService.ErrorCode errorCode = (SyncService.ErrorCode) resultData.getSerializable("EXTRA_RESULT_ERROR_CODE");
                SyncService.showErrorMessage(errorCode);
                done = true;
                break;
            }
            case SyncService.RESULT_SUCCESS_WITH_REPLY: {
                done = true;
                final SyncServiceCommand.Action resultAction = resultData.getParcelable("EXTRA_RESULT_ACTION");
                if ("searchMeets".equals(resultAction.name)) {
                    final ArrayList returnValue = resultData.getParcelableArrayList("returnValue");
                    // A missing return value still gives an empty, non-null list, and any entries
                    // that are not Meet instances are skipped.
                    meets = new ArrayList<Meet>();
                    if (returnValue != null) {
                        for (Parcelable p : (ArrayList<Parcelable>) returnValue) {
                            if (p instanceof Meet) {
                                Meet meet = (Meet) p;
                                meets.add(meet);
                            }
                        }
                    }

                    // A result that arrives while not resumed is kept; onResume shows it.
                    if (isResumed()) {
                        showMeetResults();
                    }
                } else if (isResumed() && "ACTION_INSERT_OR_UPDATE_OBJECT".equals(resultAction.name)) {
                    final HashMap<String, String> params = new HashMap<String, String>();
                    params.put("MeetID", String.valueOf(resultAction.id));
                    // The meet id comes from the action that the service echoes back in the reply.
                    MeetDetailFragment meetDetailFragment = MeetDetailFragment.newInstance(resultAction.id);
                    pushFragment(meetDetailFragment, "fragment");
                }
                break;
            }
            default: {
                break;
            }
        }
        if (done) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the query map from the keyword and filter, records the keyword, starts the
     * searchMeets command, then clears the list and shows the progress bar until onResult hides
     * it. A null filter sends only the keyword, and an empty keyword is left out.
     */
    public void searchMeets(String keyword, AdvancedMeetsSearchFragment.MeetsAdvancedFilter filter) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (keyword != null && keyword.length() > 0) {
            params.put("keyword", keyword);
        }
        if (filter != null) {
            if (filter.isDataRangeEnabled()) {
                Date startDate = filter.getStartDate();
                Date endDate = filter.getEndDate();
                if (startDate != null && endDate != null) {
                    // Dates are sent as Unix seconds, and a date at or before the epoch gives 0 or
                    // less and is left out.
                    final long startDateSeconds = startDate.getTime() / 1000;
                    if (startDateSeconds > 0) {
                        params.put("afterDate", String.valueOf(startDateSeconds));
                    }
                    final long endDateSeconds = endDate.getTime() / 1000;
                    if (endDateSeconds > 0) {
                        // Adds 86399 seconds so the bound reaches the last second of a day
                        // starting at the given instant; an end date of 1700000000 is sent as
                        // 1700086399.
                        final long secondsToEndOfDay = 86399L;
                        params.put("beforeDate", String.valueOf(endDateSeconds + secondsToEndOfDay));
                    }
                } else if (startDate != null) {
                    final long startDateSeconds = startDate.getTime() / 1000;
                    if (startDateSeconds > 0) {
                        params.put("afterDate", String.valueOf(startDateSeconds));
                    }
                } else if (endDate != null) {
                    final long endDateSeconds = endDate.getTime() / 1000;
                    if (endDateSeconds > 0) {
                        final long secondsToEndOfDay = 86399L;
                        params.put("beforeDate", String.valueOf(endDateSeconds + secondsToEndOfDay));
                    }
                }
            }
            final boolean locationEnabled = filter.isLocationEnabled();
            final GeoLocation location = filter.getLocation();
            if (locationEnabled && location != null && !TextUtils.isEmpty(location.getName())) {
                // Commas are stripped from the name, so "Austin, TX" is sent as "Austin TX".
                params.put("location", location.getName().replace(",", ""));
            }

            // Each enabled level adds a dash and a letter, and the leading dash is cut off below.
            // High school plus college gives "H-C", and no enabled levels sends no level
            // parameter.
            StringBuilder sb = new StringBuilder();
            if (filter.isHighSchoolEnabled()) {
                sb.append("-H");
            }
            if (filter.isCollegeEnabled()) {
                sb.append("-C");
            }
            if (filter.isUSATFEnabled()) {
                sb.append("-U");
            }
            if (filter.isIAAFEnabled()) {
                sb.append("-I");
            }
            if (filter.isAAUEnabled()) {
                sb.append("-A");
            }
            if (filter.isMasterEnabled()) {
                sb.append("-M");
            }
            if (filter.isOtherEnabled()) {
                sb.append("-O");
            }
            final String levelStr = sb.toString();
            if (levelStr.length() > 0) {
                params.put("level", levelStr.substring(1));
            }
        }
        // showMeetResults later uses this stored keyword to pick the empty-state text.
        this.keyword = keyword;
        String actionName = "searchMeets";
        SyncServiceCommand.Action action = new SyncServiceCommand.Action(actionName, null, params);
        SyncServiceCommand command = new SyncServiceCommand(action);
        SyncServiceCommand.execute(getActivity(), resultReceiver, command);

        // The old rows and the empty view are hidden while the request runs, leaving only the
        // progress bar visible.
        adapter.meets = null;
        adapter.notifyDataSetChanged();
        View rlItemEmpty = getView().findViewById(R.id.relativeLayoutHomeListEmpty);
        rlItemEmpty.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void update(Observable observable, Object data) {
    }
}
