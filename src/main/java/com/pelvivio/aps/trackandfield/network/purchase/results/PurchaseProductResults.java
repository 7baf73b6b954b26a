/*
 * Reply to a purchase request carrying one success flag; getAllObjects returns null.
 */
package com.pelvivio.aps.trackandfield.network.purchase.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import app.network.BaseResults;

import java.util.ArrayList;

public class PurchaseProductResults extends BaseResults
{
    /**
     * Boxed, so it can be null as well as true or false; unboxing it in a condition throws when it
     * is null.
     */
    public Boolean success;

    public PurchaseProductResults()
    {
    }

    public PurchaseProductResults(Boolean success)
    {
        this.success = success;
    }

    public Boolean getSuccess()
    {
        return success;
    }

    public void setSuccess(Boolean success)
    {
        this.success = success;
    }

    @Override
    public String toString()
    {
        return new StringBuilder("PurchaseProductResults{success=").append(success).append('}').toString();
    }

    @Override
    public ArrayList<BaseObject> getAllObjects()
    {
        return null;
    }
}
