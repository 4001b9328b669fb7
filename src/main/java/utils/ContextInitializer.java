package utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.fenneria.sdk.ads.AdsManager;
import com.fenneria.sdk.analytics.AnalyticsManager;
import com.fenneria.sdk.gdpr.GDPRManager;

/**
 * The SDK's start. Declared as a provider in the manifest, so Android creates it at process start,
 * before any activity. It keeps the Application context and creates the analytics and ads managers,
 * so their activity lifecycle callbacks are registered before Unity's player activity is created.
 */
public class ContextInitializer extends ContentProvider {

    static final String PREFERENCES_NAME = "bhsdk.preferences";

    static Context mContext;

    public static Context getApplicationContext() {
        return mContext;
    }

    /**
     * @return The SDK's own private preferences file
     */
    public static SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        mContext = getContext().getApplicationContext();
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        AdsManager ads = AdsManager.getInstance();
        // A consent stored on an earlier launch is handed on here: grantGDPRConsent does nothing
        // once the stored flag has been read.
        if (GDPRManager.isGDPRConsentGranted()) {
            analytics.grantConsent();
            ads.grantConsent();
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
