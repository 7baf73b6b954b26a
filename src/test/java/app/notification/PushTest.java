/*
 * Follows push handling under Robolectric. An instance-ID token passes through InstanceIdListener
 * to the server and ends up in the "gcm_pref" preferences. A data message goes from
 * NotificationBroadcastReceiver to a pending job, and NotificationJobService then posts a
 * notification from that job. A tap is acted out by starting MainActivity with the notification's
 * saved content intent, and the test checks the screen that intent opens. setUp starts the server
 * and clears SyncService.sharedProvider before each test, and sync() runs between the steps that
 * start service work and the checks on their results.
 */
package app.notification;

import static com.pelvivio.aps.trackandfield.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.gcm.InstanceIdListener;
import app.ui.fragments.AthleteDetailsFragment;
import app.ui.fragments.AthleteEventsFragment;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.activities.MainActivity;
import com.pelvivio.aps.trackandfield.notification.NotificationBroadcastReceiver;
import com.pelvivio.aps.trackandfield.notification.NotificationJobService;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Push registration and push display, with the test as Firebase's host. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startServer();
        // Cleared so the test starts as a new process would, with no provider held over from an
        // earlier test.
        SyncService.sharedProvider = null;
    }

    @Test
    public void tokenIsRegisteredWithTheServerAndStored() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InstanceIdResult token = new InstanceIdResult() {
            public String getId() { return "iid"; }
            public String getToken() { return "token-1"; }
        };
        // Tasks.forResult returns an already completed task, so onComplete is called at once with
        // the token, just as when the instance-ID lookup finishes.
        new InstanceIdListener(main).onComplete(Tasks.forResult(token));
        sync();
        // The server's answer comes back through Retrofit's own thread to the main looper.
        await(() -> ShadowLog.getLogsForTag("GcmActivity").stream().anyMatch(l -> l.msg.startsWith("Registered")));

        // The registration is stored in the private "gcm_pref" file: the token under
        // "registration_id" and a version number under "appVersion", which the test expects to be
        // 25.
        assertEquals("token-1", app.getSharedPreferences("gcm_pref", 0).getString("registration_id", null));
        assertEquals(25, app.getSharedPreferences("gcm_pref", 0).getInt("appVersion", 0));
    }

    @Test
    public void pushMessageNotifiesAndOpensTheAthleteInTheEvent() throws Exception {
        // The message carries meet 101, meet athlete 1101, event 405 and the body text; receiving
        // it leaves a pending job, which the next line takes from the JobScheduler.
        Robolectric.buildService(NotificationBroadcastReceiver.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("app").addData("meetId", "101").addData("meetSwimmerId", "1101")
                        .addData("eventId", "405").addData("body", "Ada Moreno placed 1st").build());
        // The first pending job is the one this message scheduled; its transient extras are what
        // the job service gets as its parameters' extras.
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        // The platform gives apps no way to build JobParameters, so the 13-argument constructor is
        // found by reflection and filled with the job id and the transient extras, while every
        // other argument is null, zero or false.
        JobParameters params = (JobParameters) java.util.Arrays.stream(JobParameters.class.getConstructors())
                .filter(c -> c.getParameterCount() == 13).findFirst().get()
                .newInstance(null, null, job.getId(), null, job.getTransientExtras(), null, 0, false, false, false, null, null, null);
        // onStartJob is called directly, in place of the scheduler starting the job, and it posts
        // the notification read next.
        Robolectric.buildService(NotificationJobService.class).create().get().onStartJob(params);

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The notification must use the app's default channel id from resources and show the
        // message body as its text.
        assertEquals(app.getString(R.string.default_notification_channel_id), n.getChannelId());
        assertEquals("Ada Moreno placed 1st", n.extras.getString(Notification.EXTRA_TEXT));

        // The meet was opened before: the stored event 405 is a combined event.
        SyncServiceCommand.execute(app, null, SyncServiceCommand.forAction("getMeetById", 101L));
        sync();
        // The activity starts with the intent the notification would fire when tapped, so this is
        // the screen a tap opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        sync();
        // The container holds the screen the tap led to; for combined event 405 that is the
        // athlete's events screen.
        AthleteEventsFragment screen = (AthleteEventsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Women Pentathlon", ((TextView) main.findViewById(R.id.textViewEventName)).getText().toString());
        assertEquals("Spring Invitational", ((TextView) main.findViewById(R.id.textViewMeetName)).getText().toString());
        assertEquals(2, screen.adapter.getCount());
    }

    @Test
    @Config(qualifiers = "h1600dp") // a screen tall enough to lay out the athlete's events
    public void pushForATrackEventOpensTheAthleteInTheMeet() throws Exception {
        Bundle data = new Bundle();
        data.putString("meetId", "101");
        data.putString("meetSwimmerId", "1101");
        data.putString("eventId", "401");
        data.putString("body", "Ada Moreno placed 1st");
        // MessageNotifier is built straight from a Bundle, skipping the receiver and the job, and
        // shows the notification at once.
        new MessageNotifier(app, data).showMessage();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);

        // For track event 401 the tap opens AthleteDetailsFragment, where combined event 405 above
        // opened AthleteEventsFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        sync();
        AthleteDetailsFragment screen = (AthleteDetailsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        String seen = texts(screen.getView());
        // Each expected string ends in a newline so it matches a whole line of the gathered text,
        // not the start of a longer one.
        assertTrue(seen, seen.contains("Ada Moreno\n") && seen.contains("Women 100 Meter Dash\n"));
    }

    @Test
    public void bodyHoldingJsonGivesTheIdsAndTheText() {
        Bundle data = new Bundle();
        // Here only "body" is set, and it holds JSON; the notifier takes the meet athlete id and
        // the inner body from it, as the assertions below show.
        data.putString("body", "{\"meetId\":\"101\",\"meetSwimmerId\":\"1101\",\"body\":\"New result\"}");
        new MessageNotifier(app, data).showMessage();

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("New result", n.extras.getString(Notification.EXTRA_TEXT));
        // The JSON has no eventId, so the tap intent carries meet athlete 1101 but no event id
        // extra at all.
        assertEquals(1101L, tap.getLongExtra(MainActivity.EXTRA_MEET_SWIMMER_ID, 0));
        assertFalse(tap.hasExtra(MainActivity.EXTRA_EVENT_ID));
    }
}
