/*
 * Checks that switching the logger off silences debug and both error forms, and that SDK start-up
 * then logs nothing under the ConfigsManager tag.
 */
package com.fenneria.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenneria.sdk.SdkTestCase;

import org.junit.Test;

public class LoggerTest extends SdkTestCase {

    @Test
    public void disabledLoggerSilencesEveryLevel() {
        Logger.d("T", "debug");
        // Logger prefixes the given tag with "BHSDK: ".
        assertEquals(1, logged("BHSDK: T").size());

        Logger.setEnabled(false);
        Logger.d("T", "debug");
        Logger.e("T", "error");
        Logger.e("T", "error", new Exception());
        assertEquals(1, logged("BHSDK: T").size());

        startApp();
        assertTrue(logged("BHSDK: ConfigsManager").isEmpty());
    }
}
