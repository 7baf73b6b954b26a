/*
 * Wraps a result listing meets: MeetsResult holds an array of Meet summaries. getAllObjects gives
 * null when no MeetsResult is set, and otherwise hands that one array to the inherited
 * concatenateObjects. The outer class has only its implicit default constructor, so the result is
 * set through the field or setMeetsResult.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Meet;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("unused")
public class MeetsResults extends BaseResults
{
    public MeetsResult meetsResult;

    @Override public ArrayList<BaseObject> getAllObjects()
    {
        if (null == meetsResult)
        {
            return null;
        }
        // Meet[] can be assigned to Object[], so without the new Object[]{...} wrapper the
        // summaries array itself would be taken as the whole argument list.
        return concatenateObjects(new Object[]{meetsResult.meetSummaries});
    }
    public MeetsResult getMeetsResult()
    {
        return meetsResult;
    }

    public void setMeetsResult(final MeetsResult meetsResult)
    {
        this.meetsResult = meetsResult;
    }

    @Override
    public String toString()
    {
        // The inherited toString is added after the closing brace and a space.
        return "MeetsResults{" + "meetsResult=" + meetsResult + "} " + super.toString();
    }

    public static class MeetsResult
    {
        public Meet[] meetSummaries;

        public MeetsResult()
        {
        }

        /**
         * Keeps the summaries array reference as given, without copying.
         */
        public MeetsResult(final Meet[] meetSummaries)
        {
            this.meetSummaries = meetSummaries;
        }

        public Meet[] getMeetSummaries()
        {
            return meetSummaries;
        }

        public void setMeetSummaries(final Meet[] meetSummaries)
        {
            this.meetSummaries = meetSummaries;
        }

        @Override
        public String toString()
        {
            return "MeetsResult{" + "meetSummaries=" + Arrays.toString(meetSummaries) + '}';
        }
    }
}
