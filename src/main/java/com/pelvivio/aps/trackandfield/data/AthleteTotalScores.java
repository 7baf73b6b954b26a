/*
 * Holds one athlete's total score and overall place within an event, grouped under a ranking
 * label, and moves it between a SQLite table, ContentValues, Cursor rows and Parcels. Building
 * from a Cursor goes through the BaseObject constructor, which walks the row's columns, sets _id
 * and created_date itself and hands every other column to setCursorValue. getContentValues and
 * getContentUri supply the BaseObject insert and delete helpers, while writeToParcel and the
 * Parcel constructor must keep one field order. Two nested comparators sort lists by overall
 * place, either alone or within each ranking label.
 */
package com.pelvivio.aps.trackandfield.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import app.database.TrackAndFieldContract;

import java.util.Comparator;

public class AthleteTotalScores extends BaseObject {

    public static final String TAG = "AthleteTotalScores";

    /**
     * These fields have no initializers on purpose: the BaseObject Cursor constructor fills them
     * through setCursorValue before this class's field initializers would run, so adding "=
     * something" here would overwrite the values read from the cursor.
     */
    public Long eventId;
    public Long meetAthleteId;
    public Long meetTeamId;
    public String rankingType;
    public String rankingSort;
    public String rankingLabel;
    public String sortingName;
    public Integer overalPlace;
    public Double totalScore;

    public static final Creator<AthleteTotalScores> CREATOR = new Creator<AthleteTotalScores>() {
        @Override
        public AthleteTotalScores createFromParcel(Parcel in) {
            return new AthleteTotalScores(in);
        }

        @Override
        public AthleteTotalScores[] newArray(int size) {
            return new AthleteTotalScores[size];
        }
    };

    public static final String TABLE_NAME = "AthleteTotalScores";
    /**
     * created_date gets the local time from its column default, and getContentValues never puts
     * it, so the database always supplies it; eventId, meetAthleteId and meetTeamId are NOT NULL,
     * so an insert fails unless those three are set.
     */
    public static final String CREATE_TABLE_CLAUSE =
            "CREATE TABLE '" + TABLE_NAME + "'" +
                    "('_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , " +
                    "'eventId' INTEGER NOT NULL, " +
                    "'meetAthleteId' INTEGER NOT NULL, " +
                    "'meetTeamId' INTEGER NOT NULL, " +
                    "'rankingType' VARCHAR," +
                    "'rankingSort' VARCHAR, " +
                    "'rankingLabel' VARCHAR," +
                    "'sortingName' VARCHAR," +
                    "'overalPlace' INTEGER," +
                    "'totalScore' REAL," +
                    "'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ";

    /**
     * These strings must match the column names in CREATE_TABLE_CLAUSE; setCursorValue compares
     * them to cursor columns ignoring case.
     */
    public static final String COLUMN_EVENT_ID = "eventId";
    public static final String COLUMN_MEET_ATHLETE_ID = "meetAthleteId";
    public static final String COLUMN_MEET_TEAM_ID = "meetTeamId";
    public static final String COLUMN_RANKING_TYPE = "rankingType";
    public static final String COLUMN_RANKING_SORT = "rankingSort";
    public static final String COLUMN_RANKING_LABEL = "rankingLabel";
    public static final String COLUMN_SORTING_NAME = "sortingName";
    public static final String COLUMN_OVERAL_PLACE = "overalPlace";
    public static final String COLUMN_TOTAL_SCORE = "totalScore";



    public AthleteTotalScores() {
        super();
    }

    public AthleteTotalScores(Long id, Long eventId, Long meetAthleteId, Long meetTeamId,
                       String rankingType, String rankingSort, String rankingLabel, String sortingName,
                       Integer overalPlace, Double totalScore) {
        super(id);
        this.eventId = eventId;
        this.meetAthleteId = meetAthleteId;
        this.meetTeamId = meetTeamId;
        this.rankingType = rankingType;
        this.rankingSort = rankingSort;
        this.rankingLabel = rankingLabel;
        this.sortingName = sortingName;
        this.overalPlace = overalPlace;
        this.totalScore = totalScore;
    }

    /**
     * All work happens in BaseObject, which logs and leaves every field null when the cursor is
     * null or already closed.
     */
    public AthleteTotalScores(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads in exactly the order writeToParcel writes, after BaseObject reads the id; rankingSort
     * comes before rankingType on both sides, and changing only one side would swap the two
     * strings. readValue keeps nulls in the boxed fields, but createdDate is never parcelled, so
     * it is null after unparcelling.
     */
    public AthleteTotalScores(Parcel in) {
        super(in);
        eventId = (Long) in.readValue(Long.class.getClassLoader());
        meetAthleteId = (Long) in.readValue(Long.class.getClassLoader());
        meetTeamId = (Long) in.readValue(Long.class.getClassLoader());
        rankingSort = in.readString();
        rankingType = in.readString();
        rankingLabel = in.readString();
        sortingName = in.readString();
        overalPlace = (Integer) in.readValue(Integer.class.getClassLoader());
        totalScore = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public Uri getContentUri() {
        return TrackAndFieldContract.AthleteTotalScores.contentUri;
    }

    /**
     * Clears the map first so a reused ContentValues carries no keys from an earlier object. The
     * _id is included, but created_date is left out so the table default fills it on insert.
     */
    @Override
    public void getContentValues(ContentValues values) {
        values.clear();
        values.put(AthleteTotalScores.COLUMN_ID, getId());
        values.put(AthleteTotalScores.COLUMN_EVENT_ID, getEventId());
        values.put(AthleteTotalScores.COLUMN_MEET_ATHLETE_ID, getMeetAthleteId());
        values.put(AthleteTotalScores.COLUMN_MEET_TEAM_ID, getMeetTeamId());
        values.put(AthleteTotalScores.COLUMN_RANKING_TYPE, getRankingType());
        values.put(AthleteTotalScores.COLUMN_RANKING_SORT, getRankingSort());
        values.put(AthleteTotalScores.COLUMN_RANKING_LABEL, getRankingLabel());
        values.put(AthleteTotalScores.COLUMN_SORTING_NAME, getSortingName());
        values.put(AthleteTotalScores.COLUMN_OVERAL_PLACE, getOveralPlace());
        values.put(AthleteTotalScores.COLUMN_TOTAL_SCORE, getTotalScore());
    }

    @Override
    public String getTable() {
        return AthleteTotalScores.TABLE_NAME;
    }

    public Long getEventId() {
        return eventId;
    }

    public Long getMeetAthleteId() {
        return meetAthleteId;
    }

    public Long getMeetTeamId() {
        return meetTeamId;
    }

    public String getRankingType() {
        return rankingType;
    }

    public String getRankingSort() {
        return rankingSort;
    }

    public String getRankingLabel() {
        return rankingLabel;
    }

    public String getSortingName() {
        return sortingName;
    }

    public Integer getOveralPlace() {
        return overalPlace;
    }

    public Double getTotalScore() {
        return totalScore;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setMeetAthleteId(Long meetAthleteId) {
        this.meetAthleteId = meetAthleteId;
    }

    public void setMeetTeamId(Long meetTeamId) {
        this.meetTeamId = meetTeamId;
    }

    public void setRankingType(String rankingType) {
        this.rankingType = rankingType;
    }

    public void setRankingSort(String rankingSort) {
        this.rankingSort = rankingSort;
    }

    public void setRankingLabel(String rankingLabel) {
        this.rankingLabel = rankingLabel;
    }

    public void setSortingName(String sortingName) {
        this.sortingName = sortingName;
    }

    public void setOveralPlace(Integer overalPlace) {
        this.overalPlace = overalPlace;
    }

    public void setTotalScore(Double totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Called once per column by the BaseObject Cursor constructor. Names are matched ignoring
     * case, and a column with no matching branch is skipped. The numeric columns are read with
     * getLong, getInt or getDouble and boxed, with no isNull check as Category makes.
     */
    @Override
    public void setCursorValue(String columnName, Cursor cursor) {
        if (AthleteTotalScores.COLUMN_EVENT_ID.equalsIgnoreCase(columnName)) {
            this.setEventId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (AthleteTotalScores.COLUMN_MEET_ATHLETE_ID.equalsIgnoreCase(columnName)) {
            this.setMeetAthleteId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (AthleteTotalScores.COLUMN_MEET_TEAM_ID.equalsIgnoreCase(columnName)) {
            this.setMeetTeamId(cursor.getLong(cursor.getColumnIndex(columnName)));
        } else if (AthleteTotalScores.COLUMN_RANKING_TYPE.equalsIgnoreCase(columnName)) {
            this.setRankingType(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (AthleteTotalScores.COLUMN_RANKING_SORT.equalsIgnoreCase(columnName)) {
            this.setRankingSort(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (AthleteTotalScores.COLUMN_RANKING_LABEL.equalsIgnoreCase(columnName)) {
            this.setRankingLabel(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (AthleteTotalScores.COLUMN_SORTING_NAME.equalsIgnoreCase(columnName)) {
            this.setSortingName(cursor.getString(cursor.getColumnIndex(columnName)));
        } else if (AthleteTotalScores.COLUMN_OVERAL_PLACE.equalsIgnoreCase(columnName)) {
            this.setOveralPlace(cursor.getInt(cursor.getColumnIndex(columnName)));
        } else if (AthleteTotalScores.COLUMN_TOTAL_SCORE.equalsIgnoreCase(columnName)) {
            this.setTotalScore(cursor.getDouble(cursor.getColumnIndex(columnName)));
        }
    }

    @Override
    public String toString() {
        return "AthleteTotalScores{" +
                "eventId=" + eventId +
                ", meetAthleteId=" + meetAthleteId +
                ", meetTeamId=" + meetTeamId +
                ", rankingType='" + rankingType + '\'' +
                ", rankingSort=" + rankingSort +
                ", rankingLabel='" + rankingLabel + '\'' +
                ", sortingName='" + sortingName + '\'' +
                ", overalPlace=" + overalPlace +
                ", totalScore=" + totalScore +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(eventId);
        dest.writeValue(meetAthleteId);
        dest.writeValue(meetTeamId);
        dest.writeString(rankingSort);
        dest.writeString(rankingType);
        dest.writeString(rankingLabel);
        dest.writeString(sortingName);
        dest.writeValue(overalPlace);
        dest.writeValue(totalScore);
    }

    /**
     * Compares only the nine score fields; id and createdDate are ignored, so two rows with
     * different _id but identical content are equal. hashCode uses the same fields so equal
     * objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AthleteTotalScores)) return false;

        AthleteTotalScores that = (AthleteTotalScores) o;

        if (eventId != null ? !eventId.equals(that.eventId) : that.eventId != null) return false;
        if (meetAthleteId != null ? !meetAthleteId.equals(that.meetAthleteId) : that.meetAthleteId != null)
            return false;
        if (meetTeamId != null ? !meetTeamId.equals(that.meetTeamId) : that.meetTeamId != null)
            return false;
        if (overalPlace != null ? !overalPlace.equals(that.overalPlace) : that.overalPlace != null)
            return false;
        if (rankingLabel != null ? !rankingLabel.equals(that.rankingLabel) : that.rankingLabel != null)
            return false;
        if (rankingSort != null ? !rankingSort.equals(that.rankingSort) : that.rankingSort != null)
            return false;
        if (rankingType != null ? !rankingType.equals(that.rankingType) : that.rankingType != null)
            return false;
        if (sortingName != null ? !sortingName.equals(that.sortingName) : that.sortingName != null)
            return false;
        if (totalScore != null ? !totalScore.equals(that.totalScore) : that.totalScore != null)
            return false;

        return true;
    }

    /**
     * Combines the same fields as equals with the usual multiply-by-31 scheme, counting a null
     * field as 0.
     */
    @Override
    public int hashCode() {
        int result = eventId != null ? eventId.hashCode() : 0;
        result = 31 * result + (meetAthleteId != null ? meetAthleteId.hashCode() : 0);
        result = 31 * result + (meetTeamId != null ? meetTeamId.hashCode() : 0);
        result = 31 * result + (rankingType != null ? rankingType.hashCode() : 0);
        result = 31 * result + (rankingSort != null ? rankingSort.hashCode() : 0);
        result = 31 * result + (rankingLabel != null ? rankingLabel.hashCode() : 0);
        result = 31 * result + (sortingName != null ? sortingName.hashCode() : 0);
        result = 31 * result + (overalPlace != null ? overalPlace.hashCode() : 0);
        result = 31 * result + (totalScore != null ? totalScore.hashCode() : 0);
        return result;
    }

    /**
     * Sorts ascending by overall place, treating a null, zero or negative place as
     * Integer.MAX_VALUE so unplaced athletes go last. Example: places 3, null, 1, 0 sort as 1, 3,
     * then null and 0, which compare equal and keep their input order under a stable sort such as
     * Collections.sort.
     */
    public static class ComparatorWithOveralPlace implements Comparator<AthleteTotalScores> {

        @Override
        public int compare(AthleteTotalScores lhs, AthleteTotalScores rhs) {
            Integer lhsOveralPlace = Integer.MAX_VALUE;
            Integer rhsOveralPlace = Integer.MAX_VALUE;

            if (lhs.getOveralPlace() != null && lhs.getOveralPlace() > 0) {
                lhsOveralPlace = lhs.getOveralPlace();
            }

            if (rhs.getOveralPlace() != null && rhs.getOveralPlace() > 0) {
                rhsOveralPlace = rhs.getOveralPlace();
            }

            return lhsOveralPlace.compareTo(rhsOveralPlace);
        }
    }

    /**
     * Groups by ranking label in String natural order, which is case-sensitive, then by overall
     * place within one label. Both labels are dereferenced, so each object needs a non-null
     * ranking label. Only a null place becomes Integer.MAX_VALUE here; zero or negative places are
     * kept and sort ahead of place 1. Example: ("B",2), ("A",null), ("A",1) sort as ("A",1),
     * ("A",null), ("B",2).
     */
    public static class ComparatorRankingLabele implements Comparator<AthleteTotalScores> {

        @Override
        public int compare(AthleteTotalScores lhs, AthleteTotalScores rhs) {
            int label_compare = lhs.getRankingLabel().compareTo(rhs.getRankingLabel());

            if (label_compare == 0) {

                Integer lhsOveralPlace = Integer.MAX_VALUE;
                Integer rhsOveralPlace = Integer.MAX_VALUE;

                if (lhs.getOveralPlace() != null) {
                    lhsOveralPlace = lhs.getOveralPlace();
                }

                if (rhs.getOveralPlace() != null) {
                    rhsOveralPlace = rhs.getOveralPlace();
                }

                return lhsOveralPlace.compareTo(rhsOveralPlace);
            } else {
                return label_compare;
            }
        }
    }
}
