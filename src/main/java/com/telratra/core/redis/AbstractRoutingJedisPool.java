/*
 * Picks one of several pool objects per call, using a lookup key the subclass computes. A null key
 * selects the default pool, and any other key must be present in the configured map. The default
 * pool must be set first, since without it every lookup fails, keyed ones included.
 */
package com.telratra.core.redis;

import java.util.Map;

public abstract class AbstractRoutingJedisPool<K, V> {

    private V defaultTargetJedisPool;

    private Map<K, V> targetJedisPools;

    public void setDefaultTargetJedisPool(V defaultTargetJedisPool) {
        this.defaultTargetJedisPool = defaultTargetJedisPool;
    }

    public void setTargetJedisPools(Map<K, V> targetJedisPools) {
        this.targetJedisPools = targetJedisPools;
    }

    public V determineTargetJedisPool() {
        if (defaultTargetJedisPool == null) {
            throw new RuntimeException("JedisPool not initialized");
        }
        // The unchecked cast does not check the key's type, so a key of the wrong type just finds
        // no map entry.
        K key = (K) determineCurrentLookupKey();
        V value = null;
        if (key == null) {
            value = defaultTargetJedisPool;
        } else {
            value = targetJedisPools.get(key);
            if (value == null) {
                // An unknown key, e.g. "slave2" when the map holds only "slave1", fails here
                // rather than falling back to the default pool.
                throw new RuntimeException(key + " doesn't exist in targetJedisPools");
            }
        }
        return value;
    }

    public abstract Object determineCurrentLookupKey();
}
