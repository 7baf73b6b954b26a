/*
 * Describes a team total score extended with its team's name, abbreviation, LSC and tracked flag,
 * backed by a SQL view that left-joins Team onto TeamTotalScore by meetTeamId. The constructor
 * hands the cursor to TeamTotalScore. The setCursorValue override first passes each column to the
 * parent, then fills the team field whose column name matches.
 */
package com.pelvivio.aps.trackandfield.data.composite;

import android.database.Cursor;

import com.pelvivio.aps.trackandfield.data.TeamTotalScore;

public class TeamTotalScoreWithTeam extends TeamTotalScore
{
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ABBREVIATION = "abbreviation";
    public static final String COLUMN_LSC = "lsc";

    public static final String VIEW_NAME = "TeamTotalScoreWithTeam";
    /**
     * A score with no matching Team row stays in the view with null team columns.
     */
    public static final String CREATE_VIEW_CLAUSE =
            "CREATE VIEW " + VIEW_NAME + " AS " +
                    "SELECT TeamTotalScore.* , " +
                    COLUMN_NAME + ", " +
                    COLUMN_ABBREVIATION + ", " +
                    COLUMN_LSC + ", " +
                    "isTracked " +
                    "FROM TeamTotalScore " +
                    "LEFT JOIN Team ON meetTeamId = Team._id ";

    public String name;
    public String abbreviation;
    public String lsc;
    public boolean isTracked;


    public TeamTotalScoreWithTeam(Cursor cursor)
    {
        super(cursor);
    }

    /**
     * Column names are matched exactly, one branch per name; isTracked becomes true for any value
     * above 0, so NULL or 0 gives false.
     */
    @Override
    public void setCursorValue(String columnName, Cursor cursor)
    {
        super.setCursorValue(columnName, cursor);
        if (COLUMN_NAME.equals(columnName))
        {
            this.name = cursor.getString(cursor.getColumnIndex(columnName));
        }
        else if (COLUMN_ABBREVIATION.equals(columnName))
        {
            this.abbreviation = cursor.getString(cursor.getColumnIndex(columnName));
        }
        else if (COLUMN_LSC.equals(columnName))
        {
            this.lsc = cursor.getString(cursor.getColumnIndex(columnName));
        }
        else if ("isTracked".equals(columnName))
        {
            this.isTracked = cursor.getInt(cursor.getColumnIndex(columnName)) > 0;
        }
    }

    public String getName()
    {
        return name;
    }

    public String getAbbreviation()
    {
        return abbreviation;
    }

    public String getLsc()
    {
        return lsc;
    }

    public Boolean isTracked()
    {
        return isTracked;
    }
}
