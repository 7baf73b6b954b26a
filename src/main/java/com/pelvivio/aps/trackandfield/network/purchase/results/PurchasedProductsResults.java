/*
 * Reply holding a plain array of strings for purchased products, with no details per item;
 * getAllObjects returns null.
 */
package com.pelvivio.aps.trackandfield.network.purchase.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class PurchasedProductsResults extends BaseResults
{
    /**
     * May be null; the getter returns this same array, not a copy.
     */
    public String[] purchasedProducts;

    public PurchasedProductsResults()
    {
    }

    public PurchasedProductsResults(String[] purchasedProducts)
    {
        this.purchasedProducts = purchasedProducts;
    }

    public String[] getPurchasedProducts()
    {
        return purchasedProducts;
    }

    public void setPurchasedProducts(String[] purchasedProducts)
    {
        this.purchasedProducts = purchasedProducts;
    }

    @Override
    public String toString()
    {
        // Arrays.toString renders null as null and an empty array as [], and the BaseResults text
        // is appended after a space.
        return new StringBuilder("PurchasedProductsResults{purchasedProducts=").
                append(Arrays.toString(purchasedProducts)).
                append("} ").
                append(super.toString()).
                toString();
    }

    @Override
    public ArrayList<BaseObject> getAllObjects()
    {
        return null;
    }
}
