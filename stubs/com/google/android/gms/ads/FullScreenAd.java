package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.function.Function;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: what its
 * interstitial and rewarded ads share. No ad server is asked: loads and shows are played out
 * here, on the main looper.
 */
public abstract class FullScreenAd {
    protected static final String TAG = "AdMob";

    protected final String mAdUnitId;
    private FullScreenContentCallback mCallback = new FullScreenContentCallback();
    private boolean mShown = false;

    protected FullScreenAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    /**
     * Fails when the ad unit id is empty or no network is connected, else hands over a new ad.
     */
    protected static <T> void load(Context context, String adUnitId, AdLoadCallback<T> callback, Function<String, T> newAd) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            String error = TextUtils.isEmpty(adUnitId) ? "Invalid ad unit id"
                    : network == null || !network.isConnected() ? "No network connection" : null;
            if (error != null) {
                Log.d(TAG, String.format("Ad for unit '%s' failed to load: %s", adUnitId, error));
                callback.onAdFailedToLoad(new LoadAdError(error));
            } else {
                Log.d(TAG, String.format("Ad for unit '%s' loaded", adUnitId));
                callback.onAdLoaded(newAd.apply(adUnitId));
            }
        });
    }

    /**
     * Plays the ad out: showed, impression, the reward if any, then dismissed. An ad shows once,
     * and never over a finishing activity.
     */
    protected void play(Activity activity, Runnable reward) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mShown || activity.isFinishing()) {
                String error = mShown ? "The ad has already been shown" : "The activity is finishing";
                Log.d(TAG, String.format("Ad for unit '%s' failed to show: %s", mAdUnitId, error));
                mCallback.onAdFailedToShowFullScreenContent(new AdError(error));
                return;
            }
            mShown = true;
            Log.d(TAG, String.format("Ad for unit '%s' shown over %s", mAdUnitId, activity.getClass().getSimpleName()));
            mCallback.onAdShowedFullScreenContent();
            mCallback.onAdImpression();
            if (reward != null) {
                reward.run();
            }
            Log.d(TAG, String.format("Ad for unit '%s' dismissed", mAdUnitId));
            mCallback.onAdDismissedFullScreenContent();
        });
    }
}
