package com.adjust.sdk;

/**
 * Stand-in for an Adjust event, named by its token.
 */
public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
