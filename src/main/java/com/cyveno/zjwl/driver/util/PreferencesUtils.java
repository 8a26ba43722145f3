/*
 * Reads and writes strings in one private preferences file; each write is committed to storage
 * before the call returns, and its boolean result is dropped.
 */
package com.cyveno.zjwl.driver.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	private static final String PREFERENCE_NAME = "zjwl_driver";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	// 没有该键时返回null
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	/**
	 * A key stored through putString with a null value counts as absent and yields defaultValue.
	 */
	public static String getString(Context context, String key, String defaultValue) {
		return get(context).getString(key, defaultValue);
	}

	public static void removeKey(Context context, String key) {
		get(context).edit().remove(key).commit();
	}
}
