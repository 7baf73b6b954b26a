/*
 * Represents one round of an event within a session, read from a SQL view that pairs each Event
 * with its Round, the earliest heat start time and counts of tracked swimmers and teams. The
 * constructor reads every column it needs from a positioned cursor and builds the nested Event
 * from the same row. The getters expose those values, and getFormatedStartTime passes the raw
 * start time through UiHelper.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;
import android.net.Uri;

import com.pelvivio.aps.trackandfield.data.Event;

import app.database.TrackAndFieldContract;
import app.results.UiHelper;

@SuppressWarnings({"WeakerAccess", "unused"})
public class EventForSession {
    public final static String VIEW_NAME = "EventForSession";

    public Event event;

    public int trackedSwimmerCount;
    public int trackedTeamCount;
    public final static String COLUMN_SESSION_ID = "sessionId";

    public final static String COLUMN_START_TIME = "startTime";
    public final static String COLUMN_ROUND_ID = "roundId";
    public final static String COLUMN_ROUND_NAME = "roundName";
    public final static String COLUMN_ROUND_TYPE = "roundType";
    public final static String COLUMN_ROUND_STATUS = "roundStatus";
    public final static String COLUMN_ROUND_SEQUENCE = "roundSequence";
    public static final String COLUMN_TRACKED_SWIMMER_COUNT = "trackedSwimmerCount";
    public static final String COLUMN_TRACKED_TEAM_COUNT = "trackedTeamCount";

    // Heat and the count views are left-joined, so rounds without heats or without tracked entries
    // still appear, with SQL NULL in their startTime and count columns. GROUP BY Round._id
    // collapses one row per heat into one per round, and MIN keeps the smallest heat start time,
    // e.g. heats at 09:30 and 09:05 yield 09:05. An event with no round produces no row, because
    // Round is inner-joined.
    public final static String CREATE_VIEW_CLAUSE =
            "CREATE VIEW " + VIEW_NAME + " AS SELECT Event.*, " +
                    "MIN(Heat.startTime) AS " + COLUMN_START_TIME + ", " +
                    "Round._id AS " + COLUMN_ROUND_ID + ", " +
                    "Round.name AS " + COLUMN_ROUND_NAME + ", " +
                    "Round.roundType AS " + COLUMN_ROUND_TYPE + ", " +
                    "Round.sessionId AS " + COLUMN_SESSION_ID + ", " +
                    "Round.status AS " + COLUMN_ROUND_STATUS + ", " +
                    "Round.sequence AS " + COLUMN_ROUND_SEQUENCE + ", " +
                    "CountTrackedSwimmersForEvent.trackedSwimmerCount AS " + COLUMN_TRACKED_SWIMMER_COUNT + ", " +
                    "CountTrackedTeamsForEvent.trackedTeamCount AS " + COLUMN_TRACKED_TEAM_COUNT +
                    " FROM Event" +
                    " JOIN Round ON Round.eventId = Event._id" +
                    " LEFT JOIN CountTrackedSwimmersForEvent ON CountTrackedSwimmersForEvent.roundId = Round._id " +
                    " LEFT JOIN CountTrackedTeamsForEvent ON CountTrackedTeamsForEvent.roundId = Round._id " +
                    " LEFT OUTER JOIN Heat ON Round._id = Heat.roundId" +
                    " GROUP BY Round._id" +
                    " ORDER BY Round.sequence ASC";

    public long roundId;
    public String roundName;
    public String roundType;
    public String roundStatus;
    public int roundSequence;

    public String startTime;

    // Needs a cursor positioned on a row of this view. Event reads the Event.* columns and this
    // constructor reads the aliased columns by name, so the aliases in CREATE_VIEW_CLAUSE and
    // these reads stay linked only through the shared constants.
    public EventForSession(final Cursor cursor) {
        this.event = new Event(cursor);

        Integer integer = cursor.getInt(cursor.getColumnIndex(COLUMN_TRACKED_SWIMMER_COUNT));
        trackedSwimmerCount = integer != null ? integer : 0;

        integer = cursor.getInt(cursor.getColumnIndex(COLUMN_TRACKED_TEAM_COUNT));
        trackedTeamCount = integer != null ? integer : 0;

        roundId = cursor.getLong(cursor.getColumnIndex(COLUMN_ROUND_ID));
        roundName = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_NAME));
        roundType = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_TYPE));
        roundStatus = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_STATUS));

        // Comes from MIN over a left-joined Heat, so it can be SQL NULL when the round has no
        // heats.
        startTime = cursor.getString(cursor.getColumnIndex(COLUMN_START_TIME));
        integer = cursor.getInt(cursor.getColumnIndex(COLUMN_ROUND_SEQUENCE));
        roundSequence = integer != null ? integer : 0;
    }

    public Uri getContentUri() {
        return TrackAndFieldContract.EventsForSession.contentUri;
    }

    public Event getEvent() {
        return event;
    }

    // Hands the raw earliest-heat time string to UiHelper.formatTime. For rounds without heats,
    // the result depends on how formatTime treats a null value.
    public String getFormatedStartTime() {
        return UiHelper.formatTime(startTime);
    }

    public long getRoundId() {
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
