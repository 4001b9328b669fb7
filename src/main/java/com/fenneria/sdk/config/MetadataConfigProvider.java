/*
 * Config provider filled from the app manifest's meta-data for a chosen set of keys. Builder
 * gathers non-empty keys into a set, so duplicates collapse, then build creates the provider,
 * assigns the validator and calls init. init fetches the ApplicationInfo once and loads each key
 * through loadValue. Keys with no non-empty string value are left out of the map and reported as
 * errors.
 */
package com.fenneria.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenneria.sdk.log.Logger;
import com.fenneria.sdk.validtion.IValidationProvider;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MetadataConfigProvider extends BaseConfigProvider {
    static final String TAG = MetadataConfigProvider.class.getSimpleName();

    Context mContext;


    private MetadataConfigProvider(Context context) {
        mContext = context;
    }

    private void init(Iterator<String> keys) {
        Logger.d(TAG, "Start loading metadata keys from manifest");
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            // If the package lookup fails, appInfo stays null and every key is then reported as
            // missing.
            appInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "Something wrong! Can't find app info due reason: " + e.getMessage(), e);
        }
        while (keys.hasNext()) {
            loadValue(appInfo, keys.next());
        }
    }

    private void loadValue(ApplicationInfo appInfo, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if(appInfo != null && appInfo.metaData != null) {
            // Bundle.getString returns null for entries that are not strings, so numeric or
            // boolean meta-data counts as missing here.
            String value = appInfo.metaData.getString(key);
            if (!TextUtils.isEmpty(value)) {
                Logger.d(TAG, String.format("Load value '%s' for key '%s' from manifest", value, key));
                mMap.put(key, value);
                return;
            }
        }
        Logger.e(TAG,String.format("Can't load value for key '%s' from manifest", key));
        if (mValidator != null) {
            mValidator.addError(String.format("Missing required metadata-value for key '%s' in app manifest", key));
        }
    }


    // Builder
    public static class Builder {
        private final Context mContext;
        IValidationProvider mValidator;
        /**
         * A HashSet, so keys are loaded in no defined order.
         */
        Set<String> mKeys = new HashSet<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder withKey(String key) {
            if (!TextUtils.isEmpty(key)) {
                mKeys.add(key);
            }
            return this;
        }

        public Builder withValidationProvider(IValidationProvider provider) {
            mValidator = provider;
            return this;
        }

        public IConfigProvider build() {
            MetadataConfigProvider result = new MetadataConfigProvider(mContext);
            result.mValidator = mValidator;
            result.init(mKeys.iterator());
            return result;
        }

    }
}
