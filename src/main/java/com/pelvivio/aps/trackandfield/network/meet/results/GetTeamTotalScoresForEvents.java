/*
 * Wraps a team total scores result for events. It holds one nested GetTeamTotalScoresForEvent,
 * which carries a TeamTotalScore array. getAllObjects gives null when that nested object is
 * missing. Otherwise it hands the one array to the inherited concatenateObjects. The accessors on
 * both levels only read and write the public fields.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.TeamTotalScore;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GetTeamTotalScoresForEvents extends BaseResults
{
    public GetTeamTotalScoresForEvents()
    {
    }

    public GetTeamTotalScoresForEvents(final GetTeamTotalScoresForEvent getTeamTotalScoresForEvent)
    {
        this.getTeamTotalScoresForEvent = getTeamTotalScoresForEvent;
    }

    // Null after the no-arg constructor until set; getAllObjects checks for this first.
    public GetTeamTotalScoresForEvent getTeamTotalScoresForEvent;

    @Override public ArrayList<BaseObject> getAllObjects()
    {
        if (null == getTeamTotalScoresForEvent)
        {
            return null;
        }
        // wrapped so the array is passed as a single argument, not spread as varargs
        return concatenateObjects(new Object[]{getTeamTotalScoresForEvent.teamTotalScores});
    }

    public GetTeamTotalScoresForEvent getGetTeamTotalScoresForEvent()
    {
        return getTeamTotalScoresForEvent;
    }

    public void setGetTeamTotalScoresForEvent(final GetTeamTotalScoresForEvent getTeamTotalScoresForEvent)
    {
        this.getTeamTotalScoresForEvent = getTeamTotalScoresForEvent;
    }

    public static class GetTeamTotalScoresForEvent
    {
        /**
         * Stores the array reference as given, without copying it.
         */
        public GetTeamTotalScoresForEvent(final TeamTotalScore[] teamTotalScores)
        {
            this.teamTotalScores = teamTotalScores;
        }

        public GetTeamTotalScoresForEvent()
        {
        }

        public TeamTotalScore[] teamTotalScores;

        public TeamTotalScore[] getTeamTotalScores()
        {
            return teamTotalScores;
        }

        public void setTeamTotalScores(final TeamTotalScore[] teamTotalScores)
        {
            this.teamTotalScores = teamTotalScores;
        }

        @Override public String toString()
        {
            // Arrays.toString prints "null" when no array is set.
            return "GetTeamTotalScoresForEvent{" + "teamTotalScores=" + Arrays.toString(teamTotalScores) + '}';
        }
    }
}
