package com.applovin.sdk;

/**
 * Stand-in for AppLovin's user segment: the name the app gives it.
 */
public class AppLovinUserSegment {
    String name;

    public void setName(String name) {
        this.name = name;
    }
}
