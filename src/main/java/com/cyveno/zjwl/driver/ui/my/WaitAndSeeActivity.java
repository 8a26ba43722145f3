/*
 * Account-management screen that only sets its title and handles two buttons: left closes the
 * screen and right opens NoticeActivity. No data is loaded here.
 */
package com.cyveno.zjwl.driver.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个人中心首页
 */
public class WaitAndSeeActivity extends BaseActivity {

	@ViewInject(R.id.center)
	private TextView center = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_and_see);
		ViewUtils.inject(this);
		center.setText("账户管理");
	}

	/**
	 * 点击事件
	 */
	@OnClick({R.id.left, R.id.right})
	public void click(View view) {

		switch (view.getId()) {
			case R.id.left:
				finish();
				break;
			case R.id.right:
				// Opening the message list also clears baseApplication.newMessageCount, because
				// NoticeActivity does that in onStart.
				Intent intent = new Intent(this, NoticeActivity.class);
				startActivity(intent);
				break;
			default:
				break;

		}
	}

}
