package com.adjust.sdk;

/**
 * Stand-in for Adjust's attribution of an install: its Adjust id and the network it came from.
 */
public class AdjustAttribution {
    public String adid;
    public String network;

    @Override
    public String toString() {
        return "AdjustAttribution{adid=" + adid + ", network=" + network + "}";
    }
}
