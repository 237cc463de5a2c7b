package app.settings;

/**
 * Attribution in AttributionBridge: debugMode turns Adjust on, sandboxEnabled Tenjin (which, when
 * on, is used instead of Adjust); the Tenjin API key and the Adjust app token.
 */
public class ApiSettings {
    public static boolean debugMode = false;
    public static boolean sandboxEnabled = true;
    public static String apiKey = "GNTYCOONTENJINAPIKEY0001";
    public static String userToken = "gnt2k9adj4xq";
}
