/*
 * Wraps an event lookup result. EventResult holds one Event with its Round, Category and Heat
 * arrays. getAllObjects gives null when no EventResult is set. Otherwise it passes the event,
 * rounds, categories and heats, in that order, to the inherited concatenateObjects and returns
 * what that builds. The nested fields are public and also reached through plain getters and
 * setters.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Category;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.Heat;
import com.pelvivio.aps.trackandfield.data.Round;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("unused")
public class EventResults extends BaseResults
{
    public EventResults(final EventResult eventResult)
    {
        this.eventResult = eventResult;
    }

    public EventResults()
    {
    }

    /**
     * Null after the no-arg constructor until setEventResult or the field assignment sets it.
     */
    public EventResult eventResult;

    @Override public ArrayList<BaseObject> getAllObjects()
    {
        // Returns null rather than an empty list when no result is set.
        if (null == eventResult)
        {
            return null;
        }
        // The single Event and the three arrays go in as separate arguments, and none of these
        // fields is checked for null before the call.
        return concatenateObjects(eventResult.event,
                eventResult.rounds,
                eventResult.categories,
                eventResult.heats);
    }

    public EventResult getEventResult()
    {
        return eventResult;
    }

    public void setEventResult(final EventResult eventResult)
    {
        this.eventResult = eventResult;
    }

    @Override
    public String toString()
    {
        return "EventResults{" + "eventResult=" + eventResult + '}';
    }

    public static class EventResult
    {
        public EventResult()
        {
        }

        /**
         * Stores each argument as given, with no copying, so later changes to the arrays show
         * through this object.
         */
        public EventResult(final Event event, final Round[] rounds, final Category[] categories, final Heat[] heats)
        {
            this.event = event;
            this.rounds = rounds;
            this.categories = categories;
            this.heats = heats;
        }

        public Event event;

        public Round[] rounds;

        public Category[] categories;

        public Heat[] heats;

        public Category[] getCategories()
        {
            return categories;
        }


        public Event getEvent()
        {
            return event;
        }


        public Heat[] getHeats()
        {
            return heats;
        }


        public Round[] getRounds()
        {
            return rounds;
        }


        public void setCategories(final Category[] categories)
        {
            this.categories = categories;
        }


        public void setEvent(final Event event)
        {
            this.event = event;
        }


        public void setHeats(final Heat[] heats)
        {
            this.heats = heats;
        }


        public void setRounds(final Round[] rounds)
        {
            this.rounds = rounds;
        }

        @Override
        public String toString()
        {
            // Arrays.toString renders a null array as "null", so this works before any field is
            // set.
            return "EventResult{" + "event="
                    + event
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
