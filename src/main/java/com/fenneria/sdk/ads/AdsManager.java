package com.fenneria.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenneria.sdk.analytics.AnalyticsManager;
import com.fenneria.sdk.config.ConfigsManager;
import com.fenneria.sdk.connector.NetworkConnectionManager;
import com.fenneria.sdk.gdpr.IConsentHolder;
import com.fenneria.sdk.log.Logger;
import com.fenneria.sdk.session.SessionSettings;
import com.fenneria.sdk.validtion.ConfigValidationProvider;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import utils.Common;
import utils.ContextInitializer;
import utils.DefaultLifecycleCallbacksImpl;

/**
 * Singleton that loads and shows one interstitial and one rewarded ad, and reports results to the
 * Unity side through IAdsCallback. Nothing loads until consent is granted, ads are enabled, and
 * the Unity player activity has been created; whichever of these happens last triggers init.
 */
public class AdsManager implements IConsentHolder {
    private static final String TAG = "AdsManager";

    public static final int AdsShownSuccess = 0;
    public static final int AdsShownAdsDisabled = 1;
    public static final int AdsShownNothingToShown = 2;
    public static final int AdsShownOtherError = 5;
    public static final int AdsShownNeedGdprConsent = 6;

    public static final int AdsShownResultsCount = 8;

    public static final String FULLSCREEN_AD_SHOWED = "onFullscreenAdShowed";
    public static final String INTERSTITIAL_AD_SHOWED = "onInterstitialShowed";
    public static final String REWARDED_AD_SHOWED = "onRewardedShowed";
    public static final String FULLSCREEN_AD_CLOSED = "onFullscreenAdClosed";
    public static final String INTERSTITIAL_AD_CLOSED = "onInterstitialClosed";
    public static final String REWARDED_AD_CLOSED = "onRewardedClosed";
    public static final String FULLSCREEN_AD_FAILED_TO_SHOW = "onFullscreenAdFailedToShow";
    public static final String INTERSTITIAL_AD_FAILED_TO_SHOW = "onInterstitialFailedToShow";
    public static final String REWARDED_AD_FAILED_TO_SHOW = "onRewardedFailedToShow";
    public static final String REWARDED_EARNED = "onRewardedEarned";

    public static final String ADMOB_APP_ID = "ADMOB_APP_ID";
    public static final String INTERSTITIALS_AD_UNIT_ID = "INTERSTITIALS_AD_UNIT_ID";
    public static final String REWARDED_AD_UNIT_ID = "REWARDED_AD_UNIT_ID";

    public static final String EVENT_ADS_INTERSTITIAL_RECEIVED = "ads_interstitial_received";
    public static final String EVENT_ADS_INTERSTITIAL_REQUESTED = "ads_interstitial_requested";
    public static final String EVENT_ADS_INTERSTITIAL_SHOWED = "ads_interstitial_showed";
    public static final String EVENT_ADS_INTERSTITIAL_FAILED = "ads_interstitial_failed";
    public static final String EVENT_ADS_INTERSTITIAL_CLICKED = "ads_interstitial_clicked";

    public static final String EVENT_ADS_REWARDED_RECEIVED = "ads_rewardedvideo_received";
    public static final String EVENT_ADS_REWARDED_REQUESTED = "ads_rewardedvideo_requested";
    public static final String EVENT_ADS_REWARDED_SHOWED = "ads_rewardedvideo_showed";
    public static final String EVENT_ADS_REWARDED_FAILED = "ads_rewardedvideo_failed";
    public static final String EVENT_ADS_REWARDED_CLICKED = "ads_rewardedvideo_clicked";
    public static final String EVENT_ADS_REWARDED_REWARDED = "ads_rewardedvideo_rewarded";
    public static final String EVENT_ADS_REWARDED_CANCELLED = "ads_rewardedvideo_cancelled";

    private static final String TARGET_ACTIVITY = "com.unity3d.player.UnityPlayerActivity";
    /**
     * Base step for the retry backoff in AdLoader. The delay before retry n is n * TIMEOUT_MS, so
     * it runs 10 s, 20 s, ... up to 60 s.
     */
    static final int TIMEOUT_MS = 10_000;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdsConfig {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface Messages {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdsShownResult {}

    private IAdsCallback mCallback;

    private volatile InterstitialAd mInterstitialAd = null;
    private volatile RewardedAd mRewardedAd = null;

    private String mRewardedAdUnitId = "";
    private String mInterstitialAdUnitId = "";
    /**
     * Held weakly so the manager never keeps the Unity activity alive. It stays null until that
     * activity is created, and get() returns null after it is destroyed.
     */
    WeakReference<Activity> mActivity;

    /**
     * Both flags gate init: mConsentGranted is the first check in every public ad call, and
     * mInitialized makes the network listener register only once.
     */
    boolean mConsentGranted = false;
    boolean mInitialized = false;
    Handler mHandler = new Handler(Looper.getMainLooper());

    volatile AdLoader<InterstitialAd> mInterLoader;
    volatile AdLoader<RewardedAd> mRewardLoader;

    AdRequest mRequest = new AdRequest.Builder().build();

    /**
     * Static and shared by all rewarded shows. It is reset to true when an ad is shown and set to
     * false only by the earned-reward callback, so a dismiss with no reward counts as cancelled.
     */
    static boolean rewardCancelled = true;

    static AdsManager mInstance;
    /**
     * Disabling only makes later ready/show calls refuse. It does not cancel loaders that are
     * already running or drop ads that are already cached. Enabling starts init only if it has not
     * run yet and the Unity activity is still alive.
     */
    public static void setAdsEnabled(boolean _enabled){
        // enable or disable ads
        SessionSettings.getInstance().setAdsEnabled(_enabled);

        Activity activity = null;
        if (AdsManager.getInstance().mActivity != null)
            activity = AdsManager.getInstance().mActivity.get();

        // if ads completely disabled, will not start it
        if (!AdsManager.getInstance().mInitialized && activity != null)
            AdsManager.getInstance().init(activity);
    }

    /**
     * If the activity is not known yet, init is deferred until activityCreated.
     */
    @Override
    public void grantConsent() {
        Logger.d(TAG, "Consent granted for AdsManager");

        mConsentGranted = true;

        Activity activity = null;
        if (mActivity != null)
            activity = mActivity.get();

        if (!mInitialized && activity != null)
            init(activity);
    }

    @Override
    public boolean isConsentGranted() {
        return mConsentGranted;
    }


    public static void setCallback(IAdsCallback callback) {
        AdsManager.getInstance().mCallback = callback;
    }

    /**
     * Check is interstitial ads is cached
     * @return true if ads cached otherwise false
     */
    public static boolean isInterstitialReady(){
        Logger.d(TAG, "isInterstitialReady called");

        // return immediately if consent not granted but give false
        if (!AdsManager.getInstance().mConsentGranted) {
            Logger.d(TAG, "Consent not granted, inter disabled");
            return false;
        }

        if (!SessionSettings.getInstance().isAdsEnabled()){
            Logger.d(TAG, "Ads is disabled, skip interstitial ads");
            return false;
        }

        boolean isAdsReady = false;

        if (AdsManager.getInstance().mInterstitialAd != null)
            isAdsReady = true;

        // looks like we don't have ads need try load it
        if (!isAdsReady)
            AdsManager.getInstance().loadInterstitial();

        // On a miss this call only starts a background load, so it still returns false. Callers
        // have to poll again later.
        return isAdsReady;
    }

    /**
     * Try to show interstitial if it cached
     * @return one of the AdsShownResult codes
     */
    public static @AdsShownResult int showInterstitial(){
        Logger.d(TAG, "showInterstitial called");
        return AdsManager.getInstance().showInterstitialInternal();
    }

    /**
     * Checks run in this order: consent, enabled, cached ad, activity. Missing consent is reported
     * as AdsShownNeedGdprConsent even when ads are also disabled.
     */
    private @AdsShownResult int showInterstitialInternal(){
        // return immediately if consent not granted
        if (!AdsManager.getInstance().mConsentGranted) {
            Logger.d(TAG, "Consent not granted, skip ads");
            return AdsShownNeedGdprConsent;
        }

        // Check ads enabled
        if (!SessionSettings.getInstance().isAdsEnabled()){
            Logger.d(TAG, "Ads disabled, skip ads");
            return AdsShownAdsDisabled;
        }

        InterstitialAd ad = AdsManager.getInstance().mInterstitialAd;
        if (ad == null){
            Logger.d(TAG, "Interstitial ads not cached");

            // looks like we don't have ads need try load it
            loadInterstitial();
            // The load is skipped if a loader is already retrying, so repeated show calls do not
            // stack requests.
            return AdsShownNothingToShown;
        }

        final Activity activity = getActivity();
        if (activity == null){
            Logger.d(TAG, "Target activity not ready for interstitial ads");
            // The activity is null before the Unity activity is created and after it is destroyed.
            return AdsShownOtherError;
        }

        // show interstitial on the ui thread
        mHandler.post(() -> {
            try {
                Logger.d(TAG, "Trying to shown interstitial ad");
                ad.show(activity);
            } catch (Exception ex){
                Logger.e(TAG, "Can't shown interstitial ads due reason: " + ex.getMessage(), ex);
            }
        });

        // Success means the show was queued on the main thread, not that the ad appeared. Display
        // failures arrive later as FULLSCREEN_AD_FAILED_TO_SHOW messages, and exceptions thrown by
        // show() are only logged.
        return AdsShownSuccess;
    }

    /**
     * Check is rewarded ads is cached
     * @return true if ads cached otherwise false
     */
    public static boolean isRewardedReady(){
        Logger.d(TAG, "isRewardedReady called");

        // return immediately if consent not granted but give false
        if (!AdsManager.getInstance().mConsentGranted) {
            Logger.d(TAG, "Consent not granted, reward disabled");
            return false;
        }

        if (!SessionSettings.getInstance().isAdsEnabled()){
            Logger.d(TAG, "Ads is disabled, skip rewarded ads");
            return false;
        }

        boolean isAdsReady = false;

        if (AdsManager.getInstance().mRewardedAd != null)
            isAdsReady = true;

        // looks like we don't have ads need try load again
        if (!isAdsReady)
            AdsManager.getInstance().loadReward();

        return isAdsReady;
    }



    /**
     * Try to show rewarded ads if it cached
     * @return one of the AdsShownResult codes
     */
    public static @AdsShownResult int showRewarded(){
        Logger.d(TAG, "showRewarded called");
        return AdsManager.getInstance().showRewardedInternal();
    }

    private @AdsShownResult int showRewardedInternal(){
        // return immediately if consent not granted
        if (!AdsManager.getInstance().mConsentGranted) {
            Logger.d(TAG, "Consent not granted, skip rewarded ads");
            return AdsShownNeedGdprConsent;
        }

        // Check ads enabled
        if (!SessionSettings.getInstance().isAdsEnabled()){
            Logger.d(TAG, "Ads disabled, skip rewarded ads");
            return AdsShownAdsDisabled;
        }

        RewardedAd ad = AdsManager.getInstance().mRewardedAd;
        if (ad == null){
            Logger.d(TAG, "Rewarded ad not cached, skip it");
            // looks like we don't have ads need try load it
            loadReward();

            return AdsShownNothingToShown;
        }

        final Activity activity = getActivity();
        if (activity == null){
            Log.d(TAG, "Target activity not ready for rewarded ad^skip it");
            return AdsShownOtherError;
        }

        // show rewarded on the ui thread
        mHandler.post(() -> {
            Logger.d(TAG, "Looks like rewarded ads ready, try to shown");
            try {
                // This listener runs only when the user earns the reward. It is the only place
                // that clears rewardCancelled.
                ad.show(activity, rewardItem -> {
                    // rewarded wasn't cancelled, set to false
                    rewardCancelled = false;
                    Logger.d(TAG, "Rewarded ad earned, with reward: " + rewardItem.getType());

                    // track the earned reward
                    AnalyticsManager.getInstance().trackEvent(EVENT_ADS_REWARDED_REWARDED);

                    this.notify(REWARDED_EARNED);
                });
            } catch (Exception ex) {
                Logger.e(TAG, "Can't shown rewarded ad due reason: " + ex.getMessage(), ex);
            }
        });

        return AdsShownSuccess;
    }

    /**
     * Synchronized because it can be reached from consent, settings and lifecycle callbacks. It
     * returns silently until all three preconditions hold. Repeated calls are harmless, since both
     * load methods skip while an ad is cached or a loader exists.
     */
    private synchronized void init(@NonNull Activity activity){
        // return if not ready to init yet
        if (!mConsentGranted
                || !SessionSettings.getInstance().isAdsEnabled()
                || activity == null)
            return;

        // already started, no need start it twice
        if (!mInitialized){
            mInitialized = true;

            // subscribe to network connection state
            // and reload ads if connection restored
            NetworkConnectionManager.getInstance().registerNetworkStateListener(() -> {
                // Order matters: the loader field must be null before loadInterstitial/loadReward
                // runs, otherwise they return early. Cancel already nulls the field through
                // onLoadComplete(null), and the explicit assignment also covers a missing loader.
                if (mInterLoader != null)
                    mInterLoader.Cancel();

                mInterLoader = null;

                // try load
                loadInterstitial();

                // cancel loader
                if (mRewardLoader != null)
                    mRewardLoader.Cancel();

                mRewardLoader = null;

                // try load
                loadReward();
            });
        }

        // start ads loading
        loadInterstitial();
        loadReward();
    }

    /**
     * Lazily created with the application context, so lifecycle callbacks are registered on the
     * first access from any thread.
     */
    public static synchronized AdsManager getInstance(){
        if (mInstance == null)
            mInstance = new AdsManager(ContextInitializer.getApplicationContext());

        return mInstance;
    }

    private void notify(@Messages final String message){
        // Posted to the main looper, so messages reach the callback in the order notify was
        // called, for example FULLSCREEN_AD_CLOSED before INTERSTITIAL_AD_CLOSED. With no callback
        // set, the message is dropped.
        mHandler.post(() -> {
            try {
                Logger.d(TAG, "Notify listeners for ad message: " + message);

                if (mCallback != null)
                    mCallback.callbackMessage(message);
            } catch (Exception ex){
                Logger.e(TAG, "Can't send callback to unity due reason: " + ex.getMessage(), ex);
            }
        });
    }

    private void activityCreated(@NonNull Activity activity){
        Log.d(TAG, "Activity created: " + activity.getClass().getCanonicalName());

        // Only the exact class named by TARGET_ACTIVITY is tracked; subclasses and other
        // activities are ignored.
        if (!TARGET_ACTIVITY.equals(activity.getClass().getCanonicalName()))
            return;

        Log.d(TAG, "Unity main activity detected, init ads");
        mActivity = new WeakReference<>(activity);

        // do init
        init(activity);
    }

    private void activityResumed(@NonNull Activity activity) {
    }

    private void activityPaused(@NonNull Activity activity) {
    }

    private void activityDestroyed(@NonNull Activity activity){
        Log.d(TAG, "Activity destroyed: " + activity.getClass().getCanonicalName());

        if (!TARGET_ACTIVITY.equals(activity.getClass().getCanonicalName()))
            return;

        // Clears the referent but keeps the WeakReference, so getActivity returns null and shows
        // fail with AdsShownOtherError until the activity is created again. The reference is still
        // null if this manager was created after the activity.
        if (mActivity != null)
            mActivity.clear();
    }

    Activity getActivity(){
        Activity activity = null;
        if (mActivity != null)
            activity = mActivity.get();

        return activity;
    }

    /**
     * The ConfigValidationProvider instances are created only for their validation side effect;
     * the results are not kept.
     */
    private AdsManager(@NonNull Context context){
        // validate config files to make sure it contain all required values
        new ConfigValidationProvider(
                ConfigsManager.ADS_CONFIG,
                ConfigsManager.getConfig(ConfigsManager.ADS),
                ADMOB_APP_ID,
                INTERSTITIALS_AD_UNIT_ID,
                REWARDED_AD_UNIT_ID);

        // validate groups which needed by analytics manager
        new ConfigValidationProvider(
                ConfigsManager.ANALYTICS_CONFIG,
                ConfigsManager.getConfig(ConfigsManager.ANALYTICS),
                EVENT_ADS_INTERSTITIAL_REQUESTED,
                EVENT_ADS_INTERSTITIAL_FAILED,
                EVENT_ADS_INTERSTITIAL_RECEIVED,
                EVENT_ADS_INTERSTITIAL_SHOWED,
                EVENT_ADS_INTERSTITIAL_CLICKED,
                EVENT_ADS_REWARDED_REQUESTED,
                EVENT_ADS_REWARDED_FAILED,
                EVENT_ADS_REWARDED_RECEIVED,
                EVENT_ADS_REWARDED_SHOWED,
                EVENT_ADS_REWARDED_CLICKED,
                EVENT_ADS_REWARDED_REWARDED,
                EVENT_ADS_REWARDED_CANCELLED);

        // Activity tracking works only when the context is an Application. Otherwise mActivity is
        // never set and init never runs.
        if (context instanceof Application){
            // Register Activity lifecycle callbacks to track
            // the target activity for showing ads
            ((Application)context).registerActivityLifecycleCallbacks(
                    new AdsManagerLifecycleCallbacks());

            Logger.d(TAG, "Successfully register ActivityLifecycleCallbacks for AdsManager");
        }

        // debuggable builds use test ad units,
        // release builds take them from config
        if (Common.isDebuggable(context)) {
            mRewardedAdUnitId = "ca-app-pub-3940256099942544/5224354917";
            mInterstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
        } else {
            mRewardedAdUnitId = ConfigsManager.getConfig(ConfigsManager.ADS).getValue(REWARDED_AD_UNIT_ID);
            mInterstitialAdUnitId = ConfigsManager.getConfig(ConfigsManager.ADS).getValue(INTERSTITIALS_AD_UNIT_ID);
        }
    }

    /**
     * One load-with-retry sequence for a single ad. After onLoadComplete the owner nulls its
     * loader field, and a new AdLoader starting again at attempt 0 is needed for the next load.
     */
    private abstract static class AdLoader<T>{
        final int MAX_ATTEMPT = 6;
        int mLoadAttempt = 0;
        String mTag = "";
        Timer mRetryTimer;
        volatile boolean mCancelled = false;
        Handler mHandler = new Handler(Looper.getMainLooper());

        public AdLoader(String tag) {
            // load ad on the ui thread
            mTag = tag;
            // Construction starts the first request right away on the main thread. The subclass
            // overrides and the outer fields they read are already set by the time the posted call
            // runs.
            mHandler.post(this::loadAd);
        }

        public abstract void loadAd();
        public abstract boolean isAdsReady();

        public void onLoaded(final T ad){
            Logger.d(TAG, "on" + mTag + "Loaded");
            if (mCancelled)
                return;

            // Clear auto-loading timer and switch off
            Logger.d(TAG, "Clear auto-loading for " + mTag);
            // Cancels a Timer that may still be alive from an earlier retry, so its background
            // thread ends.
            clearTimer(mRetryTimer);

            onLoadComplete(ad);
        }

        public abstract void onLoadComplete(T ad);

        public void onFailedToLoad(final LoadAdError error){
            Logger.d(TAG, "on" + mTag + "FailedToLoad, with error code: " + error.getMessage());
            if (mCancelled)
                return;

            mLoadAttempt ++; // increase attempt counter
            Logger.d(TAG, "Try to load " + mTag + " with autoload, attempt: " + mLoadAttempt);

            // mLoadAttempt is incremented before this check, so failures 1 to 6 each schedule a
            // retry and the seventh gives up. In the worst case the waits total 10+20+30+40+50+60
            // = 210 s.
            if (mLoadAttempt <= MAX_ATTEMPT){
                // Only one retry may be pending; the previous Timer is cancelled before a new one
                // is scheduled.
                clearTimer(mRetryTimer);

                // wait before retrying, the delay grows with each attempt
                mRetryTimer = startTimer(() -> {
                    // try load ad again only if
                    // it was't loaded by other request (eg. when connection restore request)
                    if (isAdsReady()){
                        // This runs on the Timer thread. If another loader already cached an ad,
                        // the chain ends here without a new request.
                        Logger.d(TAG, "Look's inter already cached skip loading");
                        onLoadComplete(null);
                    }
                    else {
                        Logger.d(TAG, mTag + " loading requested, attempt: " + mLoadAttempt);
                        // load ad on the ui thread
                        mHandler.post(this::loadAd);
                    }
                }, mLoadAttempt * TIMEOUT_MS);
            }
            else {
                // Giving up reports null, so the owner clears its loader field and the next
                // ready/show call can start a fresh loader.
                Logger.d(TAG, "Too many attempts for autoloading for " + mTag + ", skip it");
                // Stop loading
                clearTimer(mRetryTimer);
                onLoadComplete(null);
            }
        }

        /**
         * Stops any pending retry and reports no ad. A request already handed to the ads SDK is
         * not withdrawn by this, but its late answer is ignored.
         */
        public void Cancel() {
            // Stop loading
            mCancelled = true;
            clearTimer(mRetryTimer);
            onLoadComplete(null);
        }

        /**
         * A cancelled Timer cannot be reused, which is why startTimer always creates a new one.
         */
        void clearTimer(Timer timer){
            if (timer != null) {
                timer.purge();
                timer.cancel();
            }
        }

        /**
         * Each call creates a new Timer with its own background thread; the action runs on that
         * thread, not on the main thread.
         */
        Timer startTimer(final Runnable action, long timeoutMs){
            Timer timer = new Timer();
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            action.run();
                        }
                    }, timeoutMs);

            return timer;
        }
    }

    // Used to load interstitial ads
    private synchronized void loadInterstitial()
    {
        // One cached ad and at most one loader at a time. Callers such as the dismiss handlers
        // must null mInterstitialAd first, or this returns without loading.
        if (mInterstitialAd != null || mInterLoader != null) {
            Logger.d(TAG, "Inter already loaded, skip loading");
            return;
        }

        Logger.d(TAG, "Try to load interstitial ads");
        AnalyticsManager.getInstance().trackEvent(EVENT_ADS_INTERSTITIAL_REQUESTED);

        mInterLoader = new AdLoader<InterstitialAd>("Inter") {
            @Override
            public boolean isAdsReady() {
                return mInterstitialAd != null;
            }

            @Override
            public void loadAd() {
                InterstitialAd.load(ContextInitializer.getApplicationContext(),
                        mInterstitialAdUnitId,
                        mRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                onLoaded(interstitialAd);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                AnalyticsManager.getInstance().trackEvent(EVENT_ADS_INTERSTITIAL_FAILED);
                                onFailedToLoad(loadAdError);
                            }
                        });
            }

            @Override
            public void onLoadComplete(InterstitialAd ad) {
                // A null ad means cancelled, given up, or already cached elsewhere. Nothing is
                // stored, but the loader is still released below.
                if (ad != null) {

                    AnalyticsManager.getInstance().trackEvent(EVENT_ADS_INTERSTITIAL_RECEIVED);

                    mInterstitialAd = ad;

                    mInterstitialAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    Logger.d(TAG, "onInterstitialClicked");

                                    AnalyticsManager.getInstance().trackEvent(EVENT_ADS_INTERSTITIAL_CLICKED);
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    Logger.d(TAG, "onInterstitialDismissed");

                                    // fire callbacks on unity side,
                                    // both generic and specific
                                    AdsManager.this.notify(FULLSCREEN_AD_CLOSED);
                                    AdsManager.this.notify(INTERSTITIAL_AD_CLOSED);

                                    // need set null to told we want load new ad now
                                    mInterstitialAd = null;

                                    // try to load new inter because we don't know
                                    // do we have ad cached or not
                                    loadInterstitial();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Logger.d(TAG, "onInterstitialFailedToShown, with error code: " + adError.getMessage());

                                    AnalyticsManager.getInstance().trackEvent(EVENT_ADS_INTERSTITIAL_FAILED);

                                    // fire callbacks on unity side,
                                    // both generic and specific
                                    AdsManager.this.notify(FULLSCREEN_AD_FAILED_TO_SHOW);
                                    AdsManager.this.notify(INTERSTITIAL_AD_FAILED_TO_SHOW);

                                    // need set null to told we want load new ad now
                                    mInterstitialAd = null;

                                    // try to load new inter because we don't know
                                    // do we have ad cached or not
                                    loadInterstitial();
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    Logger.d(TAG, "onInterstitialImpression");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Logger.d(TAG, "onInterstitialShown");

                                    AnalyticsManager.getInstance().trackEvent(EVENT_ADS_INTERSTITIAL_SHOWED);

                                    // fire callbacks on unity side,
                                    // both generic and specific
                                    AdsManager.this.notify(FULLSCREEN_AD_SHOWED);
                                    AdsManager.this.notify(INTERSTITIAL_AD_SHOWED);
                                }
                            });
                }
                // reset loader, need load ad
                // through *loadInterstitial() method
                mInterLoader = null;
            }
        };
    }


    /**
     * Forwards lifecycle events of every activity; activityCreated and activityDestroyed filter
     * for the Unity player activity.
     */
    private static final class AdsManagerLifecycleCallbacks  extends DefaultLifecycleCallbacksImpl {
        @Override
        public void onActivityCreated(@NonNull final Activity activity, Bundle savedInstanceState) {
            Logger.d(TAG, String.format(Locale.ENGLISH, "Activity [%s] created, hashcode: %d", activity.getClass().getSimpleName(), activity.hashCode()));

            AdsManager.getInstance().activityCreated(activity);
        }

        @Override
        public void onActivityStarted(@NonNull final Activity activity) {
            Logger.d(TAG, String.format(Locale.ENGLISH, "Activity [%s] started, hashcode: %d", activity.getClass().getSimpleName(), activity.hashCode()));
        }

        @Override
        public void onActivityResumed(@NonNull final Activity activity) {
            Logger.d(TAG, String.format(Locale.ENGLISH, "Activity [%s] resumed, hashcode: %d", activity.getClass().getSimpleName(), activity.hashCode()));

            AdsManager.getInstance().activityResumed(activity);
        }

        @Override
        public void onActivityPaused(@NonNull final Activity activity) {
            Logger.d(TAG, String.format(Locale.ENGLISH, "Activity [%s] paused, hashcode: %d", activity.getClass().getSimpleName(), activity.hashCode()));

            AdsManager.getInstance().activityPaused(activity);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            Logger.d(TAG, String.format(Locale.ENGLISH, "Activity [%s] stopped, hashcode: %d", activity.getClass().getSimpleName(), activity.hashCode()));
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            Logger.d(TAG, String.format(Locale.ENGLISH, "Activity [%s] destroyed, hashcode: %d", activity.getClass().getSimpleName(), activity.hashCode()));

            AdsManager.getInstance().activityDestroyed(activity);
        }
    }

    // Used to load reward ads
    private synchronized void loadReward()
    {
        // Same rule as loadInterstitial: skip while a rewarded ad is cached or a reward loader
        // exists.
        if (mRewardedAd != null || mRewardLoader != null) {
            Logger.d(TAG, "Inter already loaded, skip loading");
            return;
        }

        Logger.d(TAG, "Try to load rewarded ads");

        AnalyticsManager.getInstance().trackEvent(EVENT_ADS_REWARDED_REQUESTED);

        mRewardLoader = new AdLoader<RewardedAd>("Reward") {
            @Override
            public void loadAd() {
                RewardedAd.load(ContextInitializer.getApplicationContext(),
                        mRewardedAdUnitId,
                        mRequest,
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                AnalyticsManager.getInstance().trackEvent(EVENT_ADS_REWARDED_FAILED);

                                onFailedToLoad(loadAdError);
                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                onLoaded(rewardedAd);
                            }
                        });
            }

            @Override
            public boolean isAdsReady() {
                return mRewardedAd != null;
            }

            @Override
            public void onLoadComplete(RewardedAd ad) {
                if (ad != null) {
                    // From here on, the ad stays cached until it is dismissed or fails to show.
                    // Both callbacks null mRewardedAd before calling loadReward, so the next ad is
                    // requested right away.
                    Logger.d(TAG, "Rewarded ad loaded successfully");

                    AnalyticsManager.getInstance().trackEvent(EVENT_ADS_REWARDED_RECEIVED);

                    mRewardedAd = ad;

                    mRewardedAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    Logger.d(TAG, "Rewarded ad clicked");

                                    AnalyticsManager.getInstance().trackEvent(EVENT_ADS_REWARDED_CLICKED);
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    Logger.d(TAG, "Rewarded ad closed");

                                    // check was rewarded cancelled or not
                                    if (rewardCancelled)
                                        AnalyticsManager.getInstance().trackEvent(EVENT_ADS_REWARDED_CANCELLED);

                                    // fire callbacks on unity side,
                                    // both generic and specific
                                    AdsManager.this.notify(FULLSCREEN_AD_CLOSED);
                                    AdsManager.this.notify(REWARDED_AD_CLOSED);

                                    // need set null to told we want load new ad now
                                    mRewardedAd = null;

                                    // try to load new reward by some reason
                                    // we not have it
                                    loadReward();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Logger.e(TAG, "Rewarded ad failed to shown, with error code: " + adError.getMessage());

                                    // fire callbacks on unity side,
                                    // both generic and specific
                                    AdsManager.this.notify(FULLSCREEN_AD_FAILED_TO_SHOW);
                                    AdsManager.this.notify(REWARDED_AD_FAILED_TO_SHOW);

                                    // need set null to told we want load new ad now
                                    mRewardedAd = null;

                                    // try to load new reward by some reason
                                    // we not have it
                                    loadReward();
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // treat as cancelled until the reward is earned
                                    rewardCancelled = true;

                                    // Called when ad is shown.
                                    Logger.d(TAG, "Rewarded ad shown");

                                    AnalyticsManager.getInstance().trackEvent(EVENT_ADS_REWARDED_SHOWED);

                                    // fire callbacks on unity side,
                                    // both generic and specific
                                    AdsManager.this.notify(FULLSCREEN_AD_SHOWED);
                                    AdsManager.this.notify(REWARDED_AD_SHOWED);
                                }
                            });
                }
                // reset loader, need load ad
                // through *loadReward() method
                mRewardLoader = null;
            }
        };
    }
}
