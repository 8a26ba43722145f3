/*
 * Settings screen that shows version information and offers password change. On creation it
 * requests "BaseVersion" and at once shows any Update that an earlier reply left in
 * baseApplication. Each reply to handleUiData replaces that shared Update and refreshes the text.
 * Because isFirst suppresses the update dialog for the first newer-version reply, the automatic
 * request only updates the text, while a later tap on the version row can open the dialog.
 */
package com.cyveno.zjwl.driver.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.entity.Update;
import com.cyveno.zjwl.driver.ui.BaseActivity;
import com.cyveno.zjwl.driver.ui.UpdatePasswordActivity;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.cyveno.zjwl.driver.util.UpdateManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置首页
 */
public class SettingActivity extends BaseActivity {


	@ViewInject(R.id.center)
	private TextView center = null;
	@ViewInject(R.id.right)
	private View right = null;
	@ViewInject(R.id.setting_update_message)
	private TextView setting_update_message = null;
	@ViewInject(R.id.rela_banbengengxin)
	private View rela_banbengengxin = null;

	/**
	 * Cleared by the first reply that reports a newer version, so the dialog appears only for
	 * replies after that one.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		ViewUtils.inject(this);
		center.setText("设置");
		setting_update_message.setText("");
		right.setVisibility(View.GONE);
		baseApplication.sendRequest(this, "BaseVersion", "Android", "2");

		if (baseApplication.update != null) {
			// Versions are compared as doubles, so "2.1" counts as newer than "2.0", and the row
			// can be tapped only when the stored version is newer.
			if (Double.parseDouble(baseApplication.update.version) > Double.parseDouble(UpdateManager.getCurrentVersion(this))) {
				setting_update_message.setText("当前版本" + UpdateManager.getCurrentVersion(this) + ", 最新版本" + baseApplication.update.version);
				rela_banbengengxin.setClickable(true);
			} else {
				setting_update_message.setText("已是最新版本" + UpdateManager.getCurrentVersion(this));
				rela_banbengengxin.setClickable(false);
			}

		}

	}

	/**
	 * 点击事件
	 *
	 * @param view 被点击的view
	 */
	@OnClick({R.id.left, R.id.rela_xiugaimima, R.id.rela_banbengengxin})
	public void click(View view) {
		switch (view.getId()) {
			case R.id.left:
				finish();
				break;
			case R.id.rela_xiugaimima:
				Intent intent = new Intent(this, UpdatePasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.rela_banbengengxin:
				UIHelper.ToastMessage(this, "检测新版本");
				// Sends the same request as onCreate, and its reply goes through handleUiData,
				// where isFirst is already false after an earlier newer-version reply.
				baseApplication.sendRequest(this, "BaseVersion", "Android", "2");
				break;
			default:
				break;

		}
	}

	/**
	 * 处理数据
	 */
	@Override
	public void handleUiData(Object obj, Object result) {
		super.handleUiData(obj, result);
		if ("BaseVersion".equals(obj.toString())) {

			if (result != null) {


				Update update = (Update) result;
				// Stored on the application object so that later screens can show it without
				// waiting for a request.
				baseApplication.update = update;
				if (update != null) {
					String currentVersion = UpdateManager.getCurrentVersion(this);
					if (Double.parseDouble(update.version) > Double.parseDouble(currentVersion)) {
						setting_update_message.setText("当前版本" + currentVersion + ", 最新版本" + update.version);
						if (isFirst) {
							isFirst = false;
						} else {
							// Shows the update dialog only from the second newer-version reply
							// onward.
							UpdateManager.getUpdateManager(this).showNoticeDialog(this, update, null);
						}
					} else {
						setting_update_message.setText("已是最新版本" + currentVersion);
					}
				}

			}
		}


	}


}
