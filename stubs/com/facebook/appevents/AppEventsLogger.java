package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Facebook's app events (an analytics service, not rebuilt here): it logs the
 * activation under the tag "Facebook".
 */
public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.d("Facebook", "activateApp " + application.getPackageName());
    }
}
