package com.fenneria.sdk.validtion;

import java.util.List;

/**
 * Validation provider interface
 */
public interface IValidationProvider {

    /**
     * Returns type of the object this provider validate
     *
     * @return Internal type in string format
     */
    String getType();

    /**
     * Return a errors for validation provider to notify others about occured executions
     *
     * @return Errors message if exist. Otherwise - empty list
     */
    List<String> getErrors();

    /**
     * Add new error to list
     *
     * @param error New errorCode
     */
    void addError(String error);
}
