package app.util;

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
