/*
 * Saves the objects returned by remote sync actions into the local content provider in one batch,
 * then reports the outcome to a ResultReceiver. handleResult is where a network result comes in:
 * it turns an error result into a failure report, rewrites a products-for-meet result as an
 * insert-or-update of the stored meet, and passes every other result's objects to executeAction.
 * For non-search actions, executeAction builds the batch. It queues deletion of the child
 * collections that buildRequestUris derives, copies stored meet products and tracking flags onto
 * incoming objects, and records a refresh timestamp. It then applies everything through a shared
 * provider instance. Search actions skip storage and return their objects in the reply instead.
 * toErrorCode and showErrorMessage turn exceptions into error codes and user-visible messages.
 */
package com.pelvivio.aps.trackandfield.service;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.network.meet.MeetApi;
import com.pelvivio.aps.trackandfield.network.meet.results.MeetProductsResults;
import com.pelvivio.aps.trackandfield.network.purchase.NetworkOfflineException;
import com.pelvivio.aps.trackandfield.storage.TrackAndFieldContentProvider;
import com.fasterxml.jackson.core.JsonProcessingException;

import app.database.TrackAndFieldContract;
import app.network.ApiClient;
import app.network.BaseResults;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class SyncService extends ExtendedIntentService {

    private static final String TAG = "SyncService";

    /**
     * Result codes sent to the receiver after executing an action.
     */
    public static final int RESULT_ERROR = 2;
    /**
     * On success, hasReplyReceiver chooses the code: RESULT_SUCCESS_WITH_REPLY carries the action
     * and, for search actions, the objects, while RESULT_SUCCESS_WITHOUT_REPLY carries only the
     * action.
     */
    public static final int RESULT_SUCCESS_WITH_REPLY = 3;
    public static final int RESULT_SUCCESS_WITHOUT_REPLY = 4;

    /**
     * Error codes when an action error happens.
     */
    public enum ErrorCode { SUCCESS, NETWORK_OFFLINE, NETWORK_ERROR, UNKNOWN_ERROR, JSON_ERROR, DB_ERROR }

    /**
     * Retrofit service created in onCreate.
     */
    public MeetApi meetApi;

    /**
     * Device identifier read from Settings.Secure in onCreate.
     */
    public String androidId;

    /**
     * Reference time for the timing logs in handleResult. It is reset after the first log, so the
     * second log measures only the storage time in executeAction.
     */
    public long lastRequestTime;

    /**
     * When null, no result of any kind is sent.
     */
    public ResultReceiver resultReceiver;

    /**
     * When false, failures are only logged, and success sends RESULT_SUCCESS_WITHOUT_REPLY without
     * any objects.
     */
    public boolean hasReplyReceiver;

    /**
     * A shared provider instance. Avoids creating it again and again.
     */
    public static TrackAndFieldContentProvider sharedProvider;

    public SyncService() {
        super(TAG);
    }

    /**
     * The order of checks matters. A RetrofitError caused by NetworkOfflineException, as built by
     * requireNetwork, maps to NETWORK_OFFLINE before the generic network-error test. A
     * RetrofitError that matches neither test, such as the one handleResult wraps around a server
     * error string, stays UNKNOWN_ERROR. So do null and any other exception type.
     */
    public static ErrorCode toErrorCode(Exception e) {
        ErrorCode errorCode = ErrorCode.UNKNOWN_ERROR;
        if (e instanceof RetrofitError) {
            Throwable cause = e.getCause();
            if (cause instanceof NetworkOfflineException) {
                errorCode = ErrorCode.NETWORK_OFFLINE;
            } else if (((RetrofitError) e).isNetworkError()) {
                errorCode = ErrorCode.NETWORK_ERROR;
            }
        } else if (e instanceof JsonProcessingException) {
            errorCode = ErrorCode.JSON_ERROR;
        } else if (e instanceof SQLException) {
            errorCode = ErrorCode.DB_ERROR;
        }
        return errorCode;
    }

    /**
     * A null code is treated as UNKNOWN_ERROR. Codes with no message of their own, including
     * SUCCESS, get the unknown text with the enum name appended, for example "<unknown text>
     * SUCCESS". The message is logged, shown as a short toast through the application context and
     * returned.
     */
    public static String showErrorMessage(ErrorCode errorCode) {
        Context context = TrackAndFieldApplication.appContext;
        String errorMessage;
        if (errorCode == null) {
            errorCode = ErrorCode.UNKNOWN_ERROR;
        }
        if (errorCode == ErrorCode.NETWORK_OFFLINE) {
            errorMessage = context.getString(R.string.sync_service_network_offline);
        } else if (errorCode == ErrorCode.DB_ERROR) {
            errorMessage = context.getString(R.string.sync_service_db_error);
        } else if (errorCode == ErrorCode.JSON_ERROR) {
            errorMessage = context.getString(R.string.sync_service_json_error);
        } else if (errorCode == ErrorCode.NETWORK_ERROR) {
            errorMessage = context.getString(R.string.sync_service_network_error);
        } else {
            errorMessage = context.getString(R.string.sync_service_unknown) + " " + errorCode.toString();
        }
        Log.e(TAG, errorMessage);
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        return errorMessage;
    }

    /**
     * Throws instead of returning a flag, so callers can let the failure travel the same exception
     * path as a real network error and end as NETWORK_OFFLINE.
     */
    public final void requireNetwork() {
        boolean isOnline = ApiClient.isOnline;
        if (!isOnline) {
            throw RetrofitError.networkError(null, new NetworkOfflineException());
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Gives the child collections whose stored rows are cleared before fresh data for an action is
     * saved. For example, getMeetById with id 7 yields five URIs under the meets content URI:
     * 7/heats, 7/categories, 7/rounds, 7/events and 7/sessions. A null id or an unlisted action
     * name yields an empty list. type is only dereferenced when objectId is non-null.
     */
    public final ArrayList<Uri> buildRequestUris(String type, Long objectId) {
        ArrayList<Uri> requestUris = new ArrayList<Uri>();
        if (objectId != null) {
            if (type.equals("getMeetById")) {
                requestUris.add(TrackAndFieldContract.Meets.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("heats").build());
                requestUris.add(TrackAndFieldContract.Meets.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("categories").build());
                requestUris.add(TrackAndFieldContract.Meets.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("rounds").build());
                requestUris.add(TrackAndFieldContract.Meets.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("events").build());
                requestUris.add(TrackAndFieldContract.Meets.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("sessions").build());
            } else if (type.equals("getEventById")) {
                requestUris.add(TrackAndFieldContract.Events.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("heats").build());
                requestUris.add(TrackAndFieldContract.Events.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("categories").build());
                requestUris.add(TrackAndFieldContract.Events.buildRoundsUri(String.valueOf(objectId)));
            } else if (type.equals("getRoundProgressById")) {

                requestUris.add(TrackAndFieldContract.Rounds.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("split_times").build());
                requestUris.add(TrackAndFieldContract.Rounds.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("swimmer_heat_entries").build());
                requestUris.add(TrackAndFieldContract.Rounds.buildHeatEntriesUri(String.valueOf(objectId)));
            } else if (type.equals("getSessionById")) {
                requestUris.add(TrackAndFieldContract.Sessions.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("heats").build());
                requestUris.add(TrackAndFieldContract.Sessions.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("categories").build());

                requestUris.add(TrackAndFieldContract.Sessions.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("events").build());
                requestUris.add(TrackAndFieldContract.Sessions.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("rounds").build());
            } else if (type.equals("getSwimmerById")) {
                requestUris.add(TrackAndFieldContract.Swimmers.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("heat_entries").build());
                requestUris.add(TrackAndFieldContract.Swimmers.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("split_times").build());
                requestUris.add(TrackAndFieldContract.Swimmers.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("swimmer_heat_entries").build());
                requestUris.add(TrackAndFieldContract.Swimmers.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("teams").build());
                requestUris.add(TrackAndFieldContract.Swimmers.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("swimmer_scores").build());
            } else if (type.equals("getStandardsForEvent")) {
                requestUris.add(TrackAndFieldContract.Categories.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("standards").build());

                requestUris.add(TrackAndFieldContract.Events.buildStandardsWithCategoryUri(String.valueOf(objectId)));
            } else if (type.equals("getTeamTotalScoreDetailsById")) {
                requestUris.add(TrackAndFieldContract.TeamTotalScores.contentUri.buildUpon().appendPath(String.valueOf(objectId)).appendPath("entries").build());
            }
        }
        return requestUris;
    }

    /**
     * Always logs. The RESULT_ERROR bundle, with the action and the mapped error code, is sent
     * only when a receiver exists and hasReplyReceiver is set.
     */
    public void reportFailure(SyncServiceCommand.Action currentAction, Exception e) {
        Log.e(TAG, "Remote sync failed (" + currentAction + ")", e);

        if (resultReceiver != null && hasReplyReceiver) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_RESULT_ACTION", currentAction);
            bundle.putSerializable("EXTRA_RESULT_ERROR_CODE", toErrorCode(e));
            resultReceiver.send(RESULT_ERROR, bundle);
        }
    }

    /**
     * Builds one operation batch for non-search actions and applies it with the objects. A storage
     * failure reports an error and returns before any success reply. Success, or any search
     * action, ends in the reply step at the bottom.
     */
    public void executeAction(SyncServiceCommand.Action currentAction, ArrayList<BaseObject> objects) {
        Long objectId = currentAction.id;
        // False only for searchMeets and insert-or-update. searchMeets is also a search command
        // and never reaches storage, so in practice this only skips the meet-product carry-over
        // for insert-or-update, whose meet already holds the products to save.
        boolean needsBackgroundUpdates = !"searchMeets".equals(currentAction.name) && !"ACTION_INSERT_OR_UPDATE_OBJECT".equals(currentAction.name);
        // Search results are only handed back to the caller and never stored.
        boolean isSearchCommand = "searchMeets".equals(currentAction.name) || "searchSwimmers".equals(currentAction.name) || "searchMeetsForSwimmer".equals(currentAction.name) ||
                "getMeetsNearby".equals(currentAction.name) || "getSwimmersByName".equals(currentAction.name) || "getUniqueSwimmerById".equals(currentAction.name) ||
                "getMeetsBySwimmerId".equals(currentAction.name) || "getMeetsBySwimmerIds".equals(currentAction.name);

        if (!isSearchCommand) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // Each object becomes a delete operation. The list is then cleared, so none of these
            // objects is written back or checked for tracking below.
            if ("ACTION_DELETE_OBJECT".equals(currentAction.name) && objects != null) {
                for (BaseObject object : objects) {
                    ContentProviderOperation operation = object.getOperationForDelete();
                    operations.add(operation);
                }
                objects.clear();
            }
            ContentResolver contentResolver = getContentResolver();
            // keep the meet products already stored for incoming meets
            if (objects != null && needsBackgroundUpdates) {
                // For each incoming meet, the stored row is read. Stored products and the
                // accessibility flag replace the incoming ones only when the stored product array
                // is non-empty, so a server copy without products does not wipe out the products
                // already kept.
                for (BaseObject object : objects) {
                    if (object instanceof Meet) {
                        Meet meet = (Meet) object;
                        Cursor cursor = null;
                        try {
                            cursor = contentResolver.query(meet.getInstanceUri(), null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                String meetProducts = cursor.getString(cursor.getColumnIndex("meetProducts"));
                                Meet.MeetProduct[] products = Meet.deserializeMeetProducts(meetProducts);
                                if (products != null && products.length > 0) {
                                    meet.setMeetProducts(products);
                                    meet.setMeetAccessibleWithoutPurchase(cursor.getInt(cursor.getColumnIndex("meetAccessibleWithoutPurchase")) > 0);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
            }
            ArrayList<Uri> uris;
            // Round progress can span several rounds given as comma-separated ids. For example,
            // "12, 15,x" gives [12, 15, null]. Entries are trimmed, an entry that fails to parse
            // becomes null, and buildRequestUris returns nothing for a null id, so that entry adds
            // no URIs. Without an ids parameter, the action's own id is used.
            if ("getRoundProgressById".equals(currentAction.name)) {
                String ids = currentAction.getIds();
                Long[] roundIds = null;
                if (!TextUtils.isEmpty(ids)) {
                    String[] splitIds = ids.split(",");
                    roundIds = new Long[splitIds.length];
                    for (int i = 0; i < splitIds.length; i++) {
                        String id = splitIds[i];
                        try {
                            roundIds[i] = Long.valueOf(id.trim());
                        } catch (NumberFormatException e) {
                            roundIds[i] = null;
                        }
                    }
                }
                if (roundIds == null) {
                    uris = buildRequestUris("getRoundProgressById", objectId);
                } else {
                    uris = new ArrayList<>();
                    for (Long roundId : roundIds) {
                        uris.addAll(buildRequestUris("getRoundProgressById", roundId));
                    }
                }
            } else {
                uris = buildRequestUris(currentAction.name, currentAction.id);
            }
            // Each derived URI is handed, together with this same batch, to
            // StringUtils.addDeleteOperation, so the clearing happens in the applyBatchAndSave
            // call below.
            for (Uri uri : uris) {
                StringUtils.addDeleteOperation(uri, operations);
            }

            if (objects != null) {
                // Holds, for each trackable class, the ids currently stored with isTracked=1. Only
                // the first object of a class triggers a query, and later objects of that class
                // reuse the list.
                Map<Class<?>, List<Long>> trackedObjects = new HashMap<Class<?>, List<Long>>();
                //get tracked id from database for all different model classes
                for (BaseObject object : objects) {
                    if (object.isTrackable()) {
                        Class<?> objectClass = object.getClass();
                        if (!trackedObjects.containsKey(objectClass)) {
                            String selection = "isTracked=?";
                            Cursor cursor = contentResolver.query(object.getContentUri(), null, selection, new String[]{"1"}, null);
                            try {
                                List<Long> ids = new ArrayList<Long>();
                                if (cursor != null && cursor.moveToFirst()) {
                                    while (!cursor.isAfterLast()) {
                                        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                                        ids.add(id);
                                        cursor.moveToNext();
                                    }
                                }
                                trackedObjects.put(objectClass, ids);
                            }
                            finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                }
                // Copies the local tracked flag onto matching incoming objects, so a server
                // refresh does not lose it. The flag is only ever set to true here. The lookup
                // never misses, because the loop above stored a list for every trackable class
                // present.
                for (BaseObject object : objects) {
                    if (object.isTrackable()) {
                        List<Long> trackedObjectId = trackedObjects.get(object.getClass());
                        Long id = object.getId();
                        if (trackedObjectId.contains(id)) {
                            object.setIsTracked(true);
                        }
                    }
                }
            }
            // Replaces any earlier Updates row for this (objectId, action name) pair with one
            // stamped in epoch milliseconds. The delete is queued before the insert in the same
            // batch. Nothing is recorded when the action has no id.
            if (objectId != null) {
                String selection = "objectId = ? AND type = ?";

                ContentProviderOperation deleteOperation = ContentProviderOperation.newDelete(TrackAndFieldContract.Updates.contentUri)
                        .withSelection(selection, new String[]{String.valueOf(objectId), currentAction.name}).build();
                operations.add(deleteOperation);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(TrackAndFieldContract.Updates.contentUri);
                ContentValues contentValues = new ContentValues();
                contentValues.put("objectId", objectId);
                contentValues.put("type", currentAction.name);
                contentValues.put("refreshDate", new Date().getTime());
                builder.withValues(contentValues);
                operations.add(builder.build());
            }
            try {
                // The provider is static, so it is created lazily once per process and shared by
                // later service instances. It is attached to the application context only while it
                // has no context yet. If onCreate returns false, an InstantiationException is
                // raised and reported like a storage error.
                if (sharedProvider == null) {
                    sharedProvider = new TrackAndFieldContentProvider();
                }
                if (sharedProvider.getContext() == null) {
                    sharedProvider.attachInfo(getApplicationContext(), null);
                    boolean success = sharedProvider.onCreate();
                    if (!success) {
                        throw new InstantiationException("Cannot instanciate ContentProvider directly");
                    }
                }
                // Receives both the queued operations and the objects; after a delete action the
                // objects list is empty.
                sharedProvider.applyBatchAndSave(operations, objects);
            }
            catch (OperationApplicationException e) {
                Log.e(TAG, "SQL error while applying batch", e);
                reportFailure(currentAction, e);
                return;
            } catch (SQLException e) {
                Log.e(TAG, "SQL error while applying batch", e);
                reportFailure(currentAction, e);
                return;
            } catch (InstantiationException e) {
                Log.e(TAG, "SQL error while applying batch", e);
                reportFailure(currentAction, e);
                return;
            }
        }

        if (resultReceiver != null) {
            if (hasReplyReceiver) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("EXTRA_RESULT_ACTION", currentAction);
                // Only search results go back in the bundle, under returnValue, and objects may be
                // null.
                if (isSearchCommand) {
                    bundle.putParcelableArrayList("returnValue", objects);
                }
                resultReceiver.send(RESULT_SUCCESS_WITH_REPLY, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("EXTRA_RESULT_ACTION", currentAction);
                resultReceiver.send(RESULT_SUCCESS_WITHOUT_REPLY, bundle);
            }
        }
    }


    /**
     * results must be non-null. A server-side error string is wrapped in
     * RetrofitError.unexpectedError, which toErrorCode maps to UNKNOWN_ERROR.
     */
    public void handleResult(SyncServiceCommand.Action currentAction, BaseResults results) {
        if (results.isError()) {
            String errorMessage = results.getErrorString();
            reportFailure(currentAction, RetrofitError.unexpectedError(null, new RuntimeException(errorMessage)));
            return;
        }
        Log.i(TAG, "currentAction " + currentAction + " RESULT in ms : " + (System.currentTimeMillis() - lastRequestTime));
        lastRequestTime = System.currentTimeMillis();
        // Needs a non-null action id, and the cast assumes MeetProductsResults. The stored meet is
        // reloaded, the fetched products are set on it, and it is saved as insert-or-update.
        // Because insert-or-update skips the carry-over step, the stored products cannot overwrite
        // the new ones. If the meet is not stored or no products came back, an empty list is
        // saved, but a refresh record for the meet id is still written.
        if ("getProductsForMeet".equals(currentAction.name)) {
            Long objectId = currentAction.id;
            Meet meet = null;
            Cursor cursor = getContentResolver().query(TrackAndFieldContract.Meets.buildMeetUri(objectId.toString()), null, null, null, null);
            try {
                MeetProductsResults.GetProductsForMeet productForMeet = ((MeetProductsResults) results)
                        .getGetProductsForMeet();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        if (productForMeet != null) {
                            meet = new Meet(cursor);
                            meet.setMeetProducts(productForMeet.getMeetProducts());
                        }
                    }
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            ArrayList<BaseObject> ar = new ArrayList<BaseObject>();
            if (meet != null) ar.add(meet);
            executeAction(new SyncServiceCommand.Action("ACTION_INSERT_OR_UPDATE_OBJECT", objectId), ar);
        } else {
            // The second timing log covers only executeAction, since lastRequestTime was reset
            // just before.
            executeAction(currentAction, results.getAllObjects());
            Log.i(TAG, "currentAction " + currentAction + " processObjectPool in ms : " + (System.currentTimeMillis() - lastRequestTime));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The API client and device id are set up once per service instance, before any work is
        // handled.
        meetApi = ApiClient.createService(MeetApi.class);
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
