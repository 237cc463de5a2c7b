package app.settings;

/**
 * AppLovin MAX: the ad units (an empty one is not set up), the placement name sent with rewarded
 * messages, whether the banner sits at the bottom (else the top), and its margin in pixels.
 */
public class AdSettings {
    public static String rewardedUnitId = "5e2a91c07d3b4f18";
    public static String interstitialUnitId = "9c41d7e2a0b65f33";
    public static String bannerUnitId = "1f8b3c6d2e9a7054";
    public static String mediationPlacement = "max";
    public static boolean bannerAtBottom = true;
    public static int bannerMargin = 0;
}
