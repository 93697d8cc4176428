/*
 * Generates random UUIDs as 32 hex characters, with the four hyphens removed.
 */
package com.telratra.util;

import java.util.UUID;

/**
 * UUID工具
 */
public final class UUIDUtils {

	private UUIDUtils() {
	}

	/**
	 * 去掉横线的32位UUID
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
