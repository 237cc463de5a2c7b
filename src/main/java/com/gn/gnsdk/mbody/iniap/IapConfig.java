package com.gn.gnsdk.mbody.iniap;

import java.util.List;

/**
 * The product ids that Unity passes to InitIAP as JSON.
 */
public class IapConfig {
    public List<String> IAPItemList;
    public List<String> SubsItemList;
}
