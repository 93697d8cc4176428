/*
 * Posts an SMS request bean form-encoded and parses the provider's comma-separated text reply into
 * a SySmsRes. If the HTTP call fails, send does not parse anything and returns status 2 with a
 * fixed message. Otherwise the overridden getMsg takes the first line of the body, reads its
 * second field as an integer status and sets the message from SySmsCodeMap.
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
public class SySmsClient extends AbstractOkHttp<SySmsReq, SySmsRes> {

	private static final long serialVersionUID = -6263721849225801667L;
	
	/**
	 * Shared static table from status code strings to descriptions, filled once when the class
	 * loads; an unknown code gives a null message.
	 */
	public static Map<String, String> SySmsCodeMap = new HashMap<String, String>();
	
	static{
		SySmsCodeMap.put("0","提交成功");
		SySmsCodeMap.put("101","无此用户");
		SySmsCodeMap.put("102","密码错");
		SySmsCodeMap.put("103","提交过快（提交速度超过流速限制）");
		SySmsCodeMap.put("104","系统忙（因平台侧原因，暂时无法处理提交的短信）");
		SySmsCodeMap.put("105","敏感短信（短信内容包含敏感词）");
		SySmsCodeMap.put("106","消息长度错（>536或<=0）");
		SySmsCodeMap.put("107","包含错误的手机号码");
		SySmsCodeMap.put("108","手机号码个数错（群发>50000或<=0;单发>200或<=0）");
		SySmsCodeMap.put("109","无发送额度（该用户可用短信数已使用完）");
		SySmsCodeMap.put("110","不在发送时间内");
		SySmsCodeMap.put("111","超出该账户当月发送额度限制");
		SySmsCodeMap.put("112","无此产品，用户没有订购该产品");
		SySmsCodeMap.put("113","extno格式错（非数字或者长度不对）");
		SySmsCodeMap.put("115","自动审核驳回");
		SySmsCodeMap.put("116","签名不合法，未带签名（用户必须带签名的前提下）");
		SySmsCodeMap.put("117","IP地址认证错,请求调用的IP地址不是系统登记的IP地址");
		SySmsCodeMap.put("118","用户没有相应的发送权限");
		SySmsCodeMap.put("119","用户已过期");
	}

	@Override
	public SySmsRes send(SySmsReq req, Map<String, String> headerMap)
			throws Exception {
		post(req.getUrl(), headerMap, MediaType.URLENCODED, req);
		if (isSuccessful()) {
			return getMsg();
		} else {
			// 最后一个回调 专门带给service层的状态描述
			SySmsRes res = new SySmsRes();
			res.setStatus(2);
			res.setMsg("短信服务器没响应");
			return res;
		}
	}
	
	@Override
	public SySmsRes getMsg() throws Exception {
		if (!isSuccessful())
			return null;
		SySmsRes sySmsRes=new  SySmsRes();
		String resBody = getResponse().body().string();
		System.out.println("resBody is:" + resBody);
		
		// 20170217155417953,101
		if(StringUtils.isNotBlank(resBody)){
			// Anything after the first newline is ignored. A blank body, or a line without a
			// comma, leaves the result's status and message unset.
			String[] resBodys=resBody.split("\n")[0].split(",");
			if(resBodys.length>1){
				int status=0;
				try{
					// Parsing fails before setStatus for a second field such as "abc"; the
					// exception is printed and swallowed, and an unset result is still returned.
					status=Integer.parseInt(resBodys[1].trim());
					sySmsRes.setStatus(status);
					sySmsRes.setMsg(SySmsCodeMap.get(resBodys[1].trim()));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return sySmsRes;
	}

	/**
	 * Manual entry point that sends one hand-built request with no extra headers and discards the
	 * returned result.
	 */
	public static void main(String[] args) throws Exception {
		 SySmsClient smsClient=new SySmsClient();
		 SySmsReq sy=new SySmsReq();
		 sy.setUrl("http://203.0.113.20/msg/HttpSendSM");
		 sy.setMobile("13800000000");
		 sy.setMsg("您实名认证未通过审核，请登录客户端查看认证结果，如非本人操作请致电400-000-0000。");
		 sy.setNeedstatus(true);
		 sy.setPswd("YOUR_PASSWORD");
		 sy.setAccount("YOUR_ACCOUNT");
		 smsClient.send(sy, null);
	}
}
