/*
 * Checks that a grant is stored at once but reaches the ads and analytics managers only after the
 * main looper runs. It also checks that a reset in-memory flag is read back from preferences.
 */
package com.fenneria.sdk.gdpr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenneria.sdk.SdkTestCase;
import com.fenneria.sdk.ads.AdsManager;
import com.fenneria.sdk.analytics.AnalyticsManager;

import org.junit.Test;

public class GDPRManagerTest extends SdkTestCase {

    @Test
    public void grantStoresConsentAndTellsBothManagersOnMainThread() {
        startApp();
        assertFalse(GDPRManager.isGDPRConsentGranted());

        GDPRManager.grantGDPRConsent();
        assertTrue(GDPRManager.isGDPRConsentGranted());
        // Still false here, because the managers are told through posted work that idle() runs.
        assertFalse(AdsManager.getInstance().isConsentGranted());
        idle();
        assertTrue(AdsManager.getInstance().isConsentGranted());
        assertTrue(AnalyticsManager.getInstance().isConsentGranted());

        GDPRManager.mConsentGranted.set(-1);
        assertTrue("read back from preferences", GDPRManager.isGDPRConsentGranted());
    }
}
