/*
 * Sends an SMS by posting the request bean form-encoded, then turns the provider's plain-text
 * reply into a ClSmsRes. send posts and either parses the reply through the overridden getMsg or,
 * when the HTTP call failed, returns status 2 with a fixed message. getMsg reads only the first
 * line, takes the second comma-separated field as the numeric status and looks up its text in
 * sySmsCode.
 */
package com.telratra.core.http.sms;

import com.telratra.core.http.AbstractOkHttp;
import com.telratra.core.http.MediaType;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 短信客户端, 以表单方式提交请求, 并解析逗号分隔的响应
 */
public class ClSmsClient extends AbstractOkHttp<ClSmsReq, ClSmsRes> {

	private static final long serialVersionUID = 9031484292714583228L;
	
	/**
	 * Maps reply status codes, kept as strings, to their descriptions; a code not listed here
	 * yields a null message.
	 */
	public static Map<String, String> sySmsCode = new HashMap<String, String>();
	static{
		sySmsCode.put("0","提交成功");
		sySmsCode.put("101","无此用户");
		sySmsCode.put("102","密码错");
		sySmsCode.put("103","提交过快（提交速度超过流速限制）");
		sySmsCode.put("104","系统忙（因平台侧原因，暂时无法处理提交的短信）");
		sySmsCode.put("105","敏感短信（短信内容包含敏感词）");
		sySmsCode.put("106","消息长度错（>536或<=0）");
		sySmsCode.put("107","包含错误的手机号码");
		sySmsCode.put("108","手机号码个数错（群发>50000或<=0;单发>200或<=0）");
		sySmsCode.put("109","无发送额度（该用户可用短信数已使用完）");
		sySmsCode.put("110","不在发送时间内");
		sySmsCode.put("111","超出该账户当月发送额度限制");
		sySmsCode.put("112","无此产品，用户没有订购该产品");
		sySmsCode.put("113","extno格式错（非数字或者长度不对）");
		sySmsCode.put("115","自动审核驳回");
		sySmsCode.put("116","签名不合法，未带签名（用户必须带签名的前提下）");
		sySmsCode.put("117","IP地址认证错,请求调用的IP地址不是系统登记的IP地址");
		sySmsCode.put("118","用户没有相应的发送权限");
		sySmsCode.put("119","用户已过期");
	}

	@Override
	public ClSmsRes send(ClSmsReq req, Map<String, String> headerMap)
			throws Exception {
		post(req.getUrl(), headerMap, MediaType.URLENCODED, req);
		if (isSuccessful()) {
			return getMsg();
		} else {
			// 最后一个回调 专门带给service层的状态描述
			ClSmsRes res = new ClSmsRes();
			res.setStatus(2);
			res.setMsg("短信服务器没响应");
			return res;
		}
	}

	@Override
	public ClSmsRes getMsg() throws Exception {
		if (!isSuccessful())
			return null;
		ClSmsRes clSmsRes=new  ClSmsRes();
		String resBody = getResponse().body().string();
		System.out.println("resBody is:" + resBody);
		// 20170217155417953,101
		if(StringUtils.isNotBlank(resBody)){
			// For a blank body or a first line with only one field, the result is returned with
			// neither status nor message set.
			String[] resBodys=resBody.split("\n")[0].split(",");
			if(resBodys.length>1){
				int status=0;
				try{
					// A non-numeric second field throws before either setter runs, so for "x,abc"
					// the exception is printed and an empty result is returned.
					status=Integer.parseInt(resBodys[1].trim());
					clSmsRes.setStatus(status);
					clSmsRes.setMsg(sySmsCode.get(resBodys[1].trim()));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return clSmsRes;
	}

	/**
	 * Manual entry point that builds one request by hand and sends it with no extra headers,
	 * ignoring the result.
	 */
	public static void main(String[] args) throws Exception {
		 ClSmsClient smsClient=new ClSmsClient();
		 ClSmsReq cl=new ClSmsReq();
		 cl.setUrl("http://203.0.113.10/msg/HttpBatchSendSM");
		 cl.setMobile("13800000000");
		 cl.setMsg("验证码是4321，30分钟内有效。您的号码正在进行注册，如非本人操作请致电400-000-0000。");
		 cl.setNeedstatus(true);
		 cl.setPswd("YOUR_PASSWORD");
		 cl.setAccount("YOUR_ACCOUNT");
		 cl.setProduct("YOUR_PRODUCT_ID");
		 smsClient.send(cl, null);
	}
}
