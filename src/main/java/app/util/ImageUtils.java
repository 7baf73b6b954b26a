package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.database.TrackAndFieldContract;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.composite.HeatEntryWithDetails;
import com.pelvivio.aps.trackandfield.location.GeoLocation;
import com.pelvivio.aps.trackandfield.network.NetworkChangeReceiver;
import com.pelvivio.aps.trackandfield.network.meet.results.AddFavoriteResults;
import com.pelvivio.aps.trackandfield.network.meet.results.RemoveFavoriteResults;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's shared static helpers (favourites, places, icons, files); the merged code's b.b.k.n calls were
 * pointed here.
 */
public class ImageUtils {

    /** Debug log of the billing code. */
    public static void billingLog(String message) {
        android.util.Log.d("BillingLog", "BillingLog " + message);
    }

    /** Warning log of the billing code. */
    public static void billingWarn(String message) {
        android.util.Log.w("BillingLog", "BillingLog " + message);
    }

    /**
     * Whether signature is signedData's SHA1withRSA signature under base64PublicKey. A missing key, data
     * or signature verifies nothing; a key that is not a Base64 X.509 RSA key throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws java.io.IOException {
        if (android.text.TextUtils.isEmpty(base64PublicKey) || android.text.TextUtils.isEmpty(signedData)
                || android.text.TextUtils.isEmpty(signature)) {
            billingWarn("Purchase verification failed: missing data.");
            return false;
        }
        java.security.PublicKey key;
        try {
            byte[] keyBytes = android.util.Base64.decode(base64PublicKey, android.util.Base64.DEFAULT);
            key = java.security.KeyFactory.getInstance("RSA")
                    .generatePublic(new java.security.spec.X509EncodedKeySpec(keyBytes));
        } catch (java.security.spec.InvalidKeySpecException | IllegalArgumentException e) {
            throw new java.io.IOException("Invalid key specification: " + e);
        } catch (java.security.GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        try {
            java.security.Signature verifier = java.security.Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(android.util.Base64.decode(signature, android.util.Base64.DEFAULT));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            billingWarn("Signature verification failed: " + e);
            return false;
        }
    }

    // The favourites store. The favourite athletes themselves are the FavoriteSwimmer rows; these preferences keep
    // what the server already holds for this device, so the difference is what is still to be sent.
    private static final String FAVORITES_PREFS = "favorites_sync";
    // Unique swimmer ids the server has confirmed as favourites of this device.
    private static final String KEY_SYNCED = "synced";
    // Meet swimmers to unregister from one meet, as "meetId:swimmerId".
    private static final String KEY_MEET_REMOVALS = "meet_removals";

    private static SharedPreferences favoritesPrefs(Context context) {
        return context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_PRIVATE);
    }

    /** The favourite athletes' ids, in the order the provider returns them. */
    public static ArrayList<Long> getFavoriteSwimmerIdList(Context context) {
        ArrayList<Long> ids = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(TrackAndFieldContract.FavoriteSwimmers.contentUri,
                new String[]{"_id"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
            cursor.close();
        }
        return ids;
    }

    /** The favourite athletes' ids as the comma list the server takes. */
    public static String getFavoriteSwimmerIds(Context context) {
        return TextUtils.join(",", getFavoriteSwimmerIdList(context));
    }

    /** Favourites not yet on the server. */
    public static String getPendingFavoriteAdds(Context context) {
        Set<String> synced = favoritesPrefs(context).getStringSet(KEY_SYNCED, new HashSet<String>());
        List<String> adds = new ArrayList<>();
        for (Long id : getFavoriteSwimmerIdList(context)) {
            if (!synced.contains(String.valueOf(id))) {
                adds.add(String.valueOf(id));
            }
        }
        return TextUtils.join(",", adds);
    }

    /** Ids the server still holds but that are no longer favourites. */
    public static String getPendingFavoriteRemovals(Context context) {
        Set<String> removals = new HashSet<>(favoritesPrefs(context).getStringSet(KEY_SYNCED, new HashSet<String>()));
        for (Long id : getFavoriteSwimmerIdList(context)) {
            removals.remove(String.valueOf(id));
        }
        return TextUtils.join(",", removals);
    }

    public static void handleFavoriteAddResult(AddFavoriteResults results, Context context) {
        Set<String> synced = new HashSet<>(favoritesPrefs(context).getStringSet(KEY_SYNCED, new HashSet<String>()));
        synced.addAll(results.getSuccessAddedSwimmerIds());
        favoritesPrefs(context).edit().putStringSet(KEY_SYNCED, synced).apply();
    }

    public static void handleFavoriteRemoveResult(RemoveFavoriteResults results, Context context) {
        Set<String> synced = new HashSet<>(favoritesPrefs(context).getStringSet(KEY_SYNCED, new HashSet<String>()));
        synced.removeAll(results.getSuccessRemovedSwimmerIds());
        favoritesPrefs(context).edit().putStringSet(KEY_SYNCED, synced).apply();
    }

    /** The pending per-meet removals: meetId -> comma list of swimmer ids. */
    public static Map<Long, String> getPendingFavoriteRemovalMap(Context context) {
        HashMap<Long, String> map = new HashMap<>();
        for (String entry : favoritesPrefs(context).getStringSet(KEY_MEET_REMOVALS, new HashSet<String>())) {
            String[] parts = entry.split(":");
            Long meetId = Long.valueOf(parts[0]);
            map.put(meetId, map.containsKey(meetId) ? map.get(meetId) + "," + parts[1] : parts[1]);
        }
        return map;
    }

    /** Drops the per-meet removals the server confirmed. */
    public static void handleSwimmerRemoveResult(RemoveFavoriteResults results, Context context) {
        if (results.getRemoveFavoriteSwimmerResult() == null) {
            return;
        }
        Long meetId = results.getRemoveFavoriteSwimmerResult().getMeetId();
        Set<String> removals = new HashSet<>(favoritesPrefs(context).getStringSet(KEY_MEET_REMOVALS, new HashSet<String>()));
        for (String swimmerId : results.getSuccessRemovedSwimmerIds()) {
            removals.remove(meetId + ":" + swimmerId);
        }
        favoritesPrefs(context).edit().putStringSet(KEY_MEET_REMOVALS, removals).apply();
    }

    /**
     * A content Uri for a photo file handed to other apps (camera output, mail, MMS); the app's FileProvider,
     * registered in the manifest under this authority, serves it.
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.pelvivio.aps.trackandfield.FileProvider", file);
    }

    /**
     * Decodes the image at path, scaled down by the largest power of two that keeps it at least reqWidth x
     * reqHeight, so a camera photo does not fill the memory.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Whether the list already holds an equal location, so a merged result list shows each place once.
     */
    public static boolean containsLocation(ArrayList<GeoLocation> locations, GeoLocation location) {
        return locations != null && locations.contains(location);
    }

    /**
     * Asks the platform now rather than reading ApiClient.isOnline, which is only kept once the network watch runs.
     */
    public static boolean isNetworkAvailable() {
        return NetworkChangeReceiver.isNetworkAvailable(TrackAndFieldApplication.appContext);
    }

    /**
     * Time of the last successful sync of the action {@code type} for {@code objectId}, as SyncService records it in
     * the Updates table (refreshDate in epoch ms), or null when it was never synced.
     */
    public static Date lastSyncDate(Context context, long objectId, String type) {
        Cursor cursor = context.getContentResolver().query(TrackAndFieldContract.Updates.contentUri,
                new String[]{"refreshDate"}, "objectId = ? AND type = ?", new String[]{String.valueOf(objectId), type}, null);
        try {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return new Date(cursor.getLong(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The place of an athlete (or relay team) among the finished entries of a round, within the athlete's category,
     * for rounds whose overall places are not published yet. Track events rank by ascending sorting value, others by
     * descending; equal values share a place. 0 when the athlete has no valid result in the round.
     */
    public static int computeRoundPlace(Activity activity, long roundId, long swimmerId, Event event) {
        Uri uri = event.getIsRelay() ? TrackAndFieldContract.HeatEntryWithDetailsRelay.contentUri
                                                 : TrackAndFieldContract.HeatEntryWithDetails.contentUri;
        Cursor cursor = activity.getContentResolver().query(uri, null, "r_id = ?",
                new String[]{String.valueOf(roundId)}, null);
        if (cursor == null) {
            return 0;
        }
        List<HeatEntryWithDetails> finished = new ArrayList<HeatEntryWithDetails>();
        HeatEntryWithDetails mine = null;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            HeatEntryWithDetails entry = new HeatEntryWithDetails(cursor);
            Boolean dq = entry.getHeatEntry().getIsDisqualified();
            if ((dq != null && dq) || entry.swamWithoutValidFinish() || entry.getHeatEntry().getSorting() == null) {
                continue;
            }
            finished.add(entry);
            if (entry.getSwimmerId() == swimmerId) {
                mine = entry;
            }
        }
        cursor.close();
        if (mine == null) {
            return 0;
        }
        HeatEntryWithDetails.ComparatorWithCategoryAndSorting order =
                new HeatEntryWithDetails.ComparatorWithCategoryAndSorting(event.isTrackEvent());
        int place = 1;
        for (HeatEntryWithDetails other : finished) {
            if (other.getCategoryId() == mine.getCategoryId() && order.compare(other, mine) < 0) {
                place++;
            }
        }
        return place;
    }

    /** The list icon of an event: combined (style "M", opens its sub events), relay, field or track. */
    public static int eventIconResId(Event event) {
        if (event.getEventStyle() != null && "M".contentEquals(event.getEventStyle().getName())) {
            return R.drawable.ic_event_combined;
        }
        if (event.getIsRelay()) {
            return R.drawable.ic_event_relay;
        }
        return event.isFieldEvent() ? R.drawable.ic_event_field : R.drawable.ic_event_track;
    }

    /** The English ordinal suffix of a place: 1st, 2nd, 3rd, 4th ... 11th, 12th, 13th ... 21st. */
    public static String ordinalSuffix(int number) {
        int lastTwo = Math.abs(number) % 100;
        if (lastTwo >= 11 && lastTwo <= 13) {
            return "th";
        }
        switch (lastTwo % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Called right after a favourite athlete was added or removed locally. The service runs its commands in order,
     * so this favourites sync sends the pending adds and removals once the local change is stored.
     */
    public static void notifyFavoritesChanged(Context context) {
        SyncServiceCommand.execute(context, null, SyncServiceCommand.forAction("ACTION_SYNC_FAVORITE_STATUS", null));
    }
}
