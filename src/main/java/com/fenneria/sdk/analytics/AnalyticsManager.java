/*
 * A lazily created singleton that sends named events to Firebase Analytics, Adjust and the
 * Facebook app-events logger, holding all three back until consent is granted. Construction starts
 * Firebase with collection disabled and starts Adjust in offline mode, using the app token read
 * from the ads config. grantConsent enables Firebase collection, puts Adjust online, initializes
 * the Facebook SDK and creates the logger. trackEvent parses optional JSON parameters into a
 * Bundle and sends to each backend inside its own try block, so one failing backend does not stop
 * the others.
 */
package com.fenneria.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.fenneria.sdk.config.ConfigsManager;
import com.fenneria.sdk.gdpr.IConsentHolder;
import com.fenneria.sdk.log.Logger;
import com.fenneria.sdk.validtion.BaseValidationProvider;
import com.fenneria.sdk.validtion.IValidationProvider;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import utils.Common;
import utils.ContextInitializer;
import utils.DefaultLifecycleCallbacksImpl;

public class AnalyticsManager implements IConsentHolder {
    static String TAG = AnalyticsManager.class.getSimpleName();
    /**
     * Created on the first getInstance call; the constructor runs init, so every static entry
     * point that goes through getInstance sees initialized SDKs.
     */
    static AnalyticsManager mInstance;
    /**
     * Static but assigned in init, which is why trackEvent calls getInstance before touching it.
     */
    static FirebaseAnalytics mFirebaseInstance;
    IValidationProvider mValidator = new BaseValidationProvider("analytics");
    /**
     * Stays null until grantConsent creates it, so trackEvent sends nothing to Facebook before
     * consent.
     */
    AppEventsLogger mFBLogger = null;
    boolean mConsentGranted = false;
    private AnalyticsManager() {
        init(ContextInitializer.getApplicationContext());
    }
    /**
     * Synchronized so that concurrent first calls construct and initialize only one instance.
     */
    public synchronized static AnalyticsManager getInstance(){
        if(mInstance == null){
            mInstance = new AnalyticsManager();
        }
        return mInstance;
    }

    public void trackEvent(String name) {
        trackEvent(name,null);
    }

    public static void trackEvent(String name, String params) {
        Logger.d(TAG,String.format("Sending event '%s' with params '%s'",name, params));
        try {
            // Log the event via Firebase
            AnalyticsManager.getInstance();
            // toBundle returns null for empty or unparseable params, so Firebase then receives the
            // name with a null bundle.
            mFirebaseInstance.logEvent(name, toBundle(params));
        } catch (Exception e) {
            Logger.e(TAG, String.format("Can't send event '%s' to firebase due reason: '%s'",name,e.getMessage()),e);
        }
        try {
            // Log the event via Adjust
            String token = ConfigsManager.getConfig(ConfigsManager.ANALYTICS).getValue(name);
            if(TextUtils.isEmpty(token)){
                Logger.e(TAG, String.format("Can't find token for Adjust event with name '%s'",name));
            }else {
                AdjustEvent adjustEvent = new AdjustEvent(token);
                // The params are parsed again here; toBundle stores only non-null values as
                // strings, so each b.get(key) is non-null before toString.
                Bundle b = toBundle(params);
                if (b != null) {
                    for (String key : b.keySet()) {
                        adjustEvent.addCallbackParameter(key, b.get(key).toString());
                    }
                }
                Adjust.trackEvent(adjustEvent);
            }
        } catch (Exception e) {
            Logger.e(TAG, String.format("Can't send event '%s' to adjust due reason: '%s'",name,e.getMessage()),e);
        }
        try {
            // Log the event via Facebook
            AppEventsLogger fbInstance = getInstance().mFBLogger;
            if (fbInstance != null) {
                fbInstance.logEvent(name, toBundle(params));
            }
        } catch (Exception e) {
            Logger.e(TAG, String.format("Can't send event '%s' to Facebook due reason: '%s'",name,e.getMessage()),e);
        }
    }
    public static String getAdjustId() {
        return Adjust.getAdid();
    }
    // Private methods

    private void init(Context context) {
        mFirebaseInstance = FirebaseAnalytics.getInstance(ContextInitializer.getApplicationContext());
        // Collection stays off until grantConsent turns it on.
        mFirebaseInstance.setAnalyticsCollectionEnabled(false);
        String adjustToken = ConfigsManager.getConfig(ConfigsManager.ADS).getValue("ADJUST_APP_TOKEN");
        // Debuggable builds report to Adjust's sandbox and log verbosely; other builds use
        // production and suppress Adjust logging.
        String adjustEnvironment = Common.isDebuggable(context) ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        Logger.d(TAG,String.format("Init adjust with appToken '%s' & environment '%s'", adjustToken,adjustEnvironment));
        AdjustConfig adjConfig = new AdjustConfig(context, adjustToken, adjustEnvironment);
        adjConfig.setLogLevel(Common.isDebuggable(context) ? LogLevel.VERBOSE : LogLevel.SUPRESS);
        // Failed Adjust deliveries are logged and recorded as errors on this manager's validator.
        adjConfig.setOnEventTrackingFailedListener(eventFailure -> {
            Logger.e(TAG, String.format("Can't track adjust event with token '%s' due reason '%s'", eventFailure.eventToken, eventFailure.message));
            if (AnalyticsManager.getInstance().mValidator != null) {
                mValidator.addError("Trouble to send event to adjust with token: " + eventFailure.eventToken);
            }
        });
        adjConfig.setOnEventTrackingSucceededListener(eventSuccess -> {
            Logger.d(TAG, String.format("Event with token '%s' successfully tracked to adjust", eventSuccess.eventToken));
        });
        Adjust.onCreate(adjConfig);
        // Adjust is kept offline from startup; only grantConsent switches it back online.
        Adjust.setOfflineMode(true);
        // The resume/pause forwarding is registered only when the context is an Application; with
        // any other context Adjust gets no activity lifecycle calls.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
            Logger.d(TAG, "Successfully register ActivityLifecycleCallbacks for Adjust");
        }
    }

    @SuppressWarnings("unchecked")
    private static Bundle toBundle(String params) {
        // Empty or null params give null rather than an empty Bundle, and callers treat null as no
        // parameters.
        if(TextUtils.isEmpty(params)){
            return null;
        }
        Gson gson = new Gson();
        try {
            // Gson reads a JSON object into a raw Map and turns numbers into Double, so
            // '{"level":3}' becomes the Bundle entry level="3.0"; null values are skipped.
            Map map = gson.fromJson(params, Map.class);
            Bundle bundle = new Bundle();
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                if (value != null) {
                    bundle.putString(key.toString(), value.toString());
                }
            }
            return bundle;
        } catch (Exception e) {
            Logger.e(TAG, String.format("Can't parse events params from: '%s', due reason: %s", params, e.getMessage()));
            return null;
        }
    }

    @Override
    public void grantConsent() {
        // Firebase, then Adjust, then Facebook are enabled in turn; the Facebook logger is created
        // last, after the SDK is fully initialized.
        mConsentGranted = true;
        Logger.d(TAG,"Consent granted for " + AnalyticsManager.class.getSimpleName());
        // Enabling firebase analytics
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consents = new HashMap<>(2);
        consents.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        consents.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        mFirebaseInstance.setConsent(consents);
        mFirebaseInstance.setAnalyticsCollectionEnabled(true);

        // Enable adjust
        Adjust.setOfflineMode(false);

        // Enable Facebook sdk support
        FacebookSdk.sdkInitialize(ContextInitializer.getApplicationContext());
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.fullyInitialize();
        // Facebook debug output and app-event logging are added only for debuggable builds.
        if (Common.isDebuggable(ContextInitializer.getApplicationContext())) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        mFBLogger = AppEventsLogger.newLogger(ContextInitializer.getApplicationContext());
    }

    @Override
    public boolean isConsentGranted() {
        return mConsentGranted;
    }

    /**
     * Forwards every activity resume and pause to Adjust so it can follow the app's foreground
     * state.
     */
    private final static class AdjustLifecycleCallbacks extends DefaultLifecycleCallbacksImpl {
        @Override
        public void onActivityResumed(final Activity activity) {
            Adjust.onResume();
        }
        @Override
        public void onActivityPaused(final Activity activity) {
            Adjust.onPause();
        }
    }

}
