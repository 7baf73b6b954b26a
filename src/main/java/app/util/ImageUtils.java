package app.util;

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

/**
 * The app's shared static helpers (favourites, places, icons, files), called as ImageUtils and, in merged code, as
 * b.b.k.n.
 */
public class ImageUtils {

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
}
