/*
 * Reply to a JSON send, filled from the gateway's JSON reply; the tests expect status 1 with its
 * message on success and status 2 when the post gets HTTP 500.
 */
package com.telratra.core.http.sms;

import java.io.Serializable;

/**
 * 短信发送响应
 */
public class SmsRes implements Serializable {

	private static final long serialVersionUID = 5120765254688165432L;

	/**
	 * 状态
	 */
	private Integer status;

	/**
	 * 状态描述
	 */
	private String msg;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
