/*
 * Wraps a meet products result: the nested GetProductsForMeet holds an array of Meet.MeetProduct.
 * Unlike the other results in this package, getAllObjects always gives null, so products are read
 * only through getGetProductsForMeet and getMeetProducts.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Meet;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("unused")
public class MeetProductsResults extends BaseResults
{
    /**
     * Always null, whatever getProductsForMeet holds.
     */
    @Override public ArrayList<BaseObject> getAllObjects()
    {
        return null;
    }
    public GetProductsForMeet getProductsForMeet;

    public MeetProductsResults()
    {
    }

    public MeetProductsResults(final GetProductsForMeet getProductsForMeet)
    {
        this.getProductsForMeet = getProductsForMeet;
    }

    public GetProductsForMeet getGetProductsForMeet()
    {
        return getProductsForMeet;
    }

    public void setGetProductsForMeet(final GetProductsForMeet getProductsForMeet)
    {
        this.getProductsForMeet = getProductsForMeet;
    }

    @Override
    public String toString()
    {
        // The inherited toString is added after the closing brace and a space.
        return "MeetProductsResults{"
                + "getProductsForMeet="
                + getProductsForMeet
                + "} "
                + super.toString();
    }

    public static class GetProductsForMeet
    {
        public GetProductsForMeet()
        {
        }

        /**
         * Keeps the product array as given, without copying.
         */
        public GetProductsForMeet(final Meet.MeetProduct[] meetProducts)
        {
            this.meetProducts = meetProducts;
        }

        public Meet.MeetProduct[] meetProducts;

        public Meet.MeetProduct[] getMeetProducts()
        {
            return meetProducts;
        }

        public void setMeetProducts(final Meet.MeetProduct[] meetProducts)
        {
            this.meetProducts = meetProducts;
        }

        @Override
        public String toString()
        {
            return "GetProductsForMeet{" + "meetProducts=" + Arrays.toString(meetProducts) + '}';
        }
    }
}
