/*
 * Retrofit callback for the products-for-meet request sent from SyncedMeetFragment.onResume: on
 * success it stores the returned products in the fragment's meetProducts field, and on failure it
 * only logs.
 */
package app.ui.fragments;

import android.util.Log;

import com.pelvivio.aps.trackandfield.network.meet.results.MeetProductsResults;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MeetProductsCallback implements Callback<MeetProductsResults> {

    public final SyncedMeetFragment fragment;

    public MeetProductsCallback(SyncedMeetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(SyncedMeetFragment.TAG, "get or parse meet product info error");
    }

    @Override
    public void success(MeetProductsResults results, Response response) {
        // A null body leaves meetProducts as it was.
        if (results != null) {
            MeetProductsResults.GetProductsForMeet meetProductResult = results.getGetProductsForMeet();
            fragment.meetProducts = meetProductResult.getMeetProducts();
        }
    }

}
