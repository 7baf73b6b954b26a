/*
 * Registers a given id with the server on a background thread using the blocking registerAndroid
 * call. It returns whether that call completed without an exception.
 */
package app.gcm;

import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.pelvivio.aps.trackandfield.activities.GcmActivity;

public class RegisterTask extends AsyncTask<Void, Void, Boolean>{
	
	public final GcmActivity activity;
	public final String registrationId;
	
	public RegisterTask(GcmActivity activity, String registrationId) {
		this.activity = activity;
		this.registrationId = registrationId;
	}

	@Override
	public Boolean doInBackground( Void... params ) {
		// Stays true unless registerAndroid throws. Any exception, not only a network one, is
		// logged and turns the result false.
		Boolean result = true;

		try
		{
			// Register id in server
			activity.notificationApi.registerAndroid( registrationId, Settings.Secure.getString( activity.getContentResolver(), Settings.Secure.ANDROID_ID ), null, null );
		}
		catch ( Exception e )
		{
			Log.e( GcmActivity.TAG, "registerInBackground failed", e );

			result = false;
		}

		return result;
	}

	@Override
	public void onPostExecute( Boolean message ) {
		String text = "registerInBackground result: " + message;
	}
}
