package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK and its attribution server (not rebuilt here). It logs what it
 * would send under the tag "AppsFlyer" and answers on the main looper. Once started it reports
 * the install as organic, unless a test's own call to setCampaignData gave conversion data. The
 * AppsFlyer UID is made once per install and kept in the app's preferences.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;
    private static Map<String, Object> campaignData;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /**
     * The conversion data the attribution server holds for this install; null for organic.
     */
    public static void setCampaignData(Map<String, Object> data) {
        campaignData = data;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context, String devKey, final AppsFlyerRequestListener listener) {
        Log.d(TAG, "start " + devKey + " uid " + getAppsFlyerUID(context));
        final Map<String, Object> conversionData = new HashMap<>();
        if (campaignData != null) {
            conversionData.putAll(campaignData);
        } else {
            conversionData.put("af_status", "Organic");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
                if (conversionListener != null) {
                    conversionListener.onConversionDataSuccess(conversionData);
                }
            }
        });
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_UID", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putString("AF_UID", uid).commit();
        }
        return uid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, final AppsFlyerRequestListener listener) {
        Log.d(TAG, "event " + eventName + " " + (eventValues == null ? "{}" : eventValues) + " key " + devKey);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }
}
