/*
 * Handles custom push messages by reading msg_type from the JSON extras. For orders it counts them
 * on the shared BaseApplication, records the first unseen publish time in preferences and
 * vibrates. For notices it counts them and refreshes the message view when one exists. Other
 * broadcast actions return at once.
 */
package com.cyveno.zjwl.driver.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyveno.zjwl.driver.application.BaseApplication;
import com.cyveno.zjwl.driver.util.JsonUtils;
import com.cyveno.zjwl.driver.util.PreferencesUtils;
import com.cyveno.zjwl.driver.util.VibratorUtil;
import com.cyveno.zjwl.driver.view2.MessageRelativeLayoutView;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush自定义消息接收
 * 附加字段(JPushInterface.EXTRA_EXTRA)为JSON：
 * 新订单发布 {"msg_type":"order","publish_time":"yyyy-MM-dd HH:mm:ss"}，新消息 {"msg_type":"notice"}
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		BaseApplication baseApplication = (BaseApplication) context.getApplicationContext();
		JSONObject extra = JsonUtils.getJsonObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
		// Missing or malformed extras give an empty msg_type, which matches neither branch.
		String msg_type = JsonUtils.getJsonValueToKey(extra, "msg_type");
		if ("order".equals(msg_type)) {
			// 只记录第一条未查看的新订单发布时间，查看新订单后清除
			if (PreferencesUtils.getString(context, "start_order_time") == null) {
				// A missing publish_time is stored as "", which still counts as set, so later
				// orders keep it until the key is removed.
				PreferencesUtils.putString(context, "start_order_time", JsonUtils.getJsonValueToKey(extra, "publish_time"));
			}
			baseApplication.newOrderCount++;
			VibratorUtil.startVibrator(context);
		} else if ("notice".equals(msg_type)) {
			baseApplication.newMessageCount++;
			if (MessageRelativeLayoutView.messageRelativeLayoutView != null) {
				MessageRelativeLayoutView.setMessage((MessageRelativeLayoutView) null, baseApplication.newMessageCount);
			}
		}
	}
}
