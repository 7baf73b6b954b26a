/*
 * Exercises screens reached from MainActivity's navigation drawer against the test server. It
 * covers marking and unmarking a favourite athlete, Home resending favourites, sharing a photo by
 * mail, switching environment, exporting the database and loading other apps' icons. start()
 * prepares each test as a fresh process would be: server favourites cleared, a new
 * CacheDatabaseHelper for the content provider, no shared service provider, HomeFragment's
 * favourites-sync flag reset, and the fixed ANDROID_ID "d4" under which the server keeps this
 * device's favourites. stop() closes that database. open() selects a drawer position and runs the
 * main looper so the chosen fragment is in the container.
 */
package app.ui.fragments;

import static com.pelvivio.aps.trackandfield.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.database.CacheDatabaseHelper;
import app.database.TrackAndFieldContract;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;
import com.pelvivio.aps.trackandfield.storage.TrackAndFieldContentProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {

    MainActivity main;
    Map<String, Set<Long>> held;

    @Before
    public void start() throws Exception {
        // The server's favorites map is keyed by device id and holds the athlete ids the app has
        // sent; it is cleared so no earlier test's entries remain.
        held = startServer().favorites;
        held.clear();
        // As a new process: a new database and service provider, no favourites sync yet.
        Application app = RuntimeEnvironment.getApplication();
        TrackAndFieldContentProvider.database = new CacheDatabaseHelper(app);
        SyncService.sharedProvider = null;
        HomeFragment.syncFavoritesDone = false;
        // The id "d4" is the key the assertions read from held, so favourites sent by this device
        // land under it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d4");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sync();
    }

    @After
    public void stop() {
        // Closed and dropped, so the next test's provider opens a database of its own.
        TrackAndFieldContentProvider.database.close();
        TrackAndFieldContentProvider.database = null;
    }

    View row(ListView list) {
        // Builds the first row straight from the adapter, so the list does not need to be laid
        // out.
        return list.getAdapter().getView(0, null, list);
    }

    void open(int drawerPosition) {
        main.navigationDrawerFragment.selectItem(drawerPosition);
        // Idling the main looper lets the fragment change from selectItem run before the test
        // looks in the container.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void checkedAthleteReachesTheServerAndTheFilteredFavorites() {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Focusing the search box brings up the search results fragment, whose athletes tab is
        // chosen next.
        home.searchEditText.requestFocus();
        ShadowLooper.idleMainLooper();
        home.searchResultsFragment.getView().findViewById(R.id.home_search_athletes).performClick();
        home.searchEditText.setText("Ada Mor");
        // IME_ACTION_SEARCH submits "Ada Mor" as the keyboard's search key would.
        home.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        sync();
        row(home.searchResultsFragment.athletesFragment.listView).findViewById(R.id.checkBoxFavorite).performClick();
        sync();
        // Checking the first result sends athlete 501 to the server for device d4.
        assertEquals(Set.of(501L), held.get("d4"));

        // Drawer position 1 is the favourites screen; its search fragment is the first child of
        // the fragment in the container.
        open(1);
        FavoritesSearchFragment favorites = (FavoritesSearchFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.container).getChildFragmentManager().getFragments().get(0);
        favorites.searchMenuItem.expandActionView();
        SearchView search = (SearchView) favorites.searchMenuItem.getActionView();
        // "Ok" matches no favourite, while the lower-case "mor" still finds Ada Moreno, so the
        // filter ignores case.
        search.setQuery("Ok", false);
        assertEquals(0, favorites.listView.getAdapter().getCount());
        search.setQuery("mor", false);
        View ada = row(favorites.listView);
        assertEquals("Ada Moreno", ((TextView) ada.findViewById(R.id.textViewAthleteName)).getText().toString());
        ada.findViewById(R.id.checkBoxFavorite).performClick();
        sync();
        // Unchecking her leaves an empty set for d4 on the server, not a missing entry.
        assertEquals(Set.of(), held.get("d4"));
    }

    @Test
    public void homeSendsTheFavoritesUntilTheServerAnswered() {
        // The favourite is added through the sync service directly, not from a screen.
        SyncServiceCommand.execute(main, null, SyncServiceCommand.forUniqueSwimmerUpdate(
                new UniqueSwimmer(502L, "Ben", "Okafor", "JR", "M", "Riverside High", "RIV", "TX")));
        // At start there was no favourite: nothing was sent, nothing answered, so Home asks again.
        open(0);
        sync();
        // Opening Home sends the favourite, and d4 now holds 502.
        assertEquals(Set.of(502L), held.get("d4"));
        open(0);
        // Once the server has answered, a second visit to Home starts no further service.
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
    }

    @Test
    public void mailSendsThePhotoThroughTheFileProvider() throws Exception {
        // Drawer position 2 is the share screen.
        open(2);
        TwitterShareFragment share = (TwitterShareFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        File photo = new File(main.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 PNG is enough, since only the file's path shows up in the asserted URI.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
        }
        // Request code 2 with result -1 (Activity.RESULT_OK) hands the share screen the picked
        // file, as the gallery would.
        share.onActivityResult(2, -1, new Intent().setData(Uri.fromFile(photo))); // the gallery's answer
        // Registers an activity for ACTION_SEND_MULTIPLE with type "plain/text", so the package
        // manager reports a mail app for the share dialog's mail choice.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(  // a mail app
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("plain/text"), new ResolveInfo());
        share.shareButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.viewMail).performClick();

        // The started activity is a chooser; the mail intent is wrapped inside it as EXTRA_INTENT.
        Intent sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // The photo goes out as a FileProvider content URI made from the "root" path plus the
        // file's absolute path, not as a file URI.
        assertEquals("content://com.pelvivio.aps.trackandfield.FileProvider/root" + photo.getAbsolutePath(),
                sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).toString());
    }


    // The developer screens: nothing in the app opens them, so the test shows them as the host would.

    int favorites() {
        // Counts favourite athletes through the content resolver; try-with-resources closes the
        // cursor.
        try (Cursor c = main.getContentResolver().query(TrackAndFieldContract.FavoriteSwimmers.contentUri,
                null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void theSecondEnvironmentIsStoredAndFollowedWithAnEmptyDatabase() {
        SyncServiceCommand.execute(main, null, SyncServiceCommand.forUniqueSwimmerUpdate(
                new UniqueSwimmer(502L, "Ben", "Okafor", "JR", "M", "Riverside High", "RIV", "TX")));
        sync();
        // One favourite is stored before the environment is switched.
        assertEquals(1, favorites());
        new EnvironmentDialogFragment().show(main.getSupportFragmentManager(), "environment");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second entry (position 1) and confirms it with the positive button.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The pick is stored as "local2" under "test_environment", the API endpoint follows it,
        // and the favourite count drops to 0 because the new environment starts with an empty
        // database.
        assertEquals("local2", PreferenceManager.getDefaultSharedPreferences(main).getString("test_environment", null));
        assertEquals("http://localhost:18432", TrackAndFieldApplication.instance.getApiEndpoint(null));
        assertEquals(0, favorites());
    }

    @Test
    public void exportDbSharesAReadableCopy() throws Exception {
        // The export action sits in RequestStatusFragment's menu, so that screen is shown by hand
        // first.
        main.showFragment(RequestStatusFragment.newInstance(), "playground", true);
        ShadowLooper.idleMainLooper();
        shadowOf(main).clickMenuItem(R.id.item_export_db);
        Intent[] chooser = new Intent[1];
        // The export finishes asynchronously; the one-slot array lets the lambda keep the chooser
        // intent it found, because a lambda cannot assign to a local variable.
        await(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent sent = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri copy = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", copy.getScheme());
        // An SQLite database file begins with the 15 characters "SQLite format 3", so reading them
        // shows the shared copy is a real, readable database.
        byte[] head = new byte[15];
        try (InputStream in = main.getContentResolver().openInputStream(copy)) {
            assertEquals(15, in.read(head));
        }
        assertEquals("SQLite format 3", new String(head));
    }

    @Test
    public void otherAppsRowsGetTheirIcons() throws Exception {
        // Drawer position 7 is the other-apps screen.
        open(7);
        sync();
        ListView apps = ((OtherAppsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).listView;
        // The list must have two rows laid out before the second row's icon can be checked.
        await(() -> apps.getChildCount() == 2);
        ImageView icon = apps.getChildAt(1).findViewById(R.id.imageViewAppIcon);
        await(() -> icon.getDrawable() != null);
        // A solid disc: its centre is opaque (Robolectric makes a blank bitmap of a body that is no image).
        assertEquals(0xff, Color.alpha(((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24)));
    }
}
