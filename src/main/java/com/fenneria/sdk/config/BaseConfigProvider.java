/*
 * Map-backed config provider that stays empty unless a subclass fills mMap. getValue never returns
 * null: a missing key, or a key mapped to null, yields "".
 */
package com.fenneria.sdk.config;

import com.fenneria.sdk.validtion.IValidationProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseConfigProvider implements IConfigProvider {
    protected Map<String, Object> mMap = new HashMap<>();

    /**
     * Set by subclasses or their builders; may be null, so every use is null-checked.
     */
    protected IValidationProvider mValidator;

    @Override
    public boolean contain(String key) {
        return mMap.containsKey(key);
    }

    @Override
    public String getValue(String key) {
        Object result = mMap.get(key);
        return result != null ? result.toString() : "";
    }

    @Override
    public Iterator<String> keys() {
        return mMap.keySet().iterator();
    }
}
