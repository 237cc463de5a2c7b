package com.applovin.mediation;

/**
 * Stand-in for MAX's revenue callback, called once per paid impression.
 */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
