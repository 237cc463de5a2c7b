package com.tenjin.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tenjin SDK and its attribution server (not rebuilt here). It logs what it would
 * send (the connect, transactions) under the tag "Tenjin" and answers the attribution on the main
 * looper: organic, unless a test's own call to setCampaignNetwork named an ad network.
 */
public class TenjinSDK {
    public enum AppStoreType {
        googleplay
    }

    private static final String TAG = "Tenjin";
    private static String campaignNetwork;
    private final String apiKey;
    private AppStoreType appStore;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static TenjinSDK getInstance(Context context, String apiKey) {
        return new TenjinSDK(apiKey);
    }

    /**
     * The ad network the attribution server holds for this install; null for organic.
     */
    public static void setCampaignNetwork(String network) {
        campaignNetwork = network;
    }

    public void setAppStore(AppStoreType appStore) {
        this.appStore = appStore;
    }

    public void connect() {
        Log.d(TAG, "connect " + apiKey + " store " + appStore);
    }

    public void getAttributionInfo(final AttributionInfoCallback callback) {
        final Map<String, String> info = new HashMap<>();
        info.put("ad_network", campaignNetwork == null ? "organic" : campaignNetwork);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(info);
            }
        });
    }

    public void transaction(String productName, String currencyCode, int quantity, double unitPrice,
                            String purchaseData, String dataSignature) {
        Log.d(TAG, "transaction " + productName + " " + quantity + " x " + unitPrice + " " + currencyCode
                + " signed " + (dataSignature != null && !dataSignature.isEmpty()));
    }
}
