/*
 * Handles the response that lists a meet's teams: on success, each Team object in the result
 * triggers its own getTeamById request through the parent's meetApi, answered by a
 * TeamResultsCallback. A transport failure or a response flagged as an error is only logged, and
 * no further request is made.
 */
package app.ui.fragments;

import android.util.Log;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Team;
import com.pelvivio.aps.trackandfield.network.meet.results.TeamsResults;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TeamsResultsCallback implements Callback<TeamsResults> {
    public final RequestStatusFragment parent;

    public TeamsResultsCallback(RequestStatusFragment parentHandler) {
        this.parent = parentHandler;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Log.e(RequestStatusFragment.TAG, "*** ERROR ", retrofitError);
    }

    @Override
    public void success(TeamsResults results, Response response) {
        if (results.isError()) {
            // The error string is wrapped in a RetrofitError carrying the request URL, so the log
            // shows where the call went.
            Log.e(RequestStatusFragment.TAG, "*** ERROR ", RetrofitError.unexpectedError(response.getUrl(), new RuntimeException(results.getErrorString())));
            return;
        }
        Log.i(RequestStatusFragment.TAG, "*** SUCCESS " + results);
        ArrayList<BaseObject> allObjects = results.getAllObjects();
        if (allObjects != null) {
            for (BaseObject object : allObjects) {
                // Objects of any other type in the result are ignored.
                if (object instanceof Team) {
                    parent.meetApi.getTeamById(object.getId(), new TeamResultsCallback(this));
                }
            }
        }
    }
}
