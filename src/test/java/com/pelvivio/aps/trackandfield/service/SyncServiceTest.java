package com.pelvivio.aps.trackandfield.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.pelvivio.aps.trackandfield.AppHost;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SyncService against the stand-in server, started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    Application app;
    final LinkedBlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
    final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            replies.add(new Object[]{resultCode, resultData});
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.startServer();
        // The service keeps one provider per process; each test has a fresh application and database.
        SyncService.sharedProvider = null;
    }

    /** Sends the command as the app does and runs the intent it sent through the service; returns the final reply. */
    Object[] run(SyncServiceCommand command) throws InterruptedException {
        SyncServiceCommand.execute(app, receiver, command);
        Intent sent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SyncService.class, sent).create().startCommand(0, 1);
        assertEquals(1, replies.poll(20, TimeUnit.SECONDS)[0]);
        return replies.poll(20, TimeUnit.SECONDS);
    }

    int count(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void getMeetByIdStoresTheMeetWithItsSessionsEventsAndRounds() throws Exception {
        Object[] reply = run(SyncServiceCommand.forAction("getMeetById", 101L));

        assertEquals(SyncService.RESULT_SUCCESS_WITH_REPLY, reply[0]);
        Uri meet = Uri.parse("content://com.pelvivio.aps.trackandfield/meets/101");
        assertEquals(1, count(meet));
        assertEquals(2, count(Uri.withAppendedPath(meet, "sessions")));
        assertEquals(8, count(Uri.withAppendedPath(meet, "events")));
        assertEquals(9, count(Uri.withAppendedPath(meet, "rounds"))); // the pentathlon has a round of its own
    }
}
