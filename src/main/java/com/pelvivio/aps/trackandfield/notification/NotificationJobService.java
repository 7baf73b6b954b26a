/*
 * Job side of push notifications: the transient extras, set when the push receiver schedules the
 * job, go to MessageNotifier, which shows the message inside onStartJob. Returning false there
 * tells the scheduler the work is done, so jobFinished is never needed. onStopJob returns false,
 * so a stopped job is not rescheduled.
 */
package com.pelvivio.aps.trackandfield.notification;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Bundle;

import app.notification.MessageNotifier;

@TargetApi(Build.VERSION_CODES.O)
public class NotificationJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        // We are on the main thread!
        if (params == null) {
            return false;
        }

        final Bundle extra = params.getTransientExtras();
        final MessageNotifier notifier = new MessageNotifier(this, extra);
        notifier.showMessage();

        // working on the main thread, will not need "job finished".
        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        return false;
    }
}
