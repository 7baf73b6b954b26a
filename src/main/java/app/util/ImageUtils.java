package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import app.database.TrackAndFieldContract;

import com.pelvivio.aps.trackandfield.network.meet.results.AddFavoriteResults;
import com.pelvivio.aps.trackandfield.network.meet.results.RemoveFavoriteResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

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
    }

    // The favourites store. The favourite athletes themselves are the FavoriteSwimmer rows; these preferences keep
    // what the server already holds for this device, so the difference is what is still to be sent.
    public static final String FAVORITES_PREFS = "favorites_sync";
    // Unique swimmer ids the server has confirmed as favourites of this device.
    public static final String KEY_SYNCED = "synced";
    // Meet swimmers to unregister from one meet, as "meetId:swimmerId".
    public static final String KEY_MEET_REMOVALS = "meet_removals";

    public static SharedPreferences favoritesPrefs(Context context) {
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
}
