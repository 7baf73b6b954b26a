/*
 * Handles the answer to an asynchronous device registration. A success hands the server's results
 * to GcmActivity.checkRegisterResults for the given activity, and a failure is ignored.
 */
package app.gcm;

import com.pelvivio.aps.trackandfield.activities.GcmActivity;
import com.pelvivio.aps.trackandfield.network.notification.results.RegisterResults;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterCallback implements Callback<RegisterResults> {

	public final GcmActivity activity;

	public RegisterCallback(GcmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success( RegisterResults results, Response response ) {
		GcmActivity.checkRegisterResults( activity, results );
	}

	@Override
	public void failure( RetrofitError retrofitError ) {
	}
}
