package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a rewarded ad,
 * loaded and shown as FullScreenAd says; watched to the end, it earns one coin.
 */
public class RewardedAd extends FullScreenAd {

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        load(context, adUnitId, callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        play(activity, () -> {
            Log.d(TAG, String.format("Ad for unit '%s' earned 1 coin", mAdUnitId));
            listener.onUserEarnedReward(new RewardItem("coin"));
        });
    }
}
