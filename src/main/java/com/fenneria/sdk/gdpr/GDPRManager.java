package com.fenneria.sdk.gdpr;

import android.os.Handler;
import android.os.Looper;

import com.fenneria.sdk.ads.AdsManager;
import com.fenneria.sdk.analytics.AnalyticsManager;
import com.fenneria.sdk.log.Logger;

import java.util.concurrent.atomic.AtomicInteger;

import utils.ContextInitializer;

public class GDPRManager {

    static final String TAG = GDPRManager.class.getSimpleName();
    static final String GDPR_GRANTED = "bhsdk.gdpr.granted";

    //Consent state: -1 - not loaded yet, 0 - not granted, 1 - granted
    static final AtomicInteger mConsentGranted = new AtomicInteger(-1);

    static Handler mHandler;

    /**
     * Grant user consent to show data to user.
     */
    public static void grantGDPRConsent() {
        Logger.d(TAG, "Grant GDPR consent");
        // getAndSet makes granting idempotent. Repeat calls see 1 and skip both the preference
        // write and the posted notifications.
        if (mConsentGranted.getAndSet(1) != 1) {
            ContextInitializer.getPreferences()
                    .edit().putBoolean(GDPR_GRANTED, true).apply();
            if (null == mHandler) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            // The ads and analytics managers are told on the main thread, asynchronously after
            // this method returns.
            mHandler.post(() -> {
                AdsManager.getInstance().grantConsent();
                AnalyticsManager.getInstance().grantConsent();
            });
        }
    }

    /**
     * Check if user consent to access analytics/other data granted by user
     * @return TRUE - consent grnted, otherwise FALSE
     */
    public static boolean isGDPRConsentGranted() {
        // -1 means not read yet. The stored flag is read once, and after that only the in-memory
        // value is used.
        if (mConsentGranted.get() < 0) {
            mConsentGranted.compareAndSet(-1, ContextInitializer.getPreferences().getBoolean(GDPR_GRANTED, false) ? 1 : 0);
            Logger.d(TAG, "Check if GDPR consent grant with result: " + (mConsentGranted.get() > 0));
        }
        return mConsentGranted.get() > 0;
    }
}
