package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: the reward a
 * user earned.
 */
public class RewardItem {
    private final String mType;

    public RewardItem(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
