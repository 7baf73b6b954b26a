/*
 * Turns the data bundle of a push message into a system notification that opens MainActivity. The
 * meet, swimmer and event ids come from bundle keys, or from a JSON object in the body when the
 * swimmer id key is absent. Ids that parse as numbers go into the intent's extras. The body text
 * becomes both the notification text and, through its hash code, the notification id. All work
 * after the input check runs inside a catch that logs any exception, so showMessage does not
 * throw.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.activities.MainActivity;

import org.json.JSONObject;

public class MessageNotifier {

	public Context context;
	public NotificationManager notificationManager;
	public Bundle data;
	public String channelId;

	public MessageNotifier(Context context, Bundle data) {
		this.context = context;
		this.data = data;

		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Read from resources once and reused for every notification this instance builds.
		channelId = this.context.getString(R.string.default_notification_channel_id);
	}

	public final Notification buildNotification(CharSequence title, CharSequence text, long when, PendingIntent intent) {
	    Uri soundUri;
	    int priority;
	    Notification notification;

	    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    priority = NotificationManager.IMPORTANCE_HIGH;

		CharSequence name = context.getString(R.string.app_name);
		// The channel is created again on each build under the same id, with high importance and
		// the default notification sound.
		NotificationChannel mChannel = new NotificationChannel(channelId, name, priority);

		mChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
		notificationManager.createNotificationChannel(mChannel);

		// Auto cancel removes the notification when it is tapped, and the big text style shows the
		// full body when expanded.
		Notification.Builder mBuilder = new Notification.Builder(context, channelId)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(title)
				.setAutoCancel(true)
				.setWhen(when)
				.setTicker(context.getString(R.string.notification_ticker))
				.setStyle(new Notification.BigTextStyle().bigText(text))
				.setContentText(text)
				.setContentIntent(intent);

		notification = mBuilder.build();
	    return notification;
	}


	public void showMessage() {
		if (context == null || data == null || data.isEmpty() || notificationManager == null) {
			return;
		}

		try {
			Log.w("a", "message " + data.toString());

			String meetId = data.getString("meetId");
			String meetSwimmerId = data.getString("meetSwimmerId");
			String eventId = data.getString("eventId");
			String body = data.getString("body");
			boolean knownMessage = true;

			// meetId, meetSwimmerId and body must be in the JSON. The first missing one throws and
			// ends the parse, so values read before it are kept and later ones are not. For
			// example, a body with meetId only sets meetId, but meetSwimmerId stays null and body
			// stays the raw text.
			if (meetSwimmerId == null) {
				// check body JSON message
				try {
					JSONObject jsonObject = new JSONObject(body);

					meetId = jsonObject.getString("meetId");
					meetSwimmerId = jsonObject.getString("meetSwimmerId");
					eventId = jsonObject.optString("eventId", null);
					body = jsonObject.getString("body");

				} catch (Exception e) {
					Log.w("a", "Cannot parse body as JSON object", e);
				}

			}

			if (meetId == null) {
				Log.w("a", "meetId is null");
				// A message without these ids is still shown, just without extras.
				knownMessage = false;
			}

			if (meetSwimmerId == null) {
				Log.w("a", "meetSwimmerId is null");
				knownMessage = false;
			}

			if (eventId == null) {
				Log.w("a", "eventId is null");
			}

			if (TextUtils.isEmpty(body)) {
				Log.w("a", "body is empty!");
				// An empty body shows nothing, since it is the notification text.
				return;
			}

			long when = System.currentTimeMillis();
			CharSequence title = context.getString(R.string.notification_title);

			Intent targetIntent = new Intent(context, MainActivity.class);
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK
			);

			if (knownMessage) {
				try {
					// Extras put before a bad number stay: with swimmer id "12" and meet id "x",
					// only EXTRA_MEET_SWIMMER_ID is set.
					targetIntent.putExtra("EXTRA_MEET_SWIMMER_ID", Long.valueOf(meetSwimmerId));
					targetIntent.putExtra("EXTRA_MEET_ID", Long.valueOf(meetId));
					if (eventId != null) {
						targetIntent.putExtra("EXTRA_EVENT_ID", Long.valueOf(eventId));
					}
				} catch (NumberFormatException ex) {
					Log.e("a", "Cannot convert parameter", ex);
				}
			}

			// With the action set to the body, different texts make distinct PendingIntents. The
			// same text with request code 0 and FLAG_UPDATE_CURRENT replaces the extras of the
			// existing one. Android 12 and up require the mutability flag.
			targetIntent.setAction(body);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Notification notification = buildNotification(title, body, when, contentIntent);
			// With the body's hash as the id, a repeat of the same text replaces the earlier
			// notification instead of adding one.
			notificationManager.notify(body.hashCode(), notification);
			Log.w("onMessage", "finish");

		} catch (Exception e) {
			Log.e("a", "Unhandled exception in onMessage", e);
		}
	}

}
