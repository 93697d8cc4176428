/*
 * Batch send request for the form-posted gateway: it keeps every single-send form field and adds
 * the product ID.
 */
package com.telratra.core.http.sms;

/**
 * 短信批量发送请求, 以表单提交; 同一网关的批量接口, 比单发多一个产品ID
 */
public class ClSmsReq extends SySmsReq {

	private static final long serialVersionUID = 8155877893040320792L;

	/**
	 * 产品ID
	 */
	private String product;

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
