/*
 * Login screen that fills in the saved phone and password on every onStart and, unless an
 * "islogin" flag is stored, logs in automatically. login saves both fields to preferences, checks
 * the phone through FinanceHelper.isMobileNO, and sends a "DriverLogin" request through
 * baseApplication. When that result comes back, handleUiData opens HomeActivity. It also toggles
 * password visibility, warns at start-up when GPS is off, and hides the soft keyboard on touch.
 */
package com.cyveno.zjwl.driver.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.entity.LoginReceive;
import com.cyveno.zjwl.driver.ui.my.ExplainActivity;
import com.cyveno.zjwl.driver.util.FinanceHelper;
import com.cyveno.zjwl.driver.util.PreferencesUtils;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MemberLoginActivity extends BaseActivity {

	@ViewInject(R.id.userName)
	private EditText userNameEditText = null;
	@ViewInject(R.id.pwd)
	private EditText passwordEditText = null;
	private InputMethodManager imm = null;
	public LoginReceive loginReceive = null;
	@ViewInject(R.id.pwd_visiable)
	private CheckBox pwd_checkBox = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_login);
		ViewUtils.inject(this);

		// Used by onTouchEvent to hide the keyboard.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// 设置密码显示和隐藏
		pwd_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The visible-password variation shows the typed text; switching back to
						// the password variation masks it again.
						if (isChecked) {
							passwordEditText
									.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
											| InputType.TYPE_CLASS_TEXT);
						} else {
							passwordEditText
									.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
											| InputType.TYPE_CLASS_TEXT);
						}
					}
				});
	
		if(!isGPSEnable(this)){
			UIHelper.ToastMessage(this, "GPS 为 “关闭” 状态，请打开 GPS ！", Toast.LENGTH_LONG);
		}
	}
	
	//判断GPS是否打开
	public boolean isGPSEnable(Context context) {
        Log.e("GPS", "isGPSEnable()");
       
        // The setting holds the allowed location providers as text; GPS counts as on only when it
        // contains "gps", and a null value means off.
        String str = Settings.System.getString(context.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED);
        Log.e("HomeActivity", "GPS:" + str);
        if(str != null) {
            return str.contains("gps");
        } else {
            return false;
        }
    }

	@Override
	protected void onStart() {
		// Runs on every start, including a return from another screen, so auto-login can fire
		// again each time.
		loadShareUserData();
		super.onStart();
	}

	@OnClick({ R.id.loginButton, R.id.forget_pwd, R.id.driver_league })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.loginButton:
			login();
			break;
		case R.id.forget_pwd:
			Intent intent = new Intent(this, ForgetActivity.class);
			startActivity(intent);
			break;
		case R.id.driver_league:
			Intent intent2 = new Intent(this, ExplainActivity.class);
			intent2.putExtra("title", "司机加盟");
			startActivity(intent2);

			break;
		}
	}

	private void login() {
		// The credentials are saved before validation, so even a rejected phone number is filled
		// back in on the next onStart.
		PreferencesUtils.putString(this, "mobile_phone", userNameEditText
				.getText().toString());
		PreferencesUtils.putString(this, "password", passwordEditText
				.getText().toString());
		// An invalid number only shows a dialog; no request is sent.
		if (!checkPhone(userNameEditText.getText().toString())) {
			AlertDialog.Builder ibuilder = new AlertDialog.Builder(this);
			ibuilder.setMessage("请输入正确的手机号码！");
			ibuilder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			ibuilder.show();
		} else {
			baseApplication.sendRequest(this, "DriverLogin",
					userNameEditText.getText().toString(), passwordEditText
							.getText().toString());
		}
	}

	/**
	 * An empty string returns false without calling isMobileNO.
	 */
	private boolean checkPhone(String phone) {
		if (phone.length() != 0) {
			if (FinanceHelper.isMobileNO(phone)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private void back() {
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and is then passed to super as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleUiData(Object object, Object data) {
		// Only the "DriverLogin" result is handled; this screen stays in the back stack under
		// HomeActivity.
		if ("DriverLogin".equals(object.toString())) {
			UIHelper.ToastMessage(this, "登录成功");
			startActivity(new Intent(this, HomeActivity.class));
		}
	}

	private void loadShareUserData() {
		String userName = PreferencesUtils.getString(this, "mobile_phone", "");
		String pwd = PreferencesUtils.getString(this, "password", "");
		userNameEditText.setText(userName);
		passwordEditText.setText(pwd);
		// Auto-login needs both a saved phone and a saved password. If "islogin" holds any
		// non-empty value, this start skips login once and removes the flag, so the following
		// onStart logs in.
		if (!"".equals(userName) && !"".equals(pwd)) {
			if ("".equals(PreferencesUtils.getString(this, "islogin", ""))) {
				login();
			} else {
				PreferencesUtils.removeKey(this, "islogin");
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UIHelper.hideSoftKeyBoard(event, this, imm);
		return super.onTouchEvent(event);
	}

}
