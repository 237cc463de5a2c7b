package com.applovin.sdk;

/**
 * Stand-in for the configuration AppLovin hands over once initialised; the app reads nothing of it.
 */
public class AppLovinSdkConfiguration {
}
