/*
 * Maps one row of the TeamTotalScoreEntry table to an object and back. Each row holds a mark and
 * an overall place for a meetAthleteId, linked to a TeamTotalScore row through teamTotalScoreId.
 * getContentValues writes every column, and setCursorValue fills one field per named column. The
 * Parcel constructor and writeToParcel move the object between components, handling the BaseObject
 * part first and then the four fields in a fixed order.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.TrackAndFieldContract;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TeamTotalScoreEntry extends BaseObject {
    public static final String TAG = "TeamTotalScoreEntry";

    public static final String TABLE_NAME = "TeamTotalScoreEntry";
    public static final String COLUMN_OVERAL_PLACE = "overalPlace";
    public static final String COLUMN_TEAM_TOTAL_SCORE_ID = "teamTotalScoreId";
    public static final String COLUMN_MEET_ATHLETE_ID = "meetAthleteId";
    public static final String COLUMN_MARK = "mark";

    /**
     * Android finds this static field by name to rebuild instances through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<TeamTotalScoreEntry> CREATOR = new Parcelable.Creator<TeamTotalScoreEntry>() {
        @Override
        public TeamTotalScoreEntry createFromParcel(Parcel source) {
            return new TeamTotalScoreEntry(source);
        }

        @Override
        public TeamTotalScoreEntry[] newArray(int size) {
            return new TeamTotalScoreEntry[size];
        }
    };

    /**
     * teamTotalScoreId stores a TeamTotalScore _id, but the schema declares no foreign key, so the
     * link is not checked by the database. created_date is filled by its default on insert.
     */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE " + TABLE_NAME +
            " (" +
            "_id INTEGER PRIMARY KEY  NOT NULL  UNIQUE , " +
            COLUMN_OVERAL_PLACE + " VARCHAR, " +
            COLUMN_TEAM_TOTAL_SCORE_ID + " INTEGER, " +
            COLUMN_MEET_ATHLETE_ID + " INTEGER, " +
            COLUMN_MARK + " VARCHAR, " +
            "created_date VARCHAR DEFAULT (datetime('now','localtime'))" +
            ")";

    /**
     * The fields are boxed, so each is null until set, unless it was loaded from a Cursor, where
     * NULL columns become 0 or null according to the getter used.
     */
    public Integer overalPlace;
    public Long teamTotalScoreId;
    public Long meetAthleteId;
    public String mark;

    public TeamTotalScoreEntry() {
        super();
    }

    /**
     * The id goes to BaseObject; the other values are stored as given, nulls included.
     */
    public TeamTotalScoreEntry(Long id, Integer overalPlace, Long teamTotalScoreId,
                               Long meetAthleteId, String mark) {
        super(id);
        this.overalPlace = overalPlace;
        this.teamTotalScoreId = teamTotalScoreId;
        this.meetAthleteId = meetAthleteId;
        this.mark = mark;
    }

    public TeamTotalScoreEntry(Cursor cursor) {
        super(cursor);
    }

    /**
     * Must read in the same order and with the same methods as writeToParcel: the base part first,
     * then overalPlace, the two ids, and the mark.
     */
    private TeamTotalScoreEntry(Parcel in) {
        super(in);
        this.overalPlace = (Integer) in.readValue(Integer.class.getClassLoader());
        this.teamTotalScoreId = (Long) in.readValue(Long.class.getClassLoader());
        this.meetAthleteId = (Long) in.readValue(Long.class.getClassLoader());
        this.mark = in.readString();
    }

    /**
     * Compares only the four data fields with null-safe equality; the BaseObject id is ignored, so
     * copies with different ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamTotalScoreEntry)) {
            return false;
        }
        TeamTotalScoreEntry that = (TeamTotalScoreEntry) o;
        if (mark != null ? !mark.equals(that.mark) : that.mark != null) {
            return false;
        }
        if (meetAthleteId != null ? !meetAthleteId.equals(that.meetAthleteId) : that.meetAthleteId != null) {
            return false;
        }
        if (overalPlace != null ? !overalPlace.equals(that.overalPlace) : that.overalPlace != null) {
            return false;
        }
        if (teamTotalScoreId != null ? !teamTotalScoreId.equals(that.teamTotalScoreId) : that.teamTotalScoreId != null) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same four fields as equals, so equal entries hash alike; a null field contributes
     * 0.
     */
    @Override
    public int hashCode() {
        int result = overalPlace != null ? overalPlace.hashCode() : 0;
        result = 31 * result + (teamTotalScoreId != null ? teamTotalScoreId.hashCode() : 0);
        result = 31 * result + (meetAthleteId != null ? meetAthleteId.hashCode() : 0);
        result = 31 * result + (mark != null ? mark.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TeamTotalScoreEntry{overalPlace=" + overalPlace +
                ", teamTotalScoreId=" + teamTotalScoreId +
                ", meetAthleteId=" + meetAthleteId +
                ", mark='" + mark + '\'' +
                '}';
    }

    @Override
    public void getContentValues(ContentValues contentValues) {
        // Clearing first prevents stale keys from an earlier use of the same ContentValues from
        // being written.
        contentValues.clear();
        contentValues.put("_id", getId());
        contentValues.put(COLUMN_OVERAL_PLACE, getOveralPlace());
        contentValues.put(COLUMN_TEAM_TOTAL_SCORE_ID, getTeamTotalScoreId());
        contentValues.put(COLUMN_MEET_ATHLETE_ID, getMeetAthleteId());
        contentValues.put(COLUMN_MARK, getMark());
    }

    @Override
    public void setCursorValue(String columnName, Cursor cursor) {
        // Names not listed here are ignored. getInt and getLong return 0 for a NULL column, so a
        // loaded place or id is 0, not null, and a NULL mark stays null.
        if (COLUMN_OVERAL_PLACE.equals(columnName)) {
            setOveralPlace(cursor.getInt(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_TEAM_TOTAL_SCORE_ID.equals(columnName)) {
            setTeamTotalScoreId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_MEET_ATHLETE_ID.equals(columnName)) {
            setMeetAthleteId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_MARK.equals(columnName)) {
            setMark(cursor.getString(cursor.getColumnIndex(columnName)));
        }
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        return TrackAndFieldContract.TeamTotalScoresEntries.contentUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part is written first, mirroring the Parcel constructor's read order.
        super.writeToParcel(dest, flags);
        dest.writeValue(this.overalPlace);
        dest.writeValue(this.teamTotalScoreId);
        dest.writeValue(this.meetAthleteId);
        dest.writeString(this.mark);
    }

}
