/*
 * Wraps a team total score details result. The nested GetTeamTotalScoreDetailsById carries a
 * TeamTotalScore array and a TeamTotalScoreEntry array. getAllObjects gives null when the nested
 * object is unset. Otherwise it passes the totals, then the entries, to the inherited
 * concatenateObjects. The getters and setters on both levels only read and write the public
 * fields.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.TeamTotalScore;
import com.pelvivio.aps.trackandfield.data.TeamTotalScoreEntry;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("unused")
public class GetTeamTotalScoreDetailsByIds extends BaseResults
{
    public GetTeamTotalScoreDetailsByIds(final GetTeamTotalScoreDetailsById getTeamTotalScoreDetailsById)
    {
        this.getTeamTotalScoreDetailsById = getTeamTotalScoreDetailsById;
    }


    public GetTeamTotalScoreDetailsByIds()
    {
    }


    /**
     * Unset after the no-arg constructor; getAllObjects checks for that before reading the arrays.
     */
    public GetTeamTotalScoreDetailsById getTeamTotalScoreDetailsById;

    @Override public ArrayList<BaseObject> getAllObjects()
    {
        if (null == getTeamTotalScoreDetailsById)
        {
            return null;
        }
        // Totals are passed before entries, which is the reverse of the nested constructor's
        // parameter order.
        return concatenateObjects(
                getTeamTotalScoreDetailsById.teamTotalScores,
                getTeamTotalScoreDetailsById.teamTotalScoreEntries);
    }


    public GetTeamTotalScoreDetailsById getGetTeamTotalScoreDetailsById()
    {
        return getTeamTotalScoreDetailsById;
    }

    public void setGetTeamTotalScoreDetailsById(final GetTeamTotalScoreDetailsById getTeamTotalScoreDetailsById)
    {
        this.getTeamTotalScoreDetailsById = getTeamTotalScoreDetailsById;
    }

    public static class GetTeamTotalScoreDetailsById
    {
        /**
         * Takes the entries first, then the totals; swapping them does not compile because the two
         * array types differ.
         */
        public GetTeamTotalScoreDetailsById(final TeamTotalScoreEntry[] teamTotalScoreEntries,
                                     final TeamTotalScore[] teamTotalScores)
        {
            this.teamTotalScoreEntries = teamTotalScoreEntries;
            this.teamTotalScores = teamTotalScores;
        }

        public GetTeamTotalScoreDetailsById()
        {
        }

        public TeamTotalScoreEntry[] teamTotalScoreEntries;

        public TeamTotalScore[] teamTotalScores;


        public TeamTotalScoreEntry[] getTeamTotalScoreEntries()
        {
            return teamTotalScoreEntries;
        }

        public TeamTotalScore[] getTeamTotalScores()
        {
            return teamTotalScores;
        }

        public void setTeamTotalScoreEntries(final TeamTotalScoreEntry[] teamTotalScoreEntries)
        {
            this.teamTotalScoreEntries = teamTotalScoreEntries;
        }

        public void setTeamTotalScores(final TeamTotalScore[] teamTotalScores)
        {
            this.teamTotalScores = teamTotalScores;
        }

        @Override
        public String toString()
        {
            // Prints totals before entries and shows an unset array as "null".
            return "getTeamTotalScoreDetailsById{" +
                    "teamTotalScores=" + Arrays.toString(teamTotalScores) +
                    ", teamTotalScoreEntries=" + Arrays.toString(teamTotalScoreEntries) +
                    '}';
        }
    }
}
