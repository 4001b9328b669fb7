package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK, which no registry here serves: an event that was sent.
 */
public class AdjustEventSuccess {
    public final String eventToken;

    AdjustEventSuccess(String eventToken) {
        this.eventToken = eventToken;
    }
}
