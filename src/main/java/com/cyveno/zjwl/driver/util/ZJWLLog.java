/*
 * Wraps android.util.Log so debug, info and error messages are written only when BuildConfig.DEBUG
 * is true.
 */
package com.cyveno.zjwl.driver.util;

import android.util.Log;

import com.cyveno.zjwl.driver.BuildConfig;

public class ZJWLLog {
	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.e(tag, msg);
	}
}
