/*
 * Process-wide crash handler: init stores the context and registers the singleton as the default
 * uncaught-exception handler. On a crash it logs the error, then runs an AsyncTask that sends a
 * logout request, finishes the recorded activities through onTerminate and exits the process.
 * Meanwhile a separate looper thread shows a crash toast.
 */
package com.cyveno.zjwl.driver.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.cyveno.zjwl.driver.bussiness.DAQByHttp;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.cyveno.zjwl.driver.util.ZJWLLog;

/**
 * 异常处理
 */
@SuppressLint("InflateParams")
public class UncaughtException implements Thread.UncaughtExceptionHandler {

	private Context context = null;

	private UncaughtException() {
	}

	private static UncaughtException instance = null;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ZJWLLog.e("Test", "程序出错了" + thread.getName() + "   " + ex.getMessage());
		ex.printStackTrace();
		// 退出登录
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				// context must already be set by init, since the request and onTerminate both
				// reach the application through it.
				DAQByHttp daqByHttp = new DAQByHttp(
						(BaseApplication) context.getApplicationContext());
				try {
					daqByHttp.baseLogout("2");
				} catch (AppException e) {
					e.printStackTrace();
				}
				((BaseApplication) context.getApplicationContext())
						.onTerminate();
				// Exits even when logout throws AppException, since that exception is only
				// printed.
				System.exit(0);
				return "ok";
			}

		}.execute("BaseLogout");

		new Thread() {

			@Override
			public void run() {// 提示程序崩溃
				// Looper.prepare lets this plain thread show a Toast, and loop keeps the thread
				// alive until the process exits.
				Looper.prepare();
				UIHelper.ToastMessage(context, "程序崩溃了...");
				Looper.loop();
			}
		}.start();

	}

	public static UncaughtException getInstance() {
		if (instance == null) {
			instance = new UncaughtException();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(getInstance());
	}
}
