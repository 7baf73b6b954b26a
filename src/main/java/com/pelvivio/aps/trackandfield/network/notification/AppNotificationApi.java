/*
 * Declares the Retrofit interface for the push-notification backend: it registers a device
 * registration id, adds assets to that registration or removes them, and unregisters it. Each
 * action is declared twice. One form returns its results type, and Retrofit runs it as a blocking
 * call. The other form takes a Callback as its last argument, and Retrofit runs it asynchronously
 * and reports through that callback. Every endpoint is a GET under /notification, with the action
 * fixed in the path's query string and the other values sent as @Query parameters.
 */
package com.pelvivio.aps.trackandfield.network.notification;

import com.pelvivio.aps.trackandfield.network.notification.results.AddAssetsResults;
import com.pelvivio.aps.trackandfield.network.notification.results.RegisterResults;
import com.pelvivio.aps.trackandfield.network.notification.results.RemoveAssetsResults;
import com.pelvivio.aps.trackandfield.network.notification.results.UnregisterResults;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface AppNotificationApi {

    @GET("/notification?action=registerAndroid&appName=TRACKMEETMOBILE&appVersion=1.3.1")
    RegisterResults registerAndroid(@Query(value = "registrationId") String registrationId,
                                    @Query(value = "ausId") String ausId,
                                    @Query(value = "assetType") String assetType,
                                    @Query(value = "assetIdList") String assetIdList);

    /**
     * Sends the same request as the blocking form above. Because the last parameter is a Callback,
     * Retrofit treats the call as asynchronous, so the method returns void.
     */
    @GET("/notification?action=registerAndroid&appName=TRACKMEETMOBILE&appVersion=1.3.1")
    void registerAndroid(@Query(value = "registrationId") String registrationId,
                         @Query(value = "ausId") String ausId,
                         @Query(value = "assetType") String assetType,
                         @Query(value = "assetIdList") String assetIdList,
                         Callback<RegisterResults> callback);

    /**
     * Unlike registration, this request carries no ausId and no fixed app name or version. It
     * sends only the registration id, the asset type and the list of assets to add.
     */
    @GET("/notification?action=addAssetsToAndroidReg")
    AddAssetsResults addAssetsToAndroidReg(@Query(value = "registrationId") String registrationId,
                                           @Query(value = "assetType") String assetType,
                                           @Query(value = "assetIdList") String assetIdList);

    @GET("/notification?action=addAssetsToAndroidReg")
    void addAssetsToAndroidReg(@Query(value = "registrationId") String registrationId,
                               @Query(value = "assetType") String assetType,
                               @Query(value = "assetIdList") String assetIdList,
                               Callback<AddAssetsResults> callback);

    @GET("/notification?action=removeAssetsFromAndroidReg")
    RemoveAssetsResults removeAssetsFromAndroidReg(@Query(value = "registrationId") String registrationId,
                                                   @Query(value = "assetType") String assetType,
                                                   @Query(value = "assetIdList") String assetIdList);

    @GET("/notification?action=removeAssetsFromAndroidReg")
    void removeAssetsFromAndroidReg(@Query(value = "registrationId") String registrationId,
                                    @Query(value = "assetType") String assetType,
                                    @Query(value = "assetIdList") String assetIdList,
                                    Callback<RemoveAssetsResults> callback);

    /**
     * Needs only the registration id. The Callback form below sends the same single query.
     */
    @GET("/notification?action=unregisterAndroid")
    UnregisterResults unregisterAndroid(@Query(value = "registrationId") String registrationId);

    @GET("/notification?action=unregisterAndroid")
    void unregisterAndroid(@Query(value = "registrationId") String registrationId,
                           Callback<UnregisterResults> results);
}
