package com.gn.gnsdk.mbody.iniap;

/**
 * A valid subscription as sent in OnRefreshValidUserSubscription.
 */
public class IapSubscriptionItem {
    public String itemId;
    public String productId;
}
