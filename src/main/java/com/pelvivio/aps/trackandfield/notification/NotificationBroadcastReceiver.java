package com.pelvivio.aps.trackandfield.notification;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

/**
 * Entry point of extra payload notifications.
 * This is called for every received push notification,
 * it reads the extra data and schedules a job that shows the message.
 */
public class NotificationBroadcastReceiver extends FirebaseMessagingService {

    /**
     * Tag for this class's log lines.
     */
    public static final String TAG = NotificationBroadcastReceiver.class.getSimpleName();

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        Log.i(TAG, "onMessageReceived");

        // getData() builds the map from the message bundle, without the keys the system reserves
        final Map<String, String> data = message.getData();
        // A null or empty payload schedules nothing.
        if (data != null && !data.isEmpty()) {
            final Bundle extra = new Bundle();
            for (final Map.Entry<String, String> entry : data.entrySet()) {
                extra.putString(entry.getKey(), entry.getValue());
            }

            final ComponentName componentName =
                    new ComponentName(this.getPackageName(), NotificationJobService.class.getName());
            // A new random id for each message, so each message gets its own job.
            final int id = (new Random()).nextInt();

            // run the job at once
            final JobInfo.Builder builder = new JobInfo.Builder(id, componentName)
                    .setOverrideDeadline(0);
            // Transient extras are not persisted, so the payload exists only in memory and the job
            // cannot outlive a reboot. setTransientExtras needs API 26.
            builder.setTransientExtras(extra);

            final JobScheduler jobScheduler = (JobScheduler)this.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // With no scheduler the message is dropped without a log line.
            if (jobScheduler != null) {
                jobScheduler.schedule(builder.build());
            }
        }
    }
}
