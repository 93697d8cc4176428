/*
 * Null-tolerant helpers for whitespace compression and equality.
 */
package com.telratra.util;

/**
 * 对象工具
 */
public final class ObjectUtils {

	private ObjectUtils() {
	}

	/**
	 * 将连续的空白字符压缩为一个空格并去掉首尾空白, null仍返回null
	 */
	public static String compress(String str) {
		// For example, two words separated by a newline and spaces come back separated by one
		// space.
		return str == null ? null : str.replaceAll("\\s+", " ").trim();
	}

	/**
	 * 判断两个对象是否相等, 支持null
	 */
	public static boolean isEquals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
