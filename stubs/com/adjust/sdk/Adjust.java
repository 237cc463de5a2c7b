package com.adjust.sdk;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Adjust SDK and its attribution server (not rebuilt here). Once onCreate has
 * run, it logs what it would send (sessions, events, ad revenue) under the tag "Adjust"; before,
 * it drops them. It reports the install's attribution on the main looper: organic, unless a
 * test's own call to setCampaignNetwork named a network. The Adjust id is made once per install
 * and kept in the app's preferences.
 */
public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static String adid;
    private static String campaignNetwork;

    /**
     * The network the attribution server holds for this install; null for organic.
     */
    public static void setCampaignNetwork(String network) {
        campaignNetwork = network;
    }

    public static void onCreate(final AdjustConfig adjustConfig) {
        config = adjustConfig;
        SharedPreferences prefs = config.context.getSharedPreferences("adjust-data", 0);
        adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).commit();
        }
        Log.d(TAG, "start " + config.appToken + " " + config.environment + " adid " + adid);
        final AdjustAttribution attribution = new AdjustAttribution();
        attribution.adid = adid;
        attribution.network = campaignNetwork == null ? "Organic" : campaignNetwork;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adjustConfig.attributionListener != null) {
                    adjustConfig.attributionListener.onAttributionChanged(attribution);
                }
            }
        });
    }

    public static String getAdid() {
        return adid;
    }

    public static void onResume() {
        send("session");
    }

    public static void trackEvent(AdjustEvent event) {
        send("event " + event.eventToken);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        send("ad_revenue " + adRevenue);
    }

    private static void send(String what) {
        if (config == null) {
            Log.w(TAG, "not started, dropped: " + what);
            return;
        }
        Log.d(TAG, what);
    }
}
