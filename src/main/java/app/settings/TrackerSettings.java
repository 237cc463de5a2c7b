package app.settings;

/**
 * AppsFlyer: on or off, the dev key, and the AppsFlyer UID once tracking has started.
 */
public class TrackerSettings {
    public static boolean trackerEnabled = true;
    public static String trackerId = "gnTycoonAfDevKey93";
    public static String trackerToken = "";
}
