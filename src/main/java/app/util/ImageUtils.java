package app.util;

import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.location.GeoLocation;
import com.pelvivio.aps.trackandfield.network.NetworkChangeReceiver;

import java.util.ArrayList;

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
    }
}
