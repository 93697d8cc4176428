package com.telratra.core.http.sms;

import java.io.Serializable;

/**
 * 短信批量发送响应
 */
public class ClSmsRes implements Serializable {

	private static final long serialVersionUID = 4281404124510912144L;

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
