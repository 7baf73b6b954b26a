/*
 * Drives meet 101's program screen in MainActivity under Robolectric and checks what each of its
 * sections shows once its data has synced. Each test starts from the state set by openMeetProgram:
 * the local REST server running, SyncService's shared provider cleared, MainActivity built, Home's
 * queued service starts dropped, and the program shown and synced. The helpers open and tap click
 * a view, run the queued SyncService work with sync, and return shown(). shown() gives the
 * laid-out screen's texts one per line, which assertShows matches as whole lines. current()
 * returns the fragment now in the container, so a test can reach the views of the screen a tap led
 * to.
 */
package app.ui.fragments;

import static com.pelvivio.aps.trackandfield.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.*;
import android.net.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.appcompat.widget.SearchView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.service.SyncService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** A meet's screens, opened from its meet program as the user does; SyncService syncs from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeetScreensTest {
    Application app = RuntimeEnvironment.getApplication();
    MainActivity main;
    MeetDetailFragment program;

    @Before
    public void openMeetProgram() throws Exception {
        startServer();
        // Cleared before the activity is built, so a provider left from an earlier test in the
        // same process is not reused for this test's data.
        SyncService.sharedProvider = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedService removes each queued start without running it, so the sync() below
        // runs only the program's own requests and not Home's.
        while (shadowOf(app).getNextStartedService() != null) { } // Home's own syncs
        program = MeetDetailFragment.newInstance(101);
        main.showFragment(program, program.title, true);
        // Runs the SyncService starts the program queued, so its views hold the meet before any
        // test reads them.
        sync();
    }

    /**
     * The returned text is whatever screen the click leads to, not necessarily the one that was
     * clicked.
     */
    String open(View section) throws Exception {
        section.performClick();
        sync();
        return shown();
    }

    String tap(ListView list, int row) throws Exception {
        // getChildAt counts only the rows currently laid out, so row is both the adapter position
        // and the child index only while the list is scrolled to its top.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        sync();
        return shown();
    }

    /** The texts the screen shows, one a line. */
    String shown() {
        View root = main.getWindow().getDecorView();
        // EXACTLY is a mode flag in the high bits, so OR-ing it with a size gives the same spec as
        // makeMeasureSpec(1080, EXACTLY); measuring and laying out at phone size makes the lists
        // build their rows before their texts are read.
        root.measure(1080 | View.MeasureSpec.EXACTLY, 1920 | View.MeasureSpec.EXACTLY);
        root.layout(0, 0, 1080, 1920);
        // texts ends every text with a line break; the leading one gives the first text a break
        // before it as well, so every line can be matched the same way.
        return "\n" + texts(main.findViewById(R.id.container));
    }

    static void assertShows(String shown, String... lines) {
        // Wrapping each expected line in breaks matches only whole lines, so "Finals" would not be
        // found inside "Semifinals"; a failure prints the whole screen.
        for (String line : lines) assertTrue(line + " in" + shown, shown.contains("\n" + line + "\n"));
    }

    Object current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void meetProgramShowsTheSyncedMeetAndRecordsItAsLastVisited() {
        assertShows(shown(), "Spring Invitational", "Riverside Stadium", "1 Track Rd", "Austin, TX 78701");
        // After opening one meet, the stored list of last-visited meets is just its id, "101".
        assertEquals("101", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_last_visited_meets", ""));
    }

    @Test
    public void aTapOnTheProgramsHeaderStaysOnTheProgram() throws Exception {
        // Row 0 of the program's list is its header, so the tap must leave the program as the
        // current fragment.
        tap(program.eventList, 0);
        assertSame(program, current());
    }

    @Test
    public void directionsCarryTheWholeStreetAddress() {
        // A '#' left unencoded in a URI would start a fragment and cut daddr short; the check
        // expects the whole street text, then the comma before the rest of the address.
        program.meet.setStreetAddress("1 Track Rd #4");
        program.directionsView.performClick();
        Uri route = shadowOf(main).getNextStartedActivity().getData();
        assertTrue(route.toString(), route.getQueryParameter("daddr").startsWith("1 Track Rd #4,"));
    }

    @Test
    public void refreshOfflineShowsTheMessageAndBackOnlineSyncsTheMeetAgain() throws Exception {
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = net.getActiveNetworkInfo();
        // Keeps the connected network so it can be restored once the offline part is done.
        shadowOf(net).setActiveNetworkInfo(null); // the phone goes offline
        // The broadcast lets the app's connectivity receivers see the change; setting the shadow's
        // state alone would not notify them.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        program.refreshButton.performClick();
        sync();
        assertEquals(app.getString(R.string.sync_service_network_offline), ShadowToast.getTextOfLatestToast());
        // The refresh indicator must stop even though no sync ran.
        assertFalse(program.refreshLayout.isRefreshing());

        shadowOf(net).setActiveNetworkInfo(wifi); // and back online
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        program.refreshButton.performClick();
        // peek leaves the start in the queue, so the sync() below still runs it.
        assertNotNull(shadowOf(app).peekNextStartedService()); // the tap is no longer ignored
        sync();
        assertFalse(program.refreshLayout.isRefreshing());
    }

    @Test
    public void scheduleListsTheSessionsAndASessionItsEvents() throws Exception {
        assertShows(open(program.eventsSection), "Morning Session", "Finals");
        // Row 0 of the schedule is the first session, "Morning Session".
        String session = tap(((MeetScheduleFragment) current()).listView, 0);
        assertShows(session, "Morning Session", "Women 100 Meter Dash", "100 Meter Hurdles", "Shot Put");
        // That event belongs to another session, so a session screen lists only its own events.
        assertFalse(session, session.contains("Men Long Jump"));
        tap(((SessionScheduleFragment) current()).eventListView, 3); // the pentathlon's own round
        // A combined event's round opens its own screen rather than a plain event screen.
        assertTrue(current() instanceof CombinedEventsFragment);
    }

    @Test
    public void athletesShowBothThenTheWomenTab() throws Exception {
        assertShows(open(program.athletesSection), "Ada Moreno", "Ben Okafor");
        ((AthletesLandingFragment) current()).tabStrip.getChildAt(1).performClick();
        // No sync() runs after the tab click, so the women's list comes from data already loaded
        // for the first tab.
        String women = shown();
        assertShows(women, "Ada Moreno", "Cara Lind");
        assertFalse(women, women.contains("Ben Okafor"));
    }

    @Test
    public void athletesFilterSurvivesTheSearchKey() throws Exception {
        open(program.athletesSection);
        MenuItem search = ((AthletesLandingFragment) current()).searchMenuItem;
        // The SearchView and its text box exist only once the action view is expanded.
        search.expandActionView();
        TextView box = ((SearchView) search.getActionView()).findViewById(androidx.appcompat.R.id.search_src_text);
        box.setText("ben");
        // The search key must not clear or replace the filter the typed text set.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String shown = shown();
        assertShows(shown, "Ben Okafor");
        assertFalse(shown, shown.contains("Ada Moreno"));
    }

    @Test
    public void teamsListOpensATeamsDetails() throws Exception {
        assertShows(open(program.teamsSection), "Hillcrest Academy", "Riverside High");
        // Row 1 is the second team in the list shown above, Riverside High.
        String team = tap(((TeamLandingFragment) current()).listView, 1);
        assertShows(team, "Riverside High", "Ada Moreno");
    }

    @Test
    public void teamScoresGiveANonSubscriberTheBillingUnavailableAlertInsteadOfTabs() throws Exception {
        // This test never sets the subscriber flag, so the section offers the billing alert
        // instead of its tabs.
        String scores = open(program.teamScoresSection);
        assertFalse(scores, scores.contains("Riverside High"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.v3_billing_unavailable_title), shadowOf(alert).getTitle());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the work queued by the button so the screen has settled on what follows the
        // dismissal before current() is read.
        ShadowLooper.idleMainLooper();
        assertSame(program, current());
    }

    @Test
    public void teamScoresShowASubscriberATabPerLetterOfTheScoreSystem() throws Exception {
        // Set before the section opens, since the section checks it at that moment.
        TrackAndFieldApplication.instance.setSubscriber(true);
        assertShows(open(program.teamScoresSection), "Women", "Men", "58", "52");
        // A subscriber gets the tabs and no alert at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
