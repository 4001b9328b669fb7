package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK, which no registry here serves: told of each event that was sent.
 */
public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccess);
}
