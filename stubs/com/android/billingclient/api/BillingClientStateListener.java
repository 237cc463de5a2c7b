package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's answer to the connection to the store.
 */
public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
