/*
 * Maps one swimmer record to and from the FavoriteSwimmer table, Android Parcels and two composite
 * result models. Values come in through the field constructor, through the two model constructors
 * (which copy a swimmer's id, name, age and gender plus team data), or through the cursor path,
 * where setCursorValue fills one column at a time. Values go out through getContentValues for
 * database writes and writeToParcel for passing between components. The Parcel constructor and
 * writeToParcel must keep the same field order, after the superclass part. equals and hashCode
 * compare only the seven text fields and never the id.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelvivio.aps.trackandfield.data.composite.AthleteTotalScoresWithDetails;
import com.pelvivio.aps.trackandfield.data.composite.SwimmerWithDetails;

import app.database.TrackAndFieldContract;

public class UniqueSwimmer extends BaseObject {

    public static final String TABLE_NAME = "FavoriteSwimmer";
    public static final String COLUMN_FIRST_NAME = "firstName";
    public static final String COLUMN_LAST_NAME = "lastName";
    public static final String COLUMN_AGE_BIRTH_OR_SCHOOL_YEAR = "ageBirthOrSchoolYear";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_TEAM_NAME = "teamName";
    public static final String COLUMN_TEAM_ABBRV = "teamAbbrv";
    public static final String COLUMN_TEAM_LSC = "teamLsc";
    /**
     * Every data column is VARCHAR, so the age or school year is stored as text. SQLite fills
     * created_date with local time whenever an insert leaves it out, which getContentValues always
     * does.
     */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE '" + TABLE_NAME + "'(" +
            "'_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE" +
            " , " + "'" + COLUMN_FIRST_NAME + "' VARCHAR" +
            "," + "'" + COLUMN_LAST_NAME + "' VARCHAR" +
            "," + "'" + COLUMN_AGE_BIRTH_OR_SCHOOL_YEAR + "' VARCHAR" +
            "," + "'" + COLUMN_GENDER + "' VARCHAR" +
            "," + "'" + COLUMN_TEAM_NAME + "' VARCHAR" +
            "," + "'" + COLUMN_TEAM_ABBRV + "' VARCHAR" +
            "," + "'" + COLUMN_TEAM_LSC + "' VARCHAR" +
            "," + "'created_date' VARCHAR DEFAULT (datetime('now','localtime'))" +
            ") ";
    /**
     * These are the expected values for gender, but nothing in this class checks that gender is
     * one of them.
     */
    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";
    /**
     * Rebuilds instances through the private Parcel constructor, so a UniqueSwimmer sent in a
     * Parcel comes back with the same field values only while the read and write orders match.
     */
    public static final Parcelable.Creator<UniqueSwimmer> CREATOR = new Parcelable.Creator<UniqueSwimmer>() {
        @Override
        public UniqueSwimmer createFromParcel(Parcel source) {
            return new UniqueSwimmer(source);
        }

        @Override
        public UniqueSwimmer[] newArray(int size) {
            return new UniqueSwimmer[size];
        }
    };
    public String firstName;
    public String lastName;
    public String ageBirthOrSchoolYear;
    public String gender;
    public String teamName;
    public String teamAbbrv;
    public String teamLsc;

    /**
     * Reads the superclass part first, then the seven strings in exactly the order writeToParcel
     * writes them. Swapping two reads would silently put, for example, the last name into
     * firstName.
     */
    private UniqueSwimmer(final Parcel in) {
        super(in);
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.ageBirthOrSchoolYear = in.readString();
        this.gender = in.readString();
        this.teamName = in.readString();
        this.teamAbbrv = in.readString();
        this.teamLsc = in.readString();
    }

    public UniqueSwimmer() {
        super();
    }

    public UniqueSwimmer(final Long id, final String firstName, final String lastName, final String ageBirthOrSchoolYear,
                         final String gender, final String teamName, final String teamAbbrv, final String teamLsc) {
        super(id);
        this.firstName = firstName;
        this.lastName = lastName;
        this.ageBirthOrSchoolYear = ageBirthOrSchoolYear;
        this.gender = gender;
        this.teamName = teamName;
        this.teamAbbrv = teamAbbrv;
        this.teamLsc = teamLsc;
    }

    /**
     * Adds no column reads of its own; setCursorValue below is the hook this class overrides to
     * take its seven named columns.
     */
    public UniqueSwimmer(final Cursor cursor) {
        super(cursor);
    }

    /**
     * A null model leaves every field null and the id unset. Otherwise the id is the swimmer's
     * unique record id, and the LSC comes from the model's getLsc.
     */
    public UniqueSwimmer(final SwimmerWithDetails model) {
        if (model != null) {
            setId(model.getSwimmer().getUniqueSwimmerRecordId());
            this.firstName = model.getSwimmer().getFirstName();
            this.lastName = model.getSwimmer().getLastName();
            this.ageBirthOrSchoolYear = model.getSwimmer().getAge();
            this.gender = model.getSwimmer().getGender();
            this.teamName = model.getTeamName();
            this.teamAbbrv = model.getTeamAbbreviation();
            this.teamLsc = model.getLsc();
        }
    }

    /**
     * Does the same copy as the SwimmerWithDetails constructor, except that the LSC is taken from
     * getTeamLsc. A null model again leaves the object empty.
     */
    public UniqueSwimmer(final AthleteTotalScoresWithDetails model) {
        if (model != null) {
            setId(model.getSwimmer().getUniqueSwimmerRecordId());
            this.firstName = model.getSwimmer().getFirstName();
            this.lastName = model.getSwimmer().getLastName();
            this.ageBirthOrSchoolYear = model.getSwimmer().getAge();
            this.gender = model.getSwimmer().getGender();
            this.teamName = model.getTeamName();
            this.teamAbbrv = model.getTeamAbbreviation();
            this.teamLsc = model.getTeamLsc();
        }
    }

    /**
     * Together with getContentUri, points storage of this type at the FavoriteSwimmer table and
     * the FavoriteSwimmers content URI.
     */
    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        return TrackAndFieldContract.FavoriteSwimmers.contentUri;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAgeBirthOrSchoolYear() {
        return ageBirthOrSchoolYear;
    }

    public void setAgeBirthOrSchoolYear(String age) {
        this.ageBirthOrSchoolYear = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamAbbrv() {
        return teamAbbrv;
    }

    public void setTeamAbbrv(String teamAbbrv) {
        this.teamAbbrv = teamAbbrv;
    }

    public String getTeamLsc() {
        return teamLsc;
    }

    public void setTeamLsc(String teamLsc) {
        this.teamLsc = teamLsc;
    }

    @Override
    public void writeToParcel(Parcel dest, final int flags) {
        // Writes the superclass part first and then the seven strings; the Parcel constructor
        // depends on this exact order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.ageBirthOrSchoolYear);
        dest.writeString(this.gender);
        dest.writeString(this.teamName);
        dest.writeString(this.teamAbbrv);
        dest.writeString(this.teamLsc);
    }

    @Override
    public void setCursorValue(String columnName, Cursor cursor) {
        // Matches one column name per call. Names it does not know, such as _id or created_date,
        // fall through and change nothing here.
        if (COLUMN_FIRST_NAME.equals(columnName)) {
            this.setFirstName(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_LAST_NAME.equals(columnName)) {
            this.setLastName(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_AGE_BIRTH_OR_SCHOOL_YEAR.equals(columnName)) {
            this.setAgeBirthOrSchoolYear(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_GENDER.equals(columnName)) {
            this.setGender(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_TEAM_NAME.equals(columnName)) {
            this.setTeamName(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_TEAM_ABBRV.equals(columnName)) {
            this.setTeamAbbrv(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_TEAM_LSC.equals(columnName)) {
            this.setTeamLsc(cursor.getString(cursor.getColumnIndex(columnName)));
        }
    }

    @Override
    public void getContentValues(final ContentValues cv) {
        // Clears the passed ContentValues first so keys from an earlier use cannot carry into this
        // row, then puts _id and the seven columns. created_date is left out so the column default
        // applies on insert.
        cv.clear();
        cv.put("_id", getId());
        cv.put(COLUMN_FIRST_NAME, this.getFirstName());
        cv.put(COLUMN_LAST_NAME, this.getLastName());
        cv.put(COLUMN_AGE_BIRTH_OR_SCHOOL_YEAR, this.getAgeBirthOrSchoolYear());
        cv.put(COLUMN_GENDER, this.getGender());
        cv.put(COLUMN_TEAM_NAME, this.getTeamName());
        cv.put(COLUMN_TEAM_ABBRV, this.getTeamAbbrv());
        cv.put(COLUMN_TEAM_LSC, this.getTeamLsc());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the Parcel, so the contents flag is 0.
        return 0;
    }

    @Override
    public String toString() {
        // Appends the superclass toString, so whatever the base class prints follows the swimmer
        // fields.
        return "UniqueSwimmer{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", ageBirthOrSchoolYear='" + ageBirthOrSchoolYear + '\'' +
                ", gender='" + gender + '\'' +
                ", teamName='" + teamName + '\'' +
                ", teamAbbrv='" + teamAbbrv + '\'' +
                ", teamLsc='" + teamLsc + '\'' +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class check rather than instanceof, so a subclass instance never equals a
        // UniqueSwimmer. The id is not compared, so two rows with different ids but identical text
        // fields are equal.
        if (o == null || UniqueSwimmer.class != o.getClass()) return false;

        UniqueSwimmer that = (UniqueSwimmer) o;

        // Each check treats two nulls as equal and a null against a value as different.
        if (ageBirthOrSchoolYear != null ? !ageBirthOrSchoolYear.equals(that.ageBirthOrSchoolYear) : that.ageBirthOrSchoolYear != null)
            return false;
        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null)
            return false;
        if (gender != null ? !gender.equals(that.gender) : that.gender != null) return false;
        if (lastName != null ? !lastName.equals(that.lastName) : that.lastName != null)
            return false;
        if (teamAbbrv != null ? !teamAbbrv.equals(that.teamAbbrv) : that.teamAbbrv != null)
            return false;
        if (teamLsc != null ? !teamLsc.equals(that.teamLsc) : that.teamLsc != null) return false;
        return !(teamName != null ? !teamName.equals(that.teamName) : that.teamName != null);

    }

    @Override
    public int hashCode() {
        // Combines the same seven fields as equals with the usual multiplier of 31, with nulls
        // counting as 0, so equal objects hash alike. An object with every field null hashes to 0,
        // since each step computes 31 times 0 plus 0.
        int result = firstName != null ? firstName.hashCode() : 0;
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (ageBirthOrSchoolYear != null ? ageBirthOrSchoolYear.hashCode() : 0);
        result = 31 * result + (gender != null ? gender.hashCode() : 0);
        result = 31 * result + (teamName != null ? teamName.hashCode() : 0);
        result = 31 * result + (teamAbbrv != null ? teamAbbrv.hashCode() : 0);
        result = 31 * result + (teamLsc != null ? teamLsc.hashCode() : 0);
        return result;
    }


}
