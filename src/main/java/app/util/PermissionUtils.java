/*
 * Permission checks built on ContextCompat: isAnyGranted asks isGranted for each name until one
 * passes, and allGranted inspects the result array of a permission request.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * A shared default instance of the empty callback interface.
     */
    public static PermissionCallback callback = new PermissionCallback() {
    };

    public static boolean isAnyGranted(Context context, String... permissions) {
        if (permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (isGranted(context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGranted(Context context, String permission) {
        // A null context or an empty name counts as not granted; 0 is the value of
        // PackageManager.PERMISSION_GRANTED.
        return context != null && !TextUtils.isEmpty(permission) && ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    public static boolean allGranted(String[] permissions, int[] grantResults) {
        if (permissions != null && grantResults != null && permissions.length != 0 && grantResults.length != 0) {
            // Only indexes present in both arrays are checked; null or empty arrays give false.
            for(int i = 0; i < Math.min(permissions.length, grantResults.length); ++i) {
                if (grantResults[i] != 0) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public interface PermissionCallback {

    }
}
