/*
 * Wraps a synchronous OkHttp POST so subclasses pass in a request bean and get a response bean
 * back. post serializes the bean as JSON, or for any other media type through
 * LianLianUtils.sortParamForBorrow, sends it and keeps the Response in a field. isSuccessful and
 * getMsg read that field, so they only give results after post, and an instance holds just the
 * latest response. Subclasses implement send, and the ones shown do so as post followed by getMsg.
 * getMsg decodes JSON into the class given as the subclass's second type argument.
 */
package com.telratra.core.http;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.telratra.util.JSONUtils;
import com.telratra.util.LianLianUtils;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

/**
 * 该类主要用于封装Http请求, 无需知道http的用法 只需要将Bean传入即可
 * 
 * @param <REQ>
 *            请求bean
 * @param <RES>
 *            响应bean
 */
public abstract class AbstractOkHttp<REQ, RES> implements Serializable {

	private static final long serialVersionUID = -3612963888274078525L;

	/**
	 * 回应
	 */
	private Response response;

	/**
	 * 获取本次请求的响应实体
	 * 
	 * @return
	 */
	public Response getResponse() {
		return response;
	}

	/**
	 * 设置本次请求的返回实体
	 * 
	 * @param response
	 */
	public void setResponse(Response response) {
		this.response = response;
	}

	/**
	 * post提交
	 * 
	 * @param url
	 *            提交地址
	 * @param headerMap
	 *            提交头
	 * @param mediaType
	 *            媒介类型
	 * @param req
	 *            需提交的请求
	 */
	public void post(String url, Map<String, String> headerMap,
			String mediaType, REQ req) throws Exception {
		// A new OkHttpClient with default settings is built on every call, so nothing is shared
		// between posts.
		OkHttpClient client = new OkHttpClient();
		Request.Builder build = new Request.Builder();
		// 声明提交地址
		build.url(url);
		// 构建请求头
		bulidHeader(build, headerMap);
		// 构建请求体
		String reqBody = "";
		// Only the exact string application/json sends JSON; URLENCODED or any other value takes
		// the sorted-parameter path. The same string is also parsed as the body's Content-Type.
		if (MediaType.JSON.equals(mediaType)) {
			reqBody = JSONUtils.toJson(req);
		} else {
			reqBody = LianLianUtils.sortParamForBorrow(req);
		}
		RequestBody body = RequestBody
				.create(com.squareup.okhttp.MediaType
						.parse(mediaType), reqBody);
		build.post(body);
		// 声明提交地址,及请求体
		Request request = build.build();
		// 执行http请求
		response = client.newCall(request).execute();
		// 失败的响应不读取响应体, 在此关闭以释放连接
		if (!response.isSuccessful()) {
			response.body().close();
		}
	}

	/**
	 * 请求是否成功
	 * 
	 * @return
	 */
	public boolean isSuccessful() {
		// Before any post the response field is null, so this reports false instead of throwing.
		if (response == null)
			return false;
		else
			return response.isSuccessful();
	}

	/**
	 * 调用此方法前需要判断{@link #isSuccessful()}是否成功
	 * 
	 * @return
	 * @throws Exception
	 */
	public RES getMsg() throws Exception {
		if (!isSuccessful())
			return null;
		// string() reads the whole body and closes it, so getMsg can only be called once per
		// response.
		String resBody = response.body().string();
		System.out.println("resBody is:" + resBody);
		return JSONUtils.toBean(resBody, getResClass());
	}

	/**
	 * 向上游发起请求
	 * 
	 * @param t
	 * @param headerMap
	 */
	public abstract RES send(REQ t, Map<String, String> headerMap)
			throws Exception;

	/**
	 * 构建请求头
	 * 
	 * @param build
	 * @param headerMap
	 */
	protected void bulidHeader(Request.Builder build,
			Map<String, String> headerMap) {
		// A null or empty map adds no headers; header() replaces any earlier value with the same
		// name.
		if (headerMap != null && headerMap.size() > 0) {
			Iterator<Map.Entry<String, String>> iter = headerMap.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				// 添加请求头
				build.header(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * 获取response泛型指定的class
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Class<RES> getResClass() {
		// Works only when the runtime class extends AbstractOkHttp directly with concrete type
		// arguments. For ClSmsClient extends AbstractOkHttp<ClSmsReq, ClSmsRes>, argument [1] is
		// ClSmsRes; a raw or deeper subclass breaks the cast.
		Type type=this.getClass().getGenericSuperclass();
		ParameterizedType t=(ParameterizedType)type;  
		return (Class<RES>)t.getActualTypeArguments()[1];
	}
}
