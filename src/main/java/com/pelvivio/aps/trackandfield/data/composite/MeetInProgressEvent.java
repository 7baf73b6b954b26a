/*
 * Defines an SQL view listing every round whose status is in progress, joined with its event and
 * its tracked swimmer and team counts, and wraps one row of that view. The view's column aliases
 * are the COLUMN_ constants, so the constructor needs a cursor positioned on a row shaped by
 * CREATE_VIEW_CLAUSE. The Event part of the row goes to Event's own cursor constructor. The round
 * and count columns are copied into plain fields that the getters return unchanged.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;

import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.Round;

public class MeetInProgressEvent {
    public static final String TAG = Event.class.getSimpleName();

    public static final String VIEW_NAME = "MeetInProgressEvent";

    public static final String COLUMN_ROUND_ID = "roundId";
    public static final String COLUMN_ROUND_NAME = "roundName";
    public static final String COLUMN_ROUND_TYPE = "roundType";
    public static final String COLUMN_ROUND_STATUS = "roundStatus";
    public static final String COLUMN_ROUND_SEQUENCE = "roundSequence";

    public static final String COLUMN_TRACKED_SWIMMER_COUNT = "trackedSwimmerCount";
    public static final String COLUMN_TRACKED_TEAM_COUNT = "trackedTeamCount";

    /**
     * Round columns are renamed because Event.* already supplies _id and similar columns, and
     * duplicate names would make getColumnIndex ambiguous. The LEFT JOINs keep rounds that have no
     * count row. The sort key turns a null Event.number into 0 and a number n into n + 1, so with
     * non-negative numbers the events without a number come first: null, 0 and 5 give keys 0, 1
     * and 6.
     */
    public final static String CREATE_VIEW_CLAUSE =
            "CREATE VIEW MeetInProgressEvent AS SELECT Event.*, Round._id AS roundId, Round.name AS roundName, "
                    + "Round.roundType AS roundType, Round.status AS roundStatus, Round.sequence AS roundSequence, "
                    + "CountTrackedSwimmersForEvent.trackedSwimmerCount AS trackedSwimmerCount, "
                    + "CountTrackedTeamsForEvent.trackedTeamCount AS trackedTeamCount "
                    + "FROM Event JOIN Round ON Round.eventId = Event._id "
                    + "LEFT JOIN CountTrackedSwimmersForEvent ON CountTrackedSwimmersForEvent.roundId = Round._id "
                    + "LEFT JOIN CountTrackedTeamsForEvent ON CountTrackedTeamsForEvent.roundId = Round._id "
                    + " WHERE Round.status = '"
                    + Round.RoundStatus.IN_PROGRESS.getStatus()
                    + "' ORDER BY  IFNULL(Event.number + 1, 0), Event.number";

    public Event event;
    public int roundId;
    public String roundName;
    public String roundType;
    public String roundStatus;
    public int roundSequence;
    public int trackedSwimmerCount;
    public int trackedTeamCount;

    /**
     * Event(cursor) reads the Event.* columns from the same current row before the round and count
     * columns are read by name.
     */
    public MeetInProgressEvent(Cursor cursor) {
        event = new Event(cursor);
        roundId = cursor.getInt(cursor.getColumnIndex(COLUMN_ROUND_ID));
        roundName = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_NAME));
        roundType = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_TYPE));
        roundStatus = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_STATUS));
        roundSequence = cursor.getInt(cursor.getColumnIndex(COLUMN_ROUND_SEQUENCE));

        Integer result = cursor.getInt(cursor.getColumnIndex(COLUMN_TRACKED_SWIMMER_COUNT));
        trackedSwimmerCount = result == null ? 0 : result;
        result = cursor.getInt(cursor.getColumnIndex(COLUMN_TRACKED_TEAM_COUNT));
        trackedTeamCount = result == null ? 0 : result;
    }

    public Event getEvent() {
        return event;
    }

    public int getRoundId() {
        return roundId;
    }

    public String getRoundName() {
        return roundName;
    }

    public int getRoundSequence() {
        return roundSequence;
    }

    public String getRoundStatus() {
        return roundStatus;
    }

    public String getRoundType() {
        return roundType;
    }

    public int getTrackedSwimmerCount() {
        return trackedSwimmerCount;
    }

    public int getTrackedTeamCount() {
        return trackedTeamCount;
    }
}
