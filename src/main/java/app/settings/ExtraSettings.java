package app.settings;

/**
 * Umeng app key.
 */
public class ExtraSettings {
    public static String umengAppKey = "64b7e2c1a4f0gntycoon";
}
