/*
 * Holds the result of adding favorites. A wrapper carries one AddFavoriteSwimmerResult, which
 * pairs a meet id with an array of per-swimmer SwimmerFavorite outcomes. All fields are public and
 * also have getters and setters, and every type has a no-arg constructor, so objects can be filled
 * by field or by setter. getSuccessAddedSwimmerIds walks the nested array and keeps the string ids
 * of swimmers whose favorite succeeded. getAllObjects gives null, so nothing here comes out as
 * BaseObject instances.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public class AddFavoriteResults extends BaseResults
{
    /**
     * Always returns null, even when a result is set, so anything asking this response for
     * BaseObjects gets null rather than an empty list.
     */
    @Override public ArrayList<BaseObject> getAllObjects()
    {
        return null;
    }
    /**
     * Null until the constructor or setter sets it; getSuccessAddedSwimmerIds treats null as
     * having no favorites.
     */
    public AddFavoriteSwimmerResult addFavoriteSwimmerResult;

    public AddFavoriteResults()
    {
    }

    public AddFavoriteResults(final AddFavoriteSwimmerResult addFavoriteSwimmerResult)
    {
        this.addFavoriteSwimmerResult = addFavoriteSwimmerResult;
    }

    public AddFavoriteSwimmerResult getAddFavoriteSwimmerResult()
    {
        return addFavoriteSwimmerResult;
    }

    /**
     * Returns only the swimmer ids for which setting favorite was successful.
     *
     * @return {@code List<String>} list of swimmer ids.
     */
    public List<String> getSuccessAddedSwimmerIds()
    {
        // A new list is built on each call, so a caller can change it without touching this
        // object; it stays empty when nothing qualifies.
        final List<String> addedFavoriteSwimmerList = new ArrayList<>();

        // returns empty list if no favorites found.
        if (null != addFavoriteSwimmerResult
                && null != addFavoriteSwimmerResult.getSwimmerFavorites()
                    && addFavoriteSwimmerResult.getSwimmerFavorites().length > 0)
        {
            for (final SwimmerFavorite swimmerFavorite : this.addFavoriteSwimmerResult.getSwimmerFavorites())
            {
                // only returns successfully added favorites
                if (swimmerFavorite.isSuccess() && null != swimmerFavorite.getSwimmerId() && swimmerFavorite.getSwimmerId() > 0)
                {
                    // Ids are turned into decimal strings, so 12L becomes "12".
                    addedFavoriteSwimmerList.add(String.valueOf(swimmerFavorite.getSwimmerId()));
                }
            }
        }
        return addedFavoriteSwimmerList;
    }

    public void setAddFavoriteSwimmerResult(final AddFavoriteSwimmerResult addFavoriteSwimmerResult)
    {
        this.addFavoriteSwimmerResult = addFavoriteSwimmerResult;
    }

    @Override
    public String toString()
    {
        return "AddFavoriteResults{"
                + "addFavoriteSwimmerResult="
                + addFavoriteSwimmerResult
                + "} "
                + super.toString();
    }

    /**
     * Pairs the meet id with the per-swimmer outcomes; both stay null when built with the no-arg
     * constructor.
     */
    public static class AddFavoriteSwimmerResult
    {
        public SwimmerFavorite[] swimmerFavorites;

        public Long meetId;

        public AddFavoriteSwimmerResult(final SwimmerFavorite[] swimmerFavorites, final Long meetId)
        {
            // Keeps the array reference as given, with no copy, so later changes to the array show
            // through here.
            this.swimmerFavorites = swimmerFavorites;
            this.meetId = meetId;
        }

        public AddFavoriteSwimmerResult()
        {
        }

        public Long getMeetId()
        {
            return meetId;
        }

        public SwimmerFavorite[] getSwimmerFavorites()
        {
            return swimmerFavorites;
        }

        public void setMeetId(final Long meetId)
        {
            this.meetId = meetId;
        }

        public void setSwimmerFavorites(final SwimmerFavorite[] swimmerFavorites)
        {
            this.swimmerFavorites = swimmerFavorites;
        }

        @Override
        public String toString()
        {
            return "AddFavoriteSwimmerResult{"
                    + "swimmerFavorites="
                    + Arrays.toString(swimmerFavorites)
                    + ", meetId="
                    + meetId
                    + '}';
        }
    }

    public static class SwimmerFavorite
    {
        public Long swimmerId;
        /**
         * favoriteId is stored and printed but is not read by the filter in
         * getSuccessAddedSwimmerIds.
         */
        public Long favoriteId;
        /**
         * Defaults to false, so an entry whose success was never set is skipped by
         * getSuccessAddedSwimmerIds.
         */
        public boolean success;

        public SwimmerFavorite(final Long swimmerId, final Long favoriteId, final boolean success)
        {
            this.swimmerId = swimmerId;
            this.favoriteId = favoriteId;
            this.success = success;
        }

        public SwimmerFavorite()
        {
        }

        public Long getFavoriteId()
        {
            return favoriteId;
        }

        public Long getSwimmerId()
        {
            return swimmerId;
        }

        public boolean isSuccess()
        {
            return success;
        }

        public void setFavoriteId(final Long favoriteId)
        {
            this.favoriteId = favoriteId;
        }

        public void setSuccess(final boolean success)
        {
            this.success = success;
        }

        public void setSwimmerId(final Long swimmerId)
        {
            this.swimmerId = swimmerId;
        }

        @Override
        public String toString()
        {
            return "SwimmerFavorite{"
                    + "swimmerId="
                    + swimmerId
                    + ", favoriteId="
                    + favoriteId
                    + ", success="
                    + success
                    + '}';
        }
    }
}
