/*
 * Reads the installed version name, asks the user about a new version, then downloads the package
 * on a worker thread and opens it with the system installer. showNoticeDialog leads to
 * showDownloadDialog unless the caller passes its own button listener. Download progress and the
 * final steps are posted back to the main thread through a Handler.
 */
package com.cyveno.zjwl.driver.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cyveno.zjwl.driver.entity.Update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示框、下载安装包并打开安装
 */
public class UpdateManager {
	private static final String APK_NAME = "zjwl_driver.apk";

	public static UpdateManager getUpdateManager(Context context) {
		// Each call returns a new instance; UpdateManager has no instance fields.
		return new UpdateManager();
	}

	// 清单中的versionName
	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string means the package info could not be found.
			return "";
		}
	}

	/**
	 * 更新提示框；listener为null时点击更新即下载，强制更新时没有"以后再说"
	 */
	public void showNoticeDialog(final Context context, final Update update, DialogInterface.OnClickListener listener) {
		// Only the exact string "1" forces the update; "", "0" or any other value allows "以后再说"
		// and dismissing with back.
		boolean forced = "1".equals(update.isforced_updating);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本" + update.version);
		builder.setMessage(update.update_content);
		builder.setCancelable(!forced);
		if (listener == null) {
			listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showDownloadDialog(context, update.download_url);
				}
			};
		}
		builder.setPositiveButton("立即更新", listener);
		if (!forced) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.create().show();
	}

	/**
	 * 下载进度框；在后台线程下载到应用的files目录，完成后打开安装
	 */
	public static void showDownloadDialog(final Context context, final String url) {
		// The application context outlives the activity and is used for the file, the toast and
		// the install intent.
		final Context app = context.getApplicationContext();
		// The progress dialog needs the caller's window, so context must be an Activity; it is
		// also cast to one when the download finishes.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载新版本");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final File apk = new File(app.getFilesDir(), APK_NAME);
				String error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// This is -1 when the server sends no length, and progress then stays at 0.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					// FileOutputStream truncates the file, so each download replaces the previous
					// package.
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					int count = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						count += n;
						if (length > 0) {
							// The long multiply keeps count*100 from overflowing int past about 21
							// MB; e.g. 2,000,000 of 8,000,000 bytes gives 25.
							final int progress = (int) (count * 100L / length);
							handler.post(new Runnable() {
								@Override
								public void run() {
									progressDialog.setProgress(progress);
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// 安装程序需要能读取安装包
					apk.setReadable(true, false);
				} catch (IOException e) {
					e.printStackTrace();
					error = "下载失败，请稍后再试！";
				}
				// Copied into a final variable for use in the posted runnable.
				final String msg = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 启动页在开始下载后即关闭，它的窗口已不在
						if (!((Activity) context).isFinishing()) {
							progressDialog.dismiss();
						}
						if (msg != null) {
							UIHelper.ToastMessage(app, msg);
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						// Starting an activity from the application context needs a new task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						app.startActivity(intent);
					}
				});
			}
		}.start();
	}
}
