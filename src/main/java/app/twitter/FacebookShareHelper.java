package app.twitter;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

/**
 * The Facebook side of sharing: readies the SDK before a share dialog is asked for, and tells the user when
 * the dialog can't be shown here.
 */
public class FacebookShareHelper {

    /**
     * Created on first use by the share screens, then reused.
     */
    public static FacebookShareHelper instance;

    public FacebookShareHelper() {
        // ShareDialog.canShow needs an initialised SDK; it reads the application id from the manifest meta-data.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(TrackAndFieldApplication.instance);
        }
    }

    /**
     * Runs when the SDK's share dialog can't show the content (no Facebook app, or no web dialog for it).
     */
    public void fallbackShare(Activity activity) {
        Toast.makeText(activity, R.string.share_facebook_unavailable, Toast.LENGTH_LONG).show();
    }
}
