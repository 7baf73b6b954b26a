/*
 * Shows meet 101's event, result, combined-event and athlete screens in MainActivity on a tall
 * screen, and checks what each one renders before and after the user becomes a subscriber. setUp
 * starts the server, clears the shared service provider, starts MainActivity and stores meet 101
 * through the sync service, so the screens read stored data. show() puts a screen in the
 * container, waits with sync() and returns its view's text, which the tests search with contains.
 * subscribe() sets the subscriber flag on the application instance, and that flag decides whether
 * result values or the billing prompt appear.
 */
package app.ui.fragments;

import static com.pelvivio.aps.trackandfield.AppHost.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Event, result, combined-event and athlete screens of meet 101, shown by MainActivity, with their gates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class EventScreensTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        startServer();
        SyncService.sharedProvider = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Meet 101 stored, as opening it from the schedule leaves it.
        SyncServiceCommand.execute(main, null, SyncServiceCommand.forAction("getMeetById", 101L));
        sync();
    }

    String show(BaseMainFragment screen) throws Exception {
        main.showFragment(screen, "test", true);
        sync();
        return texts(screen.getView());
    }

    void subscribe() {
        TrackAndFieldApplication.instance.setSubscriber(true);
    }

    @Test
    public void eventDetailsShowSeedsAndThePromptUntilSubscribed() throws Exception {
        EventDetailsFragment event = EventDetailsFragment.newInstance(101, 401, 602);
        String seen = show(event);
        assertTrue(seen, seen.contains("Performance List\n") && seen.contains("12.30\n"));
        // Opening the round selector and choosing its first entry switches to finals results;
        // without a subscription these show the billing prompt in place of the 11.98 time.
        event.typeSelector.touchView.performClick();
        ((ViewGroup) event.typeSelector.selectView).getChildAt(0).performClick(); // Finals - Results
        sync();
        seen = texts(event.getView());
        assertTrue(seen, seen.contains(main.getString(R.string.v3_billing_unavailable_message)));
        assertFalse(seen, seen.contains("11.98"));

        subscribe();
        // After subscribing, a fresh screen opens on the finals results with the time.
        seen = show(EventDetailsFragment.newInstance(101, 401, 602));
        assertTrue(seen, seen.contains("Finals - Results\n") && seen.contains("11.98\nTime\n"));
    }

    @Test
    public void eventWithOnlyASemiFinalRoundOpens() throws Exception {
        String seen = show(EventDetailsFragment.newInstance(101, 410, 613));
        assertTrue(seen, seen.contains("Men 200 Meter Dash"));
    }

    @Test
    public void resultDetailsShowValuesOnlyWhenResultsAccessAllows() throws Exception {
        show(EventDetailsFragment.newInstance(101, 401, 602)); // stores the rounds' entries
        String seen = show(ResultDetailsFragment.newInstance(101, 602, 803, 1));
        assertTrue(seen, seen.contains("Ada Moreno\n"));
        assertFalse(seen, seen.contains("11.98"));

        subscribe();
        EventDetailsFragment event = EventDetailsFragment.newInstance(101, 401, 602);
        show(event);
        // Tapping the first result opens its details in the container: both rounds' marks, and the
        // improvement 12.11 − 11.98 = 0.13.
        event.resultsList.performItemClick(null, 0, 0);
        sync();
        seen = texts(main.getSupportFragmentManager().findFragmentById(R.id.container).getView());
        assertTrue(seen, seen.contains("11.98\nFinals\n12.11\nPrelims\n") && seen.contains("Improved 0.13"));
    }

    @Test
    public void fieldResultWithoutSeedShowsPlaceMarkAndAttempts() throws Exception {
        subscribe();
        EventDetailsFragment event = EventDetailsFragment.newInstance(101, 402, 603); // long jump, no seeds
        show(event);
        event.resultsList.performItemClick(null, 0, 0);
        sync();
        String seen = texts(main.getSupportFragmentManager().findFragmentById(R.id.container).getView());
        // With no seed for this long jump, "--" appears where the seed goes.
        assertTrue(seen, seen.contains("Event\n--\n1st\nFinals\n6.92 (w:+0.8)\n")); // seed, place, mark
        // Each attempt shows its wind and then its mark; the foul in attempt 2 has an empty wind
        // line.
        assertTrue(seen, seen.contains("Attempt 1\n+0.5\n6.71\nAttempt 2\n\nFOUL\nAttempt 3\n+0.8\n6.92\n"));
    }

    @Test
    public void combinedEventRankingIsForSubscribers() throws Exception {
        // Without a subscription the ranking heading still shows, but the points give way to the
        // billing prompt.
        String seen = show(combined());
        assertTrue(seen, seen.contains("Overall Points Ranking\n") && seen.contains(main.getString(R.string.v3_billing_unavailable_message)));
        assertFalse(seen, seen.contains("3120"));

        subscribe();
        seen = show(combined());
        // For a subscriber the row reads name, then school and class, then the points 3120.0.
        assertTrue(seen, seen.contains("Ada Moreno\nRiverside High | SR\n3120.0\n"));
    }

    CombinedEventsFragment combined() {
        // Built by hand: session 301 and event 405 go in the arguments bundle, and
        // setMeetArguments attaches them to meet 101.
        CombinedEventsFragment screen = new CombinedEventsFragment();
        Bundle args = new Bundle();
        args.putLong("ARGS_SESSION_ID", 301);
        args.putLong("ARGS_EVENT_ID", 405);
        screen.setMeetArguments(args, 101);
        return screen;
    }

    @Test
    public void athleteDetailsShowScoreAndMarksToSubscribers() throws Exception {
        String seen = show(AthleteDetailsFragment.newInstance(101, 1101));
        // Without a subscription the score is "N/A" and the event row shows heat and lane where
        // the mark would be.
        assertTrue(seen, seen.contains("N/A\n") && seen.contains("Completed\nHeat 1, Lane 4\n"));
        assertFalse(seen, seen.contains("12.11"));

        subscribe();
        AthleteDetailsFragment athlete = AthleteDetailsFragment.newInstance(101, 1101);
        seen = show(athlete);
        // Subscribers see "20" on its own line and the mark 12.11 with its place.
        assertTrue(seen, seen.contains("\n20\n") && seen.contains("Completed\n12.11 | place 1\n"));
        // Position 0 is the list's header, and tapping it leaves the same screen in the container.
        athlete.eventListView.performItemClick(null, 0, 0); // the header
        assertSame(athlete, main.getSupportFragmentManager().findFragmentById(R.id.container));
    }
}
