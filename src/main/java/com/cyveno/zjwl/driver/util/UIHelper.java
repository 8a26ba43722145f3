/*
 * Shows toasts and a loading dialog, hides the soft keyboard on touch, and starts activities by
 * class; only the latest toast is remembered, so closeNoToast can cancel that one but no older
 * ones.
 */
package com.cyveno.zjwl.driver.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveno.zjwl.driver.R;

public class UIHelper {
	private static Toast toast = null;// 最近一次的提示

	public static void ToastMessage(Context context, String msg) {
		ToastMessage(context, msg, Toast.LENGTH_SHORT);
	}

	public static void ToastMessage(Context context, String msg, int duration) {
		// A new toast is made each time without cancelling the previous one, which may still be
		// queued.
		toast = Toast.makeText(context, msg, duration);
		toast.show();
	}

	// 取消最近一次的提示
	public static void closeNoToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	// 等待框，msg为null时显示布局自带的文字
	public static Dialog showLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		if (msg != null) {
			((TextView) view.findViewById(R.id.loading_text)).setText(msg);
		}
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		// The dialog is already showing when it is returned; keep the reference to pass to
		// closeLoadingDialog.
		dialog.show();
		return dialog;
	}

	public static void closeLoadingDialog(Dialog dialog) {
		// A null or already dismissed dialog is ignored, so closing twice does nothing more.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 点击输入框以外的地方时收起软键盘
	public static void hideSoftKeyBoard(MotionEvent event, Activity activity, InputMethodManager imm) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}
}
