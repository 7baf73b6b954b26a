/*
 * Maps one row of the SwimmerHeatEntry table, linking a swimmer id to a heat entry id with a
 * sequence and a stroke. setCursorValue fills fields from a cursor row by exact column name.
 * getContentValues builds a write without the id, and the object can be passed through a Parcel. A
 * swimmer has at most one row per heat entry.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.TrackAndFieldContract;

public class SwimmerHeatEntry extends BaseObject {
	public static final String TABLE_NAME = "SwimmerHeatEntry";
	public static final String COLUMN_SWIMMER_ID = "swimmerId";
	public static final String COLUMN_HEAT_ENTRY_ID = "heatEntryId";
	public static final String COLUMN_SEQUENCE = "sequence";
	public static final String COLUMN_STROKE = "stroke";
	/**
	 * With ON CONFLICT REPLACE, writing a second row for the same swimmerId and heatEntryId
	 * deletes the earlier row and inserts the new one. Because _id is not in the written values,
	 * the replacement gets a fresh AUTOINCREMENT id.
	 */
	public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE '" + TABLE_NAME + "'(" +
			"'_id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"'" + COLUMN_SWIMMER_ID + "' INTEGER NOT NULL, " + 
			"'" + COLUMN_HEAT_ENTRY_ID + "' INTEGER NOT NULL, " + 
			"'" + COLUMN_SEQUENCE + "' INTEGER, " + 
			"'" + COLUMN_STROKE + "' VARCHAR, " +
			"'created_date' VARCHAR DEFAULT (datetime('now','localtime')), " + 
			// make unique so replace works
			"UNIQUE(" + COLUMN_SWIMMER_ID + ", " + COLUMN_HEAT_ENTRY_ID + ") ON CONFLICT REPLACE)";

    public Long swimmerId;
    public Long heatEntryId;
    public Integer sequence;
    public String stroke;

    public SwimmerHeatEntry() {
        super();
    }

    public SwimmerHeatEntry(Long _id, Long swimmerId, Long heatEntryId, Integer sequence, String stroke) {
        super(_id);
        this.swimmerId = swimmerId;
        this.heatEntryId = heatEntryId;
        this.sequence = sequence;
        this.stroke = stroke;
    }

    public SwimmerHeatEntry(Cursor cursor) {
    	super(cursor);
    }

	/**
     * Assumes that the cursor is positioned on the row to be read.
     */
    public @Override void setCursorValue(String columnName, Cursor cursor) {
    	// Matching is case-sensitive, and columns not named here, including _id, leave the object
    	// unchanged.
    	if (COLUMN_SWIMMER_ID.equals(columnName)) {
    		setSwimmerId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_HEAT_ENTRY_ID.equals(columnName)) {
    		setHeatEntryId(cursor.getLong(cursor.getColumnIndex(columnName)));
		} else if (COLUMN_SEQUENCE.equals(columnName)) {
    		setSequence(cursor.getInt(cursor.getColumnIndex(columnName)));
    	} else if (COLUMN_STROKE.equals(columnName)) {
    		setStroke(cursor.getString(cursor.getColumnIndex(columnName)));
    	}

    }

    /**
     * Sets the values for a db write. Does NOT set the id.
     */
    public @Override void getContentValues(ContentValues contentValues) {
    	// Clearing first drops keys left from any earlier use of the same ContentValues. The id is
    	// deliberately absent, so the replace-on-conflict rule decides which row survives.
    	contentValues.clear();
    	contentValues.put(COLUMN_SWIMMER_ID, getSwimmerId());
    	contentValues.put(COLUMN_HEAT_ENTRY_ID, getHeatEntryId());
    	contentValues.put(COLUMN_SEQUENCE, getSequence());
    	contentValues.put(COLUMN_STROKE, getStroke());
    }

    public @Override String getTable() {
    	return TABLE_NAME;
    }
    public @Override Uri getContentUri() {return TrackAndFieldContract.SwimmerHeatEntries.contentUri;}

    public Long getSwimmerId() {
		return swimmerId;
	}
    public Long getHeatEntryId() {
		return heatEntryId;
	}
    public Integer getSequence() {
		return sequence;
	}
    public String getStroke() {
		return stroke;
	}

    public void setSwimmerId(Long swimmerId) {
		this.swimmerId = swimmerId;
	}
    public void setHeatEntryId(Long heatEntryId) {
		this.heatEntryId = heatEntryId;
	}
    public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
    public void setStroke(String stroke) {
		this.stroke = stroke;
	}

    @Override
    public boolean equals(Object o) {
        // The id is not compared, so an entry loaded from the database equals a fresh one with the
        // same four fields.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SwimmerHeatEntry that = (SwimmerHeatEntry) o;

        if (heatEntryId != null ? !heatEntryId.equals(that.heatEntryId) : that.heatEntryId != null)
            return false;
        if (sequence != null ? !sequence.equals(that.sequence) : that.sequence != null)
            return false;
        if (stroke != null ? !stroke.equals(that.stroke) : that.stroke != null) return false;
        if (swimmerId != null ? !swimmerId.equals(that.swimmerId) : that.swimmerId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the multiplier 31, so equal entries hash
        // the same. All four null gives 0.
        int result = swimmerId != null ? swimmerId.hashCode() : 0;
        result = 31 * result + (heatEntryId != null ? heatEntryId.hashCode() : 0);
        result = 31 * result + (sequence != null ? sequence.hashCode() : 0);
        result = 31 * result + (stroke != null ? stroke.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SwimmerHeatEntry{");
        sb.append("swimmerId=").append(swimmerId);
        sb.append(", heatEntryId=").append(heatEntryId);
        sb.append(", sequence=").append(sequence);
        sb.append(", stroke='").append(stroke).append('\'');
        sb.append("} ").append(super.toString());
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, base state then swimmerId, heatEntryId, sequence and stroke, must match
        // the reads in the Parcel constructor exactly.
        super.writeToParcel(dest, flags);
        dest.writeValue(this.swimmerId);
        dest.writeValue(this.heatEntryId);
        dest.writeValue(this.sequence);
        dest.writeString(this.stroke);
    }

    private SwimmerHeatEntry(Parcel in) {
        super(in);
        // readValue keeps nulls for the Long and Integer fields rather than turning them into 0.
        this.swimmerId = (Long) in.readValue(Long.class.getClassLoader());
        this.heatEntryId = (Long) in.readValue(Long.class.getClassLoader());
        this.sequence = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stroke = in.readString();
    }

    public static final Parcelable.Creator<SwimmerHeatEntry> CREATOR = new Parcelable.Creator<SwimmerHeatEntry>() {
        public SwimmerHeatEntry createFromParcel(Parcel source) {
            return new SwimmerHeatEntry(source);
        }

        public SwimmerHeatEntry[] newArray(int size) {
            return new SwimmerHeatEntry[size];
        }
    };
}
