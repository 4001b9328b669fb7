/*
 * Checks that the provider keeps the application context, and that a consent stored on one launch
 * reaches both managers when the provider starts the next.
 */
package utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenneria.sdk.SdkTestCase;
import com.fenneria.sdk.ads.AdsManager;
import com.fenneria.sdk.analytics.AnalyticsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ContextInitializerTest extends SdkTestCase {

    @Test
    public void startKeepsApplicationAndHandsOnStoredConsent() throws Exception {
        startApp();
        assertSame(RuntimeEnvironment.getApplication(), ContextInitializer.getApplicationContext());
        assertFalse(AdsManager.getInstance().isConsentGranted());
        assertFalse(AnalyticsManager.getInstance().isConsentGranted());

        grantConsent();
        // Preferences survive newProcess(), so the second start finds the stored grant with no new
        // grant call.
        newProcess();
        startApp();
        assertTrue(AdsManager.getInstance().isConsentGranted());
        assertTrue(AnalyticsManager.getInstance().isConsentGranted());
    }
}
