/*
 * Five mutable static booleans, all true when the process starts, so every listed log stays on
 * unless code clears one.
 */
package app.settings;

/**
 * Log switches of the bridges.
 */
public class DebugFlags {
    public static boolean sdkLogEnabled = true;
    public static boolean analyticsLogEnabled = true;
    public static boolean appsFlyerLogEnabled = true;
    public static boolean attributionLogEnabled = true;
    public static boolean adLogEnabled = true;
}
