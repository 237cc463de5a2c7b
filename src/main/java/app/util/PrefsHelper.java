/*
 * Stores booleans in the private SharedPreferences file "US_Preferences". The file is opened
 * lazily from UnityPlayerActivity.SUPActivity. Until that activity exists, getBoolean returns
 * false and putBoolean drops the write.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tycoongame.gntycoon.UnityPlayerActivity;

public class PrefsHelper {
    private static SharedPreferences prefs;
    private static String prefsName = "US_Preferences";

    public static void initPrefs() {
        Activity activity = UnityPlayerActivity.SUPActivity;
        if (activity == null) return;
        if (prefs == null) {
            prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    public static boolean getBoolean(String key) {
        initPrefs();
        if (prefs == null) return false;
        return prefs.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        initPrefs();
        if (prefs == null) return;
        SharedPreferences.Editor pref = prefs.edit();
        pref.putBoolean(key, value);
        // commit writes to storage synchronously on the calling thread before returning.
        pref.commit();
    }
}
