/*
 * Wraps a full meet result. MeetResult holds one Meet plus arrays of teams, sessions, events,
 * rounds, categories and heats. getAllObjects gives null when no MeetResult is set. Otherwise it
 * passes the meet and the six arrays, in that order, to the inherited concatenateObjects. Every
 * nested field is public and is also reached through plain getters and setters, and MeetResult
 * keeps references to whatever arrays it is given.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Category;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.Heat;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.data.Round;
import com.pelvivio.aps.trackandfield.data.Session;
import com.pelvivio.aps.trackandfield.data.Team;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("unused")
public class MeetResults extends BaseResults
{
    public MeetResults()
    {
    }

    public MeetResults(final MeetResult meetResult)
    {
        this.meetResult = meetResult;
    }

    /**
     * Null after the no-arg constructor until a MeetResult is passed in or set.
     */
    public MeetResult meetResult;

    @Override public ArrayList<BaseObject> getAllObjects()
    {
        if (null == meetResult)
        {
            // Gives null, not an empty list, when no result is set.
            return null;
        }
        // The arguments follow MeetResult's field order: meet, teams, sessions, events, rounds,
        // categories, heats. None of them is checked for null here.
        return concatenateObjects(meetResult.meet,
                meetResult.teams,
                meetResult.sessions,
                meetResult.events,
                meetResult.rounds,
                meetResult.categories,
                meetResult.heats);
    }

    public MeetResult getMeetResult()
    {
        return meetResult;
    }

    public void setMeetResult(final MeetResult meetResult)
    {
        this.meetResult = meetResult;
    }

    @Override
    public String toString()
    {
        return "MeetResults{" + "meetResult=" + meetResult + '}';
    }

    public static class MeetResult
    {
        /**
         * Sets only meet; the six arrays stay null until their setters are called or the fields
         * are assigned.
         */
        public MeetResult(final Meet meet)
        {
            this.meet = meet;
        }

        public MeetResult()
        {
        }

        public Meet meet;

        public Team[] teams;

        public Session[] sessions;

        public Event[] events;

        public Round[] rounds;

        public Category[] categories;

        public Heat[] heats;


        public Category[] getCategories()
        {
            return categories;
        }


        public Event[] getEvents()
        {
            return events;
        }


        public Heat[] getHeats()
        {
            return heats;
        }


        public Meet getMeet()
        {
            return meet;
        }


        public Round[] getRounds()
        {
            return rounds;
        }


        public Session[] getSessions()
        {
            return sessions;
        }


        public Team[] getTeams()
        {
            return teams;
        }


        public void setCategories(final Category[] categories)
        {
            this.categories = categories;
        }


        public void setEvents(final Event[] events)
        {
            this.events = events;
        }


        public void setHeats(final Heat[] heats)
        {
            this.heats = heats;
        }


        public void setMeet(final Meet meet)
        {
            this.meet = meet;
        }


        public void setRounds(final Round[] rounds)
        {
            this.rounds = rounds;
        }


        public void setSessions(final Session[] sessions)
        {
            this.sessions = sessions;
        }


        public void setTeams(final Team[] teams)
        {
            this.teams = teams;
        }


        @Override
        public String toString()
        {
            // Arrays.toString prints "null" for each unset array, so this also works on a
            // MeetResult built with only a meet.
            return "MeetResult{"
                    + "meet="
                    + meet
                    + ", teams="
                    + Arrays.toString(teams)
                    + ", sessions="
                    + Arrays.toString(sessions)
                    + ", events="
                    + Arrays.toString(events)
                    + ", rounds="
                    + Arrays.toString(rounds)
                    + ", categories="
                    + Arrays.toString(categories)
                    + ", heats="
                    + Arrays.toString(heats)
                    + '}';
        }
    }
}
