package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK, which no registry here serves: an event that could not be sent.
 */
public class AdjustEventFailure {
    public final String eventToken;
    public final String message;

    AdjustEventFailure(String eventToken, String message) {
        this.eventToken = eventToken;
        this.message = message;
    }
}
