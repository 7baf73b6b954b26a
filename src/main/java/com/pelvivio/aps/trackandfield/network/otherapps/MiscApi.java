/*
 * Retrofit service declaring one GET call whose OtherAppsResults reply is passed to the given
 * callback rather than returned.
 */
package com.pelvivio.aps.trackandfield.network.otherapps;

import com.pelvivio.aps.trackandfield.network.otherapps.results.OtherAppsResults;

import retrofit.Callback;
import retrofit.http.GET;

public interface MiscApi {
    @GET("/misc?action=getActiveAndroidAppData")
    void getActiveAndroidAppData(
            Callback<OtherAppsResults> callback);
}
