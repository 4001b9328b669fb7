package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Helpers shared by the SDK managers.
 */
public class Common {

    /**
     * @return TRUE when the app is built debuggable (android:debuggable in its manifest)
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
