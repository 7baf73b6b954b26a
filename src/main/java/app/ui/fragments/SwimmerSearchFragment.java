/*
 * Runs an athlete search through the sync service and lists the sorted results together with the
 * favorite ids from ImageUtils. A SearchFilterChangedEvent only sets needsSearch. The next
 * onResume then loads the saved advanced filter and sends a searchSwimmers command, and onResult
 * parses, sorts and shows the reply. onStart makes an empty adapter each time, so onResume either
 * starts that search or refills the adapter from swimmers and restores the scroll position saved
 * in onDestroyView. Tapping a row with a positive id opens that athlete's meets screen.
 */
package app.ui.fragments;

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

import androidx.fragment.app.FragmentActivity;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;
import com.pelvivio.aps.trackandfield.fragments.AdvancedSwimmersSearchFragment;
import com.pelvivio.aps.trackandfield.service.DetachableResultReceiver;
import com.pelvivio.aps.trackandfield.service.ExtendedIntentService;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import app.holders.EventBusHolder;
import app.holders.SearchFilterChangedEvent;
import app.ui.adapter.SwimmerAdapter;
import app.util.ImageUtils;

public class SwimmerSearchFragment extends BaseMainFragment implements DetachableResultReceiver.ResultCallback, Observer {
    public static final String TAG = SwimmerSearchFragment.class.getSimpleName();
    /**
     * Last result, sorted by SwimmerComparator. It is null before any reply and again once a new
     * search starts.
     */
    public ArrayList<UniqueSwimmer> swimmers;
    public ListView listView;

    public SwimmerAdapter adapter;
    public View progressBar;
    public View advancedSearchButton;
    /**
     * First visible row, saved in onDestroyView and restored with listOffset in onResume when
     * results exist.
     */
    public int listPosition;
    public int listOffset;
    public DetachableResultReceiver resultReceiver;
    /**
     * Favorite ids given to the adapter. showSwimmerResults replaces this list each time, so the
     * adapter is handed the new reference again there.
     */
    public ArrayList<Long> swimmerIds = new ArrayList<Long>();
    /**
     * Set by the event handler and consumed by onResume, so a filter change made on another screen
     * triggers one search when this screen resumes.
     */
    public boolean needsSearch;

    public SwimmerSearchFragment() {

    }

    public static void openAdvancedSearch(SwimmerSearchFragment swimmerSearchFragment) {
        AdvancedSwimmersSearchFragment advancedSwimmersSearchFragment = AdvancedSwimmersSearchFragment.newInstance();
        swimmerSearchFragment.pushFragment(advancedSwimmersSearchFragment, "AdvancedSwimmersSearchFragment");
    }

    public static SwimmerSearchFragment newInstance() {
        return new SwimmerSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so filter changes are recorded even while
        // the view is gone.
        EventBusHolder.bus.register(this);
    }

    @Override
    public void onDestroy() {
        // The callback is cleared so the receiver handed to the service no longer points at this
        // destroyed fragment.
        EventBusHolder.bus.unregister(this);
        if (resultReceiver != null) {
            resultReceiver.callback = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_search_results, container, false);
        return view;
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
                openAdvancedSearch(SwimmerSearchFragment.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsSearch) {
            needsSearch = false;
            swimmers = null;
            // The filter comes from the static load call, not from the event, so the values saved
            // most recently are the ones searched.
            AdvancedSwimmersSearchFragment.SwimmerAdvancedSearchFilter load = AdvancedSwimmersSearchFragment.SwimmerAdvancedSearchFilter.load();
            String firstName = load.firstName;
            String lastName = load.lastName;
            String stateProvince = load.stateProvince;
            String country = load.country;
            String gender = load.gender;
            int meetDateMode = load.meetDateMode;
            HashMap<String, String> sValueMap = new HashMap<String, String>();
            sValueMap.put("name1", firstName);
            sValueMap.put("name2", lastName);
            // An empty state and country become null so they are sent the same as absent ones,
            // while names and gender are put as they are, even when null or empty.
            if (TextUtils.isEmpty(stateProvince)) {
                stateProvince = null;
            }
            sValueMap.put("stateProvince", stateProvince);
            if (TextUtils.isEmpty(country)) {
                country = null;
            }
            sValueMap.put("country", country);
            sValueMap.put("gender", gender);
            // The mode is sent as a decimal string, so 2 becomes "2".
            sValueMap.put("meetDateMode", String.valueOf(meetDateMode));
            SyncServiceCommand.Action action = new SyncServiceCommand.Action("searchSwimmers", null, sValueMap);
            SyncServiceCommand syncServiceCommand = new SyncServiceCommand(action);
            SyncServiceCommand.execute(SwimmerSearchFragment.this.getActivity(), SwimmerSearchFragment.this.resultReceiver, syncServiceCommand);
            // The old rows are cleared and the progress bar is shown until onResult reports an
            // error or a success.
            clearAdapter();
            setProgressVisible(true);
        } else {
            showSwimmerResults();
            if (swimmers != null && swimmers.size() > 0) {
                // Scroll is restored only when there are rows to position.
                listView.setSelectionFromTop(listPosition, listOffset);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (swimmers != null && swimmers.size() > 0) {
            // A row scrolled partly off the top gives a negative offset, which setSelectionFromTop
            // reproduces on return.
            listPosition = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            listOffset = (v == null) ? 0 : v.getTop();
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribe supported events
        ExtendedIntentService.statusObservable.addObserver(this);

        FragmentActivity activity = getActivity();
        // The new adapter starts with no rows but shares the current swimmerIds list.
        SwimmerAdapter swimmerAdapter = new SwimmerAdapter();
        swimmerAdapter.swimmers = null;
        swimmerAdapter.selectedIds = swimmerIds;
        swimmerAdapter.context = activity;
        adapter = swimmerAdapter;

        View rlItemEmpty = getView().findViewById(R.id.relativeLayoutHomeListEmpty);
        TextView itemTitle_tv = (TextView) getView().findViewById(R.id.textViewHomeListEmptyItemTitle);
        itemTitle_tv.setText(getString(R.string.athlete_search_no_result));
        rlItemEmpty.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unsubscribe from supported events
        ExtendedIntentService.statusObservable.deleteObserver(this);
    }

    public final void showSwimmerResults() {
        // Favorite ids are reloaded on every display, so favorites changed since the last display
        // are reflected.
        swimmerIds = ImageUtils.getFavoriteSwimmerIdList(getActivity());
        View rlItemEmpty = getView().findViewById(R.id.relativeLayoutHomeListEmpty);
        TextView itemTitle_tv = (TextView) getView().findViewById(R.id.textViewHomeListEmptyItemTitle);
        View itemLabel_tv = getView().findViewById(R.id.textViewHomeListEmptyItemLabel);
        // The secondary label is always hidden, and the title always shows the no-result text
        // whenever the empty view is visible.
        itemLabel_tv.setVisibility(View.GONE);
        itemTitle_tv.setText(R.string.athlete_search_no_result);
        if (swimmers == null || swimmers.size() == 0) {
            rlItemEmpty.setVisibility(View.VISIBLE);
        } else {
            rlItemEmpty.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                UniqueSwimmer us = adapter.getItem(position);
                // Rows with a null id, or an id of 0 or below, do nothing when tapped.
                if (us.getId() != null && us.getId() > 0) {
                    long swimmerId = us.getId();
                    String swimmerName = us.getFirstName() + " " + us.getLastName();
                    SwimmerMeetsFragment swimmerMeetsFragment = new SwimmerMeetsFragment();
                    Bundle args = new Bundle();
                    // The meets screen receives the athlete's id and display name through these
                    // argument keys.
                    args.putLong("ARGS_SWIMMER_UNIQUE_ID", swimmerId);
                    args.putString("ARGS_SWIMMER_NAME", swimmerName);
                    swimmerMeetsFragment.setArguments(args);
                    pushFragment(swimmerMeetsFragment, SwimmerMeetsFragment.class.getSimpleName());
                }
            }
        });
        adapter.swimmers = swimmers;
        adapter.selectedIds = swimmerIds;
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
                SyncService.ErrorCode errorCode = (SyncService.ErrorCode) resultData.getSerializable("EXTRA_RESULT_ERROR_CODE");
                SyncService.showErrorMessage(errorCode);
                done = true;
                break;
            }
            case SyncService.RESULT_SUCCESS_WITH_REPLY: {
                done = true;
                final SyncServiceCommand.Action resultAction = resultData.getParcelable("EXTRA_RESULT_ACTION");
                if ("getSwimmersByName".equals(resultAction.name)
                        || "searchSwimmers".equals(resultAction.name)) {
                    final ArrayList returnValue = resultData.getParcelableArrayList("returnValue");
                    swimmers = new ArrayList<UniqueSwimmer>();
                    // A missing return value still gives an empty, non-null list, and entries that
                    // are not UniqueSwimmer instances are skipped.
                    if (returnValue != null) {
                        for (Parcelable p : (ArrayList<Parcelable>) returnValue) {
                            if (p instanceof UniqueSwimmer) {
                                UniqueSwimmer us = (UniqueSwimmer) p;
                                swimmers.add(us);
                            }
                        }
                    }
                    // Sorting happens before display, so the adapter always receives rows ordered
                    // by last name, first name, then number.
                    Collections.sort(swimmers, new SwimmerComparator());

                    // A result that arrives while not resumed is kept; onResume shows it.
                    if (isResumed()) {
                        showSwimmerResults();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        if (done) {
            setProgressVisible(false);
        }
    }

    public final void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the adapter and hides the empty view, so only the progress bar shows while a search
     * runs.
     */
    public final void clearAdapter() {
        adapter.swimmers = null;
        adapter.notifyDataSetChanged();
        View rlItemEmpty = getView().findViewById(R.id.relativeLayoutHomeListEmpty);
        rlItemEmpty.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * Receives filter-change events from the bus registered in onCreate. It only marks that a
     * search is due and leaves the work to onResume.
     */
    public void onEventMainThread(SearchFilterChangedEvent event) {
        needsSearch = true;
    }

    /**
     * Orders athletes by last name, then first name, then the number parsed from
     * getAgeBirthOrSchoolYear. For equal names, values "x" and "12" compare as -1 against 12, so
     * "x" comes first.
     */
    public class SwimmerComparator implements Comparator {
        public SwimmerComparator() {
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            UniqueSwimmer a = (UniqueSwimmer) obj1;
            UniqueSwimmer b = (UniqueSwimmer) obj2;
            int result = compareNullableStrings(a.getLastName(), b.getLastName());
            if (result == 0) {
                result = compareNullableStrings(a.getFirstName(), b.getFirstName());
                if (result == 0) {
                    result = Integer.compare(parseIntOrDefault(a.getAgeBirthOrSchoolYear()), parseIntOrDefault(b.getAgeBirthOrSchoolYear()));
                }
            }
            return result;
        }

        // Missing or non-numeric values sort as -1
        private int parseIntOrDefault(String value) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /**
         * A null sorts before any string. Two non-null strings use String.compareTo, which is
         * case-sensitive, so "Zed" sorts before "abe".
         */
        public final int compareNullableStrings(String a, String b) {
            if (a == null && b != null) {
                return -1;
            }
            if (a != null && b == null) {
                return 1;
            }
            if (a == null && b == null) {
                return 0;
            }

            return a.compareTo(b);
        }
    }
}
