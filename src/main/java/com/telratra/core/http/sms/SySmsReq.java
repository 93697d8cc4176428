/*
 * Form-posted SMS request holding the gateway URL, account and password, one or more recipient
 * numbers, the text and whether a status report is wanted. The tests expect the fields in the body
 * in name order with values URL-encoded and unset ones left out, the shape
 * LianLianUtils.sortParamForBorrow builds from a bean.
 */
package com.telratra.core.http.sms;

import java.io.Serializable;

/**
 * 短信发送请求, 以表单提交
 */
public class SySmsReq implements Serializable {

	private static final long serialVersionUID = 1714703923402049289L;

	/**
	 * 提交地址
	 */
	private String url;

	/**
	 * 账号
	 */
	private String account;

	/**
	 * 密码
	 */
	private String pswd;

	/**
	 * 手机号码
	 */
	private String mobile;

	/**
	 * 短信内容
	 */
	private String msg;

	/**
	 * 是否需要状态报告
	 */
	private Boolean needstatus;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPswd() {
		return pswd;
	}

	public void setPswd(String pswd) {
		this.pswd = pswd;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * The batch test passes several numbers joined by commas here, and the comma reaches the form
	 * encoded as %2C.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Boolean getNeedstatus() {
		return needstatus;
	}

	public void setNeedstatus(Boolean needstatus) {
		this.needstatus = needstatus;
	}
}
