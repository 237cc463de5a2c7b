package app.settings;

/**
 * Attribution in AttributionBridge: Adjust and Tenjin on or off (Tenjin, when on, is used instead of
 * Adjust); the Tenjin API key and the Adjust app token.
 */
public class ApiSettings {
    public static boolean adjustEnabled = false;
    public static boolean tenjinEnabled = true;
    public static String tenjinApiKey = "GNTYCOONTENJINAPIKEY0001";
    public static String adjustAppToken = "gnt2k9adj4xq";
}
