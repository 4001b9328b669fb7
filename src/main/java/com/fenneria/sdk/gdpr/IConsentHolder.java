package com.fenneria.sdk.gdpr;

/**
 * Interface which should implement all clients who require to get consent grant from user
 */
public interface IConsentHolder {
    /**
     * Returns if user consent was granted for your service/subsystem.
     *
     * @return Result analysing user consent
     */
    boolean isConsentGranted();

    /**
     * Grt user consent for access and use user personal data
     */
    void grantConsent();
}
