package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK, which no registry here serves: told of each event that could not
 * be sent.
 */
public interface OnEventTrackingFailedListener {
    void onFinishedEventTrackingFailed(AdjustEventFailure eventFailure);
}
