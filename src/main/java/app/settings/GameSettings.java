package app.settings;

import java.util.Arrays;
import java.util.List;

/**
 * Build settings of the game: store channel, package, the IAP switches and the product ids that
 * GoogleBillingManager queries when Unity passes no config.
 */
public class GameSettings {
    public static boolean debugBuild = true;
    public static String channel = "GooglePlay";
    public static String packageName = "com.tycoongame.gntycoon";
    public static boolean iapEnabled = true;
    // false: IapBridge.init sets billing up with the ids below; true: Unity calls InitIAP itself
    public static boolean iapInitByUnity = false;
    public static List<String> iapProductIds = Arrays.asList("iap_coins_small", "iap_coins_big", "iap_remove_ads");
    public static List<String> subscriptionIds = Arrays.asList("subs_vip_weekly");
}
