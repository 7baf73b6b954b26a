package app.util;

import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.location.GeoLocation;
import com.pelvivio.aps.trackandfield.network.NetworkChangeReceiver;

import java.util.ArrayList;
import android.content.Context;
import android.database.Cursor;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Event;

import java.util.Date;

import app.database.TrackAndFieldContract;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.composite.HeatEntryWithDetails;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import app.database.TrackAndFieldContract;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

/**
 * The app's shared static helpers (favourites, places, icons, files), called as ImageUtils and, in merged code, as
 * b.b.k.n.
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
     * Drawable shown next to an event in the lists: combined (style "M"), relay, field or track.
     */
    public static int eventIconResId(Event event) {
        if (event.getEventStyle() != null && "M".equals(event.getEventStyle().getName())) {
    /**
     * The place of an athlete (or relay team) among the finished entries of a round, within the athlete's category,
     * for rounds whose overall places are not published yet. Track events rank by ascending sorting value, others by
     * descending; equal values share a place. 0 when the athlete has no valid result in the round.
     */
    public static int computeRoundPlace(Activity activity, long roundId, long swimmerId, Event event) {
        Uri uri = event.getIsRelay() ? TrackAndFieldContract.HeatEntryWithDetailsRelay2.contentUri
                                                 : TrackAndFieldContract.HeatEntryWithDetails2.contentUri;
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

    /**
     * Called after a favourite athlete was added or removed locally: asks the server to synchronize the device's
     * favourites, as the home screen does on start.
     */
    public static void notifyFavoritesChanged(Activity activity) {
        SyncServiceCommand command = new SyncServiceCommand();
        command.actions.add(new SyncServiceCommand.Action("synchronizeFavoritesForDevice", 0L));
        SyncServiceCommand.execute(activity, null, command);
    }

    /** The list icon of an event: combined (style "M", opens its sub events), relay, field or track. */
    public static int eventIconResId(Event event) {
        if (event.getEventStyle() != null && "M".contentEquals(event.getEventStyle().getName())) {
            return R.drawable.ic_event_combined;
        }
        if (event.getIsRelay()) {
            return R.drawable.ic_event_relay;
        }
        if (event.isFieldEvent()) {
            return R.drawable.ic_event_field;
        }
        return R.drawable.ic_event_track;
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
    /**
     * Called right after a favourite athlete was added or removed locally. The service runs its commands in order,
     * so this favourites sync sends the pending adds and removals once the local change is stored.
     */
    public static void notifyFavoritesChanged(Context context) {
        SyncServiceCommand.execute(context, null, SyncServiceCommand.forAction("ACTION_SYNC_FAVORITE_STATUS", null));
    }
}
