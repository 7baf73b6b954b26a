/*
 * Models a product-info reply as ProductInfoResults holding a GetProductInfo, which in turn holds
 * one ProductInfo with a product id and its localized price, title and description, all as
 * strings. Reading a price means walking getGetProductInfo().getProductInfo() and checking for
 * null at each step, since no level is given a default. toString nests each level's text but,
 * unlike RegisterResults, does not append the BaseResults text.
 */
package com.pelvivio.aps.trackandfield.network.purchase.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import app.network.BaseResults;

import java.util.ArrayList;

public class ProductInfoResults extends BaseResults
{
    public GetProductInfo getProductInfo;

    public ProductInfoResults()
    {
    }

    public ProductInfoResults(GetProductInfo getProductInfo)
    {
        this.getProductInfo = getProductInfo;
    }

    public GetProductInfo getGetProductInfo()
    {
        return getProductInfo;
    }

    public void setGetProductInfo(GetProductInfo getProductInfo)
    {
        this.getProductInfo = getProductInfo;
    }

    @Override
    public String toString()
    {
        // Yields, for example, ProductInfoResults{getProductInfo=GetProductInfo{productInfo=null}}
        // when the inner record is missing.
        return new StringBuilder("ProductInfoResults{getProductInfo=").append(getProductInfo).append('}').toString();
    }

    /**
     * Returns null; this reply type offers no object list.
     */
    @Override
    public ArrayList<BaseObject> getAllObjects()
    {
        return null;
    }

    /**
     * Middle layer holding a single ProductInfo; it adds no data of its own, only the nesting.
     */
    public static class GetProductInfo
    {
        public ProductInfo productInfo;

        public GetProductInfo()
        {
        }

        public GetProductInfo(ProductInfo productInfo)
        {
            this.productInfo = productInfo;
        }

        public ProductInfo getProductInfo()
        {
            return productInfo;
        }

        public void setProductInfo(ProductInfo productInfo)
        {
            this.productInfo = productInfo;
        }

        @Override
        public String toString()
        {
            return new StringBuilder("GetProductInfo{productInfo=").append(productInfo).append('}').toString();
        }
    }

    public static class ProductInfo
    {
        /**
         * The price is a string, not a number, so any comparison or sum needs parsing first.
         */
        public String localizedPrice;
        public String localizedDescription;
        public String localizedTitle;
        public String productId;

        public ProductInfo()
        {
        }

        /**
         * Arguments run price, description, title, id, matching the field order; all four are
         * strings, so a swapped argument compiles silently.
         */
        public ProductInfo(String localizedPrice, String localizedDescription, String localizedTitle, String productId)
        {
            this.localizedPrice = localizedPrice;
            this.localizedDescription = localizedDescription;
            this.localizedTitle = localizedTitle;
            this.productId = productId;
        }

        public String getLocalizedDescription() { return localizedDescription; }

        public String getLocalizedPrice() { return localizedPrice; }

        public String getLocalizedTitle() { return localizedTitle; }

        public String getProductId() { return productId; }

        public void setLocalizedDescription(String localizedDescription) { this.localizedDescription = localizedDescription; }

        public void setLocalizedPrice(String localizedPrice) { this.localizedPrice = localizedPrice; }

        public void setLocalizedTitle(String localizedTitle) { this.localizedTitle = localizedTitle; }

        public void setProductId(String productId) { this.productId = productId; }

        @Override
        public String toString()
        {
            // Each value is wrapped in single quotes; a null value shows as 'null'.
            return new StringBuilder("ProductInfo{localizedPrice='").
                    append(localizedPrice).append('\'').append(", localizedDescription='").
                    append(localizedDescription).append('\'').append(", localizedTitle='").
                    append(localizedTitle).append('\'').append(", productId='").
                    append(productId).append('\'').append('}').
                    toString();
        }
    }
}
