package com.gn.gnsdk.mbody.iniap;

/**
 * An item Unity is to hand out after a consumed purchase (OnGameShippingItem).
 */
public class IapShippingItem {
    public String itemId;
    public int count;
}
