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
            return R.drawable.ic_event_combined;
        }
        if (event.getIsRelay()) {
            return R.drawable.ic_event_relay;
        }
        if (event.isFieldEvent()) {
            return R.drawable.ic_event_field;
        }
        return R.drawable.ic_event_track;
    }
}
