/*
 * Shows the athletes of one meet as a letter-sectioned list that can be filtered by gender tab, by
 * favorites and by name search, and lets the user star athletes. onResume loads the meet name,
 * then loadAthletes reads athletes, team names and favorite ids from the content provider into
 * shared fields, and refreshAthleteList filters them into the adapter. Tab, favorites-toggle and
 * search callbacks rerun either the reload or only the filter step. Sync results for this meet's
 * athletes rerun onResume. Favorite changes made in the adapter are sent as sync commands.
 */
package app.ui.fragments;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.results.ResultEntry;
import app.results.UiHelper;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;
import com.pelvivio.aps.trackandfield.data.composite.SwimmerWithDetails;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;
import com.pelvivio.aps.trackandfield.widget.FastScrollListener;
import com.pelvivio.aps.trackandfield.widget.FavoriteFilter;
import com.pelvivio.aps.trackandfield.widget.SlidingTabStrip;

import app.util.ImageUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AthletesLandingFragment extends SyncedMeetFragment
        implements CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, View.OnClickListener,
        View.OnFocusChangeListener, SlidingTabStrip.OnSelectPositionListener {

    /**
     * Log tag, also used for the fast-scroll and missing-SearchView warnings.
     */
    public static final String TAG = AthletesLandingFragment.class.getSimpleName();

    public MenuItem searchMenuItem;
    public SlidingTabStrip tabStrip;
    public ListView listView;
    public TextView emptyView;

    public AthleteAdapter adapter;
    /**
     * Every non-placeholder athlete of the meet, ordered by last then first name;
     * refreshAthleteList filters this list and never changes it.
     */
    public List<AthleteRecord> athletes = null;
    /**
     * Display name per team _id, with the LSC appended when present.
     */
    public Map<Long, String> teamNames = null;
    /**
     * Ids read from the favorite-swimmers table, compared against each athlete's
     * uniqueSwimmerRecordId.
     */
    public Set<Long> favoriteIds = null;

    /**
     * Current search text; null or empty means no name filter.
     */
    public String filterText;
    /**
     * True only while the search field has focus, so text changes made by collapsing the view do
     * not overwrite filterText.
     */
    public boolean searchFocused = false;
    /**
     * Counts sync requests made because the athlete table was empty; nothing shown resets it.
     */
    public int reloadAttempts = 0;

    public AthletesLandingFragment() {
        super();
        title = "AthletesLandingFragment";
    }

    @Override
    public void onSyncStatusesLoaded(List<ResultEntry> syncStatusList) {
        // Registers the per-meet athlete download so its sync status is tracked under the same
        // action name that onResult checks.
        syncStatusList.add(new ResultEntry(meetId, "getSwimmersForMeet"));
    }

    @Override
    public void addSyncActions(SyncServiceCommand command) {
        // The action name must match the one checked in onResult, or finished downloads would not
        // reload the list.
        SyncServiceCommand.Action action = new SyncServiceCommand.Action("getSwimmersForMeet", Long.valueOf(meetId));
        command.actions.add(action);
    }

    /**
     * Runs three queries in turn, athletes, teams and favorites, and fills the shared fields
     * before refreshAthleteList filters them. If no athletes exist locally, it requests one sync.
     */
    public final void loadAthletes() {
        long time = System.currentTimeMillis();
        QueryParameter.Builder query = new QueryParameter.Builder();
        query.uri = TrackAndFieldContract.Swimmers.contentUri;
        query.addSelection(StringUtils.startBuilder(query, "meetId = ").append(meetId).toString(), true);
        // Relay placeholders and athletes with an unknown last name are excluded from the list.
        query.addSelection("firstName <> '[relay]'", true);
        query.addSelection("lastName <> 'Unknown'", true);
        query.projectionList.add("_id");
        query.projectionList.add("firstName");
        query.projectionList.add("lastName");
        query.projectionList.add("uniqueSwimmerRecordId");
        query.projectionList.add("teamId");
        query.projectionList.add("gender");
        query.projectionList.add("classLevel");
        // Sorting by last name is required, because rebuildSections starts a new section whenever
        // the first letter changes and would split a letter into several sections otherwise.
        query.orderBy("lastName", true, true);
        query.orderBy("firstName", true, true);
        Cursor result = queryMeetData(query);

        athletes = new ArrayList<>();
        if (result.moveToFirst()) {
            while (!result.isAfterLast()) {
                athletes.add(new AthleteRecord(result));
                result.moveToNext();
            }
        }
        result.close();

        // The same builder is reused for the teams query; only the uri and the added selection and
        // projection differ.
        query.uri = TrackAndFieldContract.Teams.contentUri;
        query.addSelection(StringUtils.startBuilder(query, "meetId=").append(meetId).toString(), true);
        query.projectionList.add("_id");
        query.projectionList.add("name");
        query.projectionList.add("lsc");
        Cursor teamsCursor = queryMeetData(query);

        teamNames = new HashMap<>();
        if (teamsCursor.moveToFirst()) {
            while (!teamsCursor.isAfterLast()) {
                // Column indices follow the order of the projections added just above: 0 _id, 1
                // name, 2 lsc.
                String teamName = teamsCursor.getString(1);
                String lsc = teamsCursor.getString(2);
                Long id = teamsCursor.getLong(0);
                if (lsc != null && lsc.length() > 0) {
                    // For example, name "Sharks" with lsc "CA" is stored as "Sharks-CA".
                    teamName = StringUtils.concat(teamName, "-", lsc);
                }
                teamNames.put(id, teamName);
                teamsCursor.moveToNext();
            }
        }
        teamsCursor.close();

        query.uri = TrackAndFieldContract.FavoriteSwimmers.contentUri;
        // reset is called before the favorites projection is added, so this query is not built on
        // the earlier selections.
        query.reset();
        query.projectionList.add("_id");
        Cursor favoritesCursor = queryMeetData(query);

        favoriteIds = new HashSet<>();
        if (favoritesCursor.moveToFirst()) {
            while (!favoritesCursor.isAfterLast()) {
                favoriteIds.add(favoritesCursor.getLong(0));
                favoritesCursor.moveToNext();
            }
        }
        favoritesCursor.close();
        refreshAthleteList();
        Log.i("read_time", "LocalAthlete ms = " + (System.currentTimeMillis() - time));
        // With an empty local table it asks for a data refresh once; the counter keeps a second
        // empty result from requesting again.
        if (athletes.size() < 1 && reloadAttempts < 1) {
            refreshData();
            reloadAttempts += 1;
        }
    }

    /**
     * Builds the visible list from athletes using the favorites toggle, the selected tab and the
     * search tokens, then either creates the adapter or swaps its data.
     */
    public final void refreshAthleteList() {
        boolean listActive = true;
        listView.setItemsCanFocus(false);
        // Choice mode 2 is ListView.CHOICE_MODE_MULTIPLE.
        listView.setChoiceMode(2);
        listView.setItemsCanFocus(true);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        listView.setClickable(true);
        // The favorites filter applies only when it is both available and switched on.
        if (!(this.favoriteFilter.favAthletesAvailable && this.favoriteFilter.isFavAthletesOn())) {
            listActive = false;
        }
        String[] filterTokens = null;
        if (!(filterText == null || "".equals(filterText))) {
            // Splits into at most five tokens, so a fifth token keeps any remaining spaces.
            filterTokens = filterText.split(" ", 5);
        }
        if (filterTokens != null) {
            for (int i = 0; i < filterTokens.length; i++) {
                filterTokens[i] = filterTokens[i].toLowerCase();
            }
        }

        ArrayList<AthleteRecord> filtered = new ArrayList<>();
        for (AthleteRecord athlete : athletes) {
            // tab 1 shows women only, tab 2 men only
            if (!(listActive && !favoriteIds.contains(athlete.uniqueSwimmerRecordId))
                    && !(athlete.male && tabStrip.getCurrentPosition() == 1)
                    && (athlete.male || tabStrip.getCurrentPosition() != 2)) {
                boolean selected = true;
                if (filterTokens != null) {
                    selected = true;
                    for (String filter : filterTokens) {
                        // Every token must prefix the first or the last name. For example, "jo sm"
                        // keeps "John Smith" but drops "John Brown", because "sm" prefixes neither
                        // name.
                        selected = selected && (athlete.firstName.toLowerCase().startsWith(filter)
                                || athlete.lastName.toLowerCase().startsWith(filter));
                    }
                }
                if (selected) {
                    filtered.add(athlete);
                }
            }
        }

        // The empty-view text differs depending on whether a search is active, so the user can
        // tell "no athletes" from "no matches".
        emptyView.setText(TextUtils.isEmpty(filterText) ? getString(R.string.no_athletes_available) : getString(R.string.no_filter_results, filterText));
        listView.setFastScrollEnabled(false);
        listView.setScrollingCacheEnabled(false);
        
        // A new adapter is built when none exists or the list holds a different one, as after the
        // view is recreated; otherwise the existing adapter gets the new list.
        if (adapter == null || adapter != listView.getAdapter()) {
            adapter = new AthleteAdapter(filtered);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
            adapter.notifyDataSetInvalidated();
        } else {
            // A fresh unsectioned list must be assigned before rebuildSections, because
            // rebuildSections replaces athletes with the list that includes header rows.
            adapter.athletes = filtered;
            adapter.rebuildSections();
            adapter.notifyDataSetInvalidated();
        }
        listView.setFastScrollEnabled(true);
        listView.setScrollingCacheEnabled(true);
        FastScrollListener scrollListener = null;
        // Building the listener can throw the reflection exceptions caught below; in that case no
        // scroll listener is attached and swipe-to-refresh stays as it is.
        try {
            scrollListener = new FastScrollListener(listView) {
                @Override
                public void onFastScrollStateChanged(AbsListView absListView, FastScrollListener.FastScrollState fastScrollState) {
                    // Swipe-to-refresh is disabled while the fast-scroll thumb is dragged, so the
                    // drag does not start a refresh.
                    AthletesLandingFragment.this.swipeRefreshLayout.setEnabled(fastScrollState != FastScrollListener.FastScrollState.DRAGGING);
                }

                @Override
                public void onFastScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }

            };
        } catch (NoSuchFieldException nfe) {
            Log.w(TAG, "Could not find required fields for fast scroll detection!", nfe);
        } catch (IllegalAccessException iae) {
            Log.w(TAG, "Could not find required fields for fast scroll detection!", iae);
        }

        if (scrollListener != null) {
            listView.setOnScrollListener(scrollListener);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Only a changed query entered while the field has focus refilters the list and sets the
        // action-bar title.
        if (!query.equals(filterText) && searchFocused) {
            filterText = query;
            refreshAthleteList();
            setActionBarTitle(filterText);
        }
        // Collapsing empties the field; with the focus flag cleared first, that keeps the filter.
        searchFocused = false;
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Typing filters live; changes that arrive while unfocused, such as the clearing on
        // collapse, are ignored.
        if (searchFocused) {
            filterText = s;
            refreshAthleteList();
            setActionBarTitle(filterText);
        }
        // Returning false leaves the SearchView's default text-change handling in place.
        return false;
    }

    /**
     * Makes the athlete-favorites toggle available and hides the team one. If the favorites filter
     * is on but hasTrackedSwimmers reports none, it switches the filter off and saves that for
     * this meet in the tracking-filters table, so the list cannot stay empty under a
     * favorites-only filter.
     */
    public final void resetSwimmerFilter() {
        favoriteFilter.setFavAthletesAvailable(true);
        favoriteFilter.setFavTeamAvailable(false);
        if (!hasTrackedSwimmers() && favoriteFilter.isFavAthletesOn()) {
            favoriteFilter.setFavAthletesOn(false);
            ContentResolver resolver = getActivity().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put("swimmerFilterEnabled", false);
            resolver.update(TrackAndFieldContract.TrackingFilters.contentUri, contentValues, "meetId=?", new String[]{String.valueOf(meetId)});
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        getActivity();
        inflater.inflate(R.menu.meet_search_filter_share, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        if (searchView == null) {
            Log.e(TAG, "SearchView not found");
        } else {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(this);
            searchView.setOnSearchClickListener(this);
            searchView.setOnQueryTextFocusChangeListener(this);
        }
    }

    @Override
    public void onSelectPosition(int position) {
        // A tab change reloads from the provider rather than only refiltering.
        loadAthletes();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        tabStrip = (SlidingTabStrip) getView().findViewById(R.id.tabs);
        listView = (ListView) getView().findViewById(R.id.listViewSwimmers);
        emptyView = (TextView) getView().findViewById(R.id.swimmerLandingEmptyListView);
        listView.setEmptyView(emptyView);
        if (favoriteFilter != null) {
            favoriteFilter.setFavTeamAvailable(false);
            applyFilterState();
            favoriteFilter.setFavAthleteOnCheckedChangeListener(this);
            favoriteFilter.setFavTeamOnCheckedChangeListener(this);
        }
        // Tab positions 0, 1 and 2 are the positions the gender checks in refreshAthleteList rely
        // on.
        tabStrip.setTabs(new String[]{"Both", "Women", "Men"});
        tabStrip.setOnSelectPosition(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean b) {
        // Refilters only when saveFilters reports success.
        if (saveFilters(meetId)) {
            refreshAthleteList();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_athletes_landing, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            listView.onSaveInstanceState();
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Setting the query to filterText happens after searchFocused becomes true, so the
        // resulting text change rebuilds with the same filter. Losing focus collapses the search
        // view.
        if (view instanceof SearchView) {
            searchFocused = b;
            if (searchMenuItem != null) {
                if (b) {
                    SearchView searchView = (SearchView) searchMenuItem.getActionView();
                    if (searchView != null) {
                        searchView.setQuery(filterText, false);
                    }
                } else {
                    searchMenuItem.collapseActionView();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMenuIfAttached();
        showUpNavigation();
        setTitleResId(R.string.meet_program_athletes);
        registerNavCallbacks();
        // -1 marks a fragment without a meet; nothing is loaded then.
        if (meetId == -1) {
            Log.e(TAG, "missing essential domain object, finish it.");
        } else {
            QueryParameter.Builder query = new QueryParameter.Builder();
            query.uri = TrackAndFieldContract.Meets.buildMeetUri(String.valueOf(meetId));
            query.reset();
            Cursor meetCursor = queryMeetData(query);
            // The meet name is written into the header only when the meet row exists and the view
            // is still attached.
            if (meetCursor.moveToFirst()) {
                Meet meet = new Meet(meetCursor);
                if (getView() != null) {
                    TextView title = (TextView) getView().findViewById(R.id.textViewMeetName);
                    if (title != null) {
                        title.setText(meet.getName());
                    }
                }
            }
            meetCursor.close();
            loadAthletes();
            // Runs after loadAthletes, so a favorites filter left with nothing to show is switched
            // off.
            resetSwimmerFilter();
        }
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        super.onResult(resultCode, resultData);
        // Only successful replies received while resumed are handled.
        if (resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY && isResumed()) {
            SyncServiceCommand.Action action = resultData.getParcelable("EXTRA_RESULT_ACTION");
            if ("getSwimmersForMeet".equals(action.name)) {
                if (listView != null) {
                    listView.onSaveInstanceState();
                }
                // A finished athlete download reruns the whole resume path, which reloads the meet
                // name and the athletes.
                onResume();
            } else if ("ACTION_INSERT_OR_UPDATE_OBJECT".equals(action.name) || "ACTION_DELETE_OBJECT".equals(action.name)) {
                if (listView != null) {
                    listView.onSaveInstanceState();
                }
                // Favorite inserts, updates and deletes only need the athlete and favorites data
                // reloaded.
                loadAthletes();
            }
        }
    }

    @Override
    public void onStop() {
        clearNavigationState();
        super.onStop();
    }

    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    /**
     * One row of the athlete query, read by column index in the projection order of loadAthletes.
     */
    public class AthleteRecord {
        public Long id;
        public boolean male;
        public Long teamId;
        public Long uniqueSwimmerRecordId;
        public String firstName;
        public String lastName;
        public String classLevel;

        public AthleteRecord(Cursor cursor) {
            id = cursor.getLong(0);
            firstName = cursor.getString(1);
            lastName = cursor.getString(2);
            uniqueSwimmerRecordId = cursor.getLong(3);
            teamId = cursor.getLong(4);
            // male is true only for the exact gender value "M"; any other value counts as female
            // in the filter and the details text.
            male = "M".contentEquals(cursor.getString(5));
            classLevel = cursor.getString(6);
        }
    }

    /**
     * Backs the list with header and athlete rows, supplies letter sections for fast scroll, and
     * handles row clicks and favorite-checkbox clicks.
     */
    public final class AthleteAdapter extends BaseAdapter implements SectionIndexer, AdapterView.OnItemClickListener, View.OnClickListener {
        public List<AthleteRecord> athletes;
        public LayoutInflater inflater;
        /**
         * Section index to the adapter position of that section's header.
         */
        public Map<Integer, Integer> sectionPositions;
        /**
         * Adapter position, header or athlete row, to its section index.
         */
        public Map<Integer, Integer> positionSections;
        public String[] sectionLetters;
        public Set<Integer> headerPositions;

        public AthleteAdapter(List<AthleteRecord> athletes) {
            this.athletes = athletes;
            inflater = LayoutInflater.from(getActivity());
            sectionPositions = new TreeMap<>();
            positionSections = new HashMap<>();
            headerPositions = new HashSet<>();
            rebuildSections();
        }

        /**
         * Expands athletes into display rows by putting a header row before each run of athletes
         * with the same last-name initial; the header row holds that run's first athlete. For
         * Adams, Allen, Brown it gives rows [A-header, Adams, Allen, B-header, Brown], headers at
         * positions {0, 3}, section positions {0:0, 1:3} and letters ["A", "B"].
         */
        public final void rebuildSections() {
            // Separate adapter items into sections
            sectionPositions.clear();
            positionSections.clear();
            headerPositions.clear();
            List<AthleteRecord> sectionItems = new ArrayList<>();
            List<String> sectionHeaders = new ArrayList<>();
            String sectionString = "";
            // The "!" start value makes the first athlete open a section unless its last name
            // itself begins with "!".
            String currentSection = "!";
            int sectionIndex = -1;
            for (AthleteRecord athlete : athletes) {
                String firstCharacter = athlete.lastName.substring(0, 1).toUpperCase();
                if (!firstCharacter.startsWith(currentSection)) {
                    // new section
                    sectionString = StringUtils.concat(sectionString, firstCharacter);
                    currentSection = firstCharacter;
                    sectionIndex += 1;
                    // add a marker (header) for the new section
                    headerPositions.add(sectionHeaders.size());
                    sectionPositions.put(sectionIndex, sectionHeaders.size());
                    positionSections.put(sectionHeaders.size(), sectionIndex);
                    sectionHeaders.add(firstCharacter);
                    sectionItems.add(athlete);
                }
                // add the entry itself
                positionSections.put(sectionHeaders.size(), sectionIndex);
                sectionHeaders.add(firstCharacter);
                sectionItems.add(athlete);
            }
            // After this, positions count header rows, so athletes no longer matches the filtered
            // list that was passed in.
            athletes = sectionItems;
            sectionLetters = new String[sectionString.length()];
            for (int i = 0; i < sectionString.length(); i++) {
                sectionLetters[i] = Character.toString(sectionString.charAt(i));
            }
        }

        @Override
        public int getCount() {
            return athletes.size();
        }

        @Override
        public Object getItem(int position) {
            return athletes.get(position);
        }

        @Override
        public long getItemId(int index) {
            // A header row returns the id of the athlete it precedes.
            return athletes.get(index).id;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a header and type 1 an athlete row; getViewTypeCount must stay in step
            // with these values so that recycled views match their type.
            if (headerPositions.contains(position)) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getPositionForSection(int section) {
            return sectionPositions.get(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            return positionSections.get(position);
        }

        @Override
        public Object[] getSections() {
            return sectionLetters;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // convertView is reused only when it is non-null, and the list passes a view of the
            // same type, so header and item layouts do not mix.
            if (getItemViewType(position) == 0) {
                // this is a section header
                if (convertView == null) {
                    view = inflater.inflate(R.layout.section_header_layout, parent, false);
                }
                ((TextView) view.findViewById(R.id.textViewSectionHeader))
                        .setText(sectionLetters[getSectionForPosition(position)]);
            } else {
                // normal list item
                if (convertView == null) {
                    view = inflater.inflate(R.layout.athlete_list_item_layout, null);
                }
                TextView name = (TextView) view.findViewById(R.id.textViewAthleteListItemName);
                TextView details = (TextView) view.findViewById(R.id.textViewAthleteListItemDetails);
                CheckBox favorite = (CheckBox) view.findViewById(R.id.checkBoxFavorite);
                // The adapter itself handles checkbox clicks, and the record stored as the tag
                // tells it which athlete was clicked.
                favorite.setOnClickListener(this);
                AthleteRecord record = athletes.get(position);
                name.setText(record.firstName + " " + record.lastName);
                String team = teamNames.get(record.teamId);

                // With a class level, the details read team, separator, class level, separator,
                // gender; without one, only team and gender.
                if (record.classLevel != null && record.classLevel.length() > 0) {
                    team = StringUtils.newBuilder(team).append(getString(R.string.separator))
                            .append(record.classLevel).toString();
                }
                String detailsStr =
                        StringUtils.newBuilder(team).append(getString(R.string.separator))
                                .append(getString(record.male ? R.string.gender_male : R.string.gender_female)).toString();
                details.setText(detailsStr);
                // The checkbox reflects membership of the athlete's unique record id in
                // favoriteIds.
                favorite.setChecked(favoriteIds.contains(record.uniqueSwimmerRecordId));

                favorite.setTag(record);
            }
            return view;
        }

        @Override
        public boolean isEnabled(int index) {
            // Header rows cannot be clicked or selected.
            return getItemViewType(index) != 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public void onClick(View view) {
            AthleteRecord athleteRecord = (AthleteRecord) view.getTag();
            if (athleteRecord == null) {
                return;
            }
            QueryParameter.Builder query = new QueryParameter.Builder();
            query.uri = TrackAndFieldContract.SwimmersWithDetails.buildSwimmerUri(Long.toString(athleteRecord.id.longValue()));
            query.reset();
            Cursor swimmerCursor = queryMeetData(query);
            SwimmerWithDetails details;
            if (swimmerCursor.moveToFirst()) {
                details = new SwimmerWithDetails(swimmerCursor);
            } else {
                details = null;
            }
            swimmerCursor.close();
            CheckBox checkBox = (CheckBox) view;
            if (athleteRecord.uniqueSwimmerRecordId != null && details != null) {
                // An athlete without a positive unique record id cannot be a favorite; the dialog
                // explains this and the check is undone.
                if (athleteRecord.uniqueSwimmerRecordId <= 0) {
                    UiHelper.showNoUniqueAthleteRecordDialog(getActivity());
                    checkBox.setChecked(false);
                    return;
                }
                if (checkBox.isChecked()) {
                    SyncServiceCommand command = SyncServiceCommand
                            .forUniqueSwimmerUpdate(new UniqueSwimmer(details));
                    SyncServiceCommand.execute(getActivity(), resultReceiver, command);
                } else {
                    SyncServiceCommand command = SyncServiceCommand
                            .forUniqueSwimmerDelete(new UniqueSwimmer(details));
                    SyncServiceCommand.execute(getActivity(), resultReceiver, command);
                    // Removing a favorite that is tracked in this meet also sends a tracking
                    // update, with no result receiver.
                    if (details.isTrackedInMeet()) {
                        SyncServiceCommand command2 = SyncServiceCommand
                                .forSwimmerTrackingUpdate(details.getSwimmer());
                        SyncServiceCommand.execute(getActivity(), null, command2);
                    }
                }
                ImageUtils.notifyFavoritesChanged(getActivity());
                // A newly added favorite also triggers a download of that athlete by id.
                if (checkBox.isChecked()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("SwimmerId", String.valueOf(details.getSwimmer().getUniqueSwimmerRecordId()));
                    SyncServiceCommand.execute(getActivity(), resultReceiver, SyncServiceCommand
                            .forAction("getSwimmerById", details.getSwimmer().getId()));
                }
            }
            resetSwimmerFilter();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // id comes from getItemId, the athlete's _id from the athlete query.
            BaseMainFragment fragment = AthleteDetailsFragment.newInstance(meetId, id);
            pushFragment(fragment, fragment.title);
        }

    }
}
