package com.appsflyer.attribution;

/**
 * Stand-in for AppsFlyer's answer to a start or an event.
 */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
