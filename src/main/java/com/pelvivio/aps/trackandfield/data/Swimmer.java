/*
 * Maps one row of the Swimmer table to and from a plain object. Each swimmer is linked to a meet
 * and a team by non-unique ids. setCursorValue fills fields from a cursor row by column name.
 * getContentValues builds a write that includes the id, and the object can also travel through a
 * Parcel. roundId has no column in this table and is set only through setRoundId. The isTracked
 * flag is still stored, compared and parcelled, but its getter always throws.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.util.Log;

import app.database.TrackAndFieldContract;

public class Swimmer extends BaseObject {
    public final static String TAG = "Swimmer";

	public static final String TABLE_NAME = "Swimmer";
	public static final String COLUMN_UNIQUE_SWIMMER_RECORD_ID = "uniqueSwimmerRecordId";
    public static final String COLUMN_MEET_ID = "meetId";
	public static final String COLUMN_TEAM_ID = "teamId";
	public static final String COLUMN_FIRST_NAME= "firstName";
	public static final String COLUMN_LAST_NAME= "lastName";
	public static final String COLUMN_CLASS_LEVEL= "classLevel";
	public static final String COLUMN_AGE= "age";
	public static final String COLUMN_GENDER= "gender";
    /**
     * Only _id is constrained here, so repeated inserts of the same swimmer data create separate
     * rows. isTracked is declared BOOL, and it is written as 1 or 0 and read back as an int.
     */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE '" + TABLE_NAME + "'(" +
			"'"+BaseColumns._ID+"' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , " +
            "'" + COLUMN_UNIQUE_SWIMMER_RECORD_ID + "' INTEGER, " +
            "'" + COLUMN_MEET_ID + "' INTEGER NOT NULL, " +
            "'" + COLUMN_TEAM_ID + "' INTEGER NOT NULL," +
			"'" + COLUMN_FIRST_NAME + "' VARCHAR," +
			"'" + COLUMN_LAST_NAME + "' VARCHAR," +
			"'" + COLUMN_CLASS_LEVEL + "' VARCHAR," +
			"'" + COLUMN_AGE + "' VARCHAR," +
            "'" + COLUMN_GENDER + "' VARCHAR," +
            "'isTracked' BOOL, " +
			"'created_date' VARCHAR DEFAULT (datetime('now','localtime'))" +
		") ";

    public Long uniqueSwimmerRecordId;
    /** Non-unique foreign key to {@link Meet#getId()} */
    public Long meetId;
	/** Non-unique foreign key to {@link Team#getId()} */
	public Long teamId;
    /** non-unique id of a round when using heatentry-style return */
    public Long roundId;
	public String firstName;
	public String lastName;
	public String classLevel;
	public String age;
	public String gender;

    /**
     * Kept as a plain field, read directly by equals, hashCode, toString and the Parcel code,
     * because getIsTracked throws.
     */
    public boolean isTracked;


    public Swimmer() {
    }

    /**
     * isTracked must not be null, because it is unboxed into the primitive field and a null would
     * throw a NullPointerException.
     */
    public Swimmer(Long _id, Long uniqueSwimmerRecordId, Long meetId, Long teamId, Long roundId, String firstName, String lastName, String classLevel, String age, String gender, Boolean isTracked) {
        super(_id);
        this.uniqueSwimmerRecordId = uniqueSwimmerRecordId;
        this.meetId = meetId;
        this.teamId = teamId;
        this.roundId = roundId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.classLevel = classLevel;
        this.age = age;
        this.gender = gender;
        this.isTracked = isTracked;
    }

    public Swimmer(Cursor cursor) {
        super(cursor);
    }

	/**
     * Assumes that the cursor is positioned on the row to be read. Does NOT currently set {@link #getId()}
     */
    public @Override void setCursorValue(String columnName, Cursor cursor) {
    	// Names are matched with equalsIgnoreCase, so a cursor returning "MEETID" still fills
    	// meetId. Neither _id nor roundId is read here, and unmatched columns are ignored.
    	if (COLUMN_UNIQUE_SWIMMER_RECORD_ID.equalsIgnoreCase(columnName)) {
    		setUniqueSwimmerRecordId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_MEET_ID.equalsIgnoreCase(columnName)) {
    		setMeetId(cursor.getLong(cursor.getColumnIndex(columnName)));
    	} else if (COLUMN_TEAM_ID.equalsIgnoreCase(columnName)) {
    		setTeamId(cursor.getLong(cursor.getColumnIndex(columnName)));
    	} else if (COLUMN_FIRST_NAME.equalsIgnoreCase(columnName)) {
    		setFirstName(cursor.getString(cursor.getColumnIndex(columnName)));
    	} else if (COLUMN_LAST_NAME.equalsIgnoreCase(columnName)) {
    		setLastName(cursor.getString(cursor.getColumnIndex(columnName)));
    	} else if (COLUMN_CLASS_LEVEL.equalsIgnoreCase(columnName)) {
    		setClassLevel(cursor.getString(cursor.getColumnIndex(columnName)));
    	} else if (COLUMN_AGE.equalsIgnoreCase(columnName)) {
    		setAge(cursor.getString(cursor.getColumnIndex(columnName)));
    	} else if ("isTracked".equalsIgnoreCase(columnName)) {
    		// Any positive stored value counts as tracked, so 1 gives true and 0 gives false.
    		setIsTracked(cursor.getInt(cursor.getColumnIndex(columnName))>0);
    	} else if (COLUMN_GENDER.equalsIgnoreCase(columnName)) {
    		setGender(cursor.getString(cursor.getColumnIndex(columnName)));
    	}
    }

    /**
     * Sets the values for a db write, including the id.
     */
    public @Override void getContentValues(ContentValues contentValues) {
    	contentValues.clear();
    	// Unlike Standard, the id is part of the write, so it is stored in the _id column rather
    	// than left for the table to assign.
    	contentValues.put(BaseColumns._ID, getId());
    	contentValues.put(COLUMN_UNIQUE_SWIMMER_RECORD_ID, getUniqueSwimmerRecordId());
        contentValues.put(COLUMN_MEET_ID, getMeetId());
    	contentValues.put(COLUMN_TEAM_ID, getTeamId());
    	contentValues.put(COLUMN_FIRST_NAME, getFirstName());
    	contentValues.put(COLUMN_LAST_NAME, getLastName());
    	contentValues.put(COLUMN_CLASS_LEVEL, getClassLevel());
    	contentValues.put(COLUMN_AGE, getAge());
    	contentValues.put(COLUMN_GENDER, getGender());
    	// Stored as an int because ContentValues has no mapping for the BOOL column type.
    	contentValues.put("isTracked", isTracked ? 1 : 0);
    }

    public @Override String getTable() {
    	return TABLE_NAME;
    }

    public @Override Uri getContentUri() {return TrackAndFieldContract.Swimmers.contentUri;}

    public @Override boolean isTrackable() {
        return true;
    }

    /** @return the round id if available, otherwise null. It is not available if the swimmer is not being
     * returned specifically as the entity of a heat entry, but as an independent row. */
    public Long getRoundId() {
        return roundId;
    }
    public Long getUniqueSwimmerRecordId() {
        return uniqueSwimmerRecordId;
    }
    public Long getMeetId() {
        return meetId;
    }
	public String getFirstName() {return firstName;}
    public String getLastName() {return lastName;}
    /**
	 * @return first last
	 */
	public String getDisplayName() {
		return firstName + " " + lastName;
	}
    public String getAge() {
		return age;
	}
    public String getClassLevel() {
		return classLevel;
	}
    /** M or F */
    public String getGender() {return gender;}
    public Long getTeamId() {
    	return teamId;
    }

    public boolean isMale() {
    	// The match is exact and case-sensitive, so "m" returns false, and a null gender returns
    	// false without throwing.
    	return gender !=null && "M".contentEquals(gender);
    }

    public void setRoundId(Long roundId) {
        this.roundId = roundId;
    }
    public void setUniqueSwimmerRecordId(Long uniqueSwimmerRecordId) {
        this.uniqueSwimmerRecordId = uniqueSwimmerRecordId;
    }
    public void setMeetId(Long meetId) {
        this.meetId = meetId;
    }
	public void setFirstName(String firstName) {this.firstName = firstName;}
	public void setLastName(String lastName) {this.lastName = lastName;}
    public void setAge(String age) {
		this.age = age;
	}
    public void setClassLevel(String classLevel) {
		this.classLevel = classLevel;
	}
    public void setGender(String gender) {this.gender = gender;}
	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}

	@Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Swimmer swimmer = (Swimmer) o;

        // Compares every field of this class, including roundId and isTracked, but not the id from
        // the base class.
        if (isTracked != swimmer.isTracked) return false;
        if (age != null ? !age.equals(swimmer.age) : swimmer.age != null) return false;
        if (classLevel != null ? !classLevel.equals(swimmer.classLevel) : swimmer.classLevel != null)
            return false;
        if (firstName != null ? !firstName.equals(swimmer.firstName) : swimmer.firstName != null)
            return false;
        if (gender != null ? !gender.equals(swimmer.gender) : swimmer.gender != null) return false;
        if (lastName != null ? !lastName.equals(swimmer.lastName) : swimmer.lastName != null)
            return false;
        if (meetId != null ? !meetId.equals(swimmer.meetId) : swimmer.meetId != null) return false;
        if (teamId != null ? !teamId.equals(swimmer.teamId) : swimmer.teamId != null) return false;
        if (uniqueSwimmerRecordId != null ? !uniqueSwimmerRecordId.equals(swimmer.uniqueSwimmerRecordId) : swimmer.uniqueSwimmerRecordId != null)
            return false;
        if (roundId != null ? !roundId.equals(swimmer.roundId) : swimmer.roundId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same ten fields as equals, so equal swimmers hash the same. A true isTracked
        // adds 1 at the last step, and false adds 0.
        int result = uniqueSwimmerRecordId != null ? uniqueSwimmerRecordId.hashCode() : 0;
        result = 31 * result + (meetId != null ? meetId.hashCode() : 0);
        result = 31 * result + (teamId != null ? teamId.hashCode() : 0);
        result = 31 * result + (roundId != null ? roundId.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (classLevel != null ? classLevel.hashCode() : 0);
        result = 31 * result + (age != null ? age.hashCode() : 0);
        result = 31 * result + (gender != null ? gender.hashCode() : 0);
        result = 31 * result + (isTracked ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // A missing uniqueSwimmerRecordId is only logged. The description is still built, and it
        // prints the value as null.
        if (uniqueSwimmerRecordId == null) {
            Log.e(TAG, "Missing uniqueSwimmerRecordId for Swimmer "+getId());
        }
        final StringBuilder sb = new StringBuilder("Swimmer{");
        sb.append("uniqueSwimmerRecordId=").append(uniqueSwimmerRecordId);
        sb.append(", meetId=").append(meetId);
        sb.append(", teamId=").append(teamId);
        sb.append(", roundId=").append(roundId);
        sb.append(", firstName='").append(firstName).append('\'');
        sb.append(", lastName='").append(lastName).append('\'');
        sb.append(", classLevel='").append(classLevel).append('\'');
        sb.append(", age='").append(age).append('\'');
        sb.append(", gender='").append(gender).append('\'');
        sb.append(", isTracked=").append(isTracked);
        sb.append("} ").append(super.toString());
        return sb.toString();
    }

    @Override
	public boolean getIsTracked() {
        // Every call throws. Code that needs the stored flag must read the field directly, as the
        // rest of this class does.
        throw new RuntimeException("Swimmer.isTracked field should not be used anymore. Please use Views.SwimmerWithFavoriteInfo instead.");
	}
	@Override
	public void setIsTracked(boolean isTracked) {
		// Still works, so setCursorValue can fill the flag even though the getter cannot be used.
		this.isTracked = isTracked;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class state is written first. The ten fields then follow in a fixed order that
        // the Parcel constructor reads back in the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeValue(this.uniqueSwimmerRecordId);
        dest.writeValue(this.meetId);
        dest.writeValue(this.teamId);
        dest.writeValue(this.roundId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.classLevel);
        dest.writeString(this.age);
        dest.writeString(this.gender);
        // The primitive is boxed to Boolean here, so the value read back is never null.
        dest.writeValue(this.isTracked);
    }

    private Swimmer(Parcel in) {
        super(in);
        this.uniqueSwimmerRecordId = (Long) in.readValue(Long.class.getClassLoader());
        this.meetId = (Long) in.readValue(Long.class.getClassLoader());
        this.teamId = (Long) in.readValue(Long.class.getClassLoader());
        this.roundId = (Long) in.readValue(Long.class.getClassLoader());
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.classLevel = in.readString();
        this.age = in.readString();
        this.gender = in.readString();
        // Unboxing is safe here, because writeToParcel always writes a non-null Boolean at this
        // position.
        this.isTracked = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<Swimmer> CREATOR = new Parcelable.Creator<Swimmer>() {
        public Swimmer createFromParcel(Parcel source) {
            return new Swimmer(source);
        }

        public Swimmer[] newArray(int size) {
            return new Swimmer[size];
        }
    };
}
