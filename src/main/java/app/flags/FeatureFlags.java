package app.flags;

/**
 * Run-time state shared by the bridges: adReady once Unity's GameMain ran, payReady once Unity
 * was told of a non-organic install, adjustReady for the new-user ad events.
 */
public class FeatureFlags {
    public static boolean adReady = false;
    public static boolean payReady = false;
    public static boolean adjustReady = false;
}
