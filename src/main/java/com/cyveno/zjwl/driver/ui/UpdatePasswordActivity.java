/*
 * Change-password screen with a title, a hidden right header view and two password fields, each
 * with its own show/hide checkbox. The update button runs check(), then sends a "BaseUpdatePwd"
 * request with the new password through baseApplication. When that result arrives, handleUiData
 * toasts success and opens the login screen; the left view just finishes.
 */
package com.cyveno.zjwl.driver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UpdatePasswordActivity extends BaseActivity {
	@ViewInject(R.id.right)
	private View right = null;
	@ViewInject(R.id.center)
	private TextView center = null;
	@ViewInject(R.id.edit_new_password)
	private EditText edit_new_password = null;
	@ViewInject(R.id.edit_new_password2)
	private EditText edit_new_password2 = null;
	@ViewInject(R.id.pwd_visiable)
	private CheckBox pwd_checkBox = null;
	@ViewInject(R.id.pwd_visiable2)
	private CheckBox pwd_checkBox2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password);
		ViewUtils.inject(this);
		center.setText("修改密码");
		right.setVisibility(View.GONE);
		// Each checkbox controls only its own field: the first toggles edit_new_password and the
		// second edit_new_password2.
		pwd_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 设置为密码显示
					edit_new_password
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
									| InputType.TYPE_CLASS_TEXT);

				} else {
					edit_new_password
							.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
									| InputType.TYPE_CLASS_TEXT);
					// 设置为密码隐藏

				}
			}
		});

		pwd_checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 设置为密码显示
					edit_new_password2
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
									| InputType.TYPE_CLASS_TEXT);
				} else {
					// 设置为密码隐藏
					edit_new_password2
							.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
									| InputType.TYPE_CLASS_TEXT);
				}
			}
		});

	}
	

	@OnClick({ R.id.button_update_password, R.id.left })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.button_update_password:
			if (check()) {
				// Only the first field is sent, since check() has already required both fields to
				// be equal.
				baseApplication.sendRequest(this, "BaseUpdatePwd",
						edit_new_password.getText().toString());
			}
			break;
		}
	}

	private boolean check() {
		String password = edit_new_password.getText().toString();
		String password2 = edit_new_password2.getText().toString();
		boolean isCheck = false;
		// The password must be at least 6 characters and equal to the confirmation. For example,
		// "abc12" fails on length, "abc123" against "abc124" fails the match, and "abc123" twice
		// returns true. isCheck stays false, so both failure branches return false after their
		// toast.
		if (password.length() < 6) {
			UIHelper.ToastMessage(this, "密码长度最少为6位，请重新输入！");
		} else if (!password.equals(password2)) {
			UIHelper.ToastMessage(this, "两次输入的密码不一致，请重新输入！");
		} else {
			return true;
		}
		return isCheck;
	}

	@Override
	public void handleUiData(Object object, Object data) {
		if ("BaseUpdatePwd".equals(object.toString())) {
			UIHelper.ToastMessage(this, "密码修改成功！");
			// This activity is not finished here, so it stays below the login screen.
			startActivity(new Intent(this, MemberLoginActivity.class));
		}
	}

}
