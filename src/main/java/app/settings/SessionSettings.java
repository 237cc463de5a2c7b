package app.settings;

/**
 * OkSpin: the SDK key and whether the offer wall is set up at start.
 */
public class SessionSettings {
    public static String sessionId = "okspin-gntycoon-7f3a91";
    public static boolean sessionActive = true;
}
