/*
 * Base for the SDK tests. Before each test it resets static SDK state by reflection, as a new
 * process would, then turns SDK logging on so tests can assert on log lines. Its helpers start the
 * provider and Unity's activity in the order Android does, grant consent, drain the main looper
 * and read back messages by tag. Stored preferences survive newProcess(), so a test can call it
 * mid-test to check what a restart keeps.
 */
package com.fenneria.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenneria.sdk.ads.AdsManager;
import com.fenneria.sdk.analytics.AnalyticsManager;
import com.fenneria.sdk.config.ConfigsManager;
import com.fenneria.sdk.connector.NetworkConnectionManager;
import com.fenneria.sdk.gdpr.GDPRManager;
import com.fenneria.sdk.log.Logger;
import com.fenneria.sdk.session.SessionSettings;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import utils.ContextInitializer;

/**
 * Runs each test in a new process of the app: Robolectric keeps statics between tests, so the
 * SDK's singletons are dropped first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    @Before
    public void resetSdk() throws Exception {
        newProcess();
        // Set for every test because the flag is static and a test may have switched it off.
        Logger.setEnabled(true);
    }

    /**
     * Drops the SDK's singletons and in-memory state as a process restart would; stored
     * preferences stay.
     */
    protected static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{ConfigsManager.class, AnalyticsManager.class, AdsManager.class,
                SessionSettings.class, NetworkConnectionManager.class}) {
            // Each of these five classes must declare a static field named mInstance, or
            // getDeclaredField throws and every test fails in setup.
            field(type, "mInstance").set(null, null);
        }
        ((AtomicInteger) field(GDPRManager.class, "mConsentGranted").get(null)).set(-1);
        // Together with mConsentGranted set to -1 above, this makes the next consent check read
        // the stored preference again; GDPRManagerTest relies on that.
        field(GDPRManager.class, "mHandler").set(null, null);
        field(AdsManager.class, "rewardCancelled").set(null, true);
    }

    /**
     * getDeclaredField also finds private fields; the static fields here are then read and set
     * with a null target.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Creates the app's provider, as Android does at process start. */
    protected static void startApp() {
        Robolectric.setupContentProvider(ContextInitializer.class);
    }

    /** Starts Unity's player activity. */
    protected static ActivityController<UnityPlayerActivity> startUnity() {
        // setup() runs create, start, post-create, resume and visible, so callbacks the managers
        // registered fire as on a device.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    protected static void grantConsent() {
        GDPRManager.grantGDPRConsent();
        // The managers learn of the grant through work posted to the main looper, so the grant
        // alone is not enough.
        idle();
    }

    protected static void idle() {
        // Runs tasks queued on the main looper that are due now; tasks delayed to a later time
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logged(String tag) {
        // Returns only the message text, in logged order, for lines whose tag equals the given one
        // exactly.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
