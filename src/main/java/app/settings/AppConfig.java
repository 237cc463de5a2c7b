package app.settings;

/**
 * The install check that AttributionBridge runs through Adjust: on or off, its address and what
 * fills the address's placeholders.
 */
public class AppConfig {
    public static boolean enabled = true;
    public static String checkUrl = "http://localhost:8080/install/check?app_id={app_id}&app_secret={app_secret}";
    public static String appIdPlaceholder = "{app_id}";
    public static String appId = "com.tycoongame.gntycoon";
    public static String appSecretPlaceholder = "{app_secret}";
}
