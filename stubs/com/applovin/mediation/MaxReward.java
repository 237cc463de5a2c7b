package com.applovin.mediation;

/**
 * Stand-in for the reward a MAX rewarded ad grants; the app reads nothing of it.
 */
public class MaxReward {
}
