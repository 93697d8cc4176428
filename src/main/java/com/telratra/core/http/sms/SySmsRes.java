/*
 * Reply to a form-posted send; the tests expect status from the part after the comma on the
 * reply's first line, and null when there is no comma or that part is not a number.
 */
package com.telratra.core.http.sms;

import java.io.Serializable;

/**
 * 短信发送响应
 */
public class SySmsRes implements Serializable {

	private static final long serialVersionUID = 822070662990878277L;

	/**
	 * 状态码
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
