package com.telratra.core.redis;

import com.telratra.core.JedisPoolType;

import redis.clients.jedis.JedisPool;

/**
 * Holds the current thread's pool type, as DataSourceHolder does for data sources; as a bean it
 * hands out the pool of that type.
 */
public class JedisPoolHolder extends AbstractRoutingJedisPool<JedisPoolType, JedisPool> {

    private static final ThreadLocal<JedisPoolType> poolHolder = new ThreadLocal<JedisPoolType>();

    public static void setJedisPool(JedisPoolType jedisPoolType) {
        poolHolder.set(jedisPoolType);
    }

    @Override
    public Object determineCurrentLookupKey() {
        return poolHolder.get();
    }
}
