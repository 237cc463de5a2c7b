package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for Adjust's start-up settings: app token, environment and attribution callback.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String AD_REVENUE_APPLOVIN_MAX = "applovin_max_sdk";

    final Context context;
    final String appToken;
    final String environment;
    OnAttributionChangedListener attributionListener;

    /**
     * No checks here, unlike Adjust, whose config rejects an invalid app token or environment.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context.getApplicationContext();
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.attributionListener = listener;
    }
}
