/*
 * Checks mainland mobile numbers: exactly 11 digits, 1 then 3 to 9; null or anything else gives
 * false.
 */
package com.telratra.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public final class RegexpUtils {

	/**
	 * 中国大陆11位手机号码
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private RegexpUtils() {
	}

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
