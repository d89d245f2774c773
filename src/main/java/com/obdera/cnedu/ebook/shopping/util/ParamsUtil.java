/*
 * Copies a request parameter map, or starts from an empty one when given null, and adds phoneType
 * "1"; it returns a new HashMap and never changes the caller's map.
 */
package com.obdera.cnedu.ebook.shopping.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求公共参数
 */
public class ParamsUtil {

	/**
	 * 返回一个可修改的新参数表：传入的参数（可为null）加上手机类型
	 */
	public static Map<String, String> getBaseParams(Map<String, String> params) {
		Map<String, String> baseParams = new HashMap<String, String>();
		if (params != null) {
			baseParams.putAll(params);
		}
		// Any phoneType in the given map is overwritten with "1".
		baseParams.put("phoneType", "1");// 手机类型
		return baseParams;
	}
}
