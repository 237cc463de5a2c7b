package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

/**
 * The ad network behind the MAX stand-in: it fills a request while the device has a network
 * connection, at its price for the format, and cannot without one.
 */
final class AdNetwork {
    static final String NAME = "AppLovin";

    /**
     * Returns the filled ad, or null when the device is offline.
     */
    static MaxAd fill(Context context, String adUnitId, MaxAdFormat format) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return null;
        }
        return new MaxAd(adUnitId, format, NAME, format.getEcpmUsd() / 1000.0);
    }
}
