package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): it keeps the mediation
 * provider and user segment it is given and reports itself initialised on the main looper.
 */
public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private final AppLovinUserSegment userSegment = new AppLovinUserSegment();
    private String mediationProvider;

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public AppLovinUserSegment getUserSegment() {
        return userSegment;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("AppLovinSdk", "initialized, mediation " + sdk.mediationProvider + ", segment " + sdk.userSegment.name);
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }
}
