package app.ui.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.service.SyncService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.RestStandIn;

/** Event, result, combined-event and athlete screens of meet 101, shown by MainActivity, with their gates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class EventScreensTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        RestStandIn.start(18431);
        SyncService.sharedProvider = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the SyncService intents the screens send; a device delivers the replies on the main thread. */
    void pump() throws Exception {
        for (int i = 0; i < 30; i++) {
            Intent sent;
            while ((sent = shadowOf(main.getApplication()).getNextStartedService()) != null) {
                ResultReceiver to = sent.getParcelableExtra("STATUS_RECEIVER");
                sent.putExtra("STATUS_RECEIVER", new ResultReceiver(null) {
                    protected void onReceiveResult(int code, Bundle data) {
                        new Handler(Looper.getMainLooper()).post(() -> to.send(code, data));
                    }
                });
                Robolectric.buildService(SyncService.class, sent).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    String show(BaseMainFragment screen) throws Exception {
        main.showFragment(screen, "test", true);
        pump();
        return text(screen.getView());
    }

    static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        String s = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s += text(((ViewGroup) view).getChildAt(i));
        }
        return s;
    }

    void subscribe() {
        TrackAndFieldApplication.instance.setSubscriber(true);
    }

    @Test
    public void eventDetailsShowSeedsAndThePromptUntilSubscribed() throws Exception {
        EventDetailsFragment event = EventDetailsFragment.newInstance(101, 401, 602);
        String seen = show(event);
        assertTrue(seen, seen.contains("Performance List|") && seen.contains("12.30|"));
        event.typeSelector.touchView.performClick();
        ((ViewGroup) event.typeSelector.selectView).getChildAt(0).performClick(); // Finals - Results
        pump();
        seen = text(event.getView());
        assertTrue(seen, seen.contains(main.getString(R.string.subscribe_cannot)));
        assertFalse(seen, seen.contains("11.98"));

        subscribe();
        seen = show(EventDetailsFragment.newInstance(101, 401, 602));
        assertTrue(seen, seen.contains("Finals - Results|") && seen.contains("11.98|Time|"));
    }

    @Test
    public void resultDetailsShowValuesOnlyWhenResultsAccessAllows() throws Exception {
        show(EventDetailsFragment.newInstance(101, 401, 602)); // stores the rounds' entries
        String seen = show(ResultDetailsFragment.newInstance2(101, 602, 803, 1));
        assertTrue(seen, seen.contains("Ada Moreno|"));
        assertFalse(seen, seen.contains("11.98"));

        subscribe();
        EventDetailsFragment event = EventDetailsFragment.newInstance(101, 401, 602);
        show(event);
        event.resultsList.performItemClick(null, 0, 0);
        pump();
        seen = text(main.getSupportFragmentManager().findFragmentById(R.id.container).getView());
        assertTrue(seen, seen.contains("11.98|Finals|12.11|Prelims|") && seen.contains("Improved 0.13"));
    }

    @Test
    public void combinedEventRankingIsForSubscribers() throws Exception {
        show(EventDetailsFragment.newInstance(101, 406, 606)); // stores the meet, as the schedule does
        String seen = show(combined());
        assertTrue(seen, seen.contains("Overall Points Ranking|") && seen.contains(main.getString(R.string.subscribe_cannot)));
        assertFalse(seen, seen.contains("3120"));

        subscribe();
        seen = show(combined());
        assertTrue(seen, seen.contains("Ada Moreno|Riverside High | SR|3120.0|"));
    }

    CombinedEventsFragment combined() {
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
        assertTrue(seen, seen.contains("N/A|") && seen.contains("Completed|Heat 1, Lane 4|"));
        assertFalse(seen, seen.contains("12.11"));

        subscribe();
        seen = show(AthleteDetailsFragment.newInstance(101, 1101));
        assertTrue(seen, seen.contains("|20|") && seen.contains("Completed|12.11 | place 1|"));
    }
}
