/*
 * Drives the main activity under Robolectric through its navigation drawer, using a table in which
 * each row gives a drawer label, the fragment class expected in R.id.container, the expected
 * action bar title and a text the new screen must show. For each row the test finds the drawer
 * child with that label, clicks it, calls AppHost.sync, and then checks the new fragment, its
 * title and its text. All rows run in table order against one activity, so each click starts from
 * the screen the previous row left.
 */
package com.pelvivio.aps.trackandfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvivio.aps.trackandfield.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.fragments.FavoritesFragment;
import app.ui.fragments.HomeFragment;
import app.ui.fragments.NoResultsFragment;
import app.ui.fragments.OtherAppsFragment;
import app.ui.fragments.TermsFragment;
import app.ui.fragments.TwitterShareFragment;

/** Clicks each drawer row that has a screen, as a user would, and sees that screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void eachDrawerRowOpensItsScreen() throws Exception {
        // Started before the activity is built, since Other apps loads its list over HTTP.
        AppHost.startServer();
        // Share asks for location and storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start, resume and visible, so the drawer's
        // list has laid-out children for rowOf to scan.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // drawer row, screen, action bar title, something the screen shows
        Object[][] rows = {
                {R.string.v3_menu_home, HomeFragment.class, R.string.app_name, "Last Visited"},
                {R.string.v3_menu_favorites, FavoritesFragment.class, R.string.v3_favorites_uppercase, "No favorite athletes yet"},
                {R.string.v3_menu_share, TwitterShareFragment.class, R.string.v3_menu_share, "Select a meet"},
                {R.string.v3_menu_not_seeing_your_results, NoResultsFragment.class,
                        R.string.v3_menu_not_seeing_your_results, "Subscriptions can't be bought"},
                {R.string.v3_menu_about, TermsFragment.class, R.string.support_about, "<h1>About</h1>"},
                // the terms page takes in the third-party licences
                {R.string.v3_menu_terms_and_conditions, TermsFragment.class, R.string.support_legal, "Third-party licenses"},
                {R.string.v3_menu_other_apps, OtherAppsFragment.class, R.string.title_other_apps, "Pool Meets"},
                // Home again shows the app's name, not the last screen's title
                {R.string.v3_menu_home, HomeFragment.class, R.string.app_name, "Last Visited"}};
        ListView list = main.navigationDrawerFragment.drawerListView;
        for (Object[] row : rows) {
            // Kept so assertNotSame can show that the click replaced the fragment, because About
            // and Terms both use TermsFragment and the class check alone would not notice.
            Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.container);
            int position = rowOf(list, main.getString((Integer) row[0]));
            // Passing the row's view, position and adapter id reaches the list's
            // OnItemClickListener the same way a tap does.
            list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
            AppHost.sync();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertNotSame(before, shown);
            assertEquals(row[1], shown.getClass());
            // getTitle gives a CharSequence, so it is turned into a String before comparing.
            assertEquals(main.getString((Integer) row[2]), main.getSupportActionBar().getTitle().toString());
            // Polls until the row's text is among those AppHost.texts collects from the shown
            // view, instead of checking once.
            AppHost.await(() -> AppHost.texts(shown.getView()).contains((String) row[3])); // Other apps load over HTTP
            if (shown instanceof NoResultsFragment) { // no billing: the monthly button stays off, no subscriber
                // Fails if either the button is enabled or the application reports a subscription.
                assertFalse(shown.getView().findViewById(R.id.monthSubscribeButton).isEnabled() || TrackAndFieldApplication.instance.isSubscribed());
            }
        }
    }

    /**
     * Returns a child index that the caller also uses as the adapter position, which holds only
     * while the list's first row is the first one shown.
     */
    private static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.menuTextView);
            // contentEquals compares against whatever CharSequence getText returns, which need not
            // be a String.
            if (title.contentEquals(name.getText())) {
                return i;
            }
        }
        // Fails with the missing label named, rather than returning an index that would click a
        // wrong row.
        throw new AssertionError("no drawer row " + title);
    }
}
