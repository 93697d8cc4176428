/*
 * Turns a bean's readable, non-blank properties into a form-encoded string.
 */
package com.telratra.util;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

/**
 * 请求参数工具
 */
public final class LianLianUtils {

	private LianLianUtils() {
	}

	/**
	 * 将Bean中非空的属性按属性名排序, 拼成表单格式(name=value&...), 值以UTF-8做URL编码
	 */
	public static String sortParamForBorrow(Object bean) throws Exception {
		Map<String, String> params = new TreeMap<String, String>();
		// Properties are read from the bean's class down to, but not including, Object, so
		// getClass is left out; a property without a getter counts as null.
		for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
			Object value = pd.getReadMethod() == null ? null : pd.getReadMethod().invoke(bean);
			// Null values and values whose toString is blank are dropped, and the TreeMap orders
			// the rest by name, for example account, mobile, msg, pswd.
			if (value != null && StringUtils.isNotBlank(value.toString())) {
				params.put(pd.getName(), value.toString());
			}
		}
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Only values are URL-encoded with UTF-8, so a space becomes + and a comma becomes
			// %2C; names are written unchanged.
			form.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return form.toString();
	}
}
