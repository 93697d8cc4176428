/*
 * Redis serializer that converts values to bytes and back with plain Java serialization through
 * SerializeUtils. As a result, reads accept only the allowed package prefixes, and null or empty
 * bytes read as null.
 */
package com.telratra.core.redis;

import com.telratra.util.serialize.SerializeUtils;

import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;

/**
 * 以Java序列化读写Redis的值
 */
public class MdRedisSerializer<T> implements RedisSerializer<T> {

    @Override
    public byte[] serialize(T t) throws SerializationException {
        return SerializeUtils.serialize(t);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deserialize(byte[] bytes) throws SerializationException {
        return (T) SerializeUtils.deserialize(bytes);
    }
}
