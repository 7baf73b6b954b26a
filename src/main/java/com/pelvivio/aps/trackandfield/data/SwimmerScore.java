/*
 * Stores one score per swimmer as a SQLite row and passes it between Android components as a
 * Parcelable. Row data comes in through a Cursor, where setCursorValue fills swimmerId or score by
 * column name. It goes out through getContentValues, which fills a ContentValues bound for the
 * SwimmerScores content URI. writeToParcel and the private Parcel constructor must use the same
 * order: base fields first, then swimmerId, then score.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.TrackAndFieldContract;

public class SwimmerScore extends BaseObject {

    /**
     * The UNIQUE constraints on swimmerId allow at most one row per swimmer. SQLite fills
     * created_date with the local time on insert, because getContentValues never supplies it.
     */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE 'SwimmerScore'("
            + "'_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'swimmerId' INTEGER NOT NULL UNIQUE, 'score' VARCHAR, "
            + "'created_date' VARCHAR DEFAULT (datetime('now','localtime')), UNIQUE(swimmerId) ON CONFLICT REPLACE)";

    public static final Parcelable.Creator<SwimmerScore> CREATOR
            = new Parcelable.Creator<SwimmerScore>() {
        public SwimmerScore createFromParcel(Parcel source) {
            return new SwimmerScore(source);
        }

        public SwimmerScore[] newArray(int size) {
            return new SwimmerScore[size];
        }
    };

    public static final String TABLE_NAME = "SwimmerScore";
    public static final String COLUMN_SWIMMER_ID = "swimmerId";
    public static final String COLUMN_SCORE = "score";
    /**
     * These fields are boxed so a missing value stays null through equals, hashCode and the
     * parcel; writeValue records a null and readValue returns it as null.
     */
    public Long swimmerId;
    public Double score;

    public SwimmerScore() {
    }

    public SwimmerScore(Long id, Long swimmerId, Double score) {

        super(id);
        this.swimmerId = swimmerId;
        this.score = score;
    }

    public SwimmerScore(Cursor cursor) {

        super(cursor);
    }

    private SwimmerScore(Parcel source) {

        super(source);

        // Read in the order writeToParcel wrote them, after super(source) has consumed the base
        // fields; reordering either side shifts every later value.
        swimmerId = (Long) source.readValue(Long.class.getClassLoader());
        score = (Double) source.readValue(Double.class.getClassLoader());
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

        dest.writeValue(swimmerId);
        dest.writeValue(score);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        // An exact class match is required, so a subclass instance never equals a SwimmerScore.
        // Only swimmerId and score are compared; values kept by BaseObject are not.
        if (o == null || SwimmerScore.class != o.getClass())
            return false;

        SwimmerScore that = (SwimmerScore) o;

        if (score != null ? !score.equals(that.score) : that.score != null)
            return false;

        if (swimmerId != null ? !swimmerId.equals(that.swimmerId) : that.swimmerId != null)
            return false;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {

        // Null fields count as 0; with swimmerId 1 and a null score this gives 31 * 1 + 0 = 31.
        int result = swimmerId != null ? swimmerId.hashCode() : 0;

        result = 31 * result + (score != null ? score.hashCode() : 0);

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

        return TrackAndFieldContract.SwimmerScores.contentUri;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCursorValue(String columnName, Cursor cursor) {

        // Any column name other than swimmerId or score is ignored and leaves the object
        // unchanged.
        if (COLUMN_SWIMMER_ID.equals(columnName)) {

            setSwimmerId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_SCORE.equals(columnName)) {

            setScore(cursor.getDouble(cursor.getColumnIndex(columnName)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getContentValues(ContentValues cv) {

        // Cleared first so a reused ContentValues carries no keys from an earlier object. _id is
        // not put, so the AUTOINCREMENT key is assigned on insert.
        cv.clear();

        cv.put(COLUMN_SWIMMER_ID, getSwimmerId());
        cv.put(COLUMN_SCORE, getScore());
    }

    public Long getSwimmerId() {

        return swimmerId;
    }

    public void setSwimmerId(Long swimmerId) {

        this.swimmerId = swimmerId;
    }

    public Double getScore() {

        return score;
    }

    public void setScore(Double score) {

        this.score = score;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder("SwimmerScore{");

        sb.append("swimmerId=").append(swimmerId);
        sb.append(", score=").append(score);
        sb.append("} ").append(super.toString());

        return sb.toString();
    }
}
