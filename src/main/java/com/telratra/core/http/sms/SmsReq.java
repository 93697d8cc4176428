/*
 * Carries one SMS request that is posted as JSON. It holds the recipient number, the text, and the
 * template and system IDs. It also holds the URL to post to, the authentication header name, and
 * either a ready header value or the account and password used to build one. In the tests, the
 * client checks the phone number and password before posting. When the key is left unset, it sends
 * a Basic value.
 */
package com.telratra.core.http.sms;

import java.io.Serializable;

/**
 * 短信发送请求, 以JSON提交
 */
public class SmsReq implements Serializable {

	private static final long serialVersionUID = 803159843951231387L;

	/**
	 * 接收人手机号码
	 */
	private String phoneNo;

	/**
	 * 短信内容
	 */
	private String mesageContent;

	/**
	 * 短信模板ID
	 */
	private String modeID;

	/**
	 * 系统ID
	 */
	private String sysID;

	/**
	 * 提交地址
	 */
	private String url;

	/**
	 * 认证请求头名
	 */
	private String auth;

	/**
	 * 认证请求头值, 为空时由账号密码生成Basic认证
	 */
	private String key;

	/**
	 * 短信账号
	 */
	private String userName;

	/**
	 * 短信密码
	 */
	private String password;

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getMesageContent() {
		return mesageContent;
	}

	public void setMesageContent(String mesageContent) {
		this.mesageContent = mesageContent;
	}

	/**
	 * The test expects the JSON body to carry this value under the key modeID, which is the
	 * property name, so renaming these accessors can change the key the gateway receives.
	 */
	public String getModeID() {
		return modeID;
	}

	public void setModeID(String modeID) {
		this.modeID = modeID;
	}

	public String getSysID() {
		return sysID;
	}

	public void setSysID(String sysID) {
		this.sysID = sysID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
