/*
 * Holds one team of a meet, plus a per-team tracked flag, as a database row and as a Parcelable.
 * Reading goes through setCursorValue, which maps each known column name to a setter; isTracked is
 * stored as an integer and turned back into a boolean. Writing goes through getContentValues into
 * a row for the Teams content URI. Unlike the score classes, Team writes _id explicitly alongside
 * its own columns. The parcel layout puts base fields first, then meetId, name, abbreviation, the
 * tracked byte and lsc, and both parcel methods must keep that order.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.TrackAndFieldContract;

public class Team extends BaseObject {

    /**
     * _id is declared as an INTEGER primary key with no AUTOINCREMENT. isTracked is a BOOL column,
     * which SQLite keeps as an integer. created_date defaults to local time on insert.
     */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE 'Team'("
            + "'_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , 'meetId' INTEGER NOT NULL, 'name' VARCHAR, "
            + "'abbreviation' VARCHAR, 'lsc' VARCHAR, 'isTracked' BOOL, "
            + "'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ";

    public static final Parcelable.Creator<Team> CREATOR
            = new Parcelable.Creator<Team>() {
        public Team createFromParcel(Parcel source) {
            return new Team(source);
        }

        public Team[] newArray(int size) {
            return new Team[size];
        }
    };

    public static final String TABLE_NAME = "Team";
    public static final String COLUMN_MEET_ID = "meetId";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ABBREVIATION = "abbreviation";
    public static final String COLUMN_LSC = "lsc";
    public Long meetId;
    public String name;
    public String abbreviation;
    public String lsc;
    /**
     * Unlike the other fields this one is primitive, so it defaults to false and is never null.
     * The parcel stores it as a single byte, 1 or 0.
     */
    public boolean isTracked;

    public Team() {
    }

    public Team(Long id, Long meetId, String name, String abbreviation, boolean isTracked, String lsc) {

        super(id);

        this.meetId = meetId;
        this.name = name;
        this.abbreviation = abbreviation;
        this.isTracked = isTracked;
        this.lsc = lsc;
    }

    public Team(Cursor cursor) {

        super(cursor);
    }

    private Team(Parcel source) {

        super(source);

        meetId = (Long) source.readValue(Long.class.getClassLoader());
        name = source.readString();
        abbreviation = source.readString();
        // Follows writeToParcel exactly: abbreviation, then the tracked byte, where any nonzero
        // byte reads as true, then lsc.
        isTracked = source.readByte() != 0;
        lsc = source.readString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeValue(meetId);
        dest.writeString(name);
        dest.writeString(abbreviation);
        dest.writeByte((byte) (isTracked ? 1 : 0));
        dest.writeString(lsc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        // Only the five Team fields are compared, and base-class values such as the id are left
        // out. Two teams with different ids but equal fields are therefore equal, and a subclass
        // instance never matches.
        if (o == null || Team.class != o.getClass())
            return false;

        Team team = (Team) o;

        if (isTracked != team.isTracked)
            return false;
        if (abbreviation != null ? !abbreviation.equals(team.abbreviation) : team.abbreviation != null)
            return false;
        if (lsc != null ? !lsc.equals(team.lsc) : team.lsc != null)
            return false;
        if (meetId != null ? !meetId.equals(team.meetId) : team.meetId != null)
            return false;
        if (name != null ? !name.equals(team.name) : team.name != null)
            return false;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {

        // Each step multiplies by 31 and adds the next field, with a boolean adding 1 or 0. For
        // example, meetId 2 with every other field null and not tracked gives 2, 62, 1922, 59582
        // and finally 1847042.
        int result = meetId != null ? meetId.hashCode() : 0;

        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (abbreviation != null ? abbreviation.hashCode() : 0);
        result = 31 * result + (isTracked ? 1 : 0);
        result = 31 * result + (lsc != null ? lsc.hashCode() : 0);

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTable() {

        return TABLE_NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Uri getContentUri() {

        return TrackAndFieldContract.Teams.contentUri;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCursorValue(String columnName, Cursor cursor) {

        // Unknown column names fall through with no change. isTracked is matched by its literal
        // name, and any stored value above zero becomes true.
        if (COLUMN_NAME.equals(columnName)) {

            setName(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_MEET_ID.equals(columnName)) {

            setMeetId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_ABBREVIATION.equals(columnName)) {

            setAbbreviation(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_LSC.equals(columnName)) {

            setLsc(cursor.getString(cursor.getColumnIndex(columnName)));
        }  else if ("isTracked".equals(columnName)) {

            setIsTracked(cursor.getInt(cursor.getColumnIndex(columnName)) > 0);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getContentValues(ContentValues cv) {

        cv.clear();

        // _id is put explicitly, so an insert or update carries the id this object holds instead
        // of leaving it to the database.
        cv.put("_id", getId());
        cv.put(COLUMN_MEET_ID, getMeetId());
        cv.put(COLUMN_NAME, getName());
        cv.put(COLUMN_ABBREVIATION, getAbbreviation());
        cv.put(COLUMN_LSC, getLsc());
        cv.put("isTracked", getIsTracked());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isTrackable() {

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getIsTracked() {

        return isTracked;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIsTracked(boolean isTracked) {

        this.isTracked = isTracked;
    }

    /**
     * These are boxed accessors for the same isTracked field that getIsTracked and setIsTracked
     * use; setTracked unboxes its argument on assignment.
     */
    public Boolean isTracked() {

        return isTracked;
    }

    public void setTracked(Boolean tracked) {

        isTracked = tracked;
    }

    public String getLsc() {

        return lsc;
    }

    public void setLsc(String lsc) {

        this.lsc = lsc;
    }

    public Long getMeetId() {
        return meetId;
    }

    public void setMeetId(Long meetId) {
        this.meetId = meetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder("Team{");
        sb.append("meetId=").append(meetId);
        sb.append(", name='").append(name).append('\'');
        sb.append(", abbreviation='").append(abbreviation).append('\'');
        sb.append(", isTracked=").append(isTracked);
        sb.append(", lsc='").append(lsc).append('\'');
        // The base-class text is appended after the closing brace, so the output reads Team{...}
        // followed by BaseObject's toString.
        sb.append("} ").append(super.toString());
        return sb.toString();
    }
}
