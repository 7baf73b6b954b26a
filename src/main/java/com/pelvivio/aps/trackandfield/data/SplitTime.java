/*
 * Maps one row of the SplitTime table to a Java object and back. CREATE_TABLE_CLAUSE defines the
 * columns, setCursorValue copies one named column from a Cursor into a field, and getContentValues
 * flattens the fields for a write through getContentUri's URI. writeToParcel and the private
 * Parcel constructor move the object between components, with reads mirroring writes in the same
 * order. Unlike Session, the object never supplies _id; the table assigns it. The unique swimmer,
 * heat entry and sequence triple decides which existing row a write replaces.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.TrackAndFieldContract;

/**
 * Object model for the SplitTime database table.
 */
public class SplitTime extends BaseObject {

    public static final String TABLE_NAME = "SplitTime";

    public static final String COLUMN_SWIMMER_ID = "swimmerId";
    public static final String COLUMN_HEAT_ENTRY_ID = "heatEntryId";
    public static final String COLUMN_SEQUENCE = "sequence";
    public static final String COLUMN_STROKE = "stroke";
    public static final String COLUMN_UNIT = "unit";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_CUMULATIVE_TIME = "cumulativeTime";

    // Rows with the same swimmer, heat entry and sequence replace each other on conflict
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE '" + TABLE_NAME + "'("
            + "'_id' INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "'" + COLUMN_SWIMMER_ID + "' INTEGER NOT NULL, "
            + "'" + COLUMN_HEAT_ENTRY_ID + "' INTEGER NOT NULL, "
            + "'" + COLUMN_SEQUENCE + "' INTEGER, "
            + "'" + COLUMN_STROKE + "' VARCHAR, "
            + "'" + COLUMN_UNIT + "' VARCHAR, "
            + "'" + COLUMN_DISTANCE + "' INTEGER, "
            + "'" + COLUMN_TIME + "' VARCHAR, "
            + "'" + COLUMN_CUMULATIVE_TIME + "' VARCHAR, "
            + "'created_date' VARCHAR DEFAULT (datetime('now','localtime')), "
            + "UNIQUE(" + COLUMN_SWIMMER_ID + "," + COLUMN_HEAT_ENTRY_ID + "," + COLUMN_SEQUENCE + ") ON CONFLICT REPLACE)";

    /**
     * Boxed types let a field stay null when it was never set. time and cumulativeTime are kept as
     * text rather than parsed numbers.
     */
    public Long swimmerId;
    public Long heatEntryId;
    public Integer sequence;
    public String stroke;
    public String unit;
    public Integer distance;
    public String time;
    public String cumulativeTime;

    public SplitTime() {
    }

    public SplitTime(Long id, Long swimmerId, Long heatEntryId, Integer sequence, String stroke, String unit, Integer distance, String time,
                     String cumulativeTime) {

        super(id);
        this.swimmerId = swimmerId;
        this.heatEntryId = heatEntryId;
        this.sequence = sequence;
        this.stroke = stroke;
        this.unit = unit;
        this.distance = distance;
        this.time = time;
        this.cumulativeTime = cumulativeTime;
    }

    public SplitTime(Cursor cursor) {

        super(cursor);
    }

    @Override
    public Uri getContentUri() {

        return TrackAndFieldContract.SplitTimes.contentUri;
    }

    //region Getter/Setter
    @Override
    public void setCursorValue(String columnName, Cursor cursor) {

        // Handles one column name per call. _id, created_date and unknown names match no branch
        // and leave this object unchanged.
        if (COLUMN_SWIMMER_ID.equals(columnName)) {
            // getLong returns a primitive, so a NULL swimmerId column still arrives as a non-null
            // Long. The same holds for heatEntryId, sequence and distance.
            this.setSwimmerId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_HEAT_ENTRY_ID.equals(columnName)) {
            this.setHeatEntryId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_SEQUENCE.equals(columnName)) {
            this.setSequence(cursor.getInt(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_STROKE.equals(columnName)) {
            this.setStroke(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_UNIT.equals(columnName)) {
            this.setUnit(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_DISTANCE.equals(columnName)) {
            this.setDistance(cursor.getInt(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_TIME.equals(columnName)) {
            this.setTime(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_CUMULATIVE_TIME.equals(columnName)) {
            this.setCumulativeTime(cursor.getString(cursor.getColumnIndex(columnName)));
        }
    }

    @Override
    public void getContentValues(ContentValues values) {

        // Clears first, then writes only the eight data columns. With _id left out, an insert lets
        // AUTOINCREMENT assign a fresh key, and created_date takes its column default.
        values.clear();
        // swimmerId and heatEntryId are NOT NULL, so a null in either makes an insert fail. When
        // the swimmerId, heatEntryId and sequence triple matches an existing row, that row is
        // deleted and this one inserted under a new _id. For example, writing swimmer 7, heat
        // entry 3, sequence 2 twice leaves one row holding the second write.
        values.put(COLUMN_SWIMMER_ID, this.getSwimmerId());
        values.put(COLUMN_HEAT_ENTRY_ID, this.getHeatEntryId());
        values.put(COLUMN_SEQUENCE, this.getSequence());
        values.put(COLUMN_STROKE, this.getStroke());
        values.put(COLUMN_UNIT, this.getUnit());
        values.put(COLUMN_DISTANCE, this.getDistance());
        values.put(COLUMN_TIME, this.getTime());
        values.put(COLUMN_CUMULATIVE_TIME, this.getCumulativeTime());
    }

    @Override
    public String getTable() {

        return TABLE_NAME;
    }

    public Long getSwimmerId() {
        return swimmerId;
    }

    public void setSwimmerId(Long swimmerId) {
        this.swimmerId = swimmerId;
    }

    public Long getHeatEntryId() {
        return heatEntryId;
    }

    public void setHeatEntryId(Long heatEntryId) {
        this.heatEntryId = heatEntryId;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public String getStroke() {
        return stroke;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCumulativeTime() {
        return cumulativeTime;
    }

    public void setCumulativeTime(String cumulativeTime) {
        this.cumulativeTime = cumulativeTime;
    }

    @Override
    public String toString() {

        return new StringBuilder()
                .append("SplitTime{")
                .append("swimmerId=")
                .append(swimmerId)
                .append(", heatEntryId=")
                .append(heatEntryId)
                .append(", sequence=")
                .append(sequence)
                .append(", stroke='")
                .append(stroke).append('\'')
                .append(", unit='")
                .append(unit).append('\'')
                .append(", distance=")
                .append(distance)
                .append(", time='")
                .append(time).append('\'')
                .append(", cumulativeTime='")
                .append(cumulativeTime).append('\'')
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
        // never equals a SplitTime.
        if (null == o || SplitTime.class != o.getClass()) {
            return false;
        }

        SplitTime splitTime = (SplitTime) o;
        // Compares the eight data fields with null-safe checks. The superclass id and created_date
        // are ignored, so two splits with different ids but the same data are equal.
        if (cumulativeTime != null ? !cumulativeTime.equals(splitTime.cumulativeTime) : splitTime.cumulativeTime != null) {
            return false;
        }
        if (distance != null ? !distance.equals(splitTime.distance) : splitTime.distance != null) {
            return false;
        }
        if (heatEntryId != null ? !heatEntryId.equals(splitTime.heatEntryId) : splitTime.heatEntryId != null) {
            return false;
        }
        if (sequence != null ? !sequence.equals(splitTime.sequence) : splitTime.sequence != null) {
            return false;
        }
        if (stroke != null ? !stroke.equals(splitTime.stroke) : splitTime.stroke != null) {
            return false;
        }
        if (swimmerId != null ? !swimmerId.equals(splitTime.swimmerId) : splitTime.swimmerId != null) {
            return false;
        }
        if (time != null ? !time.equals(splitTime.time) : splitTime.time != null) {
            return false;
        }
        return unit != null ? unit.equals(splitTime.unit) : splitTime.unit == null;
    }

    @Override
    public int hashCode() {

        // Hashes the same eight fields that equals compares, in a different order but over the
        // same set, so equal objects hash alike. For example, with only sequence=1 set, five steps
        // of 31 follow it, giving 31^5 = 28,629,151.
        int result = swimmerId != null ? swimmerId.hashCode() : 0;
        result = 31 * result + (heatEntryId != null ? heatEntryId.hashCode() : 0);
        result = 31 * result + (sequence != null ? sequence.hashCode() : 0);
        result = 31 * result + (stroke != null ? stroke.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (distance != null ? distance.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (cumulativeTime != null ? cumulativeTime.hashCode() : 0);
        return result;
    }
    //endregion

    //region Parcelable Methods
    @Override
    public int describeContents() {
        // Nothing written to the Parcel is a file descriptor, so the contents flag is 0.
        return 0;
    }

    /**
     * Private, so unpacking goes through CREATOR. super(in) runs first to match writeToParcel,
     * which writes the superclass part before these fields.
     */
    private SplitTime(Parcel in) {
        super(in);

        // Each read matches writeToParcel's write at the same position. readValue restores nulls
        // for the boxed numbers, and any reordering on one side would misassign every later field.
        this.swimmerId = (Long) in.readValue(Long.class.getClassLoader());
        this.heatEntryId = (Long) in.readValue(Long.class.getClassLoader());
        this.sequence = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stroke = in.readString();
        this.unit = in.readString();
        this.distance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.time = in.readString();
        this.cumulativeTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // writeValue tags each boxed number so that a null survives the trip, while writeString
        // carries a null string as well.
        dest.writeValue(swimmerId);
        dest.writeValue(heatEntryId);
        dest.writeValue(sequence);
        dest.writeString(stroke);
        dest.writeString(unit);
        dest.writeValue(distance);
        dest.writeString(time);
        dest.writeString(cumulativeTime);
    }

    /**
     * Parcelable requires this public static CREATOR. createFromParcel goes through the private
     * Parcel constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<SplitTime> CREATOR = new Parcelable.Creator<SplitTime>() {
        public SplitTime createFromParcel(Parcel in) {
            return new SplitTime(in);
        }

        public SplitTime[] newArray(int size) {
            return new SplitTime[size];
        }
    };
    //endregion
}
