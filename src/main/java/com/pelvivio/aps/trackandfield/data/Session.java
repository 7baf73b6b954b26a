/*
 * Maps one row of the Session table to a Java object and back. CREATE_TABLE_CLAUSE defines the
 * columns, and setCursorValue fills fields from a Cursor one column name at a time.
 * getContentValues flattens the fields into ContentValues for a write through the URI that
 * getContentUri returns. The same fields also move between components as a Parcel, where the
 * Parcel constructor must read values in exactly the order writeToParcel writes them, after the
 * superclass part. SessionStatus holds the fixed set of status strings, while the status field
 * itself stays a plain String.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.TrackAndFieldContract;

public class Session extends BaseObject {

    public static final String TABLE_NAME = "Session";

    public static final String COLUMN_MEET_ID = "meetId";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_START_DATE = "startDate";
    public static final String COLUMN_END_DATE = "endDate";
    public static final String COLUMN_START_TIME = "startTime";
    public static final String COLUMN_CHECK_IN_TIME = "checkinTime";
    public static final String COLUMN_STATUS = "status";

    /**
     * Declares _id as INTEGER PRIMARY KEY without AUTOINCREMENT, requires meetId on every insert,
     * and stores dates as INTEGER but the two time columns as text. created_date has no field here
     * and no entry in getContentValues, so SQLite fills it with the local time at insert.
     */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE '" + TABLE_NAME + "'("
            + "'_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , "
            + "'" + COLUMN_MEET_ID + "' INTEGER NOT NULL, "
            + "'" + COLUMN_NUMBER + "' INTEGER, "
            + "'" + COLUMN_NAME + "' VARCHAR, "
            + "'" + COLUMN_START_DATE + "' INTEGER, "
            + "'" + COLUMN_END_DATE + "' INTEGER, "
            + "'" + COLUMN_START_TIME + "' VARCHAR, "
            + "'" + COLUMN_CHECK_IN_TIME + "' VARCHAR, "
            + "'" + COLUMN_STATUS + "' VARCHAR, "
            + "'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ";

    @Override
    public Uri getContentUri() {

        return TrackAndFieldContract.Sessions.contentUri;
    }

    public enum SessionStatus {

        /**
         * Each constant carries the lower-case text stored in the status column, which
         * asSessionStatus maps back to the constant.
         */
        COMPLETED("completed"), IN_PROGRESS("in_progress"), NOT_STARTED("not_started");

        public final String status;

        SessionStatus(String status) {
            this.status = status;
        }

        /**
         * Scans all three constants and compares the stored text exactly and case-sensitively, so
         * "in_progress" yields IN_PROGRESS while "In_Progress" matches nothing.
         */
        public static SessionStatus asSessionStatus(String status) {

            for (SessionStatus sessionStatus : SessionStatus.values()) {
                if (sessionStatus.getStatus().equals(status)) {
                    return sessionStatus;
                }
            }

            // An unknown or null status gives null rather than an exception, so callers must check
            // the result.
            return null;
        }

        public String getStatus() {

            return this.status;
        }
    }

    public Long meetId;
    public Integer number;
    public String name;
    public Long startDate;
    public Long endDate;
    public String startTime;
    public String checkinTime;
    /**
     * Holds the raw column text rather than a SessionStatus; convert it with
     * SessionStatus.asSessionStatus when the enum is needed.
     */
    public String status;

    public Session() {
    }

    public Session(Long id, Long meetId, Integer number, String name, Long startDate, Long endDate, String startTime,
                   String checkinTime, String status) {

        super(id);
        this.meetId = meetId;
        this.number = number;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startTime = startTime;
        this.checkinTime = checkinTime;
        this.status = status;
    }

    public Session(Cursor cursor) {

        super(cursor);
    }

    //region getter/setter
    @Override
    public void setCursorValue(String columnName, Cursor cursor) {

        // Handles one column name per call. _id, created_date and any unknown name fall through
        // every branch and leave this object unchanged. The index is looked up again by name on
        // each call.
        if (COLUMN_MEET_ID.equals(columnName)) {
            // getLong returns a primitive, so even a NULL meetId column arrives here as a non-null
            // Long. The same holds for number, startDate and endDate below.
            this.setMeetId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_NAME.equals(columnName)) {
            this.setName(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_NUMBER.equals(columnName)) {
            this.setNumber(cursor.getInt(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_START_TIME.equals(columnName)) {
            this.setStartTime(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_CHECK_IN_TIME.equals(columnName)) {
            this.setCheckinTime(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_STATUS.equals(columnName)) {
            this.setStatus(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_START_DATE.equals(columnName)) {
            this.setStartDate(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_END_DATE.equals(columnName)) {
            this.setEndDate(cursor.getLong(cursor.getColumnIndex(columnName)));
        }
    }

    @Override
    public void getContentValues(ContentValues values) {

        // Clearing first lets a caller reuse one ContentValues without leftovers from another
        // object. Afterwards it holds _id plus the eight data columns.
        values.clear();
        // The object's own id is written into _id, so a row inserted from these values keeps the
        // key the object already carries.
        values.put("_id", this.getId());
        values.put(COLUMN_MEET_ID, this.getMeetId());
        values.put(COLUMN_NUMBER, this.getNumber());
        values.put(COLUMN_NAME, this.getName());
        values.put(COLUMN_START_DATE, this.getStartDate());
        values.put(COLUMN_END_DATE, this.getEndDate());
        values.put(COLUMN_START_TIME, this.getStartTime());
        values.put(COLUMN_CHECK_IN_TIME, this.getCheckinTime());
        values.put(COLUMN_STATUS, this.getStatus());
    }

    @Override
    public String getTable() {

        return TABLE_NAME;
    }

    public Long getMeetId() {
        return meetId;
    }

    public void setMeetId(Long meetId) {
        this.meetId = meetId;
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

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {

        // Prints the eight data fields, then appends the superclass's own toString after "} ".
        return new StringBuilder()
                .append("Session{")
                .append("meetId=")
                .append(meetId)
                .append(", number=")
                .append(number)
                .append(", name='")
                .append(name).append('\'')
                .append(", startDate=")
                .append(startDate)
                .append(", endDate=")
                .append(endDate)
                .append(", startTime='")
                .append(startTime).append('\'')
                .append(", checkinTime='")
                .append(checkinTime).append('\'')
                .append(", status='")
                .append(status).append('\'')
                .append("} ")
                .append(super.toString())
                .toString();
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // Uses an exact class comparison rather than instanceof, so an instance of a subclass
        // never equals a Session, even with matching fields.
        if (null == o || Session.class != o.getClass()) {
            return false;
        }

        Session session = (Session) o;
        // Compares the eight data fields with null-safe checks. The id held by the superclass and
        // created_date take no part, so two sessions with different ids but identical data are
        // equal.
        if (checkinTime != null ? !checkinTime.equals(session.checkinTime) : session.checkinTime != null) {
            return false;
        }
        if (meetId != null ? !meetId.equals(session.meetId) : session.meetId != null) {
            return false;
        }
        if (name != null ? !name.equals(session.name) : session.name != null) {
            return false;
        }
        if (number != null ? !number.equals(session.number) : session.number != null) {
            return false;
        }
        if (startDate != null ? !startDate.equals(session.startDate) : session.startDate != null) {
            return false;
        }
        if (endDate != null ? !endDate.equals(session.endDate) : session.endDate != null) {
            return false;
        }
        if (startTime != null ? !startTime.equals(session.startTime) : session.startTime != null) {
            return false;
        }
        return status != null ? status.equals(session.status) : session.status == null;
    }

    @Override
    public int hashCode() {

        // Hashes exactly the fields that equals compares, which keeps the equals/hashCode
        // contract. Null fields count as 0 and each later step multiplies by 31. For example, with
        // only number=2 set, the six steps after it give 2 * 31^6 = 1,775,007,362.
        int result = meetId != null ? meetId.hashCode() : 0;
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (checkinTime != null ? checkinTime.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        return result;
    }

    //region Parcelable Methods
    @Override
    public int describeContents() {
        // Nothing written to the Parcel is a file descriptor, so the contents flag is 0.
        return 0;
    }

    /**
     * Private, so unpacking goes through CREATOR. super(in) must run first because writeToParcel
     * writes the superclass part before these fields.
     */
    private Session(Parcel in) {
        super(in);

        // readValue with the boxed type's class loader restores the nulls that writeValue
        // recorded. The reads follow writeToParcel field by field, and swapping any two would
        // shift every later value.
        this.meetId = (Long) in.readValue(Long.class.getClassLoader());
        this.number = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.startDate = (Long) in.readValue(Long.class.getClassLoader());
        this.endDate = (Long) in.readValue(Long.class.getClassLoader());
        this.startTime = in.readString();
        this.checkinTime = in.readString();
        this.status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // writeValue tags each boxed number, so a null Long or Integer survives the trip. Strings
        // use writeString, which also carries null.
        dest.writeValue(meetId);
        dest.writeValue(number);
        dest.writeString(name);
        dest.writeValue(startDate);
        dest.writeValue(endDate);
        dest.writeString(startTime);
        dest.writeString(checkinTime);
        dest.writeString(status);
    }

    /**
     * Parcelable requires this public static CREATOR. createFromParcel goes through the private
     * Parcel constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
    //endregion
}
