package com.cyveno.zjwl.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyveno.zjwl.driver.application.UncaughtException;
import com.cyveno.zjwl.driver.bussiness.DAQByHttp;
import com.cyveno.zjwl.driver.service.LocationService;
import com.cyveno.zjwl.driver.ui.ExceptionExitActivity;
import com.cyveno.zjwl.driver.ui.MemberLoginActivity;
import com.cyveno.zjwl.driver.ui.NaviActivity;
import com.cyveno.zjwl.driver.ui.WelcomeActivity;
import com.cyveno.zjwl.driver.ui.my.WaitAndSeeActivity;
import com.cyveno.zjwl.driver.yxapi.YXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

public class StartJobsTest extends AppTestBase {

	private WelcomeActivity splash() {
		return start(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Restarts the server from the seed with one entry replaced. */
	private void seed(String key, Object value) throws Exception {
		restartServer(seed().put(key, value));
	}

	/** The splash loads the params and the version, then the guide on the first run, else login. */
	@Test
	public void splashOpensGuideThenLogin() throws Exception {
		LocationService.second = 0;
		WelcomeActivity first = splash();
		assertEquals(NaviActivity.class.getName(), nextStarted(first).getComponent().getClassName());
		assertEquals(30, LocationService.second);
		assertEquals(MemberLoginActivity.class.getName(), nextStarted(splash()).getComponent().getClassName());
	}

	/** Starts the splash with the frames held, so that its 2 s animation runs only as the clock moves. */
	private WelcomeActivity heldSplash() {
		ShadowChoreographer.setPaused(true);
		return splash();
	}

	/** Waits while the clock moves 1 ms a round; the animation ends only in {@link #endAnimation()}. */
	private static void waitHeld(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			return condition.call();
		});
	}

	private static void endAnimation() {
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** A newer forced version keeps the splash, even when it answers last; "立即更新" downloads the server's apk and opens it. */
	@Test
	public void forcedUpdateDownloadsAndOpensApk() throws Exception {
		seed("version", new JSONObject().put("version", "9.9").put("isforced_updating", "1")
				.put("download_url", "/download/zjwl_driver.apk").put("update_content", "修复问题"));
		LocationService.second = 0;
		holdRequests();
		WelcomeActivity splash = heldSplash();
		held.remove(0).run();
		waitHeld(() -> LocationService.second == 30);
		endAnimation();
		assertNull(shadowOf(splash).getNextStartedActivity());
		answerHeld();
		assertNull(shadowOf(splash).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本9.9", shadowOf(dialog).getTitle().toString());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		Intent[] view = new Intent[1];
		waitFor(() -> (view[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("application/vnd.android.package-archive", view[0].getType());
		ZipFile apk = new ZipFile(new File(view[0].getData().getPath()));
		assertEquals("9.9", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8"));
		apk.close();
	}

	/** Welcome gates: the answers open nothing before the animation ends; a version request error keeps it closed. */
	@Test
	public void welcomeGates() throws Exception {
		LocationService.second = 0;
		WelcomeActivity splash = heldSplash();
		waitHeld(() -> LocationService.second == 30);
		assertNull(shadowOf(splash).getNextStartedActivity());
		endAnimation();
		// the version answer may come after the animation: the guide opens once both are in
		assertEquals(NaviActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

		seed("version", "");
		WelcomeActivity failed = heldSplash();
		waitHeld(() -> ShadowToast.getLatestToast() != null);
		endAnimation();
		assertEquals("数据获取调用失败,返回码：500", ShadowToast.getTextOfLatestToast());
		assertTrue(failed.isFinishing());
		assertNull(shadowOf(failed).getNextStartedActivity());
		// the refused answer leaves the shared connection free for the next request
		assertEquals(3, new DAQByHttp(app).values("").size());
	}

	/** Four guide pages; dragging on at the last one opens login, at the first one nothing. */
	@Test
	public void guideLastPageOpensLogin() throws Exception {
		NaviActivity navi = start(NaviActivity.class, null);
		ViewPager pager = navi.findViewById(R.id.navi_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		drag(pager, 50, 250);
		assertNull(shadowOf(navi).getNextStartedActivity());
		pager.setCurrentItem(3, false);
		drag(pager, 250, 50);
		assertEquals(MemberLoginActivity.class.getName(), shadowOf(navi).getNextStartedActivity().getComponent().getClassName());
		assertTrue(navi.isFinishing());
	}

	private static void drag(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The application installs the crash handler as the default handler. */
	@Test
	public void crashHandlerInstalled() {
		assertSame(UncaughtException.getInstance(), appHandler);
	}

	/** The account, exception-exit and Yixin entry screens open with their layouts. */
	@Test
	public void otherScreensOpen() {
		assertEquals("账户管理", ((TextView) start(WaitAndSeeActivity.class, null).findViewById(R.id.center)).getText().toString());
		ViewGroup exit = (ViewGroup) shadowOf(start(ExceptionExitActivity.class, null)).getContentView();
		assertEquals("程序出现异常，正在退出…", ((TextView) exit.getChildAt(0)).getText().toString());
		assertFalse(start(YXEntryActivity.class, null).isFinishing());
	}
}
