/*
 * Serves the app's cached meet data from one SQLite database through Android's ContentProvider
 * interface, under the com.pelvivio.aps.trackandfield authority. The static UriMatcher turns each
 * request path into an int code. query runs its own switch to pick a table or view plus an id or
 * subquery filter, while delete and update share buildQuerySpec, and insert accepts only
 * collection codes. Change notices go through notifyOrQueueChange: sent at once normally, but
 * applyBatch and applyBatchAndSave raise notificationsDeferred so each uri collects in pendingUris
 * and is sent once when the batch ends. The database helper is a static field built in onCreate.
 */
package com.pelvivio.aps.trackandfield.storage;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import app.database.CacheDatabaseHelper;
import app.database.QuerySpec;
import app.database.TrackAndFieldContract;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Vector;

/**
 * Every path resolves to the same code number in each switch below. A new route therefore needs
 * its addURI line plus several cases: one in getType, one in query for reads, one in insert for
 * inserts into a whole collection, and one in buildQuerySpec for delete and update. The switches
 * do not all cover the same codes, so a path that works in one method may fall to another method's
 * default branch.
 */
public class TrackAndFieldContentProvider extends ContentProvider {
    public static final String TAG = TrackAndFieldContentProvider.class.getSimpleName();
    /**
     * Shared by every instance and filled once when the class loads, so getType and all four data
     * switches read the same mapping.
     */
    public static final UriMatcher uriMatcher;

    static {
        // Maps each path under the com.pelvivio.aps.trackandfield authority to an int code. match()
        // returns NO_MATCH (-1) for anything not registered, which ends in each switch's default
        // branch. "*" matches exactly one path segment of any text, so ids are read as strings:
        // meets/abc/events matches code 502.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // In most groups the numbering follows one scheme: the bare table path gets a round code,
        // the same path plus an id adds one, and paths listing rows related to that id take the
        // next codes. Here categories is 100, categories/c1 is 101 and categories/c1/standards is
        // 102.
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "categories", 100);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "categories/*", 101);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "categories/*/standards", 102);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "categories/*/heat_entries", 103);

        // Code 204 is handled differently by reads and writes: query reads the
        // StandardWithCategory view filtered on c_id, while delete and update through
        // buildQuerySpec act on the Standards table for categories of that event.
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "events", 200);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "events/*", 201);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "events/*/rounds", 202);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "events/*/categories", 203);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "events/*/standards_with_category", 204);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "events/*/heats", 205);


        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "heats", 300);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "heats/*", 301);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "heats/*/heat_entries", 302);

        // Codes 402 to 404 list rows that point at one heat entry by heatEntryId; like 302 they
        // are read-only, as buildQuerySpec has no case for them.
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "heat_entries", 400);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "heat_entries/*", 401);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "heat_entries/*/swimmer_heat_entries", 402);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "heat_entries/*/split_times", 403);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "heat_entries/*/split_times_with_details", 404);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets", 500);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*", 501);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/events", 502);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/sessions", 503);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/teams", 504);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/swimmers", 505);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/meet_in_progress_events", 506);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/swimmers_with_details", 508);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/team_scores_with_details", 509);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/sessions_for_meet", 507);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/heats", 510);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/team_scores", 511);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/categories", 512);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/rounds", 513);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/tracking_filters", 514);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/has_tracked_swimmers", 515);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meets/*/has_tracked_teams", 516);

        // Round child routes from 603 on reach their rows through Heat.roundId joins rather than a
        // direct round column, as the query and buildQuerySpec cases show.
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "rounds", 600);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "rounds/*", 601);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "rounds/*/heats", 602);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "rounds/*/split_times", 603);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "rounds/*/swimmer_heat_entries", 604);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "rounds/*/heat_entries", 605);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "rounds/*/split_times_with_details", 606);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "rounds/*/swimmers", 607);

        // Session child routes reach events, heats and categories through the Round table's
        // sessionId, as the subqueries in query and buildQuerySpec show.
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "sessions", 700);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "sessions/*", 701);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "sessions/*/rounds", 702);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "sessions/*/events_for_session", 703);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "sessions/*/heats", 704);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "sessions/*/categories", 705);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "sessions/*/events", 706);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "sessions/*/rounds", 702);


        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "split_times", 800);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "split_times/*", 801);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "standards", 900);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "standards/*", 901);

        // Codes here are again out of numeric order. 1005 and 1008 are read-only, while 1002,
        // 1003, 1004, 1006 and 1007 also have write cases in buildQuerySpec.
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmers", 1000);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmers/*", 1001);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmers/*/swimmer_scores", 1004);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmers/*/swimmer_heat_entries", 1002);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmers/*/split_times", 1003);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmers/*/events_for_swimmer", 1005);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmers/*/teams", 1007);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmers/*/heat_entries", 1006);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmers/*/split_times_with_details", 1008);

        // The _with_details pair (1052, 1053) has cases only in query and getType, so those rows
        // can be read but not inserted, updated or deleted through this provider.
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "athlete_total_scores", 1050);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "athlete_total_scores/*", 1051);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "athlete_total_scores_with_details", 1052);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "athlete_total_scores_with_details/*", 1053);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmer_heat_entries", 1100);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmer_heat_entries/*", 1101);

        // A read-only listing: query maps 1650 to SwimmerWithSwimmerHeatEntry, and no write path
        // handles it.
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmers_with_swimmer_heat_entries", 1650);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmer_scores", 1200);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmer_scores/*", 1201);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "teams", 1300);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "teams/*", 1301);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "teams/*/swimmers", 1303);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "teams/*/team_scores", 1302);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "teams/*/swimmers_with_details", 1304);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_scores", 1400);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_scores/*", 1401);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_total_scores", 2350);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_total_scores/*", 2351);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_total_scores/*/entries", 2352);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_total_scores_entries", 2360);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_total_scores_entries/*", 2361);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_total_scores_entry_with_details", 2370);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_total_scores_entry_with_details/*", 2371);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_total_scores_with_team", 2380);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_total_scores_with_team/*", 2381);

        // These collection paths take no id. query returns the whole view, and callers narrow it
        // with their own selection, which query adds after the uri filter.
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "meet_in_progress_events", 1500);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "events_for_session", 1700);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "events_for_swimmer", 1800);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmers_with_details", 1600);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "swimmers_with_details/*", 1601);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "sessions_for_meet", 1900);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "sessions_for_meet/*", 1901);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "heat_entry_with_details", 2200);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "heat_entry_with_details/*", 2201);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "heat_entry_with_details_relay", 2800);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "heat_entry_with_details_relay/*", 2801);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "has_tracked_swimmers", 2000);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "has_tracked_teams", 2100);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_scores_with_details", 2300);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "team_scores_with_details/*", 2301);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "split_times_with_details", 2400);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "round_for_heats", 2500);

        // purchase is the only collection whose insert uses insertOrThrow instead of
        // replace-on-conflict, and that insert returns null rather than a row uri.
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "purchase", 3000);

        // updates rows are named by objectId: insert builds its returned uri from that value, not
        // from _id.
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "updates", 2600);

        // For tracking_filters the "*" holds a meet id, not a row _id. Case 2701 filters meetId=?
        // in both query and buildQuerySpec, and insert returns a uri ending in the row's meetId.
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "tracking_filters", 2700);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "tracking_filters/*", 2701);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "notification_trackers", 3101);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "notification_trackers/*", 3102);

        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "favorite_swimmers", 4000);
        uriMatcher.addURI("com.pelvivio.aps.trackandfield", "favorite_swimmers/*", 4001);

    }

    /**
     * True while a batch is running. notifyOrQueueChange reads it to choose between sending a
     * change notice now and queueing the uri. Each batch method sets it before its first
     * operation, and flushPendingChanges or notifyPendingChanges clear it. While it is set, every
     * notifyOrQueueChange call on this instance queues, whichever method made it.
     */
    public boolean notificationsDeferred;
    public LinkedHashSet<Uri> pendingUris;
    /**
     * Static, so every provider instance in the process shares one helper and therefore one
     * database. onCreate builds it only while it is still null, using the context of the instance
     * that gets there first.
     */
    public static CacheDatabaseHelper database = null;

    /**
     * Returning true tells the system the provider loaded. Only the helper is constructed here.
     * The deferral flag and queue are reset, so a fresh instance notifies immediately.
     */
    @Override
    public boolean onCreate() {
        if (database == null) {
            database = new CacheDatabaseHelper(getContext());
        }
        notificationsDeferred = false;
        pendingUris = new LinkedHashSet<Uri>();
        return true;
    }

    /**
     * Runs every operation in one SQLite transaction with notices held back. Each operation calls
     * back into this provider's insert, update or delete. If any of them throws, the exception
     * propagates and the transaction, never marked successful, is rolled back in finally. On
     * success the results array is returned with one entry per operation, in operation order.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = database.getWritableDatabase();
        boolean success = false;
        // Set before the first operation, so the notifyOrQueueChange calls made inside insert,
        // update and delete queue their uris instead of notifying observers while the writes can
        // still be rolled back.
        notificationsDeferred = true;
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            // results is handed to every apply call together with the current index. Operation i
            // may therefore use back-references to results[0] through results[i-1], for example an
            // inserted uri, but not to its own slot or later ones.
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                try {
                    // apply dispatches to this provider's insert, update or delete according to
                    // the operation type. It throws OperationApplicationException when an expected
                    // row count is not met.
                    results[i] = operations.get(i).apply(this, results, i);
                } catch (SQLiteException e) {
                    Log.e(TAG, "operation failed on " + operations.get(i).toString());
                    throw e;
                } catch (OperationApplicationException e) {
                    Log.e(TAG, "operation failed on " + operations.get(i).toString());
                    throw e;
                }
            }
            // The transaction is marked successful first, then success is set and the queued
            // notices are flushed. All of this happens before endTransaction in the finally block
            // commits.
            db.setTransactionSuccessful();
            success = true;
            flushPendingChanges();
            return results;
        } finally {
            // On any failure the queued uris are still notified and the deferral flag is cleared.
            // Without this the flag would stay true after an exception, and every later
            // notifyOrQueueChange call would queue instead of notifying.
            if (!success) {
                Log.e(TAG, "applyBatch failed, rolling back transaction");
                notifyPendingChanges();
            }
            // Commits if setTransactionSuccessful ran; otherwise rolls back every operation of the
            // batch.
            db.endTransaction();
        }
    }

    /**
     * Same transaction and deferral handling as applyBatch, plus a save of whole objects in the
     * same transaction after the operations. Returns true when everything ran and was committed.
     * Returns false after a logged SQLiteException from any operation or save, which is rolled
     * back. An OperationApplicationException still propagates, and the operation results are not
     * returned. TargetApi marks the code as meant for FROYO and later, where insertWithOnConflict
     * exists.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public boolean applyBatchAndSave(ArrayList<ContentProviderOperation> operations, ArrayList<BaseObject> objectsToSave) throws
            OperationApplicationException {
        final SQLiteDatabase db = database.getWritableDatabase();
        boolean success = false;
        notificationsDeferred = true;
        db.beginTransaction();
        try {
            // The inner try turns a SQLiteException, from an operation or a save, into a false
            // return. The outer finally still runs, notifying the queued uris and rolling back.
            try {
                final int numOperations = operations.size();
                final ContentProviderResult[] results = new ContentProviderResult[numOperations];
                for (int i = 0; i < numOperations; i++) {
                    try {
                        // Same loop as applyBatch. Here the rethrown SQLiteException lands in the
                        // catch below, while an OperationApplicationException escapes the method.
                        results[i] = operations.get(i).apply(this, results, i);
                    } catch (SQLiteException e) {
                        Log.e(TAG, "operation failed on " + operations.get(i).toString());
                        throw e;
                    } catch (OperationApplicationException e) {
                        Log.e(TAG, "operation failed on " + operations.get(i).toString());
                        throw e;
                    }
                }

                // A null list skips the save step. An empty list saves nothing but still lets the
                // operations commit.
                if (objectsToSave != null) {
                    // One ContentValues object is filled by each object's getContentValues in
                    // turn. It is then inserted into the table named by that object's getTable,
                    // all inside the open transaction.
                    ContentValues vals = new ContentValues();
                    for (BaseObject obj : objectsToSave) {
                        obj.getContentValues(vals);
                        // CONFLICT_REPLACE makes SQLite delete any existing row that clashes on a
                        // unique or primary key and insert this one, so saving an object that is
                        // already cached overwrites it. The call returns the new row id, or -1 on
                        // error.
                        long result = db.insertWithOnConflict(obj.getTable(), null, vals, SQLiteDatabase
                                .CONFLICT_REPLACE);
                        if (result == -1) {
                            // Turns a -1 result into an exception so the catch below ends the
                            // loop. If the second of three objects fails, the third is never saved
                            // and the first is rolled back with the batch.
                            throw new SQLiteException();
                        }
                    }
                }
            } catch (SQLiteException e) {
                // Returning from inside the try leaves success false. The finally block therefore
                // notifies the queued uris, and endTransaction rolls everything back, before false
                // reaches the caller.
                Log.e(TAG, "exception during transaction", e);
                return false;
            }

            // Reached only when no exception escaped the inner block. From here on it matches
            // applyBatch's success path, except that true is returned in place of the results.
            db.setTransactionSuccessful();
            success = true;
            flushPendingChanges();
            return true;
        } finally {
            if (!success) {
                Log.e(TAG, "applyBatch failed, rolling back transaction");
                notifyPendingChanges();
            }
            db.endTransaction();
        }
    }

    /**
     * Builds the table and uri-derived filter that delete and update act on. It covers fewer codes
     * than query, and for some codes it picks a different table, so a write path must be added
     * here separately. An unknown uri is logged, not thrown, and the returned spec then has no
     * table assigned by this method.
     */
    public final QuerySpec buildQuerySpec(Uri uri) {
        QuerySpec qs = new QuerySpec();

        // Codes that query handles but this switch does not, such as 302, 402 or 1008, fall
        // through to default.
        switch (uriMatcher.match(uri)) {
            case 100://Category
                qs.table = "Category";
                break;
            case 101:
                qs.table = "Category";
                // Single-row cases bind the id as a selection argument through the ? placeholder
                // instead of pasting it into the SQL text, so any characters in the id are matched
                // literally.
                qs.addSelection("_id=?", TrackAndFieldContract.Categories.getIdFromUri(uri));
                break;
            case 102:
                qs.table = "Standards";
                qs.addSelection("categoryId=?", TrackAndFieldContract.Categories.getIdFromUri(uri));
                break;
            case 200://Event
                qs.table = "Event";
                break;
            case 201:
                qs.table = "Event";
                qs.addSelection("_id=?", TrackAndFieldContract.Events.getIdFromUri(uri));
                break;
            case 202:
                qs.table = "Round";
                qs.addSelection("eventId=?", TrackAndFieldContract.Events.getIdFromUri(uri));
                break;
            case 203:
                qs.table = "Category";
                qs.addSelection("eventId=?", TrackAndFieldContract.Events.getIdFromUri(uri));
                break;
            case 204:
                qs.table = "Standards";

                qs.addSelection("categoryId IN (SELECT _id FROM Category WHERE eventId = ?)",
                        TrackAndFieldContract.Events.getIdFromUri(uri));
                break;
            case 205:
                qs.table = "Heat";

                // Heats are linked to events only through rounds, so the filter picks heats whose
                // round belongs to the event.
                qs.addSelection("roundId IN (SELECT _id FROM Round WHERE eventId = ?)",
                        TrackAndFieldContract.Events.getIdFromUri(uri));
                break;
            case 300: // Heat
                qs.table = "Heat";
                break;
            case 301:
                qs.table = "Heat";
                qs.addSelection("_id=?", TrackAndFieldContract.Heats.getIdFromUri(uri));
                break;
            case 400: //HeatEntry
                qs.table = "HeatEntry";
                break;
            case 401:
                qs.table = "HeatEntry";
                qs.addSelection("_id=?", TrackAndFieldContract.HeatEntries.getIdFromUri(uri));
                break;
            case 500: //Meet
                qs.table = "Meet";
                break;
            case 501:
                qs.table = "Meet";
                qs.addSelection("_id=?", TrackAndFieldContract.Meets.getIdFromUri(uri));

                break;
            case 502:
                qs.table = "Event";
                qs.addSelection("meetId=?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 503:
                qs.table = "Session";
                qs.addSelection("meetId=?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;


            case 600://Round
                qs.table = "Round";
                break;
            case 601:
                qs.table = "Round";
                qs.addSelection("_id=?", TrackAndFieldContract.Rounds.getIdFromUri(uri));
                break;
            case 603:
                qs.table = "SplitTime";
                // Split times are tied to a round through heat entry and then heat. The join finds
                // every heat entry in a heat of this round, and split time rows whose heatEntryId
                // is among them are selected.
                qs.addSelection(
                        "heatEntryId IN (SELECT HeatEntry._id FROM HeatEntry JOIN Heat ON Heat._id = HeatEntry.heatId WHERE Heat.roundId = ?)",
                        TrackAndFieldContract.Rounds.getIdFromUri(uri));
                break;
            case 604:
                qs.table = "SwimmerHeatEntry";
                qs.addSelection(
                        "heatEntryId IN (SELECT HeatEntry._id FROM HeatEntry JOIN Heat ON Heat._id = HeatEntry.heatId WHERE Heat.roundId = ?)",
                        TrackAndFieldContract.Rounds.getIdFromUri(uri));
                break;
            case 605:
                qs.table = "HeatEntry";
                // One level shorter than 603: heat entries point at heats directly, so only the
                // heats of the round are looked up.
                qs.addSelection("heatId IN (SELECT Heat._id FROM Heat WHERE Heat.roundId = ?)",
                        TrackAndFieldContract.Rounds.getIdFromUri(uri));
                break;
            case 606:
                qs.table = "SplitTimeWithDetails";
                qs.addSelection(
                        "heatEntryId IN (SELECT HeatEntry._id FROM HeatEntry JOIN Heat ON Heat._id = HeatEntry.heatId WHERE Heat.roundId = ?)",
                        TrackAndFieldContract.Rounds.getIdFromUri(uri));
                break;
            case 700:
                qs.table = "Session";
                break;
            case 701:
                qs.table = "Session";
                qs.addSelection("_id=?", TrackAndFieldContract.Sessions.getIdFromUri(uri));
                break;

            case 702:
                qs.table = "Round";
                qs.addSelection("sessionId=?", TrackAndFieldContract.Sessions.getIdFromUri(uri));
                break;
            case 704:
                qs.table = "Heat";
                qs.addSelection("roundId IN (SELECT _id FROM Round WHERE sessionId = ?)",
                        TrackAndFieldContract.Sessions.getIdFromUri(uri));
                break;
            case 705:
                qs.table = "Category";
                // Selects the categories of every event that has a round in this session. IN
                // compares against the set of event ids, so an event with three rounds in the
                // session still yields each of its categories once.
                qs.addSelection("eventId IN (SELECT eventId FROM Round WHERE sessionId = ?)",
                        TrackAndFieldContract.Sessions.getIdFromUri(uri));
                break;
            case 706:
                qs.table = "Event";
                // Same session-to-event link as 705, applied to the Event table's own _id.
                qs.addSelection("_id IN (SELECT eventId FROM Round WHERE sessionId = ?)",
                        TrackAndFieldContract.Sessions.getIdFromUri(uri));
                break;

            case 800: //SplitTime
                qs.table = "SplitTime";
                break;
            case 801:
                qs.table = "SplitTime";
                qs.addSelection("_id=?", TrackAndFieldContract.SplitTimes.getIdFromUri(uri));
                break;

            case 900://Standards
                qs.table = "Standards";
                break;
            case 901:
                qs.table = "Standards";
                qs.addSelection("_id=?", TrackAndFieldContract.Standards.getIdFromUri(uri));
                break;
            case 1000:    //Swimmer
                qs.table = "Swimmer";
                break;
            case 1001:
                qs.table = "Swimmer";
                qs.addSelection("_id=?", TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;
            case 1004:
                qs.table = "SwimmerScore";
                qs.addSelection("swimmerId=?", TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;
            case 1002:
                qs.table = "SwimmerHeatEntry";
                qs.addSelection("swimmerId=?", TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;
            case 1003:
                qs.table = "SplitTime";
                qs.addSelection("swimmerId=?", TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;

            case 1007:
                qs.table = "Team";
                // Returns the team named by the swimmer's teamId. An unknown swimmer id gives an
                // empty subquery and so no team.
                qs.addSelection("_id IN (SELECT teamId FROM Swimmer WHERE _id = ?)",
                        TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;
            case 1006:
                qs.table = "HeatEntry";
                // Heat entries are reached through SwimmerHeatEntry rows carrying this swimmerId;
                // a swimmer linked to two entries yields both.
                qs.addSelection("_id IN (SELECT heatEntryId FROM SwimmerHeatEntry WHERE swimmerId = ?)",
                        TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;

            case 1050:
                qs.table = "AthleteTotalScores";
                break;
            case 1051:
                qs.table = "AthleteTotalScores";
                qs.addSelection("_id=?", TrackAndFieldContract.AthleteTotalScores.getIdFromUri(uri));
                break;

            case 1100://SwimmerHeatEntry
                qs.table = "SwimmerHeatEntry";
                break;
            case 1101:
                qs.table = "SwimmerHeatEntry";
                qs.addSelection("_id=?", TrackAndFieldContract.SwimmerHeatEntries.getIdFromUri(uri));
                break;
            case 1200://SwimmerScore
                qs.table = "SwimmerScore";
                break;
            case 1201:
                qs.table = "SwimmerScore";
                qs.addSelection("_id=?", TrackAndFieldContract.SwimmerScores.getIdFromUri(uri));
                break;
            case 1300://Team
                qs.table = "Team";
                break;
            case 1301:
                qs.table = "Team";
                qs.addSelection("_id=?", TrackAndFieldContract.Teams.getIdFromUri(uri));
                break;
            case 1400: // TeamScore
                qs.table = "TeamScore";
                break;
            case 1401:
                qs.table = "TeamScore";
                qs.addSelection("_id=?", TrackAndFieldContract.TeamScores.getIdFromUri(uri));
                break;
            case 1500: // MeetInProgressEvents
                // Writes on MeetInProgressEvent go only through this bare route. buildQuerySpec
                // has no per-meet case like query's 506, so any narrowing comes from the caller's
                // selection.
                qs.table = "MeetInProgressEvent";
                break;


            case 1600: // SwimmerWithDetails
                qs.table = "SwimmerWithDetails";
                break;
            case 1601: // SwimmerWithDetails
                qs.table = "SwimmerWithDetails";
                qs.addSelection("_id=?", TrackAndFieldContract.SwimmersWithDetails.getIdFromUri(uri));
                break;
            case 1700: // EventForSession
                qs.table = "EventForSession";
                break;
            case 1800: // EventForSwimmer
                qs.table = "EventForSwimmer";
                break;
            case 1900: // SessionForMeet
                qs.table = "SessionForMeet";
                break;
            case 1901: // SessionForMeet
                qs.table = "SessionForMeet";
                qs.addSelection("_id=?", TrackAndFieldContract.SessionsForMeet.getIdFromUri(uri));
                break;
            case 2000: // HasTrackedSwimmers
                qs.table = "hasTrackedSwimmers";
                break;
            case 2100: // HasTrackedTeams
                qs.table = "hasTrackedTeams";
                break;
            case 2300:
                qs.table = "TeamScoreWithDetails";
                break;
            case 2301:
                qs.table = "TeamScoreWithDetails";
                qs.addSelection("_id=?", TrackAndFieldContract.TeamScoresWithDetails.getIdFromUri(uri));
                break;
            case 2350: // TeamTotalScore
                qs.table = "TeamTotalScore";
                break;
            case 2351:
                qs.table = "TeamTotalScore";
                qs.addSelection("_id=?", TrackAndFieldContract.TeamTotalScores.getIdFromUri(uri));
                break;
            case 2352:
                qs.table = "TeamTotalScoreEntry";
                qs.addSelection("teamTotalScoreId=?", TrackAndFieldContract.TeamTotalScores.getIdFromUri(uri));
                break;
            case 2360: // TeamTotalScoresEntry
                qs.table = "TeamTotalScoreEntry";
                break;
            case 2361:
                qs.table = "TeamTotalScoreEntry";
                qs.addSelection("_id=?", TrackAndFieldContract.TeamTotalScoresEntries.getIdFromUri(uri));
                break;
            case 2370: // TeamTotalScoreEntryWithDetail
                qs.table = "TeamTotalScoreEntryWithDetail";
                break;
            case 2371:
                qs.table = "TeamTotalScoreEntryWithDetail";
                qs.addSelection("_id=?", TrackAndFieldContract.TeamTotalScoresEntryWithDetails.getIdFromUri(uri));
                break;
            case 2380:
                qs.table = "TeamTotalScoreWithTeam";
                break;
            case 2381:
                qs.table = "TeamTotalScoreWithTeam";
                qs.addSelection("_id=?", TrackAndFieldContract.TeamTotalScoresWithTeam.getIdFromUri(uri));
                break;
            case 2400: // SplitTimeWithDetails
                qs.table = "SplitTimeWithDetails";
                break;
            case 2500: // RoundForHeat
                qs.table = "RoundForHeat";
                break;
            case 3000: // Purchased
                qs.table = "purchased";
                break;
            case 2600:
                qs.table = "Updates";
                break;
            case 2700: // TrackingFilters
                qs.table = "TrackingFilter";
                break;
            case 2701: // TrackingFilters
                qs.table = "TrackingFilter";
                qs.addSelection("meetId=?", TrackAndFieldContract.TrackingFilters.getIdFromUri(uri));
                break;

            case 510://"Heat":
                qs.table = "Heat";
                // Finds the heats of a meet. Rounds are joined to their events, rounds whose event
                // has this meetId are kept, and heats in those rounds are selected.
                qs.addSelection(
                        "roundId IN (SELECT Round._id FROM Round JOIN Event ON Event._id = Round.eventId WHERE Event.meetId = ?)",
                        TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 511://"TeamScore":
                qs.table = "TeamScore";
                // Team scores of a meet go through Team: the filter takes the teams with this
                // meetId and keeps the scores whose teamId is among them.
                qs.addSelection("teamId IN (SELECT _id FROM Team WHERE meetId = ?)",
                        TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 512://"Category":
                qs.table = "Category";
                // The join to Event keeps only categories whose event has this meetId; the outer
                // _id IN then compares against those category ids.
                qs.addSelection(
                        "_id IN (SELECT Category._id FROM Category JOIN Event ON Event._id = Category.eventId WHERE Event.meetId = ?)",
                        TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 513://"Round";
                qs.table = "Round";
                qs.addSelection("eventId IN (SELECT _id FROM Event WHERE meetId = ?)",
                        TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 514:
                qs.table = "TrackingFilter";
                qs.addSelection("meetId = ?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 515:
                qs.table = "hasTrackedSwimmers";
                qs.addSelection("meetId = ?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 516:
                qs.table = "hasTrackedTeams";
                qs.addSelection("meetId = ?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 3101: // NotificationTrackers
                qs.table = "notification_trackers";
                break;
            case 4000: // FavoriteSwimmers
                qs.table = "FavoriteSwimmer";
                break;
            case 4001: // FavoriteSwimmer
                qs.table = "FavoriteSwimmer";
                qs.addSelection("_id=?", TrackAndFieldContract.FavoriteSwimmers.getIdFromUri(uri));
                break;


            // Logs and carries on instead of throwing, so delete and update still run with
            // whatever table and selection the fresh QuerySpec holds.
            default:
                Log.e(TAG, "Unknown uri for simple selection: " + uri);
                break;
        }

        return qs;
    }

    /**
     * Removes the rows chosen by the uri filter and the caller's selection, then notifies the uri
     * one level up from the request. The count comes straight from SQLiteDatabase.delete, and a
     * notice is sent, or queued during a batch, even when that count is zero.
     */
    @Override
    public int delete(Uri uri, String s, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        QuerySpec qs = buildQuerySpec(uri);
        // The caller's selection, named s here, is added after the uri filter. build runs after
        // the last addSelection and before the selection and arguments are read.
        qs.addSelection(s, selectionArgs);
        qs.build();
        int rowsDeleted = db.delete(qs.table, qs.getSelection(), qs.getSelectionArgs());

        // truncate last segment(s) of uri to notify
        Vector<String> segments = new Vector<String>(uri.getPathSegments());
        for (int i = 0; i < 1; i++) {
            segments.remove(segments.size() - 1);
        }
        String path = TextUtils.join("/", segments);
        // buildUpon keeps the scheme and authority, and path replaces the whole path with the
        // joined, shortened segments.
        notifyOrQueueChange(uri.buildUpon().path(path).build());

        return rowsDeleted;
    }

    /**
     * Single entry point for change notices from insert, update and delete. Outside a batch it
     * notifies at once, and if the context or its resolver is null the notice is dropped, not
     * queued. Inside a batch it only records the uri for the flush at the end.
     */
    public final void notifyOrQueueChange(Uri uri) {
        if (!notificationsDeferred) {
            Context context = getContext();
            if(context != null) {
                ContentResolver resolver = context.getContentResolver();
                if(resolver != null){
                    resolver.notifyChange(uri, null);
                }
            }
        } else {
            // Adding a uri that is already queued leaves the set unchanged, so it is still
            // notified only once.
            pendingUris.add(uri);
        }
    }

    /**
     * Returns the MIME type for a matched uri, following Android's convention:
     * vnd.android.cursor.dir for a set of rows and vnd.android.cursor.item for one row. A code
     * with no case here throws even when it matches, for example 801 or 1101, so a new route needs
     * a type here as well.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 100:
                return "vnd.android.cursor.dir/vnd.trackandfield.category";
            case 101:
                return "vnd.android.cursor.item/vnd.trackandfield.category";
            case 102:
                return "vnd.android.cursor.dir/vnd.trackandfield.standard";
            case 103:
                return "vnd.android.cursor.dir/vnd.trackandfield.heatentry";

            case 200:
                return "vnd.android.cursor.dir/vnd.trackandfield.event";
            case 201:
                return "vnd.android.cursor.item/vnd.trackandfield.event";
            case 202:
                return "vnd.android.cursor.dir/vnd.trackandfield.round";
            case 601:
                return "vnd.android.cursor.item/vnd.trackandfield.round";
            case 203:
                return "vnd.android.cursor.dir/vnd.trackandfield.category";
            case 204:
                return "vnd.android.cursor.dir/vnd.trackandfield.standard";
            case 205:
                return "vnd.android.cursor.dir/vnd.trackandfield.heat";

            case 300:
                return "vnd.android.cursor.dir/vnd.trackandfield.heat";
            case 301:
                return "vnd.android.cursor.item/vnd.trackandfield.heat";
            case 302:
                return "vnd.android.cursor.dir/vnd.trackandfield.heatentry";

            case 400:
                return "vnd.android.cursor.dir/vnd.trackandfield.heatentry";
            case 401:
                return "vnd.android.cursor.item/vnd.trackandfield.heatentry";
            case 402:
                return "vnd.android.cursor.dir/vnd.trackandfield.swimmerheatentry";
            case 403:
                return "vnd.android.cursor.dir/vnd.trackandfield.splittime";
            case 404:
                return "vnd.android.cursor.dir/vnd.trackandfield.splitTimesWithDetails";

            case 500:
                return "vnd.android.cursor.dir/vnd.trackandfield.meet";
            case 501:
                return "vnd.android.cursor.item/vnd.trackandfield.meet";
            case 502:
                return "vnd.android.cursor.dir/vnd.trackandfield.event";
            case 706:
                return "vnd.android.cursor.dir/vnd.trackandfield.event";
            case 503:
            // 503 and 507 fall through to share the session type, as do the other stacked cases
            // below.
            case 507:
                return "vnd.android.cursor.dir/vnd.trackandfield.session";
            case 504:
                return "vnd.android.cursor.dir/vnd.trackandfield.team";
            case 1303:
                return "vnd.android.cursor.dir/vnd.trackandfield.swimmer";
            case 505:
                return "vnd.android.cursor.dir/vnd.trackandfield.swimmer";
            case 1301:
                return "vnd.android.cursor.item/vnd.trackandfield.team";
            case 506:
                return "vnd.android.cursor.dir/vnd.trackandfield.meetInProgressEvent";
            case 508:
            case 1600:
            case 1304:
                return "vnd.android.cursor.dir/vnd.trackandfield.swimmerWithDetails";
            case 509:
                return "vnd.android.cursor.dir/vnd.trackandfield.teamScoreDetails";
            case 510:
            case 602:
                return "vnd.android.cursor.dir/vnd.trackandfield.heat";
            case 704:
                return "vnd.android.cursor.dir/vnd.trackandfield.heat";
            case 511:
            case 1302:
                return "vnd.android.cursor.dir/vnd.trackandfield.teamscore";
            case 512:
                return "vnd.android.cursor.dir/vnd.trackandfield.category";
            case 705:
                return "vnd.android.cursor.dir/vnd.trackandfield.category";
            case 513:
                return "vnd.android.cursor.dir/vnd.trackandfield.round";
            case 514:
                return "vnd.android.cursor.dir/vnd.trackandfield.trackingFilter";
            case 515:
                return "vnd.android.cursor.dir/vnd.trackandfield.hasTrackedSwimmers";
            case 516:
                return "vnd.android.cursor.dir/vnd.trackandfield.hasTrackedTeams";

            case 600:
                return "vnd.android.cursor.dir/vnd.trackandfield.round";
            case 603:
                return "vnd.android.cursor.dir/vnd.trackandfield.splittime";
            case 606:
                return "vnd.android.cursor.dir/vnd.trackandfield.splitTimesWithDetails";
            case 604:
                return "vnd.android.cursor.dir/vnd.trackandfield.swimmerheatentry";
            case 605:
                return "vnd.android.cursor.dir/vnd.trackandfield.heatentry";


            case 700:
                return "vnd.android.cursor.dir/vnd.trackandfield.session";
            case 701:
                return "vnd.android.cursor.item/vnd.trackandfield.session";
            case 702:
                return "vnd.android.cursor.dir/vnd.trackandfield.round";
            case 703:
                return "vnd.android.cursor.dir/vnd.trackandfield.eventForSession";


            case 800:
                return "vnd.android.cursor.dir/vnd.trackandfield.splittime";

            case 900:
                return "vnd.android.cursor.dir/vnd.trackandfield.standard";

            case 1000:
                return "vnd.android.cursor.dir/vnd.trackandfield.swimmer";
            case 607:
                return "vnd.android.cursor.dir/vnd.trackandfield.swimmer";
            case 1001:
                return "vnd.android.cursor.item/vnd.trackandfield.swimmer";
            case 1100:
                return "vnd.android.cursor.dir/vnd.trackandfield.swimmerheatentry";
            case 1002:
            case 1006:
                return "vnd.android.cursor.dir/vnd.trackandfield.heatentry";
            case 1003:
                return "vnd.android.cursor.dir/vnd.trackandfield.splittime";
            case 1005:
                return "vnd.android.cursor.dir/vnd.trackandfield.eventForSwimmer";
            case 1007:
                return "vnd.android.cursor.dir/vnd.trackandfield.team";
            case 1008:
                return "vnd.android.cursor.dir/vnd.trackandfield.splitTimesWithDetails";
            case 1200:
            case 1004:
                return "vnd.android.cursor.dir/vnd.trackandfield.swimmerscroe";
            case 1300:
                return "vnd.android.cursor.dir/vnd.trackandfield.team";
            case 1400:
                return "vnd.android.cursor.dir/vnd.trackandfield.teamscore";
            case 1601:
                return "vnd.android.cursor.item/vnd.trackandfield.swimmerWithDetails";
            case 1500:
                return "vnd.android.cursor.dir/vnd.trackandfield.meetInProgressEvent";
            case 1650:
                return "vnd.android.cursor.dir/vnd.trackandfield.swimmerWithSwimmerHeatEntry";
            case 1700:
                return "vnd.android.cursor.dir/vnd.trackandfield.eventForSession";
            case 1800:
                return "vnd.android.cursor.dir/vnd.trackandfield.eventForSwimmer";
            case 1900:
                return "vnd.android.cursor.dir/vnd.trackandfield.sessionForMeet";
            case 1901:
                return "vnd.android.cursor.item/vnd.trackandfield.sessionForMeet";
            case 2000:
                return "vnd.android.cursor.dir/vnd.trackandfield.hasTrackedSwimmers";
            case 2100:
                return "vnd.android.cursor.dir/vnd.trackandfield.hasTrackedTeams";
            case 2300:
                return "vnd.android.cursor.dir/vnd.trackandfield.teamScoreDetails";
            case 2301:
                return "vnd.android.cursor.item/vnd.trackandfield.teamScoreDetails";
            case 1050:
                return "vnd.android.cursor.dir/vnd.trackandfield.athlete_total_scores";
            case 1052:
                return "vnd.android.cursor.dir/vnd.trackandfield.athlete_total_scores_with_details";
            case 1051:
                return "vnd.android.cursor.item/vnd.trackandfield.athlete_total_scores";
            case 1053:
                return "vnd.android.cursor.item/vnd.trackandfield.athlete_total_scores_with_details";
            case 2350:
                return "vnd.android.cursor.dir/vnd.trackandfield.totalteamscore";
            case 2352:
                return "vnd.android.cursor.dir/vnd.trackandfield.totalteamscore.entry";
            case 2360:
                return "vnd.android.cursor.dir/vnd.trackandfield.totalteamscore.entry";
            case 2370:
                return "vnd.android.cursor.dir/vnd.trackandfield.totalteamscore.entrywithdetail";
            case 2380:
                return "vnd.android.cursor.dir/vnd.trackandfield.totalteamscorewithteam";
            case 2400:
                return "vnd.android.cursor.dir/vnd.trackandfield.splitTimesWithDetails";
            case 2500:
                return "vnd.android.cursor.dir/vnd.trackandfield.roundForHeat";
            case 3000:
                return "vnd.android.cursor.dir/vnd.trackandfield.purchase";
            case 2600:
                return "vnd.android.cursor.dir/vnd.trackandfield.update";
            case 2700:
                return "vnd.android.cursor.dir/vnd.trackandfield.trackingFilter";
            case 2701:
                return "vnd.android.cursor.item/vnd.trackandfield.trackingFilter";
            case 3101:
            // 3101 and 3102 share the dir type, so even the id path reports a set of rows.
            case 3102:
                return "vnd.android.cursor.dir/vnd.trackandfield.notificationTrackers";
            case 4000:
                return "vnd.android.cursor.dir/vnd.trackandfield.favoriteSwimmer";
            case 4001:
                return "vnd.android.cursor.item/vnd.trackandfield.favoriteSwimmer";

            default:
                // Unlike buildQuerySpec, an unknown uri here is an error for the caller.
                throw new UnsupportedOperationException("Unknown uri for type: " + uri);
        }
    }

    /**
     * Inserts one row for a collection uri and returns a uri naming it. Every case except 3000
     * uses CONFLICT_REPLACE, so inserting a row whose key already exists replaces that row instead
     * of failing. The row id that insertWithOnConflict returns, -1 on error, is not read; each
     * returned uri is built from a value the caller put in contentValues.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase db = database.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 100: {
                db.insertWithOnConflict("Category", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Notifies the collection uri that was inserted into, or queues it during a batch.
                notifyOrQueueChange(uri);
                // The id in the returned uri is whatever the caller supplied under _id.
                // getAsString yields null when that key is absent.
                return StringUtils.appendPath(TrackAndFieldContract.Categories.contentUri,
                        contentValues.getAsString("_id"));
            }
            case 200: {
                db.insertWithOnConflict("Event", null, contentValues, SQLiteDatabase
                        .CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                // Events, Meets and Sessions build their uri through their contract helpers; most
                // other cases append the id to the contract's contentUri.
                return TrackAndFieldContract.Events.buildEventUri(contentValues.getAsString("_id"));
            }
            case 300: {
                db.insertWithOnConflict("Heat", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.Heats.contentUri,
                        contentValues.getAsString("_id"));
            }
            case 400: {
                db.insertWithOnConflict("HeatEntry", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.HeatEntries.contentUri,
                        contentValues.getAsString("_id"));
            }
            case 500: {
                db.insertWithOnConflict("Meet", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return TrackAndFieldContract.Meets.buildMeetUri(contentValues.getAsString("_id"));
            }
            case 2600:
                db.insertWithOnConflict("Updates", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                // Updates rows are named by objectId in the returned uri.
                return StringUtils.appendPath(TrackAndFieldContract.Updates.contentUri,
                        contentValues.getAsString("objectId"));
            case 600:
                db.insertWithOnConflict("Round", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.Rounds.contentUri,
                        contentValues.getAsString("_id"));
            case 700:
                db.insertWithOnConflict("Session", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return TrackAndFieldContract.Sessions.buildSessionUri(contentValues.getAsString("_id"));
            case 800:
                db.insertWithOnConflict("SplitTime", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.SplitTimes.contentUri,
                        contentValues.getAsString("_id"));
            case 900:
                db.insertWithOnConflict("Standards", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.Standards.contentUri,
                        contentValues.getAsString("_id"));
            case 1000:
                db.insertWithOnConflict("Swimmer", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.Swimmers.contentUri,
                        contentValues.getAsString("_id"));
            case 1050:
                db.insertWithOnConflict("AthleteTotalScores", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.AthleteTotalScores.contentUri,
                        contentValues.getAsString("_id"));
            case 1100:
                db.insertWithOnConflict("SwimmerHeatEntry", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.SwimmerHeatEntries.contentUri,
                        contentValues.getAsString("_id"));
            case 1200:
                db.insertWithOnConflict("SwimmerScore", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.SwimmerScores.contentUri,
                        contentValues.getAsString("_id"));
            case 1300:
                db.insertWithOnConflict("Team", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.Teams.contentUri,
                        contentValues.getAsString("_id"));
            case 1400:
                db.insertWithOnConflict("TeamScore", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.TeamScores.contentUri,
                        contentValues.getAsString("_id"));
            case 2350:
                db.insertWithOnConflict("TeamTotalScore", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.TeamTotalScores.contentUri,
                        contentValues.getAsString("_id"));
            case 2360:
                db.insertWithOnConflict("TeamTotalScoreEntry", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.TeamTotalScoresEntries.contentUri,
                        contentValues.getAsString("_id"));
            case 2370:
                db.insertWithOnConflict("TeamTotalScoreEntryWithDetail", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.TeamTotalScoresEntryWithDetails.contentUri,
                        contentValues.getAsString("_id"));
            case 3000: // Purchased
                // insertOrThrow uses no conflict clause, so a row clashing on a unique key makes
                // it throw SQLException instead of replacing. This case returns null even on
                // success.
                db.insertOrThrow("purchased", null, contentValues);
                notifyOrQueueChange(uri);
                return null;
            case 2700:
                db.insertWithOnConflict("TrackingFilter", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                return StringUtils.appendPath(TrackAndFieldContract.TrackingFilters.contentUri,
                        contentValues.getAsString("meetId"));


            case 3101: // NotificationTracker
                db.insertWithOnConflict("notification_trackers", null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
                notifyOrQueueChange(uri);
                // Returns the request uri itself rather than one naming the new row.
                return uri;

            default:
                // Id and child paths such as meets/m1 land here, since only collection codes can
                // be inserted into.
                throw new UnsupportedOperationException("Unknown uri for insert: " + uri);
        }
    }

    /**
     * Reads rows for any uri it knows. It builds its own QuerySpec instead of calling
     * buildQuerySpec, so the read filter for a code can differ from the write filter, and it
     * throws for unknown uris. The caller's selection and projection are merged in, and the cursor
     * is tied to the request uri so its observers see later notices.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = database.getReadableDatabase();
        QuerySpec qs = new QuerySpec();

        switch (uriMatcher.match(uri)) {
            case 100: //Category go to a table specified by the uri
                qs.table = "Category";
                break;
            case 101:
                qs.table = "Category";
                qs.addSelection("_id=?", TrackAndFieldContract.Categories.getIdFromUri(uri));
                break;
            case 102:
                qs.table = "Standards";
                qs.addSelection("categoryId=?", TrackAndFieldContract.Categories.getIdFromUri(uri));
                break;
            case 103:
                // Heats of a category are matched on the Heat table's categoryId column.
                qs.table = "Heat";
                qs.addSelection("categoryId=?", TrackAndFieldContract.Categories.getIdFromUri(uri));
                break;

            case 200: //Event
                qs.table = "Event";
                break;
            case 201:
                qs.table = "Event";
                qs.addSelection("_id=?", TrackAndFieldContract.Events.getIdFromUri(uri));
                break;
            case 202:
                qs.table = "Round";
                qs.addSelection("eventId=?", TrackAndFieldContract.Events.getIdFromUri(uri));
                break;
            case 203:
                qs.table = "Category";
                qs.addSelection("eventId=?", TrackAndFieldContract.Events.getIdFromUri(uri));
                break;
            case 204:
                // Reads the StandardWithCategory view, matching the event id in the uri against
                // its c_id column.
                qs.table = "StandardWithCategory";
                qs.addSelection("c_id=?", TrackAndFieldContract.Events.getIdFromUri(uri));
                break;
            case 205:
                qs.table = "Heat";
                qs.addSelection("roundId IN (SELECT _id FROM Round WHERE eventId = ?)",
                        TrackAndFieldContract.Events.getIdFromUri(uri));
                break;

            case 300: //Heat
                qs.table = "Heat";
                break;
            case 301:
                qs.table = "Heat";
                qs.addSelection("_id=?", TrackAndFieldContract.Heats.getIdFromUri(uri));
                break;
            case 302:
                qs.table = "HeatEntry";
                qs.addSelection("heatId=?", TrackAndFieldContract.Heats.getIdFromUri(uri));
                break;

            case 400: //HeatEntry
                qs.table = "HeatEntry";
                break;
            case 401:
                qs.table = "HeatEntry";
                qs.addSelection("_id=?", TrackAndFieldContract.HeatEntries.getIdFromUri(uri));
                break;
            case 402:
                qs.table = "SwimmerHeatEntry";
                qs.addSelection("heatEntryId=?", TrackAndFieldContract.HeatEntries.getIdFromUri(uri));
                break;
            case 403:
                qs.table = "SplitTime";
                qs.addSelection("heatEntryId=?", TrackAndFieldContract.HeatEntries.getIdFromUri(uri));
                break;
            case 404:
                qs.table = "SplitTimeWithDetails";
                qs.addSelection("heatEntryId=?", TrackAndFieldContract.HeatEntries.getIdFromUri(uri));
                break;

            case 500: //Meet
                qs.table = "Meet";
                break;
            case 501:
                qs.table = "Meet";
                qs.addSelection("_id=?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 502:
                qs.table = "Event";
                qs.addSelection("meetId=?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 503:
                qs.table = "Session";
                qs.addSelection("meetId=?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 504:
                qs.table = "Team";
                qs.addSelection("meetId=?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 505:
                qs.table = "Swimmer";
                qs.addSelection("meetId=?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 506:
                qs.table = "MeetInProgressEvent";
                // The id is read with the MeetInProgressEvents helper instead of Meets, then
                // matched against meetId in MeetInProgressEvent.
                qs.addSelection("meetId=?", TrackAndFieldContract.MeetInProgressEvents.getIdFromUri(uri));
                break;
            case 507:
                qs.table = "SessionForMeet";
                qs.addSelection("meetId=?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 508:
                qs.table = "SwimmerWithDetails";
                qs.addSelection("meetId=?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 509:
                qs.table = "TeamScoreWithDetails";
                qs.addSelection("meetId=?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 1500: // MeetInProgressEvent
                qs.table = "MeetInProgressEvent";
                break;

            case 1600:
                qs.table = "SwimmerWithDetails";
                break;

            case 1601:
                qs.table = "SwimmerWithDetails";
                qs.addSelection("_id=?", TrackAndFieldContract.SwimmersWithDetails.getIdFromUri(uri));
                break;

            case 1650:
                qs.table = "SwimmerWithSwimmerHeatEntry";
                break;
            case 1700:
                qs.table = "EventForSession";
                break;
            case 1800:
                qs.table = "EventForSwimmer";
                break;

            case 600: //Round
                qs.table = "Round";
                break;
            case 601:
                qs.table = "Round";
                qs.addSelection("_id=?", TrackAndFieldContract.Rounds.getIdFromUri(uri));
                break;
            case 602:
                qs.table = "Heat";
                qs.addSelection("roundId=?", TrackAndFieldContract.Rounds.getIdFromUri(uri));
                break;
            case 603:
                qs.table = "SplitTime";
                qs.addSelection(
                        "heatEntryId IN (SELECT HeatEntry._id FROM HeatEntry JOIN Heat ON Heat._id = HeatEntry.heatId WHERE Heat.roundId = ?)",
                        TrackAndFieldContract.Rounds.getIdFromUri(uri));
                break;
            case 604:
                qs.table = "SwimmerHeatEntry";
                qs.addSelection(
                        "heatEntryId IN (SELECT HeatEntry._id FROM HeatEntry JOIN Heat ON Heat._id = HeatEntry.heatId WHERE Heat.roundId = ?)",
                        TrackAndFieldContract.Rounds.getIdFromUri(uri));
                break;
            case 605:
                qs.table = "HeatEntry";
                qs.addSelection("heatId IN (SELECT Heat._id FROM Heat WHERE Heat.roundId = ?)",
                        TrackAndFieldContract.Rounds.getIdFromUri(uri));
                break;
            case 606:
                qs.table = "SplitTimeWithDetails";
                qs.addSelection(
                        "heatEntryId IN (SELECT HeatEntry._id FROM HeatEntry JOIN Heat ON Heat._id = HeatEntry.heatId WHERE Heat.roundId = ?)",
                        TrackAndFieldContract.Rounds.getIdFromUri(uri));
                break;
            case 607:
                qs.table = "Swimmer";
                // Swimmers of a round are found through three tables: the heats of the round,
                // their heat entries, then the swimmer ids linked to those entries. A swimmer with
                // entries in two heats of the round is still returned once, as IN tests
                // membership.
                qs.addSelection(
                        "_id IN (SELECT SwimmerHeatEntry.swimmerId FROM SwimmerHeatEntry JOIN HeatEntry ON HeatEntry._id=SwimmerHeatEntry.heatEntryId JOIN Heat ON Heat._id=HeatEntry.heatId WHERE Heat.roundId = ?)",
                        TrackAndFieldContract.Rounds.getIdFromUri(uri));
                break;
            case 700:
                qs.table = "Session";
                break;
            case 701:
                qs.table = "Session";
                qs.addSelection("_id=?", TrackAndFieldContract.Sessions.getIdFromUri(uri));
                break;
            case 702:
                qs.table = "Round";
                qs.addSelection("sessionId=?", TrackAndFieldContract.Sessions.getIdFromUri(uri));
                break;
            case 703:
                qs.table = "EventForSession";
                qs.addSelection("sessionId=?", TrackAndFieldContract.Sessions.getIdFromUri(uri));
                break;

            case 1900: // SessionForMeet
                qs.table = "SessionForMeet";
                break;
            case 1901: // SessionForMeet
                qs.table = "SessionForMeet";
                qs.addSelection("_id=?", TrackAndFieldContract.SessionsForMeet.getIdFromUri(uri));
                break;
            case 2000: // HasTrackedSwimmers
                qs.table = "hasTrackedSwimmers";
                break;
            case 2100: // HasTrackedTeams
                qs.table = "hasTrackedTeams";
                break;
            case 2200: // HeatEntryWithDetails
                qs.table = "HeatEntryWithDetails";
                break;
            case 2201: // HeatEntryWithDetails
                qs.table = "HeatEntryWithDetails";
                qs.addSelection("_id=?", TrackAndFieldContract.HeatEntryWithDetails.getIdFromUri(uri));
                break;
            case 2300:
                qs.table = "TeamScoreWithDetails";
                break;
            case 2301:
                qs.table = "TeamScoreWithDetails";
                qs.addSelection("_id=?", TrackAndFieldContract.TeamScoresWithDetails.getIdFromUri(uri));
                break;

            case 2700: // TrackingFilters
                qs.table = "TrackingFilter";
                break;
            case 2701: // TrackingFilters
                qs.table = "TrackingFilter";
                qs.addSelection("meetId=?", TrackAndFieldContract.TrackingFilters.getIdFromUri(uri));
                break;

            case 706:
                qs.table = "Event";
                qs.addSelection("_id IN (SELECT eventId FROM Round WHERE sessionId = ?)",
                        TrackAndFieldContract.Sessions.getIdFromUri(uri));
                break;
            case 704:
                qs.table = "Heat";
                qs.addSelection("roundId IN (SELECT _id FROM Round WHERE sessionId = ?)",
                        TrackAndFieldContract.Sessions.getIdFromUri(uri));
                break;
            case 705:
                qs.table = "Category";
                qs.addSelection("eventId IN (SELECT eventId FROM Round WHERE sessionId = ?)",
                        TrackAndFieldContract.Sessions.getIdFromUri(uri));
                break;
            case 800: // SplitTime
                qs.table = "SplitTime";
                break;
            case 801:
                qs.table = "SplitTime";
                qs.addSelection("_id=?", TrackAndFieldContract.SplitTimes.getIdFromUri(uri));
                break;
            case 900: // Standards
                qs.table = "Standards";
                break;
            case 901:
                qs.table = "Standards";
                qs.addSelection("_id=?", TrackAndFieldContract.Standards.getIdFromUri(uri));
                break;
            case 1000:
                qs.table = "Swimmer";
                break;
            case 1001:
                qs.table = "Swimmer";
                qs.addSelection("_id=?", TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;

            case 1050:
                qs.table = "AthleteTotalScores";
                break;
            case 1051:
                qs.table = "AthleteTotalScores";
                qs.addSelection("_id=?", TrackAndFieldContract.AthleteTotalScores.getIdFromUri(uri));
                break;
            case 1052:
                qs.table = "AthleteTotalScoresWithDetails";
                break;
            case 1053:
                qs.table = "AthleteTotalScoresWithDetails";
                qs.addSelection("_id=?", TrackAndFieldContract.AthleteTotalScoresWithDetails.getIdFromUri(uri));
                break;


            case 1100: // SwimmerHeatEntries
                qs.table = "SwimmerHeatEntry";
                break;
            case 1101:
                qs.table = "SwimmerHeatEntry";
                qs.addSelection("_id=?", TrackAndFieldContract.SwimmerHeatEntries.getIdFromUri(uri));
                break;
            case 1002:
                qs.table = "SwimmerHeatEntry";
                qs.addSelection("swimmerId=?", TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;
            case 1003:
                qs.table = "SplitTime";
                qs.addSelection("swimmerId=?", TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;
            case 1008:
                qs.table = "SplitTimeWithDetails";
                qs.addSelection("swimmerId=?", TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;
            case 1005:
                qs.table = "EventForSwimmer";
                qs.addSelection("swimmerId=?", TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;
            case 1006:
                qs.table = "HeatEntry";
                qs.addSelection("_id IN (SELECT heatEntryId FROM SwimmerHeatEntry WHERE swimmerId = ?)",
                        TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;
            case 1007:
                qs.table = "Team";
                qs.addSelection("_id IN (SELECT teamId FROM Swimmer WHERE _id = ?)",
                        TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;
            case 1200: // SwimmerScores
                qs.table = "SwimmerScore";
                break;
            case 1201:
                qs.table = "SwimmerScore";
                qs.addSelection("_id=?", TrackAndFieldContract.SwimmerScores.getIdFromUri(uri));
                break;
            case 1004:
                qs.table = "SwimmerScore";
                qs.addSelection("swimmerId=?", TrackAndFieldContract.Swimmers.getIdFromUri(uri));
                break;
            case 1300:
                qs.table = "Team";
                break;
            case 1301:
                qs.table = "Team";
                qs.addSelection("_id=?", TrackAndFieldContract.Teams.getIdFromUri(uri));
                break;
            case 1302:
                qs.table = "TeamScore";
                qs.addSelection("teamId=?", TrackAndFieldContract.Teams.getIdFromUri(uri));
                break;
            case 1303:
                qs.table = "Swimmer";
                qs.addSelection("teamId=?", TrackAndFieldContract.Teams.getIdFromUri(uri));
                break;
            case 1304:
                qs.table = "SwimmerWithDetails";
                qs.addSelection("teamId=?", TrackAndFieldContract.Teams.getIdFromUri(uri));
                break;
            case 1400:
                qs.table = "TeamScore";
                break;
            case 1401:
                qs.table = "TeamScore";
                qs.addSelection("_id=?", TrackAndFieldContract.TeamScores.getIdFromUri(uri));
                break;
            case 2350:
                qs.table = "TeamTotalScore";
                break;
            case 2351:
                qs.table = "TeamTotalScore";
                qs.addSelection("_id=?", TrackAndFieldContract.TeamTotalScores.getIdFromUri(uri));
                break;
            case 2352:
                qs.table = "TeamTotalScoreEntry";
                qs.addSelection("teamTotalScoreId=?", TrackAndFieldContract.TeamTotalScores.getIdFromUri(uri));
                break;
            case 2360:
                qs.table = "TeamTotalScoreEntry";
                break;
            case 2361:
                qs.table = "TeamTotalScoreEntry";
                qs.addSelection("_id=?", TrackAndFieldContract.TeamTotalScoresEntries.getIdFromUri(uri));
                break;
            case 2370:
                qs.table = "TeamTotalScoreEntryWithDetail";
                break;
            case 2371:
                qs.table = "TeamTotalScoreEntryWithDetail";
                qs.addSelection("_id=?", TrackAndFieldContract.TeamTotalScoresEntryWithDetails.getIdFromUri(uri));
                break;
            case 2380:
                qs.table = "TeamTotalScoreWithTeam";
                break;
            case 2381:
                qs.table = "TeamTotalScoreWithTeam";
                qs.addSelection("_id=?", TrackAndFieldContract.TeamTotalScoresWithTeam.getIdFromUri(uri));
                break;
            case 510://"Heat":
                qs.table = "Heat";
                qs.addSelection(
                        "roundId IN (SELECT Round._id FROM Round JOIN Event ON Event._id = Round.eventId WHERE Event.meetId = ?)",
                        TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 511://"TeamScore":
                qs.table = "TeamScore";
                qs.addSelection("teamId IN (SELECT _id FROM Team WHERE meetId = ?)",
                        TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 512://"Category":
                qs.table = "Category";
                qs.addSelection(
                        "_id IN (SELECT Category._id FROM Category JOIN Event ON Event._id = Category.eventId WHERE Event.meetId = ?)",
                        TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 513://"Round";
                qs.table = "Round";
                qs.addSelection("eventId IN (SELECT _id FROM Event WHERE meetId = ?)",
                        TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 514:
                qs.table = "TrackingFilter";
                qs.addSelection("meetId = ?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 515:
                qs.table = "hasTrackedSwimmers";
                qs.addSelection("meetId = ?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 516:
                qs.table = "hasTrackedTeams";
                qs.addSelection("meetId = ?", TrackAndFieldContract.Meets.getIdFromUri(uri));
                break;
            case 2400:
                qs.table = "SplitTimeWithDetails";
                break;
            case 2500:
                qs.table = "RoundForHeat";
                break;
            case 3000:
                qs.table = "purchased";
                break;
            case 2600:
                qs.table = "Updates";
                break;

            case 3101: // NotificationTrackers
                qs.table = "notification_trackers";
                break;
            case 4000: // FavoriteSwimmers
                qs.table = "FavoriteSwimmer";
                break;
            case 4001: // FavoriteSwimmer
                qs.table = "FavoriteSwimmer";
                qs.addSelection("_id=?", TrackAndFieldContract.FavoriteSwimmers.getIdFromUri(uri));
                break;
            case 2801:
                qs.table = "HeatEntryWithDetailsRelay";
                // Relay rows are matched on _id, using the id read by the HeatEntryWithDetails
                // helper.
                qs.addSelection("_id=?", TrackAndFieldContract.HeatEntryWithDetails.getIdFromUri(uri));
                break;

            case 2800:
                qs.table = "HeatEntryWithDetailsRelay";
                break;
            default:
                // Throws rather than logging, so a read of an unrouted uri fails at the caller
                // instead of querying with no table.
                throw new UnsupportedOperationException("Unknown uri for expanded selection: " + uri);
        }


        // The caller's selection and arguments are added after the uri filter. build then runs
        // once, before getSelection and getSelectionArgs are read below.
        qs.addSelection(selection, selectionArgs);
        qs.build();
        // A null projection skips remapping and asks SQLite for all columns.
        if (projection != null) {
            for (int i = 0; i < projection.length; i++) {
                // Each requested name is looked up in qs.columnMap; names with no entry pass
                // through unchanged.
                String remapped = qs.columnMap.get(projection[i]);
                if (remapped != null) {
                    // Writes into the caller's own array, so after query returns the caller's
                    // projection holds the remapped names.
                    projection[i] = remapped;
                }

            }
        }

        // No group-by, having or limit is applied; the caller's sortOrder is passed through as the
        // ORDER BY.
        Cursor cursor = db.query(qs.table, projection, qs.getSelection(), qs.getSelectionArgs(), null, null,
                sortOrder, null);
        // Registers the cursor against the request uri, so a notifyChange on that uri, such as the
        // one update sends for it, tells observers to requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * Success path of a batch: notifies each queued uri once, in queue order, skipping silently if
     * the context or resolver is missing. It then empties the queue and clears the flag so later
     * calls notify at once.
     */
    public final void flushPendingChanges() {
        for (Uri uri : pendingUris) {
            Context context = getContext();
            if (context != null) {
                ContentResolver cr = context.getContentResolver();
                if (cr != null) {
                    cr.notifyChange(uri, null);
                }
            }
        }
        pendingUris.clear();
        notificationsDeferred = false;
    }

    /**
     * Failure path of a batch. The flag check makes it do nothing once flushPendingChanges has
     * run, so nothing is sent twice. Unlike flushPendingChanges, it calls getContext and
     * getContentResolver without null checks.
     */
    public final void notifyPendingChanges() {
        if (notificationsDeferred) {
            for (Uri uri : pendingUris) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            pendingUris.clear();
            notificationsDeferred = false;
        }
    }

    /**
     * Updates the rows chosen through buildQuerySpec and the caller's selection, then notifies the
     * exact request uri, unlike delete, which notifies one level up. The notice is sent or queued
     * even when no row changed, and the count from SQLiteDatabase.update is returned.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] args) {
        SQLiteDatabase db = database.getWritableDatabase();
        QuerySpec qs = buildQuerySpec(uri);
        // Parameter s is the caller's where clause and args its bound values; both are added after
        // the uri filter.
        qs.addSelection(s, args);
        qs.build();
        int rowsUpdated = db.update(qs.table, contentValues, qs.getSelection(), qs.getSelectionArgs());
        notifyOrQueueChange(uri);
        return rowsUpdated;
    }
}
