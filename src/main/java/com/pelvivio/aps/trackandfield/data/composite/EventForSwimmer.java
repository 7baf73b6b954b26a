/*
 * Represents one swimmer's entry in one heat, together with the heat, round, event, session and
 * meet it belongs to. The data comes from a SQL view built by walking those tables upward from
 * SwimmerHeatEntry. The constructor reads one positioned cursor row into public fields and builds
 * the nested Event from the same row. The getters return the fields unchanged, hasValidTime
 * screens out placeholder times, and setRoundStartTime lets a caller replace the round start time
 * after loading.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvivio.aps.trackandfield.data.Event;

import app.database.TrackAndFieldContract;

@SuppressWarnings({"unused", "WeakerAccess"})
public class EventForSwimmer {
    public final static String VIEW_NAME = "EventForSwimmer";

    public Event event;

    public String meetName;
    public String sessionName;
    // The session date is read as a number with getLong, while the session, round and heat times
    // stay as the strings stored in the database.
    public long sessionStartDate;
    public String sessionStartTime;
    public String roundName;
    public String roundType;
    public String roundStatus;
    public String roundCheckinTime;
    public String roundStartTime;
    // Holds the joined Round row's id; heatEntryId likewise holds the HeatEntry row's id, so a
    // caller can look up the exact round or entry this row came from.
    public long roundId;
    public int heatNumber;
    public String heatStartTime;
    public int laneNumber;
    public boolean didQualify;
    public String standard;
    public String timeInSecs;
    public String improvement;
    public Double combinedEventScore;
    public int overallPlace;
    public long heatEntryId;

    public final static String COLUMN_MEET_NAME = "meetName";

    // Present as a view column, but the constructor does not read it into any field.
    public final static String COLUMN_SWIMMER_ID = "swimmerId";
    public final static String COLUMN_SESSION_NAME = "sessionName";
    public final static String COLUMN_SESSION_START_DATE = "sessionStartDate";
    public final static String COLUMN_SESSION_START_TIME = "sessionStartTime";

    public final static String COLUMN_ROUND_NAME = "roundName";
    public final static String COLUMN_ROUND_TYPE = "roundType";
    public final static String COLUMN_ROUND_STATUS = "roundStatus";
    public final static String COLUMN_ROUND_CHECKIN_TIME = "roundCheckinTime";
    public final static String COLUMN_ROUND_START_TIME = "roundStartTime";
    public final static String COLUMN_ROUND_ID = "roundId";

    public final static String COLUMN_HEAT_NUMBER = "heatNumber";
    public final static String COLUMN_HEAT_START_TIME = "heatStartTime";

    public final static String COLUMN_HEAT_ENTRY_LANE = "laneNumber";
    public final static String COLUMN_HEAT_ENTRY_DID_QUALIFY = "didQualify";
    public final static String COLUMN_HEAT_ENTRY_STANDARD = "standard";
    public final static String COLUMN_HEAT_ENTRY_TIME = "timeInSecs";
    public final static String COLUMN_HEAT_ENTRY_IMPROVMENT = "improvement";
    public final static String COLUMN_HEAT_COMBINED_EVENT_SCORES = "combinedEventScore";
    public final static String COLUMN_HEAT_ENTRY_OVERALL_PLACE = "overallPlace";
    public final static String COLUMN_HEAT_ENTRY_ID = "heatEntryId";

    // Every join is inner, so an entry appears only when its heat entry, heat, round, event,
    // session and meet rows all exist. A swimmer in several heats yields several rows, ordered by
    // session number and then by round sequence within a session. The aliases all come from the
    // constants above, which the constructor reads back by name.
    public final static String CREATE_VIEW_CLAUSE =
            "CREATE VIEW " + VIEW_NAME + " AS SELECT Event.*, " +
                    "Meet.name AS " + COLUMN_MEET_NAME + ", " +

                    "SwimmerHeatEntry.swimmerId AS " + COLUMN_SWIMMER_ID + ", " +

                    "Session.name AS " + COLUMN_SESSION_NAME + ", " +
                    "Session.startDate AS " + COLUMN_SESSION_START_DATE + ", " +
                    "Session.startTime AS " + COLUMN_SESSION_START_TIME + ", " +

                    "Round.name AS " + COLUMN_ROUND_NAME + ", " +
                    "Round.roundType AS " + COLUMN_ROUND_TYPE + ", " +
                    "Round.status AS " + COLUMN_ROUND_STATUS + ", " +
                    "Round.checkinTime AS " + COLUMN_ROUND_CHECKIN_TIME + ", " +
                    "Round._id AS " + COLUMN_ROUND_ID + ", " +
                    "Round.startTime AS " + COLUMN_ROUND_START_TIME + ", " +

                    "Heat.number AS " + COLUMN_HEAT_NUMBER + ", " +
                    "Heat.startTime AS " + COLUMN_HEAT_START_TIME + ", " +

                    "HeatEntry.laneNumber AS " + COLUMN_HEAT_ENTRY_LANE + ", " +
                    "HeatEntry.didQualify AS " + COLUMN_HEAT_ENTRY_DID_QUALIFY + ", " +
                    "HeatEntry.standard AS " + COLUMN_HEAT_ENTRY_STANDARD + ", " +
                    "HeatEntry.timeInSecs AS " + COLUMN_HEAT_ENTRY_TIME + ", " +

                    "HeatEntry.combinedEventScore AS " + COLUMN_HEAT_COMBINED_EVENT_SCORES + ", " +
                    "HeatEntry.overallPlace AS " + COLUMN_HEAT_ENTRY_OVERALL_PLACE + ", " +
                    "HeatEntry._id AS " + COLUMN_HEAT_ENTRY_ID + ", " +
                    "HeatEntry.improvement AS " + COLUMN_HEAT_ENTRY_IMPROVMENT +

                    " FROM SwimmerHeatEntry" +
                    " JOIN HeatEntry ON HeatEntry._id = SwimmerHeatEntry.heatEntryId" +
                    " JOIN Heat ON Heat._id = HeatEntry.heatId" +
                    " JOIN Round ON Round._id = Heat.roundId" +
                    " JOIN Event ON Event._id = Round.eventId" +
                    " JOIN Session ON Session._id = Round.sessionId" +
                    " JOIN Meet ON Meet._id = Session.meetId" +
                    " ORDER BY Session.number ASC, Round.sequence ASC";

    // The cursor must sit on a row of this view, or on a projection with the same column names.
    // Event reads the Event.* columns, and the remaining fields are read by alias.
    public EventForSwimmer(final Cursor cursor) {
        this.event = new Event(cursor);

        meetName = cursor.getString(cursor.getColumnIndex(COLUMN_MEET_NAME));

        sessionName = cursor.getString(cursor.getColumnIndex(COLUMN_SESSION_NAME));
        sessionStartDate = cursor.getLong(cursor.getColumnIndex(COLUMN_SESSION_START_DATE));
        sessionStartTime = cursor.getString(cursor.getColumnIndex(COLUMN_SESSION_START_TIME));

        roundName = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_NAME));
        roundType = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_TYPE));
        roundStatus = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_STATUS));
        roundCheckinTime = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_CHECKIN_TIME));
        roundStartTime = cursor.getString(cursor.getColumnIndex(COLUMN_ROUND_START_TIME));
        roundId = cursor.getLong(cursor.getColumnIndex(COLUMN_ROUND_ID));

        heatNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_HEAT_NUMBER));
        heatStartTime = cursor.getString(cursor.getColumnIndex(COLUMN_HEAT_START_TIME));

        laneNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_HEAT_ENTRY_LANE));
        // Qualification is stored as an integer where any positive value means true, e.g. 1 gives
        // true and 0 gives false.
        didQualify = cursor.getInt(cursor.getColumnIndex(COLUMN_HEAT_ENTRY_DID_QUALIFY)) > 0;
        standard = cursor.getString(cursor.getColumnIndex(COLUMN_HEAT_ENTRY_STANDARD));
        timeInSecs = cursor.getString(cursor.getColumnIndex(COLUMN_HEAT_ENTRY_TIME));
        improvement = cursor.getString(cursor.getColumnIndex(COLUMN_HEAT_ENTRY_IMPROVMENT));
        combinedEventScore = cursor.getDouble(cursor.getColumnIndex(COLUMN_HEAT_COMBINED_EVENT_SCORES));
        overallPlace = cursor.getInt(cursor.getColumnIndex(COLUMN_HEAT_ENTRY_OVERALL_PLACE));
        heatEntryId = cursor.getLong(cursor.getColumnIndex(COLUMN_HEAT_ENTRY_ID));
    }

    // For objects built by the constructor this holds a number, not null, because the value was
    // filled from the primitive returned by getDouble.
    public Double getCombinedEventScore() {
        return combinedEventScore;
    }

    public Uri getContentUri() {
        return TrackAndFieldContract.EventsForSwimmer.contentUri;
    }

    public Event getEvent() {
        return event;
    }

    public long getHeatEntryId() {
        return heatEntryId;
    }

    public int getHeatNumber() {
        return heatNumber;
    }

    public String getHeatStartTime() {
        return heatStartTime;
    }

    public String getImprovement() {
        return improvement;
    }

    public int getLaneNumber() {
        return laneNumber;
    }

    public String getMeetName() {
        return meetName;
    }

    public int getOverallPlace() {
        return overallPlace;
    }

    public String getRoundCheckinTime() {
        return roundCheckinTime;
    }

    public long getRoundId() {
        return roundId;
    }

    public String getRoundName() {
        return roundName;
    }

    public String getRoundStartTime() {
        return roundStartTime;
    }

    public String getRoundStatus() {
        return roundStatus;
    }

    public String getRoundType() {
        return roundType;
    }

    public String getSessionName() {
        return sessionName;
    }

    public long getSessionStartDate() {
        return sessionStartDate;
    }

    public String getSessionStartTime() {
        return sessionStartTime;
    }

    public String getStandard() {
        return standard;
    }

    // Returns the stored string as is. It may hold "NT" or "null", so check hasValidTime before
    // treating it as a real time.
    public String getTimeInSecs() {
        return timeInSecs;
    }

    /**
     * Determines whether the saved time is valid
     *
     * @return whether the time is valid
     */
    public boolean hasValidTime() {
        // A time counts as valid unless it is null or empty, the text "NT", or the literal text
        // "null". For example, "65.32" passes while "NT" fails; the comparisons are
        // case-sensitive, so "nt" passes.
        return !TextUtils.isEmpty(timeInSecs) && !"NT".equals(timeInSecs) && !"null".equals(timeInSecs);
    }

    public boolean isDidQualify() {
        return didQualify;
    }

    // Overwrites the round start time loaded from the view; later getRoundStartTime and toString
    // calls see the new value.
    public void setRoundStartTime(final String startTime) {
        roundStartTime = startTime;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, including the nested Event through its own
        // toString. String fields are quoted, and combinedEventScore is quoted too even though it
        // is numeric.
        return "EventForSwimmer{" +
                "event=" + event +
                ", meetName='" + meetName + '\'' +
                ", sessionName='" + sessionName + '\'' +
                ", sessionStartDate=" + sessionStartDate +
                ", sessionStartTime='" + sessionStartTime + '\'' +
                ", roundName='" + roundName + '\'' +
                ", roundType='" + roundType + '\'' +
                ", roundStatus='" + roundStatus + '\'' +
                ", roundCheckinTime='" + roundCheckinTime + '\'' +
                ", roundStartTime='" + roundStartTime + '\'' +
                ", roundId=" + roundId +
                ", heatNumber=" + heatNumber +
                ", heatStartTime='" + heatStartTime + '\'' +
                ", laneNumber=" + laneNumber +
                ", didQualify=" + didQualify +
                ", standard='" + standard + '\'' +
                ", timeInSecs='" + timeInSecs + '\'' +
                ", improvement='" + improvement + '\'' +
                ", combinedEventScore='" + combinedEventScore + '\'' +
                ", overallPlace=" + overallPlace +
                ", heatEntryId=" + heatEntryId +
                '}';
    }
}
