/*
 * Robolectric tests of the account flows against the local freight server that AppTestBase starts
 * for each test: phone check and password visibility at login, the remembered login, code login
 * after a forgotten password, a password change from settings, and a lost session or missing
 * network. Each test drives real activities by typing and clicking, then reads toasts, dialogs,
 * started intents and fields on the shared BaseApplication. Server answers come from AsyncTask
 * work on real threads, so every check that depends on one goes through waitFor, which idles the
 * main looper until the condition holds or 15 s pass.
 */
package com.cyveno.zjwl.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyveno.zjwl.driver.ui.ForgetActivity;
import com.cyveno.zjwl.driver.ui.HomeActivity;
import com.cyveno.zjwl.driver.ui.MemberLoginActivity;
import com.cyveno.zjwl.driver.ui.UpdatePasswordActivity;
import com.cyveno.zjwl.driver.ui.my.SettingActivity;
import com.cyveno.zjwl.driver.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountJobsTest extends AppTestBase {

	/**
	 * setText replaces the field's whole text, so retyping a field between steps leaves only the
	 * new value.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks and waits for the toast the answer brings. */
	private static String toastAfter(Activity a, int id) throws Exception {
		// Reset first so that a toast left from an earlier step cannot end the wait at once and be
		// returned as this click's answer.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String next(Activity a) throws Exception {
		// Blocks through nextStarted's wait until the activity has started another one; the class
		// name is compared against Class.getName() by the tests.
		return nextStarted(a).getComponent().getClassName();
	}

	/** A bad number is refused, show/hide password, DriverLogin opens home; the saved login then logs in by itself. */
	@Test
	public void loginChecksPhoneThenLogsIn() throws Exception {
		MemberLoginActivity login = start(MemberLoginActivity.class, null);
		// This 11-digit number starting with 10 is refused, while 13800138001 below is accepted;
		// the refusal arrives as an alert dialog.
		type(login, R.id.userName, "10800138001");
		type(login, R.id.pwd, "123456");
		login.findViewById(R.id.loginButton).performClick();
		assertEquals("请输入正确的手机号码！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		CheckBox visible = login.findViewById(R.id.pwd_visiable);
		EditText pwd = login.findViewById(R.id.pwd);
		// Checking the box gives the field the visible-password input type and unchecking restores
		// the masked one; both include TYPE_CLASS_TEXT.
		visible.setChecked(true);
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT, pwd.getInputType());
		visible.setChecked(false);
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, pwd.getInputType());

		// Only the phone is retyped; the password 123456 typed above is still in its field.
		type(login, R.id.userName, "13800138001");
		assertEquals("登录成功", toastAfter(login, R.id.loginButton));
		assertEquals(HomeActivity.class.getName(), next(login));
		// The typed password must not appear in any log line written during the login.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("123456"));
		}
		// Kept so the automatic login below can be shown to bring a new session rather than keep
		// this one.
		String session = app.loginReceive.sessionId;

		// No input is typed here; reaching home and getting a different sessionId proves a fresh
		// login round-trip took place.
		MemberLoginActivity again = start(MemberLoginActivity.class, null);
		assertEquals(HomeActivity.class.getName(), next(again));
		assertNotEquals(session, app.loginReceive.sessionId);
	}

	/** The code request starts the 120 s countdown on the button; an empty code is refused; the code logs in. */
	@Test
	public void forgotPasswordLogsInWithCode() throws Exception {
		MemberLoginActivity login = start(MemberLoginActivity.class, null);
		login.findViewById(R.id.forget_pwd).performClick();
		// Robolectric only records the started intent, so the forget screen is built by hand from
		// it.
		ForgetActivity forget = start(ForgetActivity.class, shadowOf(login).getNextStartedActivity());
		type(forget, R.id.mobile_phone, "13800138001");
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		// The server prints the sent SMS code to System.out; the original stream is restored in
		// finally so later output still reaches the console even if the wait times out.
		PrintStream out = System.out;
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		// Built on an empty string and reset against everything printed so far on each poll;
		// group(1) then holds the six-digit code for 13800138001.
		Matcher code = Pattern.compile("短信验证码 13800138001: (\\d{6})").matcher("");
		try {
			forget.findViewById(R.id.send_button).performClick();
			waitFor(() -> code.reset(sms.toString("UTF-8")).find());
		} finally {
			System.setOut(out);
		}
		Button send = forget.findViewById(R.id.send_button);
		// the countdown thread's first tick may come after the server's answer
		waitFor(() -> send.getText().toString().endsWith("s"));
		assertFalse(send.isClickable());
		// The button reads the seconds left plus "s", e.g. "118s" gives 118; the lower bound of
		// 110 allows for time spent waiting since the countdown began at 120.
		int left = Integer.parseInt(send.getText().toString().replace("s", ""));
		assertTrue(left + "s", left > 110 && left <= 120);

		// Submitting before any code is typed gives the empty-code toast and no new screen.
		assertEquals("验证码不能为空!", toastAfter(forget, R.id.forget_button));
		type(forget, R.id.code, code.group(1));
		assertEquals("本次使用验证码登录，请尽快修改密码！", toastAfter(forget, R.id.forget_button));
		assertEquals(HomeActivity.class.getName(), next(forget));
		// The logged-in mobile is read from the login reply stored on the application.
		assertEquals("13800138001", app.loginReceive.driver_mobile);
	}

	/** The version line; a short or unequal new password is refused, a good one is saved and login opens. */
	@Test
	public void settingsChangePassword() throws Exception {
		// Logs in directly through DAQByHttp so settings opens with a session, without the login
		// screen.
		login("13800138001", "123456");
		SettingActivity setting = start(SettingActivity.class, null);
		// The version message is filled only once the server answers, so the wait polls until it
		// is non-empty.
		waitFor(() -> !text(setting, R.id.setting_update_message).isEmpty());
		assertEquals("已是最新版本1.0", text(setting, R.id.setting_update_message));
		setting.findViewById(R.id.rela_xiugaimima).performClick();
		UpdatePasswordActivity update = start(UpdatePasswordActivity.class, shadowOf(setting).getNextStartedActivity());
		// Five characters fail the six-character minimum even though both fields match.
		type(update, R.id.edit_new_password, "12345");
		type(update, R.id.edit_new_password2, "12345");
		assertEquals("密码长度最少为6位，请重新输入！", toastAfter(update, R.id.button_update_password));
		// Long enough, but the two fields differ in their last digit.
		type(update, R.id.edit_new_password, "123456");
		type(update, R.id.edit_new_password2, "123457");
		assertEquals("两次输入的密码不一致，请重新输入！", toastAfter(update, R.id.button_update_password));
		type(update, R.id.edit_new_password, "abc123");
		type(update, R.id.edit_new_password2, "abc123");
		assertEquals("密码修改成功！", toastAfter(update, R.id.button_update_password));
		assertEquals(MemberLoginActivity.class.getName(), next(update));
		// A second login with abc123 checks that the server kept the new password.
		login("13800138001", "abc123");
	}

	/** A lost session (0100) opens login; no network shows 当前无可用网络!. */
	@Test
	public void sessionLostAndNoNetwork() throws Exception {
		login("13800138001", "123456");
		// The restarted server is seeded afresh from seed.json and no longer knows the session
		// made above; startFreightServer reuses the stored port, so the app's request URL stays
		// valid.
		server.stop();
		server = startFreightServer();
		UpdatePasswordActivity update = start(UpdatePasswordActivity.class, null);
		type(update, R.id.edit_new_password, "abc123");
		type(update, R.id.edit_new_password2, "abc123");
		assertEquals("登陆信息失效，请重新登录！", toastAfter(update, R.id.button_update_password));
		assertEquals(MemberLoginActivity.class.getName(), next(update));
		// After the lost-session answer, islogin holds "activity" and the USER_LOGINING flag is
		// off.
		assertEquals("activity", PreferencesUtils.getString(app, "islogin"));
		assertFalse(app.USER_LOGINING);

		// The active network is removed, so the same valid phone and password now stop at the
		// no-network toast.
		network(false);
		MemberLoginActivity login = start(MemberLoginActivity.class, null);
		type(login, R.id.userName, "13800138001");
		type(login, R.id.pwd, "123456");
		assertEquals("当前无可用网络!", toastAfter(login, R.id.loginButton));
	}
}
