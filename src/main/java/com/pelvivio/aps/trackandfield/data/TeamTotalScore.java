/*
 * Maps one row of the TeamTotalScore table to an object and back. getContentValues fills a
 * ContentValues for writing, setCursorValue copies one named column from a Cursor into its field,
 * and the Parcel constructor and writeToParcel carry the object between Android components. The
 * Cursor and Parcel constructors and writeToParcel hand the id part to BaseObject before touching
 * their own fields. The two nested comparators order lists of scores by overall place, or by label
 * and then place.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.TrackAndFieldContract;

import java.util.Comparator;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TeamTotalScore extends BaseObject {
    public static final String TAG = "TeamTotalScore";

    public static final String TABLE_NAME = "TeamTotalScore";
    /**
     * Each COLUMN_ constant is the SQL column name in CREATE_TABLE_CLAUSE and also the key used by
     * getContentValues and setCursorValue, so changing one string changes the stored schema and
     * both mappings together.
     */
    public static final String COLUMN_RANKING_SPORT = "rankingSort";
    public static final String COLUMN_RANKING_TYPE = "rankingType";
    public static final String COLUMN_TOTAL_MARK = "totalMark";
    public static final String COLUMN_OVERAL_PLACE = "overalPlace";
    public static final String COLUMN_RANKING_LABEL = "rankingLabel";
    public static final String COLUMN_SORTING_NAME = "sortingName";
    public static final String COLUMN_MEET_TEEM_ID = "meetTeamId";
    public static final String COLUMN_EVENT_ID = "eventId";

    /**
     * Android looks up this static field by name to rebuild instances through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<TeamTotalScore> CREATOR = new Parcelable.Creator<TeamTotalScore>() {
        @Override
        public TeamTotalScore createFromParcel(Parcel source) {
            return new TeamTotalScore(source);
        }

        @Override
        public TeamTotalScore[] newArray(int size) {
            return new TeamTotalScore[size];
        }
    };

    /**
     * getContentValues never puts created_date, so SQLite fills it from the local-time default
     * when a row is inserted.
     */
    public static final String CREATE_TABLE_CLAUSE = "CREATE TABLE " + TABLE_NAME +
            " (" +
            "_id INTEGER PRIMARY KEY  NOT NULL  UNIQUE , " +
            COLUMN_RANKING_SPORT + " VARCHAR, " +
            COLUMN_RANKING_TYPE + " VARCHAR, " +
            COLUMN_TOTAL_MARK + " VARCHAR, " +
            COLUMN_OVERAL_PLACE + " VARCHAR, " +
            COLUMN_RANKING_LABEL + " VARCHAR, " +
            COLUMN_SORTING_NAME + " VARCHAR, " +
            COLUMN_MEET_TEEM_ID + " INTEGER, " +
            COLUMN_EVENT_ID + " INTEGER, " +
            "created_date VARCHAR DEFAULT (datetime('now','localtime'))" +
            ")";

    /**
     * These fields are public and also get Lombok getters and setters; the comparators read them
     * directly. All are boxed types, so each is null after the no-arg constructor until set.
     */
    public String rankingSort;
    public String rankingType;
    public String totalMark;
    public Integer overalPlace;
    public String rankingLabel;
    public String sortingName;
    public Long meetTeamId;
    public Long eventId;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public TeamTotalScore() {
        super();
    }

    /**
     * The id goes to BaseObject; the other values are stored exactly as given, nulls included.
     */
    public TeamTotalScore(Long id, String rankingSort, String rankingType, String totalMark,
                          Integer overalPlace, String rankingLabel, String sortingName,
                          Long meetTeamId, Long eventId) {
        super(id);
        this.rankingSort = rankingSort;
        this.rankingType = rankingType;
        this.totalMark = totalMark;
        this.overalPlace = overalPlace;
        this.rankingLabel = rankingLabel;
        this.sortingName = sortingName;
        this.meetTeamId = meetTeamId;
        this.eventId = eventId;
    }

    /**
     * Sets no fields of its own here; only the BaseObject(cursor) constructor runs.
     */
    public TeamTotalScore(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads in exactly the order writeToParcel writes: the base part first, then the eight fields.
     * readValue pairs with writeValue so nulls survive for the boxed fields and rankingSort.
     * Changing the order or the method on either side shifts and corrupts every later field.
     */
    private TeamTotalScore(Parcel in) {
        super(in);
        this.rankingSort = (String) in.readValue(String.class.getClassLoader());
        this.rankingType = in.readString();
        this.totalMark = in.readString();
        this.overalPlace = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rankingLabel = in.readString();
        this.sortingName = in.readString();
        this.meetTeamId = (Long) in.readValue(Long.class.getClassLoader());
        this.eventId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Compares the eight data fields with null-safe equality. The id held by BaseObject is not
     * compared, so two rows with different ids but the same values are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamTotalScore)) {
            return false;
        }
        TeamTotalScore that = (TeamTotalScore) o;
        if (eventId != null ? !eventId.equals(that.eventId) : that.eventId != null) {
            return false;
        }
        if (meetTeamId != null ? !meetTeamId.equals(that.meetTeamId) : that.meetTeamId != null) {
            return false;
        }
        if (overalPlace != null ? !overalPlace.equals(that.overalPlace) : that.overalPlace != null) {
            return false;
        }
        if (rankingLabel != null ? !rankingLabel.equals(that.rankingLabel) : that.rankingLabel != null) {
            return false;
        }
        if (rankingSort != null ? !rankingSort.equals(that.rankingSort) : that.rankingSort != null) {
            return false;
        }
        if (rankingType != null ? !rankingType.equals(that.rankingType) : that.rankingType != null) {
            return false;
        }
        if (sortingName != null ? !sortingName.equals(that.sortingName) : that.sortingName != null) {
            return false;
        }
        if (totalMark != null ? !totalMark.equals(that.totalMark) : that.totalMark != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, using the usual 31 multiplier, so
        // equal objects get equal hashes; a null field contributes 0.
        int result = rankingSort != null ? rankingSort.hashCode() : 0;
        result = 31 * result + (rankingType != null ? rankingType.hashCode() : 0);
        result = 31 * result + (totalMark != null ? totalMark.hashCode() : 0);
        result = 31 * result + (overalPlace != null ? overalPlace.hashCode() : 0);
        result = 31 * result + (rankingLabel != null ? rankingLabel.hashCode() : 0);
        result = 31 * result + (sortingName != null ? sortingName.hashCode() : 0);
        result = 31 * result + (meetTeamId != null ? meetTeamId.hashCode() : 0);
        result = 31 * result + (eventId != null ? eventId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // rankingSort, overalPlace and the two ids print without quotes; the other strings are
        // wrapped in single quotes.
        return "TeamTotalScore{rankingSort=" + rankingSort +
                ", rankingType='" + rankingType + '\'' +
                ", totalMark='" + totalMark + '\'' +
                ", overalPlace=" + overalPlace +
                ", rankingLabel='" + rankingLabel + '\'' +
                ", sortingName='" + sortingName + '\'' +
                ", meetTeamId=" + meetTeamId +
                ", eventId=" + eventId +
                '}';
    }

    @Override
    public void getContentValues(ContentValues contentValues) {
        // Cleared first so keys left by a previous object in a reused ContentValues are not
        // written with this one.
        contentValues.clear();
        // _id is put even when null; inserting NULL into an INTEGER PRIMARY KEY makes SQLite
        // assign a new row id.
        contentValues.put("_id", getId());
        contentValues.put(COLUMN_RANKING_SPORT, getRankingSort());
        contentValues.put(COLUMN_RANKING_TYPE, getRankingType());
        contentValues.put(COLUMN_TOTAL_MARK, getTotalMark());
        contentValues.put(COLUMN_OVERAL_PLACE, getOveralPlace());
        contentValues.put(COLUMN_RANKING_LABEL, getRankingLabel());
        contentValues.put(COLUMN_SORTING_NAME, getSortingName());
        contentValues.put(COLUMN_MEET_TEEM_ID, getMeetTeamId());
        contentValues.put(COLUMN_EVENT_ID, getEventId());
    }

    @Override
    public void setCursorValue(String columnName, Cursor cursor) {
        if (COLUMN_RANKING_SPORT.equals(columnName)) {
            setRankingSort(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_RANKING_TYPE.equals(columnName)) {
            setRankingType(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_TOTAL_MARK.equals(columnName)) {
            setTotalMark(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_OVERAL_PLACE.equals(columnName)) {
            setOveralPlace(cursor.getInt(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_RANKING_LABEL.equals(columnName)) {
            setRankingLabel(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_SORTING_NAME.equals(columnName)) {
            setSortingName(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_MEET_TEEM_ID.equals(columnName)) {
            // getLong returns 0 for a NULL column, so a loaded meetTeamId or eventId is 0 rather
            // than null.
            setMeetTeamId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (COLUMN_EVENT_ID.equals(columnName)) {
            setEventId(cursor.getLong(cursor.getColumnIndex(columnName)));
        }
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        // Content provider URI for this table, as declared in TrackAndFieldContract.
        return TrackAndFieldContract.TeamTotalScores.contentUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part is written first, matching the order in which the Parcel constructor reads
        // it.
        super.writeToParcel(dest, flags);
        dest.writeValue(this.rankingSort);
        dest.writeString(this.rankingType);
        dest.writeString(this.totalMark);
        dest.writeValue(this.overalPlace);
        dest.writeString(this.rankingLabel);
        dest.writeString(this.sortingName);
        dest.writeValue(this.meetTeamId);
        dest.writeValue(this.eventId);
    }

    /**
     * Sorts ascending by overalPlace. A null or 0 place (a NULL column reads as 0) counts as
     * Integer.MAX_VALUE, so unplaced scores sort last and tie with any real place of that value.
     */
    public static class ComparatorWithOveralPlace implements Comparator<TeamTotalScore> {
        @Override
        public int compare(TeamTotalScore lhs, TeamTotalScore rhs) {
            // Example: places 3, null and 1 become 3, MAX_VALUE and 1, so the sort yields 1, then
            // 3, then the unplaced score. Integer.compareTo avoids the overflow a subtraction
            // would risk with MAX_VALUE.
            Integer overalPlace1 = lhs.overalPlace != null && lhs.overalPlace > 0 ? lhs.overalPlace : Integer.MAX_VALUE;
            Integer overalPlace2 = rhs.overalPlace != null && rhs.overalPlace > 0 ? rhs.overalPlace : Integer.MAX_VALUE;
            return overalPlace1.compareTo(overalPlace2);
        }
    }

    /**
     * Orders by rankingLabel, then by overall place within the same label, with null or 0 places last.
     * rankingLabel must be non-null on both sides, because compareTo is called on it directly.
     */
    public static class ComparatorRankingLabele implements Comparator<TeamTotalScore> {
        @Override
        public int compare(TeamTotalScore lhs, TeamTotalScore rhs) {
            // String.compareTo is case-sensitive and compares UTF-16 code units, so uppercase
            // labels sort before lowercase ones. Example: labels A, A, B with places 2, 1, 1 sort
            // as A/1, A/2, B/1.
            int result = lhs.rankingLabel.compareTo(rhs.rankingLabel);
            if (result == 0){
                Integer overalPlace1 = lhs.overalPlace != null && lhs.overalPlace > 0 ? lhs.overalPlace : Integer.MAX_VALUE;
                Integer overalPlace2 = rhs.overalPlace != null && rhs.overalPlace > 0 ? rhs.overalPlace : Integer.MAX_VALUE;
                return overalPlace1.compareTo(overalPlace2);
            }
            return result;
        }
    }

}
