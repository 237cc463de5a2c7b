package app.settings;

/**
 * OkSpin: the SDK key and whether the offer wall is set up at start.
 */
public class SessionSettings {
    public static String okSpinKey = "okspin-gntycoon-7f3a91";
    public static boolean okSpinEnabled = true;
}
