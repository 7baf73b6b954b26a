package app.util;

import android.content.Context;

import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

/**
 * The app's shared static helpers (favourites, places, icons, files), called as ImageUtils and, in merged code, as
 * b.b.k.n.
 */
public class ImageUtils {

    /**
     * Called right after a favourite athlete was added or removed locally. The service runs its commands in order,
     * so this favourites sync sends the pending adds and removals once the local change is stored.
     */
    public static void notifyFavoritesChanged(Context context) {
        SyncServiceCommand.execute(context, null, SyncServiceCommand.forAction("ACTION_SYNC_FAVORITE_STATUS", null));
    }
}
