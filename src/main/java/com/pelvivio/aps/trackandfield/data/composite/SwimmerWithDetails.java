/*
 * Defines a view that adds team name, abbreviation, LSC and score to each swimmer row from
 * SwimmerWithFavoriteInfo, and wraps one row of it. The constructor passes the swimmer columns to
 * Swimmer(cursor). It then reads the team fields, the score and the two tracking flags from the
 * same row. The two ...AndLsc getters join a team label with the LSC for display.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;
import android.net.Uri;

import com.pelvivio.aps.trackandfield.data.Swimmer;

import app.database.TrackAndFieldContract;

public class SwimmerWithDetails {
    public static final String TAG = "SwimmerWithDetails";
    public static final String VIEW_NAME = "SwimmerWithDetails";

    public static final String COLUMN_TEAM_ABBREVIATION = "teamAbbreviation";
    public static final String COLUMN_TEAM_NAME = "teamName";
    public static final String COLUMN_TEAM_LSC = "teamLsc";
    public static final String COLUMN_MEET_ID = "meetId";

    public static final String COLUMN_SWIMMER_SCORE = "score";


    /**
     * Rows whose first name is '[relay]' or 'Unknown' are filtered out. The LEFT OUTER JOIN keeps
     * swimmers that have no score row. DISTINCT removes only rows equal in every column, so a
     * swimmer with several differing score rows still yields several rows.
     */
    public final static String CREATE_VIEW_CLAUSE =
            "CREATE VIEW SwimmerWithDetails AS SELECT DISTINCT SwimmerWithFavoriteInfo.*, "
                    + "Team.abbreviation AS teamAbbreviation, Team.name AS teamName, Team.lsc AS teamLsc, "
                    + "SwimmerScore.score AS score FROM SwimmerWithFavoriteInfo "
                    + "JOIN Team ON Team._id = SwimmerWithFavoriteInfo.teamId "
                    + "LEFT OUTER JOIN SwimmerScore ON SwimmerWithFavoriteInfo._id = SwimmerScore.swimmerId "
                    + "WHERE SwimmerWithFavoriteInfo.firstName <> '[relay]' "
                    + "AND SwimmerWithFavoriteInfo.firstName <> 'Unknown'";


    public Swimmer swimmer;
    public boolean isTrackedGlobally;
    public boolean isTrackedInMeet;
    public Double score;

    public String teamName;
    public String teamAbbreviation;
    public String lsc;

    public SwimmerWithDetails(Cursor cursor) {
        swimmer = new Swimmer(cursor);
        teamName = cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_NAME));
        teamAbbreviation = cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_ABBREVIATION));
        lsc = cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_LSC));
        Double result = cursor.getDouble(cursor.getColumnIndex(COLUMN_SWIMMER_SCORE));
        score = result == null ? 0 : result;
        // These two columns come from SwimmerWithFavoriteInfo.* and are read by literal name; any
        // positive value counts as tracked.
        isTrackedGlobally = cursor.getInt(cursor.getColumnIndex("isTrackedGlobally")) > 0;
        isTrackedInMeet = cursor.getInt(cursor.getColumnIndex("isTrackedInMeet")) > 0;


    }

    public Uri getContentUri() {
        return TrackAndFieldContract.SwimmersWithDetails.contentUri;
    }

    public String getLsc() {
        return lsc;
    }

    public Double getScore() {
        return score;
    }

    public Swimmer getSwimmer() {
        return swimmer;
    }

    public String getTeamAbbreviation() {
        return teamAbbreviation;
    }

    /**
     * Appends a hyphen and the LSC only when it is non-empty. Abbreviation "ABC" with LSC "XY"
     * gives "ABC-XY"; with a null or empty LSC it gives "ABC".
     */
    public String getTeamAbbreviationAndLsc() {
        return lsc != null && lsc.length() > 0 ?
                teamAbbreviation + "-" + lsc : teamAbbreviation;
    }

    public String getTeamName() {
        return teamName;
    }

    /**
     * Same rule as getTeamAbbreviationAndLsc, but uses the full team name.
     */
    public String getTeamNameAndLsc() {
        return lsc != null && lsc.length() > 0 ?
                teamName + "-" + lsc : teamName;
    }

    public boolean isTrackedGlobally() {
        return isTrackedGlobally;
    }

    public boolean isTrackedInMeet() {
        return isTrackedInMeet;
    }

}
