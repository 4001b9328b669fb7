/*
 * Collects validation errors for one named type: addError logs each non-empty message and stores
 * it, and getErrors exposes the stored messages read-only, so a subclass can validate in its
 * constructor and callers read the results afterward.
 */
package com.fenneria.sdk.validtion;

import android.text.TextUtils;

import com.fenneria.sdk.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Simple validation provider
 */
public class BaseValidationProvider implements IValidationProvider {

    public final String TAG = BaseValidationProvider.class.getSimpleName();

    String mType;
    List<String> mErrors = new ArrayList<>();
    /**
     * Create validation provider based on type
     *
     * @param type Type of validation provider.
     */
    public BaseValidationProvider(String type) {
        mType = type;
    }

    @Override
    public String getType() {
        // A null type comes back as an empty string, so callers never get null here.
        return TextUtils.isEmpty(mType) ? "" : mType;
    }

    @Override
    public List<String> getErrors() {
        return Collections.unmodifiableList(mErrors);
    }

    @Override
    public void addError(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger.e(TAG, errorMessage);
            mErrors.add(errorMessage);
        }
    }
}
