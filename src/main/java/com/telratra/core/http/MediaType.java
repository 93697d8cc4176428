package com.telratra.core.http;

/**
 * http媒介类型
 * 
 * @ClassName: MediaType
 */
public final class MediaType {

	/**
	 * 数据交换格式为application/x-www-form-urlencoded
	 */
	public final static String URLENCODED = "application/x-www-form-urlencoded";

	/**
	 * 数据交换格式为JSON
	 */
	public final static String JSON = "application/json";
}
