/*
 * A lazily created singleton that holds three config providers under short keys: two parsed from
 * CSV files in the app's assets and one read from manifest meta-data. Callers use the static
 * getConfig, which builds the singleton on first use and always returns a provider. A missing or
 * unreadable asset yields an empty provider plus an error on the shared validator, so lookups then
 * return "".
 */
package com.fenneria.sdk.config;

import android.content.Context;

import com.fenneria.sdk.log.Logger;
import com.fenneria.sdk.validtion.BaseValidationProvider;
import com.fenneria.sdk.validtion.IValidationProvider;

import java.util.HashMap;
import java.util.Map;

import utils.ContextInitializer;

public class ConfigsManager {
    public static final String ANALYTICS_CONFIG = "beatheadanalyticsconfigandroid.csv";
    public static final String ADS_CONFIG = "beatheadsdkunitysettingsandroid.csv";
    public final static String METADATA = "mtd";
    public final static String ANALYTICS = "anal";
    public final static String ADS = "ads";
    private static final String TAG = ConfigsManager.class.getSimpleName();
    static ConfigsManager mInstance;
    IValidationProvider mValidator;
    Map<String, IConfigProvider> mProviders = new HashMap<>(3);

    private ConfigsManager(Context context) {
        // The validator is created inside this first call and passed to both CSV providers, so
        // their errors collect in one place. The analytics file maps column 0 to column 1; the ads
        // file below maps column 3 to column 0.
        mProviders.put(ANALYTICS, createAssetProvider(context, ANALYTICS_CONFIG, 0, 1, mValidator = new BaseValidationProvider("Configs")));
        mProviders.put(ADS, createAssetProvider(context, ADS_CONFIG, 3, 0, mValidator));
        // Each key listed here is looked up in the manifest meta-data; keys without a string value
        // are left out of the provider.
        mProviders.put(METADATA, new MetadataConfigProvider.Builder(context)
                .withKey("com.fenneria.sdk.unity.testmode")
                .withKey("com.google.android.gms.ads.APPLICATION_ID")
                .withKey("applovin.sdk.key")
                .withKey("com.facebook.sdk.ApplicationId")
                .build());
    }

    public synchronized static ConfigsManager getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigsManager(ContextInitializer.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Opening the asset throws when the file is missing; the catch returns an empty
     * BaseConfigProvider instead of null, so callers never need a null check.
     */
    private static IConfigProvider createAssetProvider(Context context
            , String fileName
            , int keyIndex
            , int valueIndex
            , IValidationProvider validationProvider) {
        try {
            Logger.d(TAG, "Creating config from file: " + fileName);
            return new CsvFileConfigProvider.Builder(context.getAssets().open(fileName))
                    .withValidationProvider(validationProvider)
                    .withKeyIndex(keyIndex)
                    .withValueIndex(valueIndex)
                    .withHeader(true)
                    .build();
        } catch (Exception e) {
            Logger.e(TAG, String.format("Can't create provider for asset file '%s' due reason: %s", fileName, e.getMessage()));
            if (validationProvider != null) {
                validationProvider.addError(String.format("Config file '%s' is missing or invalid", fileName));
            }
            return new BaseConfigProvider();
        }
    }

    /**
     * An unknown key gets a new empty provider on every call, so getValue on it returns "".
     */
    public static IConfigProvider getConfig(String key) {
        IConfigProvider result = getInstance().mProviders.get(key);
        return result == null ? new BaseConfigProvider() : result;
    }

}
