package app.settings;

/**
 * AppLovin MAX: interstitialUnitId is the rewarded unit, bannerUnitId the interstitial unit and
 * adNote the banner unit (an empty one is not set up). rewardEnabled puts the banner at the bottom,
 * retryCount is its margin in pixels.
 */
public class AdSettings {
    public static String interstitialUnitId = "5e2a91c07d3b4f18";
    public static String bannerUnitId = "9c41d7e2a0b65f33";
    public static String adNote = "1f8b3c6d2e9a7054";
    public static String mediationPlacement = "max";
    public static boolean rewardEnabled = true;
    public static int retryCount = 0;
}
