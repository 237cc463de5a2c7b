package com.applovin.mediation;

/**
 * Stand-in for MAX's ad formats, with the price per thousand impressions that the stand-in's
 * network pays for each.
 */
public class MaxAdFormat {
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded", 12.0);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("Interstitial", 8.0);
    public static final MaxAdFormat BANNER = new MaxAdFormat("Banner", 0.5);

    private final String displayName;
    private final double ecpmUsd;

    private MaxAdFormat(String displayName, double ecpmUsd) {
        this.displayName = displayName;
        this.ecpmUsd = ecpmUsd;
    }

    public String getDisplayName() {
        return displayName;
    }

    public double getEcpmUsd() {
        return ecpmUsd;
    }

    @Override
    public String toString() {
        return "MaxAdFormat{" + displayName.toUpperCase() + "}";
    }
}
