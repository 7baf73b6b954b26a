/*
 * Stores a team's score, rank, scoreSystem and throughEvent under a title and a type string such
 * as TYPE_COMBINED. It is kept both as a database row and as a Parcelable. Cursor data enters
 * through setCursorValue, which matches each column name to a setter, and leaves through
 * getContentValues for the TeamScores content URI. The parcel layout is base fields, then teamId,
 * title, score, scoreSystem, throughEvent, type and rank, and the Parcel constructor reads in
 * exactly that order. getFormatedScore turns the numeric score into display text, dropping the
 * trailing ".0" for whole numbers.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.TrackAndFieldContract;

public class TeamScore extends BaseObject {

    /**
     * These are the type strings defined for the type column. Together with teamId and title, the
     * type forms the unique key of a row.
     */
    public static final String TYPE_COMBINED = "COMBINED";
    public static final String TYPE_FEMALE = "FEMALE";
    public static final String TYPE_MALE = "MALE";
    /**
     * UNIQUE(teamId, title, type) ON CONFLICT REPLACE means a second insert for the same team,
     * title and type deletes the old row and inserts the new one, which receives a fresh _id.
     * score is REAL and rank is INTEGER.
     */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE TeamScore ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "teamId INTEGER NOT NULL, "
            + "score REAL, "
            + "rank INTEGER, "
            + "title VARCHAR, "
            + "type VARCHAR, "
            + "throughEvent VARCHAR, "
            + "scoreSystem VARCHAR, "
            + "created_date"
            + " VARCHAR DEFAULT (datetime('now','localtime')), UNIQUE("
            + "teamId"
            + ", "
            + "title"
            + ", "
            + "type"
            + ") ON CONFLICT REPLACE)";

    public static final Parcelable.Creator<TeamScore> CREATOR
            = new Parcelable.Creator<TeamScore>() {
        public TeamScore createFromParcel(Parcel source) {
            return new TeamScore(source);
        }

        public TeamScore[] newArray(int size) {
            return new TeamScore[size];
        }
    };

    public static final String TABLE_NAME = "TeamScore";
    public static final String COLUMN_TEAM_ID = "teamId";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SCORE = "score";
    public static final String COLUMN_SCORE_SYSTEM = "scoreSystem";
    public static final String COLUMN_THROUGH_EVENT = "throughEvent";
    public static final String COLUMN_RANK = "rank";
    public Long teamId;
    public String title;
    /**
     * The numeric fields are boxed so an absent value stays null through the parcel, where
     * writeValue and readValue carry null unchanged; the String fields use writeString and
     * readString, which also carry null.
     */
    public Double score;
    public String scoreSystem;
    public String throughEvent;
    public String type;
    public Integer rank;

    public TeamScore() {
    }

    public TeamScore(Long id, Long teamId, String title, Double score, String scoreSystem, String throughEvent, String type, Integer rank) {

        super(id);
        this.teamId = teamId;
        this.title = title;
        this.score = score;
        this.scoreSystem = scoreSystem;
        this.throughEvent = throughEvent;
        this.type = type;
        this.rank = rank;
    }

    public TeamScore(Cursor cursor) {

        super(cursor);
    }

    private TeamScore(Parcel source) {

        super(source);

        // Read in the order writeToParcel writes, directly after the base fields; any mismatch
        // misaligns every field that follows.
        teamId = (Long) source.readValue(Long.class.getClassLoader());
        title = source.readString();
        score = (Double) source.readValue(Double.class.getClassLoader());
        scoreSystem = source.readString();
        throughEvent = source.readString();
        type = source.readString();
        rank = (Integer) source.readValue(Integer.class.getClassLoader());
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

        dest.writeValue(teamId);
        dest.writeString(title);
        dest.writeValue(score);
        dest.writeString(scoreSystem);
        dest.writeString(throughEvent);
        dest.writeString(type);
        dest.writeValue(rank);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        // All seven fields of this class are compared, and base-class values are not. Because the
        // class must match exactly, a subclass instance never matches.
        if (o == null || TeamScore.class != o.getClass())
            return false;

        TeamScore team = (TeamScore) o;

        if (rank != null ? !rank.equals(team.rank) : team.rank != null)
            return false;
        if (score != null ? !score.equals(team.score) : team.score != null)
            return false;
        if (scoreSystem != null ? !scoreSystem.equals(team.scoreSystem) : team.scoreSystem != null)
            return false;
        if (teamId != null ? !teamId.equals(team.teamId) : team.teamId != null)
            return false;
        if (throughEvent != null ? !throughEvent.equals(team.throughEvent) : team.throughEvent != null)
            return false;
        if (title != null ? !title.equals(team.title) : team.title != null)
            return false;
        if (type != null ? !type.equals(team.type) : team.type != null)
            return false;
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {

        // Uses the same multiply-by-31 scheme over all seven fields. teamId 1 with every other
        // field null gives 31^6 = 887503681; larger inputs overflow and wrap around, which is
        // harmless for hashing.
        int result = teamId != null ? teamId.hashCode() : 0;

        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (score != null ? score.hashCode() : 0);
        result = 31 * result + (scoreSystem != null ? scoreSystem.hashCode() : 0);
        result = 31 * result + (throughEvent != null ? throughEvent.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (rank != null ? rank.hashCode() : 0);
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

        return TrackAndFieldContract.TeamScores.contentUri;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCursorValue(String columnName, Cursor cursor) {

        // Unknown columns are skipped. rank and score are read as primitives with getInt and
        // getDouble and boxed when passed to the setters.
        if (COLUMN_TEAM_ID.equals(columnName)) {

            setTeamId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_TITLE.equals(columnName)) {

            setTitle(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_SCORE.equals(columnName)) {

            setScore(cursor.getDouble(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_SCORE_SYSTEM.equals(columnName)) {

            setScoreSystem(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_THROUGH_EVENT.equals(columnName)) {

            setThroughEvent(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_TYPE.equals(columnName)) {

            setType(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_RANK.equals(columnName)) {

            setRank(cursor.getInt(cursor.getColumnIndex(columnName)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getContentValues(ContentValues cv) {

        // Cleared first so a reused ContentValues holds only these seven columns. _id and
        // created_date are left out, so the database fills them on insert.
        cv.clear();

        cv.put(COLUMN_TEAM_ID, getTeamId());
        cv.put(COLUMN_TITLE, getTitle());
        cv.put(COLUMN_SCORE, getScore());
        cv.put(COLUMN_SCORE_SYSTEM, getScoreSystem());
        cv.put(COLUMN_THROUGH_EVENT, getThroughEvent());
        cv.put(COLUMN_TYPE, getType());
        cv.put(COLUMN_RANK, getRank());
    }

    /**
     * Drops the fraction when score is within 1e-7 of its truncated int value: 12.0 gives "12",
     * 12.5 gives "12.5" and -3.0 gives "-3". score must be non-null because it is unboxed here.
     * Beyond the int range, intValue saturates, the difference becomes large and
     * String.valueOf(score) is used; for example, 3.0E9 stays "3.0E9".
     */
    public String getFormatedScore() {

        if (Math.abs(score - score.intValue()) < 0.0000001) {

            return String.valueOf(score.intValue());
        } else {

            return String.valueOf(score);
        }
    }

    public Long getTeamId() {

        return teamId;
    }

    public void setTeamId(Long teamId) {

        this.teamId = teamId;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public Double getScore() {

        return score;
    }

    public void setScore(Double score) {

        this.score = score;
    }

    public String getScoreSystem() {

        return scoreSystem;
    }

    public void setScoreSystem(String scoreSystem) {

        this.scoreSystem = scoreSystem;
    }

    public String getThroughEvent() {

        return throughEvent;
    }

    public void setThroughEvent(String throughEvent) {

        this.throughEvent = throughEvent;
    }

    public String getType() {

        return type;
    }

    public void setType(String type) {

        this.type = type;
    }

    public Integer getRank() {

        return rank;
    }

    public void setRank(Integer rank) {

        this.rank = rank;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {

        // The base-class text is appended after the closing brace, so the output reads
        // TeamScore{...} followed by BaseObject's toString.
        final StringBuilder sb = new StringBuilder("TeamScore{");

        sb.append("teamId=").append(teamId);
        sb.append(", title='").append(title).append('\'');
        sb.append(", score=").append(score);
        sb.append(", scoreSystem='").append(scoreSystem).append('\'');
        sb.append(", throughEvent='").append(throughEvent).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", rank=").append(rank);
        sb.append("} ").append(super.toString());

        return sb.toString();
    }
}
