/*
 * Converts objects to JSON and back with one shared Jackson ObjectMapper, wrapping any failure in
 * IllegalArgumentException and keeping the cause.
 */
package com.telratra.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * JSON与对象互转
 */
public final class JSONUtils {

	/**
	 * Beans with no readable properties serialize as {} instead of failing, and JSON keys with no
	 * matching property are skipped on read.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

	private JSONUtils() {
	}

	public static String toJson(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (Exception e) {
			throw new IllegalArgumentException("对象转JSON失败：" + e.getMessage(), e);
		}
	}

	public static <T> T toBean(String json, Class<T> clazz) {
		try {
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			throw new IllegalArgumentException("JSON转对象失败：" + e.getMessage(), e);
		}
	}
}
