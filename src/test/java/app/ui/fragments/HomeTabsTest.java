/*
 * Tests Home's landing tabs in MainActivity and the place picker of the advanced meet search,
 * against the server started by startServer. setUp gives each test a new CacheDatabaseHelper, no
 * shared service provider and a new SingleLocationProvider, puts the instrumentation in touch mode
 * and keeps Home's landing tabs; stop closes the database. Tab 1 asks for fine location and lists
 * the meets near a simulated location, tab 2 lists favourite athletes' meets, and tab 0 lists
 * last-visited meets in visit order. The place test shadows the platform Geocoder with
 * EugeneGeocoder, so a typed place resolves to fixed coordinates.
 */
package app.ui.fragments;

import static app.ui.fragments.SearchTest.assertRows;
import static com.pelvivio.aps.trackandfield.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.*;

import androidx.test.platform.app.InstrumentationRegistry;

import app.database.CacheDatabaseHelper;
import app.location.SingleLocationProvider;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;
import com.pelvivio.aps.trackandfield.fragments.AdvancedMeetsSearchFragment;
import com.pelvivio.aps.trackandfield.service.*;
import com.pelvivio.aps.trackandfield.storage.TrackAndFieldContentProvider;

import java.util.List;
import java.util.Locale;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity;

/** Home's "Meets Near Me" and "Favorite Athletes" tabs, and the place picker of the advanced meet search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    MainActivity main;
    HomeTabsFragment tabs;

    @Before
    public void setUp() throws Exception {
        startServer();
        TrackAndFieldContentProvider.database = new CacheDatabaseHelper(RuntimeEnvironment.getApplication());
        SyncService.sharedProvider = null;
        SingleLocationProvider.instance = new SingleLocationProvider(); // it keeps the last test's manager
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone: the search box keeps no focus
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sync();
        // landingFragment holds the tabs' viewPager and the fragments list, indexed by tab
        // position.
        tabs = ((HomeFragment) top()).landingFragment;
    }

    @After
    public void stop() {
        TrackAndFieldContentProvider.database.close(); // the favourite stays in this test's database
        TrackAndFieldContentProvider.database = null;
    }

    BaseMainFragment top() {
        return (BaseMainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void meetsNearMeAsksForLocationAndListsTheMeetsAroundTheFix() {
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Moving to tab 1 makes the activity request location permission, which is read next.
        tabs.viewPager.setCurrentItem(1);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // the user allows
        // Both results are 0, PackageManager.PERMISSION_GRANTED, which matches the permission just
        // granted to the app.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        Location fix = new Location(LocationManager.GPS_PROVIDER); // Dallas, 10 km from meet 102
        fix.setLatitude(32.7);
        fix.setLongitude(-96.9);
        // The location is simulated on the manager SingleLocationProvider itself holds, so it
        // reaches that provider.
        shadowOf(SingleLocationProvider.instance.locationManager).simulateLocation(fix);
        sync();
        // City Championships is expected as the single nearby meet for this location.
        assertRows(((NearbyMeetsFragment) tabs.fragments.get(1)).listView, "City Championships .*\n");
    }

    @Test
    public void favoriteAthletesListTheirMeets() {
        // Marking Fay Brandt as a favourite is what gives tab 2 meets to list.
        SyncServiceCommand.execute(main, null, SyncServiceCommand.forUniqueSwimmerUpdate(
                new UniqueSwimmer(506L, "Fay", "Brandt", "24", "F", "Cascade TC", "CAS", "OR")));
        sync();
        tabs.viewPager.setCurrentItem(2);
        sync();
        assertRows(((FavoriteMeetsFragment) tabs.fragments.get(2)).listView, "Summer Games .*\n");
    }

    @Test
    public void lastVisitedKeepsTheVisitOrder() {
        for (long meet : new long[]{105, 101, 1051}) { // the list "1051,101,105": "105" is also found at its start
            main.showFragment(MeetDetailFragment.newInstance(meet), "meet", true);
            sync();
        }
        main.navigationDrawerFragment.selectItem(0); // Home
        sync();
        // The visits run 105, 101, 1051, and the rows are expected newest first, so they read
        // Glacier Open, Spring Invitational, Harbor Relays.
        assertRows(((MeetsListFragment) ((HomeFragment) top()).landingFragment.fragments.get(0)).listView,
                "Glacier Open .*\nSpring Invitational .*\nHarbor Relays .*\n");
    }

    /** The platform geocoder (ShadowGeocoder serves only the listener form; the app calls the blocking one). */
    @Implements(Geocoder.class)
    public static class EugeneGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address a = new Address(Locale.US);
            a.setLocality("Eugene");
            a.setAdminArea("Oregon");
            a.setCountryCode("US");
            a.setLatitude(44.05);
            a.setLongitude(-123.09);
            return List.of(a);
        }
    }

    @Test
    @Config(shadows = EugeneGeocoder.class)
    public void aTypedPlaceIsSavedAndTheMeetSearchFindsTheMeetInItsCity() throws Exception {
        ((HomeFragment) top()).searchEditText.requestFocus();
        sync();
        ((HomeFragment) top()).searchResultsFragment.meetsFragment.advancedSearchButton.performClick();
        sync();
        top().getView().findViewById(R.id.locationSwitch).performClick();
        // Tapping the location text opens SearchGeoLocationFragment, which becomes the top screen.
        top().getView().findViewById(R.id.locationTextView).performClick();
        sync();
        SearchGeoLocationFragment picker = (SearchGeoLocationFragment) top();
        picker.onQueryTextSubmit("Eugene");
        // The address service can't be reached here: the task ends with the geocoder's row.
        await(() -> !picker.searchResults.isEmpty());
        assertRows(picker.resultList, "Eugene, Oregon, US \n");
        // Tapping the Eugene row saves its coordinates and returns to the advanced search.
        picker.adapter.getView(0, null, null).performClick();
        sync();
        // The latitude is kept as raw double bits in a long preference, so Double.longBitsToDouble
        // turns it back, and the delta of 0 asks for exactly 44.05.
        assertEquals(44.05, Double.longBitsToDouble(main.getPreferences(Context.MODE_PRIVATE)
                .getLong("location_current_latitude", 0)), 0);
        assertTrue(top() instanceof AdvancedMeetsSearchFragment);
        top().getView().findViewById(R.id.searchButton).performClick(); // location "Eugene Oregon US"
        sync();
        assertRows(((HomeFragment) top()).searchResultsFragment.meetsFragment.listView, "Summer Games .*\n");
    }
}
