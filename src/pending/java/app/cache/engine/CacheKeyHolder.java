/*
 * Stores a CacheKey given at construction in a private final field.
 */
package app.cache.engine;

import app.cache.key.CacheKey;

public class CacheKeyHolder {
    private final CacheKey key;

    public CacheKeyHolder(CacheKey key) {
        this.key = key;
    }
}
