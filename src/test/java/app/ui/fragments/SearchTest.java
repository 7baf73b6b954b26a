/*
 * Exercises Home's search box with the meets or athletes page selected, the advanced filter
 * screens for each, and the place picker behind the meet filter. setUp starts the local REST
 * server and builds MainActivity, keeping the controller so a test can pause and resume it. It
 * then takes the HomeFragment from the container and focuses its search box. search selects a
 * page, types the text, fires the IME search action and syncs, so the reply reaches that page's
 * list. assertRows joins each adapter row's texts into one line and matches the whole block
 * against a regex: a one-line pattern requires exactly one row, and an empty pattern requires
 * none.
 */
package app.ui.fragments;

import static com.pelvivio.aps.trackandfield.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.*;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import app.location.SingleLocationProvider;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.fragments.AdvancedMeetsSearchFragment;
import com.pelvivio.aps.trackandfield.fragments.AdvancedSwimmersSearchFragment;
import com.pelvivio.aps.trackandfield.service.SyncService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Home's search box: meets and athletes by name or by the advanced filters, and an athlete's meets. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    ActivityController<MainActivity> controller;
    MainActivity main;
    HomeFragment home;

    @Before
    public void setUp() throws Exception {
        startServer();
        SyncService.sharedProvider = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        home = (HomeFragment) top();
        // The box gets the focus before any test types into it.
        home.searchEditText.requestFocus();
        sync();
    }

    void search(int page, String text) throws Exception {
        // The page is chosen before the text is entered, so the search goes to that page's list.
        home.searchResultsFragment.selectPage(page);
        home.searchEditText.setText(text);
        home.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        sync();
    }

    BaseMainFragment top() {
        return (BaseMainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list's rows, one a line, match the pattern. */
    static void assertRows(ListView list, String pattern) {
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds every row from the adapter, including rows that would be off screen;
            // its breaks become spaces, so "Summer Games\nEugene, OR USA\n" turns into the one
            // line "Summer Games Eugene, OR USA ".
            rows += texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ') + "\n";
        }
        // matches must cover the whole string, so an extra row fails the check, and "" passes only
        // for an empty list.
        assertTrue(rows, rows.matches(pattern));
    }

    @Test
    public void meetsByNameListTheMatchAndATapOpensIt() throws Exception {
        search(0, "games");
        ListView list = home.searchResultsFragment.meetsFragment.listView;
        assertRows(list, "Summer Games .*Eugene, OR USA .*\n");

        // The third argument is the row id, here the meet's id, 103.
        list.performItemClick(null, 0, 103);
        sync();
        assertTrue(top() instanceof MeetDetailFragment);
    }

    @Test
    public void searchesThatEndWhileTheUserIsAwayShowOnReturn() throws Exception {
        String[] rows = {"Summer Games .*\n", "Dev Patel Hillcrest Academy .*\n"};
        for (int page = 0; page < 2; page++) {
            home.searchResultsFragment.selectPage(page);
            home.searchEditText.setText(page == 0 ? "games" : "Dev Patel");
            home.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Pausing before sync() makes the reply arrive while the user is away; after resume
            // the list must still show it.
            controller.pause(); // the user leaves before the reply
            sync();
            controller.resume();
            assertRows(page == 0 ? home.searchResultsFragment.meetsFragment.listView
                    : home.searchResultsFragment.athletesFragment.listView, rows[page]);
        }
    }

    @Test
    public void theAdvancedMeetFilterSendsTheCheckedLevelWithTheNextSearch() throws Exception {
        MeetSearchFragment meets = home.searchResultsFragment.meetsFragment;
        // The advanced search opens as its own screen, which top() returns below.
        meets.advancedSearchButton.performClick();
        sync();
        top().getView().findViewById(R.id.levelCollege).performClick();
        top().getView().findViewById(R.id.searchButton).performClick();
        sync();
        // The search on the filter screen fills Home's meets list; only the college meet must
        // remain.
        assertRows(meets.listView, "City Championships .*\n");
    }

    @Test
    public void athletesByNameListThemAndATapListsTheirMeets() throws Exception {
        // Page 1 is the athletes page.
        search(1, "Dev Patel");
        ListView list = home.searchResultsFragment.athletesFragment.listView;
        assertRows(list, "Dev Patel Hillcrest Academy .*\n");

        list.performItemClick(null, 0, 0);
        sync();
        SwimmerMeetsFragment athlete = (SwimmerMeetsFragment) top();
        assertEquals("Dev Patel", athlete.athleteNameView.getText());
        // The athlete's meets are listed in this order, one row each.
        assertRows(athlete.meetsList, "Spring Invitational .*\nCity Championships .*\n");

        athlete.meetsList.performItemClick(null, 1, 102);
        sync();
        assertTrue(top() instanceof AthleteDetailsFragment);
    }

    @Test
    public void theAdvancedAthleteSearchSendsTheSavedFilter() throws Exception {
        home.searchResultsFragment.selectPage(1);
        // "Mor": Ada Moreno and Eli Moreau (US), both only at past meet 101; male leaves Eli, in progress no one.
        for (String rows : new String[]{"Eli Moreau .*\n", ""}) {
            // The filter screen is opened and filled again in each round.
            home.searchResultsFragment.athletesFragment.advancedSearchButton.performClick();
            sync();
            AdvancedSwimmersSearchFragment advanced = (AdvancedSwimmersSearchFragment) top();
            advanced.lastNameEditText.setText("Mor");
            advanced.genderMaleView.performClick();
            advanced.countrySpinner.setSelection(advanced.countryAdapter.positionOfCode("US"));
            // Runs the spinner's queued selection callback so the chosen country is recorded
            // before the search.
            ShadowLooper.idleMainLooper();
            (rows.isEmpty() ? advanced.meetsInProgressView : advanced.pastMeetsView).performClick();
            advanced.searchButton.performClick();
            // The search request is run by the sync() below only after the back press, so the
            // results come from what the filter screen saved.
            main.onBackPressed();
            sync();
            assertRows(home.searchResultsFragment.athletesFragment.listView, rows);
        }
    }

    @Test
    @Config(shadows = HomeTabsTest.EugeneGeocoder.class)
    public void thePlacePickerOffersTheCurrentFixAndATapSavesIt() throws Exception {
        SingleLocationProvider.instance = new SingleLocationProvider(); // it keeps the last test's manager
        // With the permission granted and GPS enabled, the picker can ask for a location fix.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home.searchResultsFragment.meetsFragment.advancedSearchButton.performClick();
        sync();
        // Turns on location filtering before the location field opens the picker.
        top().getView().findViewById(R.id.locationSwitch).performClick();
        top().getView().findViewById(R.id.locationTextView).performClick();
        sync();
        SearchGeoLocationFragment picker = (SearchGeoLocationFragment) top();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(44.05);
        fix.setLongitude(-123.09);
        // The fix goes to the manager the new provider holds, so the picker receives it.
        shadowOf(SingleLocationProvider.instance.locationManager).simulateLocation(fix);
        // The reverse lookup asks the unreachable address service first, then the geocoder.
        await(() -> picker.headerView.isEnabled());
        // The header names the place that EugeneGeocoder returns for the fix, after the "Current:"
        // prefix.
        assertEquals("Current:Eugene, Oregon, US", picker.headerView.getText().toString());
        picker.headerView.performClick();
        sync();
        // The latitude is stored as the raw bits of a double in a long, so it is decoded with
        // longBitsToDouble; the zero delta requires exactly 44.05.
        assertEquals(44.05, Double.longBitsToDouble(main.getPreferences(Context.MODE_PRIVATE)
                .getLong("location_current_latitude", 0)), 0);
        // Choosing a place returns to the advanced meet search screen.
        assertTrue(top() instanceof AdvancedMeetsSearchFragment);
    }
}
