/*
 * Holds a payment result in a map that accepts only the keys "code" and "map". put ignores any
 * other key and get returns null for it, so put("msg", x) followed by get("msg") gives null.
 */
package com.obdera.cnedu.ebook.shopping.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能: 保存支付结果 数据
 */
public class PayResultData extends BaseResult {
	private Map<String, Object> values = new HashMap<String, Object>();

	public PayResultData() {
	}

	public void put(Object key, Object value) {

		if ("code".equals(key))
			values.put("code", value);// 返回码
		if ("map".equals(key))
			values.put("map", value);// 返回数据

	}

	public Object get(Object key) {
		if ("code".equals(key))
			return values.get("code");

		if ("map".equals(key))
			return values.get("map");
		return null;

	}

}
