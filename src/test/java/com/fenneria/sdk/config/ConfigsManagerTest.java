/*
 * Tests where configs come from and how their providers are built. The ads and analytics configs
 * are read from CSV assets, the metadata config from the manifest, and an unknown name gives an
 * empty provider. The CSV and metadata builders are also run alone with a BaseValidationProvider,
 * which collects an error string for each rejected row, duplicate, missing or non-string key.
 */
package com.fenneria.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.fenneria.sdk.SdkTestCase;
import com.fenneria.sdk.validtion.BaseValidationProvider;
import com.fenneria.sdk.validtion.ConfigValidationProvider;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import utils.ContextInitializer;

public class ConfigsManagerTest extends SdkTestCase {

    @Test
    public void configsComeFromAssetsAndManifest() {
        startApp();
        assertEquals("ca-app-pub-0000000000000000/1111111111",
                ConfigsManager.getConfig(ConfigsManager.ADS).getValue("INTERSTITIALS_AD_UNIT_ID"));
        assertEquals("int001", ConfigsManager.getConfig(ConfigsManager.ANALYTICS).getValue("ads_interstitial_requested"));
        assertFalse("header skipped", ConfigsManager.getConfig(ConfigsManager.ANALYTICS).contain("event"));
        assertEquals("placeholder-applovin-sdk-key", ConfigsManager.getConfig(ConfigsManager.METADATA).getValue("applovin.sdk.key"));

        IConfigProvider unknown = ConfigsManager.getConfig("unknown");
        assertFalse(unknown.keys().hasNext());
        // An unknown config has no keys and answers an empty string, not null, for any key.
        assertEquals("", unknown.getValue("ADMOB_APP_ID"));
    }

    @Test
    public void csvSkipsOneHeaderShortRowsAndDuplicates() {
        BaseValidationProvider validator = new BaseValidationProvider("test");
        // Traced row by row: the first "key,value" is skipped as the header and the second becomes
        // key=value. "short" has only one column and is rejected with an error. "a,2" duplicates
        // "a,1", so 1 is kept and a second error is recorded, making two errors in all.
        String csv = "key,value\nkey,value\nshort\na,1\na,2\n";
        IConfigProvider config = new CsvFileConfigProvider.Builder(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)))
                .withKeyIndex(0)
                .withValueIndex(1)
                .withValidationProvider(validator)
                .build();

        assertEquals("only one header row is skipped", "value", config.getValue("key"));
        assertFalse(config.contain("short"));
        assertEquals("first value of a duplicate key wins", "1", config.getValue("a"));
        assertEquals(2, validator.getErrors().size());
        assertTrue(validator.getErrors().get(0).contains("'short'"));
        assertTrue(validator.getErrors().get(1).contains("duplicates in key: a"));
    }

    @Test
    public void missingAssetGivesEmptyProviderAndError() throws Exception {
        startApp();
        // createAssetProvider is private, so reflection reaches it. A missing asset must give an
        // empty provider rather than throw, and record one error.
        Method create = ConfigsManager.class.getDeclaredMethod("createAssetProvider",
                Context.class, String.class, int.class, int.class, com.fenneria.sdk.validtion.IValidationProvider.class);
        create.setAccessible(true);
        BaseValidationProvider validator = new BaseValidationProvider("test");

        IConfigProvider config = (IConfigProvider) create.invoke(null, ContextInitializer.getApplicationContext(), "missing.csv", 0, 1, validator);
        assertFalse(config.keys().hasNext());
        assertEquals(1, validator.getErrors().size());
    }

    @Test
    public void metadataReportsMissingAndNonStringValues() throws Exception {
        startApp();
        Context context = ContextInitializer.getApplicationContext();
        // Puts an int into the app's manifest metadata to show that non-string values are not
        // taken.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putInt("numeric.key", 3);
        BaseValidationProvider validator = new BaseValidationProvider("test");

        IConfigProvider config = new MetadataConfigProvider.Builder(context)
                .withKey("applovin.sdk.key")
                .withKey("numeric.key")
                .withKey("missing.key")
                .withValidationProvider(validator)
                .build();
        assertTrue(config.contain("applovin.sdk.key"));
        assertFalse(config.contain("numeric.key"));
        assertFalse(config.contain("missing.key"));
        // One error each for the int key and the missing key; the present string key adds none.
        assertEquals(2, validator.getErrors().size());
    }

    @Test
    public void validationReportsEachMissingKeyAndNullConfig() {
        BaseConfigProvider config = new BaseConfigProvider();
        // mMap is written directly, which works because the test sits in the same package.
        config.mMap.put("present", "1");
        // Keys a and b are absent, giving one error each. A null config gives one error in all,
        // not one per key.
        assertEquals(2, new ConfigValidationProvider("t", config, "present", "a", "b").getErrors().size());
        assertEquals(1, new ConfigValidationProvider("t", null, "a", "b").getErrors().size());
    }
}
