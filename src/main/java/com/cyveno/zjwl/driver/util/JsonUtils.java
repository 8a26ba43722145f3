/*
 * JSON helpers that tolerate bad input: a failed parse yields null, and getJsonValueToKey turns
 * that null into an empty string.
 */
package com.cyveno.zjwl.driver.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	// 不是JSON时返回null
	public static JSONObject getJsonObject(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 没有该键或值为null时返回""
	public static String getJsonValueToKey(JSONObject jsonObject, String key) {
		if (jsonObject == null || jsonObject.isNull(key)) {
			return "";
		}
		// optString turns other value types into text, e.g. the number 5 into "5".
		return jsonObject.optString(key);
	}
}
