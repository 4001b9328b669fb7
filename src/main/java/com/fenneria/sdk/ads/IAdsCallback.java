/*
 * Callback interface that hands a single text message to its implementer.
 */
package com.fenneria.sdk.ads;

public interface IAdsCallback {
    void callbackMessage(String msg);
}
