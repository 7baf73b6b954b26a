/*
 * Handles completion of a Firebase instance-id request. It stores the token on the activity,
 * registers it with the server through notificationApi, and saves it in the "gcm_pref"
 * preferences.
 */
package app.gcm;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.pelvivio.aps.trackandfield.activities.GcmActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

public class InstanceIdListener implements OnCompleteListener<InstanceIdResult>{
	
	public final GcmActivity activity;

	public InstanceIdListener( GcmActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onComplete( final Task<InstanceIdResult> task ) {
		// A failed task leaves registrationId untouched.
		if ( !task.isSuccessful() )
		{
			Log.w( GcmActivity.TAG, "FCM getInstanceId failed", task.getException() );
			return;
		}
		
		final InstanceIdResult instanceId = task.getResult();
		
		// A null result keeps the activity's earlier id, which is then registered again.
		if ( instanceId != null ) {
			activity.registrationId = instanceId.getToken();
		}

		// Check if the device has a registration id.
		String registrationId = activity.registrationId;
		// A missing or empty id ends here without registering or saving anything.
		if ( registrationId == null || registrationId.isEmpty() )
		{
			// There is no mRegistrationId
			return;
		}

		// Register the id on the server.
		activity.notificationApi.registerAndroid( activity.registrationId, Settings.Secure.getString( activity.getContentResolver(), Settings.Secure.ANDROID_ID ), null, null, new RegisterCallback( activity ) );

		// Store the registration id locally.
		SharedPreferences prefs = activity.getSharedPreferences( "gcm_pref", 0 );
		Log.i( GcmActivity.TAG, "Saving mRegistrationId on app version 25" );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "registration_id", activity.registrationId );
		editor.putInt( "appVersion", 25 );
		// commit() writes synchronously on this thread, unlike apply().
		editor.commit();
	}

}
