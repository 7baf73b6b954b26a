/*
 * Retrofit callback that only logs under RequestStatusFragment's tag: a transport failure or a
 * body flagged as an error is logged as an error, anything else as success. The parent given to
 * the constructor is not stored.
 */
package app.ui.fragments;

import android.util.Log;

import com.pelvivio.aps.trackandfield.network.meet.results.SwimmersResults;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SwimmersResultsCallback implements Callback<SwimmersResults> {

    public SwimmersResultsCallback(RequestStatusFragment parent) {

    }
    @Override
    public void failure(RetrofitError error) {
        Log.e(RequestStatusFragment.TAG, "*** ERROR ", error);
    }

    @Override
    public void success(SwimmersResults results, Response response) {
        // Errors inside the body arrive through success, so the error string is wrapped with the
        // response URL in a RetrofitError, and both error paths log the same type.
        if (results.isError()) {
            Throwable throwable = new RuntimeException(results.getErrorString());
            RetrofitError error = RetrofitError.unexpectedError(response.getUrl(), throwable);
            Log.e(RequestStatusFragment.TAG, "*** ERROR ", error);
        } else {
            Log.i(RequestStatusFragment.TAG, "*** SUCCESS " + results);
        }
    }

}
