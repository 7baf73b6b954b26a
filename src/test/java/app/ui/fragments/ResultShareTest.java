/*
 * Runs two flows for a subscriber through the screens' own taps: an event's team total score, and
 * sharing a result by mail or to Twitter. setUp starts the local REST server, marks the app a
 * subscriber, builds MainActivity, and stores meet 101 by running a getMeetById SyncService
 * command. The activity's controller is kept in host, so a test can later hand it a new intent.
 * showResult opens an event and then one result on top of it; choose taps the share button and
 * then a target in the app's share dialog. Each Twitter test starts a TwitterStandIn, stops it in
 * a finally block, and uses await on its recorded statuses, because the post is made off the main
 * looper.
 */
package app.ui.fragments;

import static com.pelvivio.aps.trackandfield.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.TwitterStandIn;

/** A subscriber opens an event's team total score and shares a result, through the screens' own taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ResultShareTest {
    /**
     * Kept beside the activity so the sign-in test can deliver the callback intent to the running
     * MainActivity.
     */
    ActivityController<MainActivity> host;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        startServer();
        SyncService.sharedProvider = null;
        // Set before the activity is built, so every screen opened afterwards sees a subscriber.
        TrackAndFieldApplication.instance.setSubscriber(true);
        host = Robolectric.buildActivity(MainActivity.class).setup();
        main = host.get();
        // Meet 101 stored, as opening it from the schedule leaves it.
        SyncServiceCommand.execute(main, null, SyncServiceCommand.forAction("getMeetById", 101L));
        // Runs the getMeetById command so the meet is stored before any test opens its screens.
        sync();
    }

    @Test
    public void teamRowOpensTheTeamsTotalScore() throws Exception {
        EventDetailsFragment event = EventDetailsFragment.newInstance(101, 404, 605);
        main.showFragment(event, "test", true);
        sync();
        // Opens the score type choices, whose first entry is then picked.
        event.typeSelector.touchView.performClick();
        ((ViewGroup) event.typeSelector.selectView).getChildAt(0).performClick(); // Team Total Time (type 7)
        sync();
        event.teamScoreExpandable.performItemClick(null, 1, 0); // group "1st", its first team
        sync();
        // Reads the fragment now in the container, which the team row's tap put there.
        String seen = texts(main.getSupportFragmentManager().findFragmentById(R.id.container).getView());
        // Each value must be directly followed by its label, as its own line.
        assertTrue(seen, seen.contains("Riverside High\n") && seen.contains("47.80\nTotal Time\n"));
        assertTrue(seen, seen.contains("Ada Moreno\n") && seen.contains("12.10\n"));
    }

    @Test
    public void resultGoesToMailAndToTwitterWithTheStoredToken() throws Exception {
        TwitterStandIn twitter = TwitterStandIn.start();
        // Maps the token to an account on the Twitter server, so a post made with that token is
        // accepted.
        twitter.accounts.put("at-1", "standin_user"); // as an earlier sign-in left it
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("twitter_auth_token", "at-1").putString("twitter_auth_secret", "as-1").commit();
        // With a token and secret stored, sharing posts directly and never opens a sign-in page.
        showResult();
        try {
            choose(R.id.viewMail);
            Intent chooser = shadowOf(main).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            // Joining both actions checks in one assertion that a chooser wraps an ACTION_SEND
            // intent.
            assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND, chooser.getAction() + send.getAction());
            assertTrue(text, text.contains("Ada Moreno") && text.contains("11.98"));

            choose(R.id.viewTwitter);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // caption
            await(() -> !twitter.statuses.isEmpty());
            // Exactly one status: a single share must not post twice.
            assertEquals(1, twitter.statuses.size());
            assertTrue(twitter.statuses.get(0).text.contains("Ada Moreno\n"));
        } finally {
            twitter.stop();
        }
    }

    @Test
    public void resultGoesToTwitterAfterTheFirstSignIn() throws Exception {
        // No token is stored here, so choosing Twitter has to start a sign-in first.
        TwitterStandIn twitter = TwitterStandIn.start();
        showResult();
        try {
            choose(R.id.viewTwitter);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // caption
            await(() -> shadowOf(main).peekNextStartedActivity() != null); // the browser opens the sign-in page
            // The started activity's data is the sign-in page, which this test requests itself in
            // place of a browser.
            URL page = new URL(shadowOf(main).getNextStartedActivity().getDataString());
            HttpURLConnection browser = (HttpURLConnection) page.openConnection();
            // With redirects off, the Location header holds the callback address instead of being
            // followed.
            browser.setInstanceFollowRedirects(false); // the user allows: the page sends the callback to the app
            // Delivers the callback to the running MainActivity as a view intent, as a browser
            // would after the user allows access.
            host.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location"))));
            await(() -> !twitter.statuses.isEmpty());
            assertTrue(twitter.statuses.get(0).text.contains("Ada Moreno\n"));
        } finally {
            twitter.stop();
        }
    }

    /** Meet 101's 100 m final, Ada Moreno's result. */
    void showResult() throws Exception {
        main.showFragment(EventDetailsFragment.newInstance(101, 401, 602), "test", true); // stores the entries
        sync();
        // Each screen is synced before the next opens, so the result screen finds the entries the
        // event screen stored.
        main.showFragment(ResultDetailsFragment.newInstance(101, 602, 803, 1), "test", true);
        sync();
    }

    /** The result screen's share button, then a target in the app's share dialog. */
    void choose(int target) {
        main.findViewById(R.id.shareButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(target).performClick();
        // Runs what the chosen target queued, so its started activity or next dialog exists when
        // the caller looks.
        ShadowLooper.idleMainLooper();
    }
}
