/*
 * Checks how tracked events reach the Firebase, Adjust and Facebook stubs before and after
 * consent. It also checks what happens to params that are not valid JSON and to events the
 * analytics config gives no Adjust token.
 */
package com.fenneria.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenneria.sdk.SdkTestCase;

import org.junit.Test;

import java.util.Collections;

public class AnalyticsManagerTest extends SdkTestCase {

    static final String CLICKED = "ads_interstitial_clicked";

    @Test
    public void eventsReachBackendsOnlyAfterConsentAndAdjustHoldsThemTillThen() {
        startApp();
        AnalyticsManager.trackEvent(CLICKED, "{\"level\":\"3\"}");
        // Before consent, Firebase drops the event, Adjust queues it offline under its mapped
        // token, and Facebook logs nothing.
        assertTrue(logged("Firebase").contains("Collection disabled, event 'ads_interstitial_clicked' dropped"));
        assertTrue(logged("Adjust").contains("Offline, event 'int005' queued"));
        assertTrue(logged("Facebook").isEmpty());

        grantConsent();
        // Consent switches Adjust online, which sends the queued event with its params.
        assertTrue(logged("Adjust").contains("Event 'int005' sent with callback params {level=3}"));

        AnalyticsManager.trackEvent(CLICKED, "{\"level\":\"3\"}");
        assertTrue(logged("Firebase").contains("Event 'ads_interstitial_clicked' logged with params Bundle[{level=3}]"));
        // Two sends: the one queued before consent and this one.
        assertEquals(2, Collections.frequency(logged("Adjust"), "Event 'int005' sent with callback params {level=3}"));
        assertTrue(logged("Facebook").contains("Event 'ads_interstitial_clicked' logged with params Bundle[{level=3}]"));
    }

    @Test
    public void badParamsAreDroppedAndUnmappedEventsSkipAdjust() {
        startApp();
        grantConsent();
        // Params that don't parse are dropped but the event still goes out: Firebase gets null and
        // Adjust an empty map.
        AnalyticsManager.trackEvent(CLICKED, "{not json");
        assertTrue(logged("Firebase").contains("Event 'ads_interstitial_clicked' logged with params null"));
        assertTrue(logged("Adjust").contains("Event 'int005' sent with callback params {}"));

        int adjustLines = logged("Adjust").size();
        AnalyticsManager.trackEvent("level_complete", null);
        assertTrue(logged("Firebase").contains("Event 'level_complete' logged with params null"));
        // level_complete has no Adjust token in the config, so no Adjust line is added.
        assertEquals(adjustLines, logged("Adjust").size());
    }
}
