package com.fenneria.sdk.validtion;

import com.fenneria.sdk.config.IConfigProvider;
import com.fenneria.sdk.log.Logger;

/**
 * Validate config provider for validation of local value
 */
public class ConfigValidationProvider extends BaseValidationProvider {

    public static final String TAG = ConfigValidationProvider.class.getSimpleName();


    /**
     * Create provider and validate required keys of the config
     *
     * @param type Type of the module/entity we validate
     * @param configProvider Config to validate
     * @param configKeysToValidate Keys the config must contain
     */
    public ConfigValidationProvider(String type, IConfigProvider configProvider, String... configKeysToValidate) {
        // Validation runs entirely in the constructor, so getErrors is complete as soon as
        // construction returns.
        super(type);
        Logger.d(TAG, String.format("Start validation config of type '%s'", type));

        // A null config yields exactly one error, and no keys are checked.
        if (null != configProvider) {
            // Each missing key adds its own error. With no keys given, a non-null config passes
            // with an empty error list.
            for (String key : configKeysToValidate) {
                if (!configProvider.contain(key)) {
                    addError(String.format("Missing required value for key '%s'", key));
                } else {
                    // Present values are written to the debug log as-is.
                    Logger.d(TAG, String.format("Config '%s' contain value with key '%s': %s", type, key, configProvider.getValue(key)));
                }
            }
        } else {
            addError(String.format("Config '%s' is missing or invalid", type));
        }
    }
}
