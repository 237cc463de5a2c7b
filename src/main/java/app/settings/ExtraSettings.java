package app.settings;

/**
 * Umeng app key.
 */
public class ExtraSettings {
    public static String extraData = "64b7e2c1a4f0gntycoon";
}
