/*
 * Describes one team-total-score entry joined with its athlete's name, age and class level and
 * with that athlete's team, backed by a SQL view. CREATE_VIEW_CLAUSE defines the view, and its
 * column aliases match the COLUMN_ constants. The constructor reads the current cursor row back by
 * those same names, so an alias and its constant must change together. The nested comparator
 * orders entries by overall place with unplaced ones last, matching the view's own ascending sort.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;
import android.net.Uri;

import app.database.TrackAndFieldContract;

import java.util.Comparator;

public class TeamTotalScoreEntryWithDetail
{
    /**
     * Alias given to SwimmerWithFavoriteInfo in the view's join; its isTrackedGlobally column is
     * read through it.
     */
    public static final String ALIAS_SWIMMER_WITH_FAVORITE_INFO = "swfi";

    public static final String COLUMN_OVERAL_PLACE = "overalPlace";
    public static final String COLUMN_TEAM_TOTAL_SCORE_ID = "teamTotalScoreId";
    public static final String COLUMN_MEET_ATHLETE_ID = "meetAthleteId";
    public static final String COLUMN_MARK = "mark";

    public static final String COLUMN_FIRST_NAME = "firstName";
    public static final String COLUMN_LAST_NAME = "lastName";
    public static final String COLUMN_AGE = "age";
    public static final String COLUMN_CLASS_LEVEL = "classLevel";

    public static final String VIEW_NAME = "TeamTotalScoreEntryWithDetail";
    public static final String COLUMN_TEAM_ABBREVIATION = "teamAbbreviation";
    public static final String COLUMN_TEAM_NAME = "teamName";
    public static final String COLUMN_TEAM_LSC = "teamLsc";
    /**
     * These two aliases carry Team.isTracked and the athlete's isTrackedGlobally flag; the
     * constructor does not read them into fields.
     */
    public static final String COLUMN_TRACKED_TEAM_COUNT = "trackedTeamCount";
    public static final String COLUMN_TRACKED_ATHLETE_COUNT = "trackedAthleteCount";

    /**
     * Swimmer and Team are left-joined, but the join to SwimmerWithFavoriteInfo is an inner join
     * on uniqueSwimmerRecordId and meetId. So an entry whose meetAthleteId matches no Swimmer row,
     * or whose swimmer has no favorite-info row for that meet, is left out of the view. Rows come
     * out ordered by overalPlace ascending.
     */
    public static final String CREATE_VIEW_CLAUSE =
            "CREATE VIEW " + VIEW_NAME + " AS " +
            "SELECT TeamTotalScoreEntry." + COLUMN_MEET_ATHLETE_ID + " AS " + COLUMN_MEET_ATHLETE_ID + ", " +
            "TeamTotalScoreEntry." + COLUMN_TEAM_TOTAL_SCORE_ID + " AS " + COLUMN_TEAM_TOTAL_SCORE_ID + ", " +
            "TeamTotalScoreEntry." + COLUMN_OVERAL_PLACE + " AS " + COLUMN_OVERAL_PLACE + ", " +
            "TeamTotalScoreEntry." + COLUMN_MARK + " AS " + COLUMN_MARK + ", " +
            "Swimmer." + COLUMN_FIRST_NAME + " AS " + COLUMN_FIRST_NAME + ", " +
            "Swimmer." + COLUMN_LAST_NAME + " AS " + COLUMN_LAST_NAME + ", " +
            "Swimmer." + COLUMN_AGE + " AS " + COLUMN_AGE + ", " +
            "Swimmer." + COLUMN_CLASS_LEVEL + " AS " + COLUMN_CLASS_LEVEL + ", " +
            "Team.abbreviation AS " + COLUMN_TEAM_ABBREVIATION + ", " +
            "Team.name AS " + COLUMN_TEAM_NAME + ", " +
            "Team.lsc AS " + COLUMN_TEAM_LSC + ", " +
            "Team.isTracked AS " + COLUMN_TRACKED_TEAM_COUNT + ", " +
            ALIAS_SWIMMER_WITH_FAVORITE_INFO + ".isTrackedGlobally AS " + COLUMN_TRACKED_ATHLETE_COUNT + " " +
            "FROM TeamTotalScoreEntry LEFT JOIN Swimmer ON Swimmer._id = TeamTotalScoreEntry.meetAthleteId " +
            "LEFT JOIN Team ON Team._id = Swimmer.teamId " +
            "JOIN SwimmerWithFavoriteInfo " + ALIAS_SWIMMER_WITH_FAVORITE_INFO + " ON " + ALIAS_SWIMMER_WITH_FAVORITE_INFO + ".uniqueSwimmerRecordId = Swimmer.uniqueSwimmerRecordId and " + ALIAS_SWIMMER_WITH_FAVORITE_INFO + ".meetId = Swimmer.meetId " +
            "ORDER BY TeamTotalScoreEntry.overalPlace ASC";


    /**
     * Boxed, yet the constructor never leaves it null: a NULL column reads as 0, which the
     * comparator treats as unplaced.
     */
    public Integer overalPlace;
    public Long teamTotalScoreId;
    public Long meetAthleteId;
    public String mark;

    public String firstName;
    public String lastName;
    public int age;
    public String classLevel;

    public String teamAbbreviation;
    public String teamName;
    public String teamLsc;


    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row and the
     * query must expose each column named here. Because getInt and getLong return primitives, a
     * NULL place, id or age becomes 0 rather than null, while text columns stay null.
     */
    public TeamTotalScoreEntryWithDetail(Cursor cursor)
    {
        overalPlace = cursor.getInt(cursor.getColumnIndex(COLUMN_OVERAL_PLACE));
        teamTotalScoreId = cursor.getLong(cursor.getColumnIndex(COLUMN_TEAM_TOTAL_SCORE_ID));
        meetAthleteId = cursor.getLong(cursor.getColumnIndex(COLUMN_MEET_ATHLETE_ID));
        mark = cursor.getString(cursor.getColumnIndex(COLUMN_MARK));

        firstName = cursor.getString(cursor.getColumnIndex(COLUMN_FIRST_NAME));
        lastName = cursor.getString(cursor.getColumnIndex(COLUMN_LAST_NAME));
        age = cursor.getInt(cursor.getColumnIndex(COLUMN_AGE));
        classLevel = cursor.getString(cursor.getColumnIndex(COLUMN_CLASS_LEVEL));

        teamName = cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_NAME));
        teamAbbreviation = cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_ABBREVIATION));
        teamLsc = cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_LSC));
    }

    public Long getTeamTotalScoreId()
    {
        return teamTotalScoreId;
    }

    public Integer getOveralPlace()
    {
        return overalPlace;
    }

    public Long getMeetAthleteId()
    {
        return meetAthleteId;
    }

    public String getMark()
    {
        return mark;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public int getAge()
    {
        return age;
    }

    public String getClassLevel()
    {
        return classLevel;
    }

    public String getTeamName()
    {
        return teamName;
    }

    public String getTeamAbbreviation()
    {
        return teamAbbreviation;
    }

    public String getTeamLsc()
    {
        return teamLsc;
    }

    /**
     * Joins abbreviation and LSC with a hyphen, e.g. "ABC" and "XY" give "ABC-XY"; a null or empty
     * LSC returns the abbreviation alone.
     */
    public String getTeamAbbreviationAndLsc()
    {
        if (teamLsc != null && teamLsc.length() > 0) {
            return teamAbbreviation + "-" + teamLsc;
        }
        return teamAbbreviation;
    }

    /**
     * Same URI for every instance, taken from the contract's TeamTotalScoresEntryWithDetails
     * entry.
     */
    public Uri getContentUri()
    {
        return TrackAndFieldContract.TeamTotalScoresEntryWithDetails.contentUri;
    }

    /**
     * Lists the identifying, athlete-name and team fields; age and classLevel are left out.
     */
    @Override
    public String toString()
    {
        return "TeamTotalScoreEntryWithDetail{" +
                "overalPlace=" + overalPlace +
                ", teamTotalScoreId=" + teamTotalScoreId +
                ", meetAthleteId=" + meetAthleteId +
                ", mark='" + mark + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", teamName='" + teamName + '\'' +
                ", teamAbbreviation='" + teamAbbreviation + '\'' +
                ", teamLsc='" + teamLsc + '\'' +
                '}';
    }

    /**
     * Sorts ascending by overalPlace, e.g. places 3, 0 and 1 sort as 1, 3, then the 0 entry.
     */
    public static class ComparatorWithOveralPlace implements Comparator<TeamTotalScoreEntryWithDetail>
    {
        @Override
        public int compare(TeamTotalScoreEntryWithDetail lhs, TeamTotalScoreEntryWithDetail rhs)
        {
            // A null or 0 place (a NULL column reads as 0) counts as Integer.MAX_VALUE, so
            // unplaced entries sort after every placed one. Two unplaced entries, or two equal
            // places, compare as equal.
            Integer lhsOveralPlace = lhs.overalPlace != null && lhs.overalPlace > 0 ? lhs.overalPlace : Integer.MAX_VALUE;
            Integer rhsOveralPlace = rhs.overalPlace != null && rhs.overalPlace > 0 ? rhs.overalPlace : Integer.MAX_VALUE;
            // compareTo on Integer rather than subtraction keeps MAX_VALUE minus a small place
            // from overflowing.
            return lhsOveralPlace.compareTo(rhsOveralPlace);
        }
    }
}
