/*
 * Runs the SDK under Robolectric the way a host app would. It creates the provider, starts Unity's
 * player activity, then calls the static GDPR, analytics and ads entry points in the order a
 * game's scripts would, printing each answer. Log output is sent to standard out, so the SDK's own
 * lines appear between the printed answers. Work the SDK posts to the main looper runs only when
 * idle() drains it, so each step that waits on posted work is followed by idle().
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenneria.sdk.ads.AdsManager;
import com.fenneria.sdk.analytics.AnalyticsManager;
import com.fenneria.sdk.gdpr.GDPRManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import utils.ContextInitializer;

/**
 * Does the host's part: Android starts the app (its ContextInitializer provider), Unity's player
 * starts its activity, then the calls that the game's scripts make, each answer printed beside
 * logcat. Run with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        // The provider comes first: it stores the application context and creates both managers
        // before any activity exists.
        Robolectric.setupContentProvider(ContextInitializer.class);
        // setup() takes the activity through create, start and resume, so the managers' lifecycle
        // callbacks see Unity's activity and begin their loads.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        System.out.println("> isGDPRConsentGranted: " + GDPRManager.isGDPRConsentGranted());
        GDPRManager.grantGDPRConsent();
        // The grant reaches the ads and analytics managers through posted work, which this drain
        // runs.
        idle();
        System.out.println("> isGDPRConsentGranted: " + GDPRManager.isGDPRConsentGranted());

        AdsManager.setCallback(message -> System.out.println("> callback: " + message));
        AnalyticsManager.trackEvent("level_complete", "{\"level\":\"3\",\"score\":\"1200\"}");
        System.out.println("> getAdjustId: " + AnalyticsManager.getAdjustId());

        // Drains the looper at most ten times and stops as soon as an interstitial is cached. If
        // none loads, the print shows false and show is still tried.
        for (int i = 0; i < 10 && !AdsManager.isInterstitialReady(); i++) {
            idle();
        }
        System.out.println("> isInterstitialReady: " + AdsManager.isInterstitialReady());
        System.out.println("> showInterstitial: " + AdsManager.showInterstitial());
        idle();

        for (int i = 0; i < 10 && !AdsManager.isRewardedReady(); i++) {
            idle();
        }
        System.out.println("> isRewardedReady: " + AdsManager.isRewardedReady());
        System.out.println("> showRewarded: " + AdsManager.showRewarded());
        idle();

        AdsManager.setAdsEnabled(false);
        System.out.println("> setAdsEnabled(false), showInterstitial: " + AdsManager.showInterstitial());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
