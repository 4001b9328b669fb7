package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK, which no registry here serves; no Facebook server is asked. It
 * logs the settings it is given and remembers whether it was fully initialised.
 */
public final class FacebookSdk {
    static final String TAG = "Facebook";

    private static boolean sFullyInitialized = false;

    public static void sdkInitialize(Context context) {
        Log.d(TAG, "SDK initialized for " + context.getPackageName());
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.d(TAG, "Auto log app events enabled: " + enabled);
    }

    public static void setAutoInitEnabled(boolean enabled) {
        Log.d(TAG, "Auto init enabled: " + enabled);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        Log.d(TAG, "Advertiser id collection enabled: " + enabled);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        Log.d(TAG, "Debug enabled: " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.d(TAG, "Logging behavior added: " + behavior);
    }

    public static void fullyInitialize() {
        sFullyInitialized = true;
        Log.d(TAG, "SDK fully initialized");
    }

    public static boolean isFullyInitialized() {
        return sFullyInitialized;
    }
}
