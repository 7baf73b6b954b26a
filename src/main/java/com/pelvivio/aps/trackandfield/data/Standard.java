/*
 * Maps one row of the Standards table to and from a plain object. setCursorValue fills fields from
 * a cursor row one column at a time. getContentValues builds the values for a database write. The
 * object can also be passed through a Parcel. Each standard belongs to a category through
 * categoryId, and within that category it is told apart by type, name and sequence.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.TrackAndFieldContract;

/**
 * 
 * Standards are tied to categories.
 */
public class Standard extends BaseObject {
	public static final String TABLE_NAME = "Standards";
	public static final String COLUMN_CATEGORY_ID = "categoryId";
	public static final String COLUMN_SEQUENCE = "sequence";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_TIME = "time";
	/**
	 * The UNIQUE clause on (categoryId, type, name, sequence) with ON CONFLICT REPLACE means that
	 * writing a row whose four values match an existing row deletes the old row and inserts the
	 * new one. SQLite treats NULLs as distinct in a UNIQUE constraint, so rows with a null
	 * sequence, name or type never conflict with one another.
	 */
	public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE '" + TABLE_NAME + "'(" +
			"'_id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"'" + COLUMN_CATEGORY_ID + "' INTEGER NOT NULL, " + 
			"'" + COLUMN_SEQUENCE + "' INTEGER, " + 
			"'" + COLUMN_NAME + "' VARCHAR, " +
			"'" + COLUMN_TYPE + "' VARCHAR, " +
			"'" + COLUMN_TIME + "' VARCHAR, " +
			"'created_date' VARCHAR DEFAULT (datetime('now','localtime')) , " + 
			"UNIQUE(" + COLUMN_CATEGORY_ID + "," + COLUMN_TYPE + "," + COLUMN_NAME + "," + COLUMN_SEQUENCE + ") ON CONFLICT REPLACE)";

    public Long categoryId;
    public Integer sequence;
    public String name;
    public String type;
    public String time;

    public Standard() {
        super();
    }

    /**
     * The id goes to the base class, and the other arguments are stored as given, nulls included.
     */
    public Standard(Long _id, Long categoryId, Integer sequence, String name, String type, String time) {
        super(_id);
        this.categoryId = categoryId;
        this.sequence = sequence;
        this.name = name;
        this.type = type;
        this.time = time;
    }

    public Standard(Cursor cursor) {
    	super(cursor);
    }

	/**
     * Assumes that the cursor is positioned on the row to be read.
     */
    public @Override void setCursorValue(String columnName, Cursor cursor) {
    	// Column names must match exactly, including case. Any column not named in this chain,
    	// such as created_date, is skipped and leaves its field unchanged.
    	if (COLUMN_CATEGORY_ID.equals(columnName)) {
    		setCategoryId(cursor.getLong(cursor.getColumnIndex(columnName)));
    	} else if (COLUMN_SEQUENCE.equals(columnName)) {
    		setSequence(cursor.getInt(cursor.getColumnIndex(columnName)));
		} else if (COLUMN_NAME.equals(columnName)) {
    		setName(cursor.getString(cursor.getColumnIndex(columnName)));
    	} else if (COLUMN_TYPE.equals(columnName)) {
    		setType(cursor.getString(cursor.getColumnIndex(columnName)));
		} else if (COLUMN_TIME.equals(columnName)) {
    		setTime(cursor.getString(cursor.getColumnIndex(columnName)));
    	}
    }

    /**
     * Sets the values for a db write. Does NOT set the id.
     */
    public @Override void getContentValues(ContentValues contentValues) {
    	// Clearing first means a ContentValues reused from an earlier object carries none of its
    	// old keys into this write.
    	contentValues.clear();
    	// Neither _id nor created_date is put, so an insert gets an AUTOINCREMENT id and the
    	// current local datetime from the column default.
    	contentValues.put(COLUMN_CATEGORY_ID, getCategoryId());
    	contentValues.put(COLUMN_SEQUENCE, getSequence());
    	contentValues.put(COLUMN_NAME, getName());
    	contentValues.put(COLUMN_TYPE, getType());
    	contentValues.put(COLUMN_TIME, getTime());
    }

    public @Override String getTable() {
    	return TABLE_NAME;
    }

    public @Override Uri getContentUri() {return TrackAndFieldContract.Standards.contentUri;}
    
    public Long getCategoryId() {
		return categoryId;
	}
    public Integer getSequence() {
    	return sequence;
    }
    public String getName() {
		return name;
	}
    public String getType() {
		return type;
	}
    public String getTime() {
		return time;
	}

    public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}
    public void setSequence(Integer sequence) {
    	this.sequence = sequence;
    }
    public void setName(String name) {
		this.name = name;
	}
    public void setType(String type) {
		this.type = type;
	}
    public void setTime(String time) {
		this.time = time;
	}

    @Override
    public boolean equals(Object o) {
        // The id from the base class is not compared. Two rows with different ids but the same
        // five fields are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Standard standard = (Standard) o;

        if (categoryId != null ? !categoryId.equals(standard.categoryId) : standard.categoryId != null)
            return false;
        if (name != null ? !name.equals(standard.name) : standard.name != null) return false;
        if (sequence != null ? !sequence.equals(standard.sequence) : standard.sequence != null) return false;
        if (time != null ? !time.equals(standard.time) : standard.time != null) return false;
        if (type != null ? !type.equals(standard.type) : standard.type != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same five fields that equals compares, so equal objects hash the same.
        // Each null field adds 0, so an object with every field null hashes to 0.
        int result = categoryId != null ? categoryId.hashCode() : 0;
        result = 31 * result + (sequence != null ? sequence.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Standard{");
        sb.append("categoryId=").append(categoryId);
        sb.append(", sequence=").append(sequence);
        sb.append(", name='").append(name).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", time='").append(time).append('\'');
        sb.append("} ").append(super.toString());
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class state is written first. The five fields then follow in a fixed order that
        // the Parcel constructor below reads back in the same sequence. Reordering either side
        // corrupts every later field.
        super.writeToParcel(dest, flags);
        dest.writeValue(this.categoryId);
        dest.writeValue(this.sequence);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.time);
    }

    private Standard(Parcel in) {
        super(in);
        // readValue returns whatever writeValue stored, so a null categoryId or sequence comes
        // back as null rather than 0.
        this.categoryId = (Long) in.readValue(Long.class.getClassLoader());
        this.sequence = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.type = in.readString();
        this.time = in.readString();
    }

    public static final Parcelable.Creator<Standard> CREATOR = new Parcelable.Creator<Standard>() {
        public Standard createFromParcel(Parcel source) {
            return new Standard(source);
        }

        public Standard[] newArray(int size) {
            return new Standard[size];
        }
    };

}
