/*
 * Shows a message notification from the extras of each intent it receives, on the IntentService
 * worker thread. It then calls completeWakefulIntent so that any wake lock taken for that intent
 * by a WakefulBroadcastReceiver start is released. A null intent is ignored.
 */
package com.pelvivio.aps.trackandfield.notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import app.notification.MessageNotifier;

public class NotificationIntentService extends IntentService {

    public static final String TAG = NotificationIntentService.class.getSimpleName();

    public NotificationIntentService() {
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        final Bundle extra = intent.getExtras();
        final MessageNotifier notifier = new MessageNotifier(this, extra);
        notifier.showMessage();

        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
