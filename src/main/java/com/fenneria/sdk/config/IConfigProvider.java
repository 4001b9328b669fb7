/*
 * Read-only lookup of configuration strings by key, with membership check and key iteration.
 */
package com.fenneria.sdk.config;

import java.util.Iterator;

public interface IConfigProvider {
    boolean contain(String key);
    String getValue(String key);
    Iterator<String> keys();
}
