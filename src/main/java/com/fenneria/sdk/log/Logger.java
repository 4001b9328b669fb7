/*
 * Sends debug and error messages to android.util.Log under a shared prefix added to each caller's
 * tag, and lets one static flag silence all of them.
 */
package com.fenneria.sdk.log;

import android.util.Log;

public class Logger {

    private static final String BASE_TAG = "BHSDK: ";

    /**
     * Starts true, and every logging method checks it before writing anything.
     */
    private static boolean mEnabled = true;

    public static void setEnabled(boolean enable) {
        mEnabled = enable;
    }

    public static void d(String tag, String message) {
        if (mEnabled) {
            Log.d(BASE_TAG + tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (mEnabled) {
            Log.e(BASE_TAG + tag, message);
        }
    }

    public static void e(String tag, String message, Exception e) {
        if (mEnabled) {
            Log.e(BASE_TAG + tag, message, e);
        }
    }
}
