/*
 * Models a subscription-products reply in three levels: this wrapper, a SubscriptionProductResults
 * holding an array, and one SubscriptionProduct per entry with product id, app name, market,
 * duration in months and an active flag. The two query methods read that array and skip null at
 * every level. getActiveSubscription gathers all non-null entries, while
 * getActiveSubscriptionByDuration picks the first entry flagged active whose duration equals the
 * requested number of months.
 */
package com.pelvivio.aps.trackandfield.network.purchase.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class SubscriptionProductsResults extends BaseResults
{
    public SubscriptionProductResults subscriptionProductResults;

    public SubscriptionProductsResults()
    {
    }

    public SubscriptionProductsResults(SubscriptionProductResults subscriptionProductResults)
    {
        this.subscriptionProductResults = subscriptionProductResults;
    }


    /**
     * Builds a new list on each call, so callers may change it freely; it is empty when the
     * wrapper or the array is null. It does not look at isActive, so inactive products are
     * included: for [null, A(active), B(inactive)] it returns [A, B] in array order.
     */
    public ArrayList<SubscriptionProduct> getActiveSubscription()
    {
        ArrayList<SubscriptionProduct> list = new ArrayList<>();

        if (subscriptionProductResults == null)
            return list;

        final SubscriptionProduct[] subscriptionProducts = subscriptionProductResults.getSubscriptionProducts();
        if (subscriptionProducts != null)
            for (SubscriptionProduct subscriptionProduct : subscriptionProducts)
                if (subscriptionProduct != null)
                    list.add(subscriptionProduct);
        return list;
    }


    /**
     * Scans in array order and returns the first match, or null when nothing matches or data is
     * missing. Example: with [null, P(active, 12), Q(inactive, 1), R(active, 1)], asking for 1
     * skips the null, rejects P on duration and Q on the flag, and returns R.
     */
    public SubscriptionProduct getActiveSubscriptionByDuration(int durationInMonths)
    {
        if (subscriptionProductResults == null)
            return null;

        final SubscriptionProduct[] subscriptionProducts = subscriptionProductResults.getSubscriptionProducts();
        if (subscriptionProducts != null)
            for (SubscriptionProduct subscriptionProduct : subscriptionProducts)
                if (subscriptionProduct != null)
                    if (Boolean.TRUE.equals(subscriptionProduct.isActive))
                        if (durationInMonths == subscriptionProduct.durationInMonths.intValue())
                            return subscriptionProduct;
        return null;
    }


    public SubscriptionProductResults getSubscriptionProductResults()
    {
        return subscriptionProductResults;
    }

    public void setSubscriptionProductResults(SubscriptionProductResults subscriptionProductResults)
    {
        this.subscriptionProductResults = subscriptionProductResults;
    }

    @Override
    public String toString()
    {
        // Nests the inner results' text, then appends the BaseResults text after a space.
        return new StringBuilder("SubscriptionProductsResults{subscriptionProductResults=").append(subscriptionProductResults).append("} ")
                .append(super.toString()).toString();
    }

    /**
     * Returns null; products are read through the typed getters and the query methods instead.
     */
    @Override
    public ArrayList<BaseObject> getAllObjects()
    {
        return null;
    }

    public static class SubscriptionProductResults
    {
        /**
         * May be null or hold null entries, both of which the outer query methods handle; the
         * getter returns this same array.
         */
        public SubscriptionProduct[] subscriptionProducts;

        public SubscriptionProductResults()
        {
        }

        public SubscriptionProductResults(SubscriptionProduct[] subscriptionProducts)
        {
            this.subscriptionProducts = subscriptionProducts;
        }

        public SubscriptionProduct[] getSubscriptionProducts()
        {
            return subscriptionProducts;
        }

        public void setSubscriptionProducts(SubscriptionProduct[] subscriptionProducts)
        {
            this.subscriptionProducts = subscriptionProducts;
        }

        @Override
        public String toString()
        {
            return new StringBuilder("SubscriptionProductResults{subscriptionProducts=").append(Arrays.toString(subscriptionProducts)).append('}')
                    .toString();
        }
    }

    public static class SubscriptionProduct
    {
        public String productId;
        public String appName;
        public String market;
        /**
         * Boxed Integer and Boolean let missing values stay null; getActiveSubscriptionByDuration
         * reads both.
         */
        public Integer durationInMonths;
        public Boolean isActive;

        public SubscriptionProduct()
        {
        }

        public SubscriptionProduct(final String productId, final String appName, final String market, final Integer durationInMonths, final Boolean isActive)
        {
            this.productId = productId;
            this.appName = appName;
            this.market = market;
            this.durationInMonths = durationInMonths;
            this.isActive = isActive;
        }

        public String getAppName()
        {
            return appName;
        }

        public Integer getDurationInMonths()
        {
            return durationInMonths;
        }

        public Boolean getIsActive()
        {
            return isActive;
        }

        public String getMarket()
        {
            return market;
        }

        public String getProductId()
        {
            return productId;
        }

        public void setAppName(final String appName)
        {
            this.appName = appName;
        }

        public void setDurationInMonths(final Integer durationInMonths)
        {
            this.durationInMonths = durationInMonths;
        }

        public void setIsActive(final Boolean isActive)
        {
            this.isActive = isActive;
        }

        public void setMarket(final String market)
        {
            this.market = market;
        }

        public void setProductId(final String productId)
        {
            this.productId = productId;
        }

        @Override
        public String toString()
        {
            return new StringBuilder("SubscriptionProduct{productId='").
                    append(productId).append('\'').append(", appName='").
                    append(appName).append('\'').append(", market='").
                    append(market).append('\'').append(", durationInMonths=").
                    append(durationInMonths).
                    append(", isActive=").append(isActive).
                    append('}').
                    toString();
        }
    }
}
