/*
 * Models one round of an event within a session and moves it between a SQLite row, ContentValues
 * and a Parcel, keyed by the COLUMN_ constants that match CREATE_TABLE_CLAUSE. Beyond storage, it
 * turns the raw status text and the round-type codes into display resources and a sort index.
 * Status text is compared against the RoundStatus strings, and round types against the one-letter
 * codes P, Q, S and F. Unmatched values fall back to in-progress for status and to the unknown
 * entries for type. The Parcel write order and the private Parcel constructor's read order must
 * stay in step.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelvivio.aps.trackandfield.R;

import app.database.TrackAndFieldContract;

public class Round extends BaseObject {

    /**
     * One-letter round-type codes stored in the roundType column; the display and index helpers
     * compare against these.
     */
    public static final String ROUND_TYPE_PRELIMS = "P";
    public static final String ROUND_TYPE_QUARTERS = "Q";
    public static final String ROUND_TYPE_SEMIFINALS = "S";
    public static final String ROUND_TYPE_FINALS = "F";

    /**
     * Sort indexes returned by getRoundTypeIndex, rising from prelims to finals, with 0 for any
     * code that does not match.
     */
    public static final int ROUND_TYPE_INDEX_UNKNOWN = 0;
    public static final int ROUND_TYPE_INDEX_PRELIMS = 1;
    public static final int ROUND_TYPE_INDEX_QUARTERS = 2;
    public static final int ROUND_TYPE_INDEX_SEMIFINALS = 3;
    public static final int ROUND_TYPE_INDEX_FINALS = 4;

    /**
     * created_date is not mapped to a field or put into ContentValues, so SQLite sets it to the
     * local time on insert.
     */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE 'Round'("
                    + "'_id' INTEGER PRIMARY KEY, "
                    + "'sessionId' INTEGER NOT NULL, "
                    + "'eventId' INTEGER NOT NULL, "
                    + "'checkinTime' VARCHAR, "
                    + "'startTime' VARCHAR, "
                    + "'number' INTEGER, "
                    + "'name' VARCHAR, "
                    + "'status' VARCHAR,"
                    + "'sequence' INTEGER,"
                    + "'roundType' VARCHAR, "
                    + "'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ";

    public static final String TABLE_NAME = "Round";
    public static final String COLUMN_SESSION_ID = "sessionId";
    public static final String COLUMN_EVENT_ID = "eventId";
    public static final String COLUMN_CHECKIN_TIME = "checkinTime";
    public static final String COLUMN_START_TIME = "startTime";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_SEQUENCE = "sequence";
    public static final String COLUMN_ROUND_TYPE = "roundType";

    /**
     * Lower-case text values for the status column. Only the string from getStatus is compared
     * against stored data, never the constant itself.
     */
    public enum RoundStatus {
        COMPLETED("completed"),
        IN_PROGRESS("in_progress"),
        NOT_STARTED("not_started");

        public final String status;

        RoundStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Searches for the constant whose text equals s exactly, case included. Null or any
         * unknown text gives null, so callers must handle a missing match.
         */
        public static RoundStatus asRoundStatus(String s) {
            for (RoundStatus rs : RoundStatus.values())
                if (rs.getStatus().equals(s)) return rs;

            return null;
        }
    }

    public Long sessionId;
    public Long eventId;
    public String checkinTime;
    public String startTime;
    public Integer number;
    public String name;
    /**
     * Not validated on set, so any string can be held here; anything other than the completed or
     * not-started text reads as in progress in the display helpers.
     */
    public String status;
    public Integer sequence;
    /**
     * Holds a ROUND_TYPE_ code; it is not checked on set, and most helpers below ignore its case.
     */
    public String roundType;

    public Round() {
        super();
    }

    /**
     * Builds a round in code; id goes to the base object and the rest map one-to-one onto the
     * table columns.
     */
    public Round(Long id, Long sessionId, Long eventId, String checkinTime, String startTime, Integer number, String name, String status, Integer sequence, String roundType) {
        super(id);
        this.sessionId = sessionId;
        this.eventId = eventId;
        this.checkinTime = checkinTime;
        this.startTime = startTime;
        this.number = number;
        this.name = name;
        this.status = status;
        this.sequence = sequence;
        this.roundType = roundType;
    }

    public Round(Cursor cursor) {
        super(cursor);
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        return TrackAndFieldContract.Rounds.contentUri;
    }

    @Override
    public void getContentValues(ContentValues contentValues) {
        // Clearing first keeps leftover keys from a reused ContentValues out of this row. Every
        // mapped column is put, so null fields are written as NULL rather than skipped.
        contentValues.clear();
        contentValues.put("_id", getId());
        contentValues.put(Round.COLUMN_SESSION_ID, getSessionId());
        contentValues.put(Round.COLUMN_EVENT_ID, getEventId());
        contentValues.put(Round.COLUMN_CHECKIN_TIME, getCheckinTime());
        contentValues.put(Round.COLUMN_START_TIME, getStartTime());
        contentValues.put(Round.COLUMN_NUMBER, getNumber());
        contentValues.put(Round.COLUMN_NAME, getName());
        contentValues.put(Round.COLUMN_STATUS, getStatus());
        contentValues.put(Round.COLUMN_SEQUENCE, getSequence());
        contentValues.put(Round.COLUMN_ROUND_TYPE, getRoundType());
    }

    @Override
    public String toString() {
        return "Round{" +
                "sessionId=" + sessionId +
                ", eventId=" + eventId +
                ", checkinTime='" + checkinTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", number=" + number +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", sequence=" + sequence +
                ", roundType='" + roundType + '\'' +
                "} " + super.toString();
    }

    /**
     * Copies one named column from the cursor's current row into its field. Unrecognized names,
     * such as _id or created_date, fall through untouched here.
     */
    @Override
    public void setCursorValue(String columnName, Cursor cursor) {
        if(COLUMN_SESSION_ID.equals(columnName)){
            setSessionId(cursor.getLong(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_EVENT_ID.equals(columnName)){
            setEventId(cursor.getLong(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_CHECKIN_TIME.equals(columnName)){
            setCheckinTime(cursor.getString(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_START_TIME.equals(columnName)){
            setStartTime(cursor.getString(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_NUMBER.equals(columnName)){
            // number and sequence check isNull first so that a NULL column stays null in the
            // Integer field instead of being read as a number.
            setNumber(cursor.isNull(cursor.getColumnIndex(columnName)) ? null : cursor.getInt(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_NAME.equals(columnName)){
            setName(cursor.getString(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_STATUS.equals(columnName)){
            setStatus(cursor.getString(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_SEQUENCE.equals(columnName)){
            setSequence(cursor.isNull(cursor.getColumnIndex(columnName)) ? null : cursor.getInt(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_ROUND_TYPE.equals(columnName)){
            setRoundType(cursor.getString(cursor.getColumnIndex(columnName)));
        }
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns a display string resource to indicate round status to the user.
     *
     * @return String resource for the status of this round
     */
    public int getStatusStringResource() {
        final int status;
        // Compares by exact text, so only "completed" and "not_started" are recognized. Null,
        // "in_progress" and any unknown status all reach the in-progress resource.
        if (RoundStatus.COMPLETED.getStatus().equals(getStatus())) {
            status = R.string.status_completed;
        } else if (RoundStatus.NOT_STARTED.getStatus().equals(getStatus())) {
            status = R.string.status_not_started;
        } else {
            status = R.string.status_in_progress;
        }

        return status;
    }

    /**
     * Returns a display drawable resource to indicate round status to the user.
     *
     * @return Drawable resource for the status of this round
     */
    public int getStatusImageResource() {
        final int status;
        // Uses the same three-way mapping as getStatusStringResource, so the icon and the label
        // always agree for a given status.
        if (RoundStatus.COMPLETED.getStatus().equals(getStatus())) {
            status = R.drawable.icon_completed;
        } else if (RoundStatus.NOT_STARTED.getStatus().equals(getStatus())) {
            status = R.drawable.icon_notstarted;
        } else {
            status = R.drawable.icon_inprogress;
        }

        return status;
    }

    /**
     * Returns a display string resource to indicate round type to the user.
     *
     * @return String resource for the round type of this round
     */
    public int getRoundTypeStringResource() {
        final int status;
        // Case-insensitive, so "f" and "F" both give the finals label. Null matches none of the
        // codes and lands on the unknown label.
        if (ROUND_TYPE_FINALS.equalsIgnoreCase(getRoundType())) {
            status = R.string.round_display_type_f;
        } else if (ROUND_TYPE_SEMIFINALS.equalsIgnoreCase(getRoundType())) {
            status = R.string.round_display_type_s;
        } else if (ROUND_TYPE_QUARTERS.equalsIgnoreCase(getRoundType())) {
            status = R.string.round_display_type_q;
        }else if (ROUND_TYPE_PRELIMS.equalsIgnoreCase(getRoundType())) {
            status = R.string.round_display_type_p;
        } else {
            status = R.string.round_display_type_unknown;
        }

        return status;
    }

    public String getRoundType() {
        return roundType;
    }

    public void setRoundType(String roundType) {
        this.roundType = roundType;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    /**
     * Returns an integer value for the round type to provide an index for
     * sorting.
     *
     * @return integer value for the index of the round type. 0 defaults to
     *         unknown
     */
    public int getRoundTypeIndex() {
        // For example, roundType "s" gives 3 and "P" gives 1. Sorting ascending by this index
        // therefore puts prelims, quarters, semifinals and finals in order, with unknown or null
        // types first at 0.
        if (ROUND_TYPE_FINALS.equalsIgnoreCase(getRoundType())) {
            return ROUND_TYPE_INDEX_FINALS;
        } else if (ROUND_TYPE_SEMIFINALS.equalsIgnoreCase(getRoundType())) {
            return ROUND_TYPE_INDEX_SEMIFINALS;
        } else if (ROUND_TYPE_QUARTERS.equalsIgnoreCase(getRoundType())) {
            return ROUND_TYPE_INDEX_QUARTERS;
        }else if (ROUND_TYPE_PRELIMS.equalsIgnoreCase(getRoundType())) {
            return ROUND_TYPE_INDEX_PRELIMS;
        }else {
            return ROUND_TYPE_INDEX_UNKNOWN;
        }
    }

    /**
     * Helper method to return a string represenatation of the Round type.
     *
     * @param c
     *            Locale context
     * @param roundType
     *            Round type to translate to a string
     * @return translated string
     */
    public static String getDisplayRoundName(Context c, String roundType) {
        // Starts from the raw code, so an unmatched type is returned as is, and null comes back as
        // null without touching the context. Unlike getRoundTypeStringResource, the comparisons
        // are case-sensitive: "F" becomes the finals string, but "f" is returned unchanged.
        String typeString = roundType;
        if (roundType != null) {
            if (Round.ROUND_TYPE_PRELIMS.equals(roundType)) {
                typeString = c.getString(R.string.round_display_type_p);
            } else if (Round.ROUND_TYPE_QUARTERS.equals(roundType)) {
                typeString = c.getString(R.string.round_display_type_q);
            } else if (Round.ROUND_TYPE_SEMIFINALS.equals(roundType)) {
                typeString = c.getString(R.string.round_display_type_s);
            } else if (Round.ROUND_TYPE_FINALS.equals(roundType)) {
                typeString = c.getString(R.string.round_display_type_f);
            }
        }

        return typeString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match. The base object's id is not compared, so two rounds that
        // differ only in id are equal.
        if (o == null || Round.class != o.getClass()) return false;

        Round round = (Round) o;

        if (checkinTime != null ? !checkinTime.equals(round.checkinTime) : round.checkinTime != null)
            return false;
        if (eventId != null ? !eventId.equals(round.eventId) : round.eventId != null) return false;
        if (name != null ? !name.equals(round.name) : round.name != null) return false;
        if (number != null ? !number.equals(round.number) : round.number != null) return false;
        if (roundType != null ? !roundType.equals(round.roundType) : round.roundType != null)
            return false;
        if (sequence != null ? !sequence.equals(round.sequence) : round.sequence != null)
            return false;
        if (sessionId != null ? !sessionId.equals(round.sessionId) : round.sessionId != null)
            return false;
        if (startTime != null ? !startTime.equals(round.startTime) : round.startTime != null)
            return false;
        if (status != null ? !status.equals(round.status) : round.status != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the nine fields that equals compares with multiplier 31, counting nulls as 0, so
        // equal rounds keep equal hashes.
        int result = sessionId != null ? sessionId.hashCode() : 0;
        result = 31 * result + (eventId != null ? eventId.hashCode() : 0);
        result = 31 * result + (checkinTime != null ? checkinTime.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (sequence != null ? sequence.hashCode() : 0);
        result = 31 * result + (roundType != null ? roundType.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes base data first, then the fields in the order the Parcel constructor reads them.
        // The boxed numbers use writeValue so null survives, and changing either side alone would
        // shift every later field.
        super.writeToParcel(dest, flags);
        dest.writeValue(this.sessionId);
        dest.writeValue(this.eventId);
        dest.writeString(this.checkinTime);
        dest.writeString(this.startTime);
        dest.writeValue(this.number);
        dest.writeString(this.name);
        dest.writeString(this.status);
        dest.writeValue(this.sequence);
        dest.writeString(this.roundType);
    }

    /**
     * Reads fields back in writeToParcel's exact order; the casts rely on writeValue having
     * written a Long or Integer, or null.
     */
    private Round(Parcel in) {
        super(in);
        this.sessionId = (Long) in.readValue(Long.class.getClassLoader());
        this.eventId = (Long) in.readValue(Long.class.getClassLoader());
        this.checkinTime = in.readString();
        this.startTime = in.readString();
        this.number = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.status = in.readString();
        this.sequence = (Integer) in.readValue(Integer.class.getClassLoader());
        this.roundType = in.readString();
    }

    /**
     * Lets Android rebuild a Round from a Parcel produced by writeToParcel, through the private
     * constructor.
     */
    public static final Parcelable.Creator<Round> CREATOR = new Parcelable.Creator<Round>() {
        public Round createFromParcel(Parcel source) {
            return new Round(source);
        }

        public Round[] newArray(int size) {
            return new Round[size];
        }
    };
}
