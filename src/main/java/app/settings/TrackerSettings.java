package app.settings;

/**
 * AppsFlyer: on or off, the dev key, and the AppsFlyer UID once tracking has started.
 */
public class TrackerSettings {
    public static boolean appsFlyerEnabled = true;
    public static String appsFlyerDevKey = "gnTycoonAfDevKey93";
    public static String appsFlyerUid = "";
}
