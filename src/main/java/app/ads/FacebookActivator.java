/*
 * Lazily created singleton that passes app activation to Facebook's AppEventsLogger, and only does
 * so when GameSettings.debugBuild is true.
 */
package app.ads;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;

import app.settings.GameSettings;

public class FacebookActivator {
    private static FacebookActivator instance = null;
    private FacebookActivator() {

    }

    public static FacebookActivator getInstance() {
        if(instance == null) {
            instance = new FacebookActivator();
        }
        return instance;
    }

    public void activateApp(Application app) {
        if(!GameSettings.debugBuild) return;
        AppEventsLogger.activateApp(app);
    }
}
