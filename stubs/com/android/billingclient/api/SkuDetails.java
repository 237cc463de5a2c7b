/*
 * Product details come from a package-private field constructor here, unlike Play Billing's, which
 * parses a JSON string.
 */
package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's product details, as the store's catalogue lists them.
 */
public class SkuDetails {
    private final String sku;
    private final String type;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String price;
    private final String originalPrice;

    SkuDetails(String sku, String type, long priceAmountMicros, String priceCurrencyCode, String price, String originalPrice) {
        this.sku = sku;
        this.type = type;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.price = price;
        this.originalPrice = originalPrice;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }
}
