/*
 * Maps one heat of a round between a SQLite row, ContentValues and a Parcel. Rows come in through
 * setCursorValue one column name at a time. Writes go out through getContentValues, keyed by the
 * COLUMN_ constants that match CREATE_TABLE_CLAUSE. The Parcel path carries the same fields in a
 * fixed order after the base object's data. The done flag is held in memory as the string "Y" or
 * "N" but stored as a boolean, so the two conversion points have to stay in agreement.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.TrackAndFieldContract;

public class Heat extends BaseObject {

    /**
     * created_date has no field here and is never put into ContentValues, so SQLite fills it with
     * the local time on insert.
     */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE 'Heat'("
                    + "'_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , "
                    + "'roundId' INTEGER NOT NULL, "
                    + "'number' INTEGER, "
                    + "'name' VARCHAR, "
                    + "'startTime' VARCHAR,"
                    + "'isDone' BOOL, "
                    + "'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ";

    public static final String TABLE_NAME = "Heat";
    public static final String COLUMN_ROUND_ID = "roundId";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_START_TIME = "startTime";
    public static final String COLUMN_IS_DONE = "isDone";

    public Long roundId;
    public Integer number;
    public String name;
    public String startTime;
    /**
     * Holds "Y" or "N" when loaded from a cursor. Only "Y" counts as done when written, so any
     * other value, including null, is stored as false.
     */
    public String isDone;

    public Heat() {
        super();
    }

    public Heat(Long id, Long roundId, Integer number, String name, String startTime, String isDone) {
        super(id);
        this.roundId = roundId;
        this.number = number;
        this.name = name;
        this.startTime = startTime;
        this.isDone = isDone;
    }

    public Heat(Cursor cursor) {
        super(cursor);
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        return TrackAndFieldContract.Heats.contentUri;
    }

    @Override
    public void getContentValues(ContentValues contentValues) {
        // Clearing first keeps leftover keys from a reused ContentValues out of this row.
        contentValues.clear();
        contentValues.put("_id", getId());
        contentValues.put(COLUMN_ROUND_ID, getRoundId());
        contentValues.put(COLUMN_NUMBER, getNumber());
        contentValues.put(COLUMN_NAME, getName());
        contentValues.put(COLUMN_START_TIME, getStartTime());
        // The string flag is turned back into a boolean here: "Y" is put as true, and anything
        // else as false.
        contentValues.put(COLUMN_IS_DONE, evaluateIsDone());
    }

    @Override
    public String toString() {
        return "Heat{" +
                "roundId=" + roundId +
                ", number=" + number +
                ", name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", isDone=" + isDone +
                "} " + super.toString();
    }

    /**
     * Copies one named column from the cursor's current row into the matching field. Names it does
     * not recognize, such as _id or created_date, are ignored here.
     */
    @Override
    public void setCursorValue(String columnName, Cursor cursor) {
        if(COLUMN_ROUND_ID.equals(columnName)){
            setRoundId(cursor.getLong(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_NUMBER.equals(columnName)){
            setNumber(cursor.getInt(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_NAME.equals(columnName)) {
            setName(cursor.getString(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_START_TIME.equals(columnName)) {
            setStartTime(cursor.getString(cursor.getColumnIndex(columnName)));
        }else if(COLUMN_IS_DONE.equals(columnName)) {
            // The stored boolean comes back as an int: 1 becomes "Y" and 0 becomes "N", which
            // evaluateIsDone turns back into true and false.
            setIsDone( cursor.getInt(cursor.getColumnIndex(columnName)) > 0 ? "Y" : "N");
        }

    }

    public boolean evaluateIsDone(){
        return "Y".equals(isDone);
    }

    public Long getRoundId() {
        return roundId;
    }

    public void setRoundId(Long roundId) {
        this.roundId = roundId;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getIsDone() {
        return isDone;
    }

    public void setIsDone(String isDone) {
        this.isDone = isDone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a Heat. The base
        // object's id is not compared, so two rows with different ids but identical fields are
        // equal.
        if (o == null || Heat.class != o.getClass()) return false;

        Heat heat = (Heat) o;

        if (isDone != null ? !isDone.equals(heat.isDone) : heat.isDone != null) return false;
        if (name != null ? !name.equals(heat.name) : heat.name != null) return false;
        if (number != null ? !number.equals(heat.number) : heat.number != null) return false;
        if (roundId != null ? !roundId.equals(heat.roundId) : heat.roundId != null) return false;
        if (startTime != null ? !startTime.equals(heat.startTime) : heat.startTime != null)
            return false;

        return true;
    }

    /**
     * Folds the same five fields that equals compares, with nulls counted as 0, so equal heats get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        int result = roundId != null ? roundId.hashCode() : 0;
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (isDone != null ? isDone.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly. writeValue is
     * used for the boxed numbers so that a null survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.roundId);
        dest.writeValue(this.number);
        dest.writeString(this.name);
        dest.writeString(this.startTime);
        dest.writeString(this.isDone);
    }

    private Heat(Parcel in) {
        super(in);
        this.roundId = (Long) in.readValue(Long.class.getClassLoader());
        this.number = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.startTime = in.readString();
        this.isDone = in.readString();
    }

    /**
     * Lets Android rebuild a Heat from a Parcel written by writeToParcel, through the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Heat> CREATOR = new Parcelable.Creator<Heat>() {
        public Heat createFromParcel(Parcel source) {
            return new Heat(source);
        }

        public Heat[] newArray(int size) {
            return new Heat[size];
        }
    };
}
