/*
 * Validates an SMS request and fills in an authorization key if none is given. It then posts the
 * bean as JSON with a single header named by req.getAuth() whose value is req.getKey(). A
 * successful HTTP reply is decoded by the inherited getMsg into SmsRes; any other outcome returns
 * status 2 with a fixed message. A validation failure throws a plain Exception with a message and
 * stops before any request is sent.
 */
package com.telratra.core.http.sms;

import com.telratra.core.http.AbstractOkHttp;
import com.telratra.core.http.MediaType;
import com.telratra.util.RegexpUtils;

import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 短信客户端, 将请求Bean转换为json提交
 */
public class SmsClient extends AbstractOkHttp<SmsReq, SmsRes> {

	private static final long serialVersionUID = -6263721849225801667L;

	@Override
	public SmsRes send(SmsReq req, Map<String, String> header) throws Exception {
		// 验证报文
		verifySmsReq(req);
		boolean flag = false;
		if (flag) {
			// 最后一个回调 专门带给service层的状态描述
			SmsRes res = new SmsRes();
			res.setStatus(1);
			res.setMsg("发送成功");
			return res;
		} else {
			Map<String, String> headerMap = new HashMap<String, String>();
			// verifySmsReq must run first, because it may set the key used as this header's value.
			headerMap.put(req.getAuth(), req.getKey());
			post(req.getUrl(), headerMap, MediaType.JSON, req);
			if (isSuccessful()) {
				return getMsg();
			} else {
				// 最后一个回调 专门带给service层的状态描述
				SmsRes res = new SmsRes();
				res.setStatus(2);
				res.setMsg("短信服务器没响应");
				return res;
			}
		}
	}

	/**
	 * 验证报文
	 * 
	 * @param req
	 * @throws Exception 
	 */
	private void verifySmsReq(SmsReq req) throws Exception {
		// Checks run in order and the first blank or invalid field throws, so only one problem is
		// reported per call.
		if (req == null) {
			throw new Exception("短信发送请求报文不能为空！");
		}
		if (StringUtils.isBlank(req.getPhoneNo())) {
			throw new Exception("接收人手机号码不能为空！");
		}
		if (!RegexpUtils.isMobile(req.getPhoneNo())) {
			throw new Exception("接收人手机号码格式错误，请正确输入！");
		}
		if (StringUtils.isBlank(req.getMesageContent())) {
			throw new Exception("发送短信内容不能为空！");
		}
		if (StringUtils.isBlank(req.getModeID())) {
			throw new Exception("发送短信的ModeID不能为空！");
		}
		if (StringUtils.isBlank(req.getUrl())) {
			throw new Exception("短信client未配置url参数！");
		}
		if (StringUtils.isBlank(req.getSysID())) {
			throw new Exception("短信client未配置sysId参数！");
		}
		// With no key, username and password are both required, and the key becomes "Basic " plus
		// Base64 of user:password in UTF-8. For example, user a and password b give Basic YTpi,
		// written back into the request.
		if (StringUtils.isBlank(req.getKey())) {
			if (StringUtils.isBlank(req.getUserName())) {
				throw new Exception("短信账号不能为空！");
			}
			if (StringUtils.isBlank(req.getPassword())) {
				throw new Exception("短信密码不能为空！");
			}
			// 账号做BASE 64编码
			String str = req.getUserName() + ":" + req.getPassword();
			try {
				req.setKey("Basic " + Base64.getEncoder().encodeToString(str.getBytes("utf-8")));
			} catch (UnsupportedEncodingException e) {
				throw e;
			}
		}
	}

}
