/*
 * Batch send reply; it adds no fields to the single-send reply it inherits.
 */
package com.telratra.core.http.sms;

/**
 * 短信批量发送响应, 与单发的响应相同
 */
public class ClSmsRes extends SySmsRes {

	private static final long serialVersionUID = 4281404124510912144L;
}
