/*
 * Models a reply listing purchase records: the wrapper holds a PurchasedProducts, whose product
 * array holds one ProductPurchaseDetail per purchase. Each detail ties a product id and type to a
 * meet id, an order id, a purchase date and a number of months the purchase stays valid. Every
 * numeric field is boxed, so a value missing from the reply stays null rather than becoming zero,
 * and callers must check before unboxing. None of the types validates or derives anything, and the
 * toString methods nest each level's text.
 */
package com.pelvivio.aps.trackandfield.network.purchase.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class PurchasedProductDetailsResults extends BaseResults
{
    public PurchasedProducts purchasedProducts;

    public PurchasedProductDetailsResults()
    {
    }

    public PurchasedProductDetailsResults(PurchasedProducts purchasedProducts)
    {
        this.purchasedProducts = purchasedProducts;
    }

    public PurchasedProducts getPurchasedProducts()
    {
        return purchasedProducts;
    }

    public void setPurchasedProducts(PurchasedProducts purchasedProducts)
    {
        this.purchasedProducts = purchasedProducts;
    }

    @Override
    public String toString()
    {
        return new StringBuilder("PurchasedProductDetailsResults{purchasedProducts=").
                append(purchasedProducts).
                append('}').
                toString();
    }

    /**
     * Returns null; the records are reached only through getPurchasedProducts.
     */
    @Override
    public ArrayList<BaseObject> getAllObjects()
    {
        return null;
    }

    public static class PurchasedProducts
    {
        /**
         * The array may be null or hold null entries, and nothing here filters them; the getter
         * hands back this same array, so changes made through it affect this object.
         */
        public ProductPurchaseDetail[] product;

        public PurchasedProducts()
        {
        }

        public PurchasedProducts(final ProductPurchaseDetail[] product)
        {
            this.product = product;
        }

        public ProductPurchaseDetail[] getProduct()
        {
            return product;
        }

        public void setProduct(final ProductPurchaseDetail[] product)
        {
            this.product = product;
        }

        @Override
        public String toString()
        {
            // Arrays.toString gives null for a missing array and calls each detail's toString for
            // its elements.
            return new StringBuilder("PurchasedProducts{product=").
                    append(Arrays.toString(product)).
                    append('}').
                    toString();
        }
    }

    public static class ProductPurchaseDetail
    {
        /**
         * This and the other boxed Long and Integer fields let absent values stay null instead of
         * defaulting to 0.
         */
        public Long meetId;
        public String productId;
        public String productType;
        /**
         * Kept only as a count of months; nothing here computes an end date from it and
         * purchaseDate.
         */
        public Integer monthsValid;
        public Long purchaseDate;
        public String orderId;

        public ProductPurchaseDetail()
        {
        }

        /**
         * Parameters follow the field declaration order; the three String parameters can be
         * swapped among themselves, as can the two Long ones, without a compile error.
         */
        public ProductPurchaseDetail(
                final Long meetId,
                final String productId,
                final String productType,
                final Integer monthsValid,
                final Long purchaseDate,
                final String orderId)
        {
            this.meetId = meetId;
            this.productId = productId;
            this.productType = productType;
            this.monthsValid = monthsValid;
            this.purchaseDate = purchaseDate;
            this.orderId = orderId;
        }

        public Long getMeetId()
        {
            return meetId;
        }

        public Integer getMonthsValid()
        {
            return monthsValid;
        }

        public String getOrderId()
        {
            return orderId;
        }

        public String getProductId()
        {
            return productId;
        }

        public String getProductType()
        {
            return productType;
        }

        public Long getPurchaseDate()
        {
            return purchaseDate;
        }

        public void setMeetId(final Long meetId)
        {
            this.meetId = meetId;
        }

        public void setMonthsValid(Integer monthsValid)
        {
            this.monthsValid = monthsValid;
        }

        public void setOrderId(final String orderId)
        {
            this.orderId = orderId;
        }

        public void setProductId(final String productId)
        {
            this.productId = productId;
        }

        public void setProductType(final String productType)
        {
            this.productType = productType;
        }

        public void setPurchaseDate(final Long purchaseDate)
        {
            this.purchaseDate = purchaseDate;
        }

        @Override
        public String toString()
        {
            // Only productId and productType are quoted; meetId, monthsValid, purchaseDate and
            // orderId are printed bare, so a null order id shows as null without quotes.
            return new StringBuilder("ProductPurchaseDetail{meetId=").
                    append(meetId).
                    append(", productId='").append(productId).append('\'').
                    append(", productType='").append(productType).append('\'').
                    append(", monthsValid=").append(monthsValid).
                    append(", purchaseDate=").append(purchaseDate).
                    append(", orderId=").
                    append(orderId).
                    append('}').
                    toString();
        }
    }
}
