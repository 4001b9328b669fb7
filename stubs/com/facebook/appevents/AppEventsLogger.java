package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

/**
 * Stand-in for the Facebook SDK, which no registry here serves: its app events logger. Events are
 * logged with their params once the SDK was fully initialised, and dropped before.
 */
public class AppEventsLogger {
    private static final String TAG = "Facebook";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name, Bundle params) {
        if (FacebookSdk.isFullyInitialized()) {
            Log.d(TAG, String.format("Event '%s' logged with params %s", name, params));
        } else {
            Log.d(TAG, String.format("SDK not initialized, event '%s' dropped", name));
        }
    }
}
