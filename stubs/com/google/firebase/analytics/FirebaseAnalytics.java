package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Firebase Analytics, which no registry here serves; no Firebase server is asked.
 * Events are logged with their params while collection is enabled, and dropped while disabled.
 */
public class FirebaseAnalytics {
    static final String TAG = "Firebase";

    public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE }

    public enum ConsentStatus { GRANTED }

    private static FirebaseAnalytics sInstance;

    private boolean mCollectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
        Log.d(TAG, "Analytics collection enabled: " + enabled);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consent) {
        Log.d(TAG, "Consent set: " + consent);
    }

    public void logEvent(String name, Bundle params) {
        if (mCollectionEnabled) {
            Log.d(TAG, String.format("Event '%s' logged with params %s", name, params));
        } else {
            Log.d(TAG, String.format("Collection disabled, event '%s' dropped", name));
        }
    }
}
