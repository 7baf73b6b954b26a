/*
 * Wraps the athlete total scores result for events. The nested GetAthleteTotalScoresForEvent pairs
 * an AthleteTotalScores array with a Swimmer array named athletes. getAllObjects gives null when
 * the nested object is missing. Otherwise it passes both arrays, scores first, to the inherited
 * concatenateObjects. All state sits in public fields that the getters and setters read and write
 * directly.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.AthleteTotalScores;
import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Swimmer;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("unused")
public class GetAthleteTotalScoresForEvents extends BaseResults
{
    public GetAthleteTotalScoresForEvents()
    {
    }

    public GetAthleteTotalScoresForEvents(final GetAthleteTotalScoresForEvent getAthleteTotalScoresForEvent)
    {
        this.getAthleteTotalScoresForEvent = getAthleteTotalScoresForEvent;
    }

    /**
     * The field name starts with get, which is why its accessor is named
     * getGetAthleteTotalScoresForEvent.
     */
    public GetAthleteTotalScoresForEvent getAthleteTotalScoresForEvent;

    @Override public ArrayList<BaseObject> getAllObjects()
    {
        if (null == getAthleteTotalScoresForEvent)
        {
            // Null, not an empty list, is returned when nothing was set.
            return null;
        }
        // The scores array is passed before the athletes array.
        return concatenateObjects(getAthleteTotalScoresForEvent.athleteTotalScores,
                getAthleteTotalScoresForEvent.athletes);
    }


    public GetAthleteTotalScoresForEvent getGetAthleteTotalScoresForEvent()
    {
        return getAthleteTotalScoresForEvent;
    }

    public void setGetAthleteTotalScoresForEvent(final GetAthleteTotalScoresForEvent getAthleteTotalScoresForEvent)
    {
        this.getAthleteTotalScoresForEvent = getAthleteTotalScoresForEvent;
    }

    public static class GetAthleteTotalScoresForEvent
    {
        /**
         * Keeps both array references as given; nothing checks that the two arrays match in
         * length.
         */
        public GetAthleteTotalScoresForEvent(
                final AthleteTotalScores[] athleteTotalScores,
                final Swimmer[] athletes)
        {
            this.athleteTotalScores = athleteTotalScores;
            this.athletes = athletes;
        }

        public GetAthleteTotalScoresForEvent()
        {
        }

        public AthleteTotalScores[] athleteTotalScores;

        public Swimmer[] athletes;

        public AthleteTotalScores[] getAthleteTotalScores()
        {
            return athleteTotalScores;
        }

        public Swimmer[] getAthletes()
        {
            return athletes;
        }

        public void setAthleteTotalScores(final AthleteTotalScores[] athleteTotalScores)
        {
            this.athleteTotalScores = athleteTotalScores;
        }

        public void setAthletes(final Swimmer[] athletes)
        {
            this.athletes = athletes;
        }

        @Override
        public String toString()
        {
            // Arrays.toString gives "null" for an unset array, so this does not fail on a
            // default-built object.
            return "getTeamTotalScoreDetailsById{" +
                    "athleteTotalScores=" + Arrays.toString(athleteTotalScores) +
                    "athletes=" + Arrays.toString(athletes) +
                    '}';
        }
    }
}
