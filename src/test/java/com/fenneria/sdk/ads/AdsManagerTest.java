/*
 * Tests the ads manager end to end with the stubbed ad networks. It covers show results and the
 * callback messages that follow, reload after a close, the ads-enabled setting and its
 * persistence, recovery once the network returns, the need for a live Unity activity, the order of
 * checks in show, and the delayed retry after a failed load. Most tests build on startGame or
 * startWithConsent. Assertions read either the messages the callback collected or log lines under
 * the AdMob and Firebase tags.
 */
package com.fenneria.sdk.ads;

import static com.fenneria.sdk.ads.AdsManager.FULLSCREEN_AD_CLOSED;
import static com.fenneria.sdk.ads.AdsManager.FULLSCREEN_AD_SHOWED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenneria.sdk.SdkTestCase;
import com.fenneria.sdk.connector.NetworkConnectionManager;
import com.fenneria.sdk.session.SessionSettings;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdsManagerTest extends SdkTestCase {

    /**
     * The AdMob-tagged line for a finished load of the interstitial unit. Counting it tells a
     * first load from a reload.
     */
    static final String INTERSTITIAL_LOADED = "Ad for unit 'ca-app-pub-0000000000000000/1111111111' loaded";

    /**
     * Callback messages in arrival order. JUnit makes a new test instance per test, so each test
     * starts with an empty list.
     */
    final List<String> messages = new ArrayList<>();
    final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured before any test changes it, so a test can cut the network with null and restore it
     * afterwards.
     */
    final NetworkInfo connected = connectivity.getActiveNetworkInfo();

    private void startWithConsent() {
        startApp();
        grantConsent();
        AdsManager.setCallback(messages::add);
    }

    /** Consent, then Unity's player activity, with the loads it starts run. */
    private void startGame() {
        startWithConsent();
        startUnity();
        // Drains the loads that the activity start posted, so ads are cached before the test
        // asserts.
        idle();
    }

    @Test
    public void interstitialShowsClosesAndReloads() {
        startGame();
        assertTrue(AdsManager.isInterstitialReady());

        assertEquals(AdsManager.AdsShownSuccess, AdsManager.showInterstitial());
        idle();
        assertEquals(Arrays.asList(FULLSCREEN_AD_SHOWED, AdsManager.INTERSTITIAL_AD_SHOWED,
                FULLSCREEN_AD_CLOSED, AdsManager.INTERSTITIAL_AD_CLOSED), messages);
        // Two load lines are expected: the first load at start and the reload after the close.
        assertEquals(2, Collections.frequency(logged("AdMob"), INTERSTITIAL_LOADED));
    }

    @Test
    public void rewardedEarnsAndIsNotCancelled() {
        startGame();

        assertEquals(AdsManager.AdsShownSuccess, AdsManager.showRewarded());
        idle();
        // The reward is earned before the close, and the rewarded close follows the generic
        // fullscreen close.
        assertEquals(Arrays.asList(FULLSCREEN_AD_SHOWED, AdsManager.REWARDED_AD_SHOWED, AdsManager.REWARDED_EARNED,
                FULLSCREEN_AD_CLOSED, AdsManager.REWARDED_AD_CLOSED), messages);
        assertTrue(logged("Firebase").contains("Event 'ads_rewardedvideo_rewarded' logged with params null"));
        // An earned reward must log only the rewarded event; any cancelled event fails the test.
        assertFalse(logged("Firebase").stream().anyMatch(line -> line.contains("ads_rewardedvideo_cancelled")));
    }

    @Test
    public void adsSwitchedOffRefuseAreStoredAndTellListenersOnce() throws Exception {
        startGame();
        List<String> changes = new ArrayList<>();
        SessionSettings.getInstance().AddOnSettingsChangedListener(changes::add);

        AdsManager.setAdsEnabled(false);
        // A second call with the same value must not notify the listeners again, so changes holds
        // a single key.
        AdsManager.setAdsEnabled(false);
        assertEquals(Collections.singletonList(SessionSettings.KEY_ADS_ENABLED), changes);
        assertEquals(AdsManager.AdsShownAdsDisabled, AdsManager.showInterstitial());
        assertFalse(AdsManager.isInterstitialReady());

        // Preferences survive newProcess(), so the new settings object reads the disabled flag
        // back from storage.
        newProcess();
        assertFalse(SessionSettings.getInstance().isAdsEnabled());
    }

    @Test
    public void restoredNetworkRestartsLoaders() {
        // With no active network at start, both first loads fail with the no-network message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startGame();
        assertFalse(AdsManager.isInterstitialReady());
        assertTrue(logged("AdMob").contains("Ad for unit 'ca-app-pub-0000000000000000/1111111111' failed to load: No network connection"));

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        NetworkConnectionManager network = NetworkConnectionManager.getInstance();
        for (int i = 0; i < 2; i++) { // two listeners that leave when told: one of them is not told last
            network.registerNetworkStateListener(new NetworkConnectionManager.NetworkStateListener() {
                @Override
                public void OnAvailable() {
                    network.unregisterNetworkStateListener(this);
                }
            });
        }
        // Every network callback registered with the ConnectivityManager is told the network is
        // back. The two listeners above must unregister themselves during this without stopping
        // the loaders from restarting.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        idle();
        assertTrue(AdsManager.isInterstitialReady());
        assertTrue(AdsManager.isRewardedReady());
    }

    @Test
    public void onlyALiveUnityActivityShowsAds() throws Exception {
        startWithConsent();
        // A plain Activity rather than Unity's must start no ad load.
        Robolectric.buildActivity(Activity.class).setup();
        idle();
        assertTrue("another activity starts no ads", logged("AdMob").isEmpty());

        ActivityController<UnityPlayerActivity> unity = startUnity();
        idle();
        assertTrue(AdsManager.isInterstitialReady());
        // After destroy there is no live Unity activity, so show returns the other-error code even
        // though an ad is cached.
        unity.pause().stop().destroy();
        assertEquals(AdsManager.AdsShownOtherError, AdsManager.showInterstitial());

        unity = startUnity();
        // The new manager is not created by the provider, so nothing hands it the stored consent.
        // Show therefore answers with the consent code before it reaches any activity check.
        newProcess(); // the manager is created anew while Unity's activity lives
        unity.pause().stop().destroy();
        assertEquals(AdsManager.AdsShownNeedGdprConsent, AdsManager.showInterstitial());
    }

    @Test
    public void showChecksConsentThenSettingThenCache() {
        startApp();
        // Ads are disabled before consent to prove that consent is checked first.
        AdsManager.setAdsEnabled(false);
        assertEquals(AdsManager.AdsShownNeedGdprConsent, AdsManager.showInterstitial());
        assertEquals(AdsManager.AdsShownNeedGdprConsent, AdsManager.showRewarded());
        assertFalse(AdsManager.isRewardedReady());

        grantConsent();
        assertEquals(AdsManager.AdsShownAdsDisabled, AdsManager.showInterstitial());
        assertEquals(AdsManager.AdsShownAdsDisabled, AdsManager.showRewarded());

        AdsManager.setAdsEnabled(true);
        // With consent and ads enabled but nothing cached, show answers nothing-to-show. The
        // asserts below prove it also started the loads.
        assertEquals(AdsManager.AdsShownNothingToShown, AdsManager.showInterstitial());
        assertEquals(AdsManager.AdsShownNothingToShown, AdsManager.showRewarded());
        idle();
        assertTrue("showing started the loads", AdsManager.isInterstitialReady());
        assertTrue(AdsManager.isRewardedReady());
    }

    @Test
    public void failedLoadRetriesAfterFirstStep() throws Exception {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startGame();
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        long start = System.currentTimeMillis();

        // Polls in real time because the retry is delayed. Each pass sleeps 100 ms and drains the
        // looper, giving up after twice TIMEOUT_MS.
        while (!logged("AdMob").contains(INTERSTITIAL_LOADED) && System.currentTimeMillis() - start < 2 * AdsManager.TIMEOUT_MS) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(AdsManager.isInterstitialReady());
        // The load must not finish before TIMEOUT_MS less one second. With a timeout of 5000 ms,
        // for example, the loaded line must come at 4000 ms or later, so an early retry fails.
        assertTrue(System.currentTimeMillis() - start >= AdsManager.TIMEOUT_MS - 1_000);
    }
}
