/*
 * A Retrofit callback that reports a request's outcome on RequestStatusFragment. Each outcome adds
 * a split to the shared SplitTimer and dumps its timings, then writes the response or error text
 * into the fragment's text view, in light blue or red, scrolls that view to the top and shows a
 * toast.
 */
package app.ui.fragments;

import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import app.timing.SplitTimer;
import app.network.BaseResults;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RequestCallback implements Callback {

    public final RequestStatusFragment fragment;
    public final SplitTimer progress;

    public RequestCallback(RequestStatusFragment fragment, SplitTimer progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void failure(RetrofitError error) {
        progress.addSplit("request failed");

        Log.e(RequestStatusFragment.TAG, "*** ERROR ", error);
        progress.dump(true);

        fragment.responseText.setText(error.toString());
        fragment.responseText.setTextColor(Color.RED);
        fragment.responseScrollview.scrollTo(0, 0);
        Toast.makeText(fragment.getActivity(), "Failure", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void success(Object object, Response response) {
        final BaseResults results = (BaseResults) object;
        // A reply that arrives but reports an error through BaseResults is sent into failure(),
        // wrapped as an unexpected RetrofitError that carries the request URL and the server's
        // error string, so both paths end in the same red display.
        if (results.isError()) {
            failure(RetrofitError.unexpectedError(response.getUrl(),
                    new RuntimeException(results
                            .getErrorString())));
        } else {
            progress.addSplit("request succeeded");
            Log.i(RequestStatusFragment.TAG, "*** SUCCESS " + object);
            progress.dump(true);

            fragment.responseText.setText(object.toString());
            fragment.responseText.setTextColor(0xFFC0C0FF);
            fragment.responseScrollview.scrollTo(0, 0);
            Toast.makeText(fragment.getActivity(), "Success", Toast.LENGTH_SHORT).show();
        }
    }

}
