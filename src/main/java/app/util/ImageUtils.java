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
