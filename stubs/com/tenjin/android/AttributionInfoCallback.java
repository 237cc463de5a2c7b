package com.tenjin.android;

import java.util.Map;

/**
 * Stand-in for Tenjin's attribution answer.
 */
public interface AttributionInfoCallback {
    void onSuccess(Map<String, String> attributionInfo);
}
