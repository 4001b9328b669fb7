package com.fenneria.sdk.session;

import android.content.SharedPreferences;

import com.fenneria.sdk.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

import utils.ContextInitializer;

/**
 * Class for storing global ad settings. Using singleton pattern and keep just one instance
 */
public class SessionSettings {

    static final String TAG = "SessionSettings";

    static final String PREFS_ADS_ENABLED = "prefs_ads_enabled";

    public static final String KEY_ADS_ENABLED = "ss_ads_enabled";

    /**
     * -1 means not loaded yet, 0 means disabled, 1 means enabled. The value is loaded lazily from
     * preferences, and a missing key means enabled.
     */
    volatile int mAdsEnabled = -1;

    private CopyOnWriteArrayList<OnSettingsChangedListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Add listener for changes of this settings
     * @param listener Listener to add
     */
    public synchronized void AddOnSettingsChangedListener(OnSettingsChangedListener listener) {
        // The contains check under the lock keeps each listener at most once. The copy-on-write
        // list lets notification iterate a snapshot, so listeners may add or remove themselves
        // during a callback.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized  void RemoveOnSettingsChangedListener(OnSettingsChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Private singleton initializer
     */
    private SessionSettings() {
    }

    static SessionSettings mInstance;

    /**
     * Return class instance in thread safe manner
     *
     * @return Instance of {@link SessionSettings}
     */
    synchronized public static SessionSettings getInstance() {
        if (null == mInstance) {
            mInstance = new SessionSettings();
        }
        return mInstance;
    }

    /**
     * Check if ads enabled by configuration.
     *
     * @return TRUE - if ads enabled by configuration, parameter could be changed by demand.
     */
    synchronized public boolean isAdsEnabled() {
        if (mAdsEnabled < 0) {
            Logger.d(TAG, "First request for ads state, try ro load from settings");
            mAdsEnabled = ContextInitializer.getPreferences().getBoolean(PREFS_ADS_ENABLED, true) ? 1 : 0;
        }
        Logger.d(TAG, "Ads state is: " + mAdsEnabled);
        return mAdsEnabled > 0;
    }


    /**
     * Switch state of ad enabled/disabled in general.
     * Also update local preferences.
     * Notify listeners that parameter adjusted
     *
     * @param enabled New ads state
     */
    synchronized public void setAdsEnabled(boolean enabled) {
        Logger.d(TAG, "Ads state switch to: " + enabled);
        // isAdsEnabled loads the stored value first, so the comparison is against persisted state.
        // An unchanged value causes no write and no notification.
        if (isAdsEnabled() == enabled) {
            Logger.d(TAG, "Ads state not changed, skit update");
            return;
        }
        mAdsEnabled = enabled ? 1 : 0;
        SharedPreferences.Editor editor = ContextInitializer.getPreferences().edit();
        editor.putBoolean(PREFS_ADS_ENABLED, mAdsEnabled > 0);
        editor.apply();

        // Listeners are called while this instance's lock is held. Calling isAdsEnabled back from
        // a listener on the same thread still works because the lock is reentrant.
        notifySettingsChanged(KEY_ADS_ENABLED);
    }

    /**
     * Notify all listeners that 1 or few parameters were changed
     * @param changedParameter Key of the changed parameter
     */
    private void notifySettingsChanged(String changedParameter) {
        for (OnSettingsChangedListener listener : mListeners) {
            try {
                listener.OnSettingsChanged(changedParameter);
            } catch (Exception e) {
                Logger.e(TAG, "Can't notify listener due reason: " + e.getMessage(), e);
            }
        }
    }

    public interface OnSettingsChangedListener {
        void OnSettingsChanged(String changedParameter);
    }
}
