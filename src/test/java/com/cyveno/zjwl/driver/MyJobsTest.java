/*
 * Robolectric tests of the My tab and the screens it opens: driver detail and work status, logout,
 * evaluation pages, the notice badge, list, read and delete, the info pages, the call dialog, and
 * points from sharing. A @Before hook makes AsyncTask work pass through a counting executor on
 * SERIAL_EXECUTOR, and settle() waits for that count to reach zero. openMyTab builds HomeActivity,
 * taps the fourth tab and settles before storing the fragment's view in my, from which the tests
 * read text. After holdRequests, requests are held rather than counted until answerHeld runs them.
 */
package com.cyveno.zjwl.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cyveno.zjwl.driver.application.AppException;
import com.cyveno.zjwl.driver.bussiness.DAQByHttp;
import com.cyveno.zjwl.driver.entity.Driver;
import com.cyveno.zjwl.driver.entity.Notice;
import com.cyveno.zjwl.driver.ui.HomeActivity;
import com.cyveno.zjwl.driver.ui.MemberLoginActivity;
import com.cyveno.zjwl.driver.ui.my.JudgeActivity;
import com.cyveno.zjwl.driver.ui.my.MyFragment;
import com.cyveno.zjwl.driver.ui.my.NoticeActivity;
import com.cyveno.zjwl.driver.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The My tab and the screens it opens. */
public class MyJobsTest extends AppTestBase {
	/**
	 * Kept as a controller so shareCreditsPoints can run the activity through pause, stop, restart
	 * and resume.
	 */
	private ActivityController<HomeActivity> home;
	/**
	 * The My fragment's root view; null until openMyTab runs.
	 */
	private View my;

	/** The home opens for the logged-in driver, who taps the My tab; its requests are answered. */
	private void openMyTab() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		// The fourth radio button opens the My tab; settling waits for the requests it sends while
		// opening.
		home.get().findViewById(R.id.home_novigation_radio4).performClick();
		settle();
		android.app.Fragment tab = home.get().getFragmentManager().findFragmentById(R.id.home_framelayout);
		assertTrue(tab instanceof MyFragment);
		my = tab.getView();
	}

	/** Requests still running; they run one after another, as AsyncTask's default executor runs them. */
	private static final AtomicInteger running = new AtomicInteger();

	@Before
	public void countRequests() {
		// Counted when handed over, before it runs, so settle cannot see zero between a task's
		// submission and its start.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					// Decremented in finally so a task that throws still leaves the count;
					// otherwise settle would wait until timeout.
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
	}

	/** Waits until every request sent so far, and every one its answer sends, is answered and handled. */
	private static void settle() throws Exception {
		// Rechecked after waitFor's final idle, because handling an answer on the main looper can
		// send another request and raise the count again.
		do {
			waitFor(() -> running.get() == 0);
		} while (running.get() > 0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the view and starts the screen it opens. */
	private Activity open(Activity from, View tap) throws Exception {
		tap.performClick();
		Intent next = nextStarted(from);
		// The class comes from the intent so one helper opens any screen; start runs the full
		// setup lifecycle with that intent.
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	@Test
	public void myTabDetailWorkStatusAndLogout() throws Exception {
		login("13800138001", "123456");
		// Status 3 is set on the server before the tab opens; one tap on my_work then gives the
		// free state on screen and driver_status 1 on the server.
		new DAQByHttp(app).driver_update_status("3");
		openMyTab();
		assertEquals("下班", text(my, R.id.my_driver_status));
		assertEquals("（金杯车）", text(my, R.id.my_car_type));
		assertEquals("70%", text(my, R.id.my_a_rate));

		my.findViewById(R.id.my_work).performClick();
		settle();
		assertEquals("空闲", text(my, R.id.my_driver_status));
		assertEquals("1", new DAQByHttp(app).master_detail("1").driver_status);

		// Credentials are stored first so the test can check that logout removes them.
		PreferencesUtils.putString(app, "mobile_phone", "13800138001");
		PreferencesUtils.putString(app, "password", "123456");
		my.findViewById(R.id.exit_login).performClick();
		assertEquals(MemberLoginActivity.class.getName(), nextStarted(home.get()).getComponent().getClassName());
		assertNull(PreferencesUtils.getString(app, "mobile_phone"));
		assertNull(PreferencesUtils.getString(app, "password"));
		// Logout also ends the server session: master_detail must throw AppException with message
		// 0100, and fail() is reached only if the call succeeds.
		try {
			new DAQByHttp(app).master_detail("1");
			fail();
		} catch (AppException e) {
			assertEquals("0100", e.getMessage());
		}
	}

	/** Before the detail answers, the work status image does nothing. */
	@Test
	public void workStatusWaitsForDetail() throws Exception {
		login("13800138001", "123456");
		// The tap on my_work comes before the driver detail answers; after answerHeld the status
		// ends as after a tap made once loaded.
		holdRequests();
		openMyTab();
		my.findViewById(R.id.my_work).performClick();
		answerHeld();
		assertEquals("空闲", text(my, R.id.my_driver_status));
		assertEquals("1", new DAQByHttp(app).master_detail("1").driver_status);
	}

	@Test
	public void evaluationsSummaryAndPages() throws Exception {
		login("13800138001", "123456");
		openMyTab();
		my.findViewById(R.id.linear_judge).performClick();
		Intent next = nextStarted(home.get());
		// Ten evaluations in total: 7 of grade a at 70%, 20% of grade b, i.e. 2, and 1 of grade c
		// at 10%.
		assertEquals("10", ((Driver) next.getSerializableExtra("driver")).total_appraise);
		JudgeActivity judge = start(JudgeActivity.class, next);
		assertEquals("7次", text(judge, R.id.judge_a_score));
		assertEquals("20%", text(judge, R.id.judge_b_rate));
		assertEquals("1次", text(judge, R.id.judge_c_score));
		assertEquals("10%", text(judge, R.id.judge_c_rate));

		// rows are counted with the list's header and, while more pages remain, its footer
		ListView list = judge.findViewById(R.id.judge_listview);
		settle();
		// The first page holds 8 rows, plus header and footer makes 10.
		assertEquals(8 + 2, list.getAdapter().getCount());
		// Position 0 is the header, so position 5 is the fifth row.
		assertEquals("差评", text(list.getAdapter().getView(5, null, list), R.id.judge_item_appraise_b_v_s));
		// a page that failed is asked for again, the rows shown stay
		network(false);
		// tapFooter clicks the adapter's last view, the footer while more pages remain.
		tapFooter(list);
		settle();
		assertEquals(8 + 2, list.getAdapter().getCount());
		network(true);
		tapFooter(list);
		settle();
		// The second page adds 2 rows for 10 in all; no page remains, so only the header is added,
		// giving 11.
		assertEquals(10 + 1, list.getAdapter().getCount());
		// Position 10 is the last row of the second page.
		assertEquals("13805711888", text(list.getAdapter().getView(10, null, list), R.id.judge_item_emp_mobile));
	}

	@Test
	public void messagesBadgeListReadAndDelete() throws Exception {
		login("13800138001", "123456");
		openMyTab();
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
		// The simulated push carries msg_type notice in its extra JSON; the My tab badge then
		// shows 1.
		app.sendBroadcast(push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msg_type\":\"notice\"}"));
		settle();
		TextView badge = my.findViewById(R.id.right).findViewWithTag("messagecount");
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		NoticeActivity notice = (NoticeActivity) open(home.get(), my.findViewById(R.id.right));
		// Opening the notice list resets the application's newMessageCount to 0.
		assertEquals(0, app.newMessageCount);
		ListView list = notice.findViewById(R.id.notice_listview);
		settle();
		// The first page shows 8 notices plus header and footer; after the footer tap 11 notices
		// plus the header remain.
		assertEquals(8 + 2, list.getAdapter().getCount());
		tapFooter(list);
		settle();
		assertEquals(11 + 1, list.getAdapter().getCount());

		// opening the newest (unread) message marks it read on the server
		View row = list.getAdapter().getView(1, null, list);
		((View) row.findViewById(R.id.notice_title).getParent()).performClick();
		settle();
		DAQByHttp daq = new DAQByHttp(app);
		// This query returns one notice, whose unread field now reads as read.
		assertEquals("已读", daq.list_notice("2", "0", "1", "1").get(0).unread);

		// delete mode: two ticked rows go, then select all empties the list
		notice.findViewById(R.id.right).performClick();
		// Positions 2 and 3 are the second and third notices; after they are deleted 9 remain, and
		// the notice with msg_id 4 comes second.
		list.getAdapter().getView(2, null, list).findViewById(R.id.notice_check).performClick();
		list.getAdapter().getView(3, null, list).findViewById(R.id.notice_check).performClick();
		notice.findViewById(R.id.notice_btn_delete).performClick();
		settle();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(9 + 1, list.getAdapter().getCount());
		List<Notice> left = daq.list_notice("2", "0", "1", "20");
		assertEquals(9, left.size());
		assertEquals("4", left.get(1).msg_id);

		// Select all then delete leaves only the header on screen and no notices on the server.
		notice.findViewById(R.id.right).performClick();
		notice.findViewById(R.id.notice_btn_all).performClick();
		notice.findViewById(R.id.notice_btn_delete).performClick();
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, daq.list_notice("2", "0", "1", "20").size());
	}

	@Test
	public void infoPagesHelpAboutAndCall() throws Exception {
		login("13800138001", "123456");
		openMyTab();
		// These two pages open from the tab; the tutorial and owner-notice pages open from help,
		// the company page from about, and the join page from login.
		explain(open(home.get(), my.findViewById(R.id.linear_jifenguice)), "积分规则");
		explain(open(home.get(), my.findViewById(R.id.rela_shoufeibiaozhun)), "收费标准");
		Activity help = open(home.get(), my.findViewById(R.id.rela_help));
		assertEquals("帮助", text(help, R.id.center));
		explain(open(help, help.findViewById(R.id.rela_shiyongjiaocheng)), "使用教程");
		explain(open(help, help.findViewById(R.id.rela_chezhuxuzhi)), "车主须知");
		Activity about = open(home.get(), my.findViewById(R.id.rela_aboutour));
		assertEquals("关于我们", text(about, R.id.center));
		explain(open(about, about.findViewById(R.id.rela_guanyuwomen)), "66快运");
		Activity login = start(MemberLoginActivity.class, new Intent(app, MemberLoginActivity.class));
		Activity join = explain(open(login, login.findViewById(R.id.driver_league)), "司机加盟");
		// The join page opened from login hides its right-hand header button.
		assertEquals(View.GONE, join.findViewById(R.id.right).getVisibility());

		// The call dialog shows 5550100, and its positive button starts an ACTION_CALL intent for
		// the same number.
		about.findViewById(R.id.rela_lianxiwomen).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("联系电话：5550100", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = nextStarted(about);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());
	}

	/** The page shows its title and, once BaseWord answers, the server's text of that page. */
	private Activity explain(Activity page, String title) throws Exception {
		assertEquals(title, text(page, R.id.center));
		settle();
		WebView web = page.findViewById(R.id.text_explain);
		// The web content is checked through Robolectric's record of loadDataWithBaseURL, since
		// nothing is rendered.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>" + title + "</h3>"));
		return page;
	}

	@Test
	public void shareCreditsPoints() throws Exception {
		login("13800138001", "123456");
		openMyTab();
		// Points go from 120 to 130 after a confirmed share; the tab shows the new value only once
		// it starts again.
		assertEquals("120", text(my, R.id.my_point));
		my.findViewById(R.id.linear_share).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// back from sharing, the tab starts again
		home.pause().stop().restart().start().resume();
		settle();
		assertEquals("130", text(my, R.id.my_point));
	}

	private static void tapFooter(ListView list) {
		ListAdapter a = list.getAdapter();
		// The last adapter position is the footer the lists add while more pages remain.
		a.getView(a.getCount() - 1, null, list).performClick();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
