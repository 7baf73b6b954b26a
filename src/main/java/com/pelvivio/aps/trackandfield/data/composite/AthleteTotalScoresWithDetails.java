/*
 * Represents one row of a SQL view that adds swimmer and team details to an athlete's total-score
 * row. CREATE_VIEW_CLAUSE defines that view. The Cursor constructor fills the inherited score
 * fields through AthleteTotalScores, then builds a Swimmer from the same row. setCursorValue maps
 * the extra team and tracking columns onto the public fields and hands any other column to the
 * parent.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;
import android.net.Uri;

import com.pelvivio.aps.trackandfield.data.AthleteTotalScores;
import com.pelvivio.aps.trackandfield.data.Swimmer;

import app.database.TrackAndFieldContract;

@SuppressWarnings({"WeakerAccess"})
public class AthleteTotalScoresWithDetails extends AthleteTotalScores {
    public final static String VIEW_NAME = "AthleteTotalScoresWithDetails";

    public final static String COLUMN_TEAM_ABBREVIATION = "teamAbbreviation";
    public final static String COLUMN_TEAM_LSC = "teamLsc";
    public final static String COLUMN_TEAM_NAME = "teamName";
    public static final String COLUMN_IS_TRACKED_GLOBALLY = "isTrackedGlobally";
    public static final String COLUMN_IS_TRACKED_IN_MEET = "isTrackedInMeet";
    public final static String COLUMN_IS_TEAM_TRACKED = "isTeamTracked";

    // Inner joins drop score rows whose meetAthleteId has no swimmer, or whose swimmer's teamId
    // has no team. DISTINCT removes duplicate joined rows, and rows come out best overall place
    // first.
    public final static String CREATE_VIEW_CLAUSE =
            "CREATE VIEW " + VIEW_NAME + " AS SELECT DISTINCT " +
                    "AthleteTotalScores.*, " +
                    "SwimmerWithFavoriteInfo.* , " +
                    "Team.abbreviation AS " + COLUMN_TEAM_ABBREVIATION + ", " +
                    "Team.name AS " + COLUMN_TEAM_NAME + ", " +
                    "Team.lsc AS " + COLUMN_TEAM_LSC + ", " +
                    "Team.isTracked AS " + COLUMN_IS_TEAM_TRACKED +
                    " FROM AthleteTotalScores" +
                    " JOIN SwimmerWithFavoriteInfo ON SwimmerWithFavoriteInfo._id = AthleteTotalScores.meetAthleteId" +
                    " JOIN Team ON Team._id = SwimmerWithFavoriteInfo.teamId" +
                    " ORDER BY AthleteTotalScores.overalPlace ASC";

    public Swimmer swimmer;
    public String teamAbbreviation;
    public String teamName;
    public String teamLsc;
    // The view does not alias these two flags itself, so they are set only when setCursorValue
    // receives a column with one of these exact names from a joined source.
    public boolean isTrackedGlobally;
    public boolean isTrackedInMeet;
    public boolean isTeamTracked;

    public AthleteTotalScoresWithDetails() {
    }

    // The cursor must already sit on a row of this view. The parent reads its score columns first,
    // then Swimmer reads the swimmer columns from that same row.
    public AthleteTotalScoresWithDetails(Cursor cursor) {
        super(cursor);
        swimmer = new Swimmer(cursor);
    }

    @Override
    public Uri getContentUri() {
        // Returns this view's contract entry in place of the parent table's, so callers that
        // resolve this object's URI reach the combined view.
        return TrackAndFieldContract.AthleteTotalScoresWithDetails.contentUri;
    }

    public Swimmer getSwimmer() {
        return swimmer;
    }

    public String getTeamAbbreviation() {
        return teamAbbreviation;
    }

    public String getTeamLsc() {
        return teamLsc;
    }

    public String getTeamName() {
        return teamName;
    }

    public boolean isTeamTracked() {
        return isTeamTracked;
    }

    public boolean isTrackedGlobally() {
        return isTrackedGlobally;
    }

    public boolean isTrackedInMeet() {
        return isTrackedInMeet;
    }

    // Column names match ignoring case, so "TEAMNAME" also sets teamName. Tracking flags are
    // stored as integers where any positive value means true, e.g. 1 gives true and 0 gives false.
    // Any name not handled here falls through to AthleteTotalScores.
    @Override
    public void setCursorValue(String columnName, Cursor cursor) {
        if (COLUMN_TEAM_ABBREVIATION.equalsIgnoreCase(columnName)) {
            teamAbbreviation = cursor.getString(cursor.getColumnIndex(columnName));
        } else if (COLUMN_TEAM_NAME.equalsIgnoreCase(columnName)) {
            teamName = cursor.getString(cursor.getColumnIndex(columnName));
        } else if (COLUMN_TEAM_LSC.equalsIgnoreCase(columnName)) {
            teamLsc = cursor.getString(cursor.getColumnIndex(columnName));
        } else if (COLUMN_TEAM_LSC.equalsIgnoreCase(columnName)) {
            teamLsc = cursor.getString(cursor.getColumnIndex(columnName));
        } else if (COLUMN_IS_TRACKED_GLOBALLY.equalsIgnoreCase(columnName)) {
            isTrackedGlobally = cursor.getInt(cursor.getColumnIndex(columnName)) > 0;
        } else if (COLUMN_IS_TRACKED_IN_MEET.equalsIgnoreCase(columnName)) {
            isTrackedInMeet = cursor.getInt(cursor.getColumnIndex(columnName)) > 0;
        } else if (COLUMN_IS_TEAM_TRACKED.equalsIgnoreCase(columnName)) {
            isTeamTracked = cursor.getInt(cursor.getColumnIndex(columnName)) > 0;
        } else {
            super.setCursorValue(columnName, cursor);
        }
    }
}
