package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Adjust SDK, which no registry here serves; no Adjust server is asked. Events
 * tracked while offline are queued and sent when offline mode is switched off. Sending logs the
 * event with its token and parameters and reports it to the config's listeners. Each onCreate
 * starts afresh.
 */
public class Adjust {
    static final String TAG = "Adjust";

    private static AdjustConfig sConfig;
    private static boolean sOffline = false;
    private static String sAdid;
    private static final List<AdjustEvent> sQueue = new ArrayList<>();

    public static synchronized void onCreate(AdjustConfig config) {
        sConfig = config;
        sOffline = false;
        sQueue.clear();
        Log.d(TAG, String.format("Started with app token '%s' in %s environment, log level %s",
                config.appToken, config.environment, config.logLevel));
    }

    public static synchronized void setOfflineMode(boolean offline) {
        sOffline = offline;
        Log.d(TAG, offline ? "Offline mode on" : "Offline mode off");
        if (!offline) {
            if (sAdid == null) {
                sAdid = UUID.randomUUID().toString().replace("-", "");
            }
            List<AdjustEvent> queued = new ArrayList<>(sQueue);
            sQueue.clear();
            for (AdjustEvent event : queued) {
                send(event);
            }
        }
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (sOffline) {
            Log.d(TAG, String.format("Offline, event '%s' queued", event.eventToken));
            sQueue.add(event);
        } else {
            send(event);
        }
    }

    /**
     * Null until the SDK has gone online once.
     */
    public static synchronized String getAdid() {
        return sAdid;
    }

    public static void onResume() {
        Log.d(TAG, "Session resumed");
    }

    public static void onPause() {
        Log.d(TAG, "Session paused");
    }

    private static void send(AdjustEvent event) {
        if (sConfig == null || sConfig.appToken == null || sConfig.appToken.isEmpty()) {
            Log.d(TAG, String.format("Event '%s' failed: no app token", event.eventToken));
            if (sConfig != null && sConfig.failedListener != null) {
                sConfig.failedListener.onFinishedEventTrackingFailed(new AdjustEventFailure(event.eventToken, "No app token"));
            }
            return;
        }
        Log.d(TAG, String.format("Event '%s' sent with callback params %s", event.eventToken, event.callbackParameters));
        if (sConfig.succeededListener != null) {
            sConfig.succeededListener.onFinishedEventTrackingSucceeded(new AdjustEventSuccess(event.eventToken));
        }
    }
}
