/*
 * Defines a view of team scores that adds the team's name, abbreviation and tracking flag, and
 * whether any of its swimmers is tracked. The constructor wraps one row as a TeamScore plus those
 * values. It turns both integer flags into booleans by testing for a positive value.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;
import android.net.Uri;

import com.pelvivio.aps.trackandfield.data.TeamScore;

import app.database.TrackAndFieldContract;

public class TeamScoreWithDetails {
    public static final String TAG = "TeamScoreWithDetails";
    public static final String VIEW_NAME = "TeamScoreWithDetails";

    public static final String COLUMN_TEAM_ABBREVIATION = "teamAbbreviation";
    public static final String COLUMN_TEAM_NAME = "teamName";
    public static final String COLUMN_TEAM_IS_TRACKED = "teamIsTracked";
    public static final String COLUMN_HAS_TRACKED_SWIMMERS = "hasTrackedSwimmers";
    public static final String COLUMN_MEET_ID = "meetId";


    /**
     * The LEFT JOIN repeats each team score once per swimmer on the team. GROUP BY Team._id,
     * TeamScore._id folds those back into one row per team score. MAX over the swimmers'
     * isTrackedGlobally is positive when at least one swimmer has a positive flag, and is NULL for
     * a team with no swimmers. Rows sort by score title, then rank.
     */
    public final static String CREATE_VIEW_CLAUSE =
            "CREATE VIEW TeamScoreWithDetails AS SELECT TeamScore.*, Team.meetId AS meetId, "
                    + "Team.name AS teamName, Team.abbreviation AS teamAbbreviation, "
                    + "Team.isTracked AS teamIsTracked, "
                    + "MAX(SwimmerWithFavoriteInfo.isTrackedGlobally) AS hasTrackedSwimmers "
                    + "FROM Team JOIN TeamScore ON TeamScore.teamId = Team._id "
                    + "LEFT JOIN SwimmerWithFavoriteInfo ON SwimmerWithFavoriteInfo.teamId = Team._id "
                    + "GROUP BY Team._id, TeamScore._id ORDER BY TeamScore.title, TeamScore.rank";


    public TeamScore teamScore;
    public boolean teamIsTracked;
    public boolean hasTrackedSwimmers;

    public String teamName;
    public String teamAbbreviation;

    public TeamScoreWithDetails(Cursor cursor) {
        teamScore = new TeamScore(cursor);
        teamName = cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_NAME));
        teamAbbreviation = cursor.getString(cursor.getColumnIndex(COLUMN_TEAM_ABBREVIATION));
        // Any positive value counts as true; zero or a negative value gives false.
        Integer result = cursor.getInt(cursor.getColumnIndex(COLUMN_TEAM_IS_TRACKED));
        teamIsTracked = result != null && result > 0;
        result = cursor.getInt(cursor.getColumnIndex(COLUMN_HAS_TRACKED_SWIMMERS));
        hasTrackedSwimmers = result != null && result > 0;
    }

    public Uri getContentUri() {
        return TrackAndFieldContract.TeamScoresWithDetails.contentUri;
    }

    public boolean getHasTrackedSwimmers() {
        return hasTrackedSwimmers;
    }

    public String getTeamAbbreviation() {
        return teamAbbreviation;
    }

    public boolean getTeamIsTracked() {
        return teamIsTracked;
    }

    public String getTeamName() {
        return teamName;
    }

    public TeamScore getTeamScore() {
        return teamScore;
    }

}
