package app.ui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.fragments.AdvancedSwimmersSearchFragment;
import com.pelvivio.aps.trackandfield.service.SyncService;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.RestStandIn;

/** Home's search box: meets and athletes by name or by the advanced filters, and an athlete's meets. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    MainActivity main;
    HomeFragment home;
    final ConcurrentLinkedQueue<Runnable> replies = new ConcurrentLinkedQueue<>();

    @Before
    public void setUp() throws Exception {
        RestStandIn.start(18431);
        SyncService.sharedProvider = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) top();
        home.searchEditText.requestFocus();
        sync();
    }

    /** Runs the SyncService commands the screens sent; their replies reach the screens on the main thread. */
    void sync() throws Exception {
        for (int i = 0; i < 30; i++) {
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (sent != null) {
                // Robolectric calls a receiver on the sender's thread, not through the app's Handler.
                ResultReceiver to = sent.getParcelableExtra("STATUS_RECEIVER");
                sent.putExtra("STATUS_RECEIVER", new ResultReceiver(null) {
                    protected void onReceiveResult(int code, Bundle data) {
                        replies.add(() -> to.send(code, data));
                    }
                });
                Robolectric.buildService(SyncService.class, sent).create().startCommand(0, 1);
            }
            Thread.sleep(40);
            for (Runnable r; (r = replies.poll()) != null; r.run());
            ShadowLooper.idleMainLooper();
        }
    }

    void search(int page, String text) throws Exception {
        home.searchResultsFragment.selectPage(page);
        home.searchEditText.setText(text);
        home.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        sync();
    }

    BaseMainFragment top() {
        return (BaseMainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String text(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += text(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    /** The list's rows, one a line, match the pattern. */
    static void assertRows(ListView list, String pattern) {
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += text(list.getAdapter().getView(i, null, list)) + "\n";
        }
        assertTrue(rows, rows.matches(pattern));
    }

    @Test
    public void meetsByNameListTheMatchAndATapOpensIt() throws Exception {
        search(0, "games");
        ListView list = home.searchResultsFragment.meetsFragment.listView;
        assertRows(list, "Summer Games .*Eugene, OR USA .*\n");

        list.performItemClick(null, 0, 103);
        sync();
        assertTrue(top() instanceof MeetDetailFragment);
    }

    @Test
    public void theAdvancedMeetFilterSendsTheCheckedLevelWithTheNextSearch() throws Exception {
        MeetSearchFragment meets = home.searchResultsFragment.meetsFragment;
        meets.advancedSearchButton.performClick();
        sync();
        top().getView().findViewById(R.id.levelCollege).performClick();
        top().getView().findViewById(R.id.searchButton).performClick();
        sync();
        assertRows(meets.listView, "City Championships .*\n");
    }

    @Test
    public void athletesByNameListThemAndATapListsTheirMeets() throws Exception {
        search(1, "Dev Patel");
        ListView list = home.searchResultsFragment.athletesFragment.listView;
        assertRows(list, "Dev Patel Hillcrest Academy .*\n");

        list.performItemClick(null, 0, 0);
        sync();
        SwimmerMeetsFragment athlete = (SwimmerMeetsFragment) top();
        assertEquals("Dev Patel", athlete.athleteNameView.getText());
        assertRows(athlete.meetsList, "Spring Invitational .*\nCity Championships .*\n");

        athlete.meetsList.performItemClick(null, 1, 102);
        sync();
        assertTrue(top() instanceof AthleteDetailsFragment);
    }

    @Test
    public void theAdvancedAthleteSearchSendsTheSavedFilter() throws Exception {
        home.searchResultsFragment.selectPage(1);
        // "Mor": Ada Moreno and Eli Moreau, both only at past meet 101; male leaves Eli, in progress no one.
        for (String rows : new String[]{"Eli Moreau .*\n", ""}) {
            home.searchResultsFragment.athletesFragment.advancedSearchButton.performClick();
            sync();
            AdvancedSwimmersSearchFragment advanced = (AdvancedSwimmersSearchFragment) top();
            advanced.lastNameEditText.setText("Mor");
            advanced.genderMaleView.performClick();
            (rows.isEmpty() ? advanced.meetsInProgressView : advanced.pastMeetsView).performClick();
            advanced.searchButton.performClick();
            main.onBackPressed();
            sync();
            assertRows(home.searchResultsFragment.athletesFragment.listView, rows);
        }
    }
}
