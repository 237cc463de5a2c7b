package com.gn.gnsdk.mbody.iniap;

import java.util.Map;

/**
 * A store product as Unity reads it from GetIapItems_Json; price is in micros.
 */
public class IapItem {
    public String itemId;
    public String itemType;
    public long price;
    public String currency;
    public String formattedPrice;
    public String formattedOriginalPrice;
    public Map<String, String> methodItemMap;
}
