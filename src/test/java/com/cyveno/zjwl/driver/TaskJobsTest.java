/*
 * Checks the task tab and task detail screens under Robolectric by clicking real views and reading
 * their text back. Tests that need other data call reseed first, which edits orders in the seed
 * JSON and restarts the server with it, then log in and open the screen. Server answers arrive
 * asynchronously, so each check on data from the server waits with waitFor instead of asserting at
 * once. The dialog helpers read ShadowDialog's latest dialog, so each must run right after the
 * click that opens that dialog.
 */
package com.cyveno.zjwl.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveno.zjwl.driver.adapter.MyBaseAdapter;
import com.cyveno.zjwl.driver.bussiness.DAQByHttp;
import com.cyveno.zjwl.driver.entity.Order;
import com.cyveno.zjwl.driver.ui.HomeActivity;
import com.cyveno.zjwl.driver.ui.task.TaskDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The Task tab, the task detail, and the detail's clock and minute rounding. */
public class TaskJobsTest extends AppTestBase {

	/** Restarts the server with seed.json changed by the given orders' fields: {order_no, key, value, ...}. */
	private void reseed(Object[]... changes) throws Exception {
		JSONObject seed = seed();
		JSONArray orders = seed.getJSONArray("orders");
		for (Object[] c : changes) {
			for (int i = 0; i < orders.length(); i++) {
				// Every seed order with a matching order_no is changed, not just the first; a
				// number absent from the seed changes nothing.
				if (orders.getJSONObject(i).getString("order_no").equals(c[0])) {
					// Fields follow as key/value pairs from index 1, so {"ZJ1002", "time",
					// "12:00"} sets time to 12:00; a key with no value after it reads past the
					// array and throws ArrayIndexOutOfBoundsException.
					for (int k = 1; k < c.length; k += 2) {
						// put replaces the field or adds it with the Java type given, so day stays
						// a number while order_status stays the string "11".
						orders.getJSONObject(i).put((String) c[k], c[k + 1]);
					}
				}
			}
		}
		restartServer(seed);
	}

	@Test
	public void taskTabNearestThenHistoryPaged() throws Exception {
		// current tasks on days -5..-2, today 12:00 and +2: whatever the hour, today's is the nearest (index 4)
		reseed(new Object[] {"ZJ2001", "driver_id", "1", "order_status", "11", "day", -5},
				new Object[] {"ZJ2002", "driver_id", "1", "order_status", "11", "day", -4},
				new Object[] {"ZJ2003", "driver_id", "1", "order_status", "11", "day", -3},
				new Object[] {"ZJ1001", "day", -2}, new Object[] {"ZJ1002", "time", "12:00"}, new Object[] {"ZJ1003", "day", 2},
				new Object[] {"ZJ0901", "pay_status", "1"});
		login("13800138001", "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The third navigation radio opens the Task tab; idling the main looper lets the tab
		// switch run before the list is looked up.
		home.findViewById(R.id.home_novigation_radio3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) home.findViewById(R.id.task_listview);
		// The list is filled from an HTTP answer, so the test polls; rows counts adapter data
		// only, without the header and footer.
		waitFor(() -> rows(list).size() == 6);
		assertEquals("ZJ1002", ((Order) rows(list).get(4)).order_no);
		// scrolled down to the nearest: it is on screen (list position 5, behind the header), the first rows are not
		assertTrue(list.getFirstVisiblePosition() > 1 && list.getFirstVisiblePosition() <= 5 && list.getLastVisiblePosition() >= 5);

		TextView center = (TextView) home.findViewById(R.id.center);
		center.performClick();
		// The task kind picker opens as a popup window, reached through the app's latest popup;
		// task_his switches the list to history.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.task_his).performClick();
		// Checking the first order as well as the size tells the history page apart from any other
		// eight-row list.
		waitFor(() -> rows(list).size() == 8 && "ZJ0903".equals(((Order) rows(list).get(0)).order_no));
		assertEquals("历史任务", center.getText().toString());
		// Adapter position 1 is data row 0, because position 0 is the header, so this is ZJ0903's
		// row.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("已撤单", ((TextView) first.findViewById(R.id.task_item_order_status)).getText().toString());
		// a row that showed a paid order, bound again to an unpaid one
		View paid = list.getAdapter().getView(2, null, list);
		assertEquals("已支付", ((TextView) paid.findViewById(R.id.task_item_pay_status)).getText().toString());
		// Passing paid as convertView checks that the pay status text is set again for each order,
		// not kept from the row's earlier order.
		assertEquals("未支付", ((TextView) list.getAdapter().getView(3, paid, list).findViewById(R.id.task_item_pay_status)).getText().toString());
		// 10 rows of history: the footer loads page 2
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		// The second page is appended after the first eight rows, so ZJ0910 ends up at index 9,
		// the last.
		waitFor(() -> rows(list).size() == 10);
		assertEquals("ZJ0910", ((Order) rows(list).get(9)).order_no);
	}

	@Test
	public void taskDetailTimersDepartFinish() throws Exception {
		// loading began 1 day 1:02:03 ago
		reseed(new Object[] {"ZJ1002", "load_begin_time",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 90123000L))});
		login("13800138001", "123456");
		app.values = new DAQByHttp(app).values("");
		TaskDetailActivity a = detail("ZJ1002");
		TextView clock = (TextView) a.findViewById(R.id.time_reckon), status = (TextView) a.findViewById(R.id.grab_order_detail_order_status);
		// the clock's first value comes from load_begin_time: whole days left out, each part two digits
		waitFor(() -> !"00:00:00".equals(clock.getText().toString()));
		// Seconds 03 to 09 allow for the clock ticking before this check; the 25 hours show as 01.
		assertTrue(clock.getText().toString().matches("01:02:0[3-9]"));
		assertEquals("待起运", status.getText().toString());

		// The total fee image opens a breakdown dialog; only its last two lines, the 20.0 extra
		// and the 165.0 total, are checked.
		a.findViewById(R.id.grab_order_detail_total_fee_image).performClick();
		assertTrue(dialogText().endsWith("+专车费20.0元\n=165.0元"));
		ShadowDialog.getLatestDialog().findViewById(R.id.personcenter_to_sendoutgoods_dialog_close).performClick();

		a.findViewById(R.id.zhuanghuo_jishichognzhi).performClick();
		// After this click the clock reads a few seconds again, which is what depart sends,
		// rounded up to 1 minute.
		waitFor(() -> clock.getText().toString().matches("00:00:0[1-9]"));
		a.findViewById(R.id.grab_order_detail_qiyun).performClick();
		assertEquals("确认起运吗？", dialogText());
		// Depart happens only after the confirmation button; the status changes once the server
		// answers, hence the wait.
		ShadowDialog.getLatestDialog().findViewById(R.id.personcenter_to_sendoutgoods_dialog_button).performClick();
		waitFor(() -> "配送中".equals(status.getText().toString()));

		a.findViewById(R.id.grab_order_detail_xiehuojishi).performClick();
		// Waits both for the next button to be clickable and for the clock to restart from zero
		// for unloading.
		waitFor(() -> a.findViewById(R.id.xiehuo_jishichognzhi).isClickable() && clock.getText().toString().matches("00:00:0[1-9]"));
		// Reading the order back from the server proves the unload start time was stored, not only
		// shown.
		assertTrue(new DAQByHttp(app).order_detail("ZJ1002").unload_begin_time.length() > 0);
		a.findViewById(R.id.grab_order_detail_wancheng).performClick();
		sign("");
		// An empty signer is refused with a toast; the next sign call types into the latest dialog
		// again.
		assertEquals("签收人必填", ShadowToast.getTextOfLatestToast());
		sign("张三");
		waitFor(() -> "已完成".equals(status.getText().toString()));
		// Each clock read a few seconds, and each rounds up to 1 minute.
		assertEquals("装货1分钟+卸货1分钟", ((TextView) a.findViewById(R.id.grab_order_detail_wait_time)).getText().toString());
		assertEquals("张三", new DAQByHttp(app).order_detail("ZJ1002").sign_rece_name);
	}

	/** A timer start that failed is not replayed when the detail reloads; a departure that failed keeps the clock for the retry. */
	@Test
	public void failedTimerAndDepartRetry() throws Exception {
		login("13800138001", "123456");
		holdRequests();
		ActivityController<TaskDetailActivity> c = Robolectric.buildActivity(TaskDetailActivity.class,
				new Intent(app, TaskDetailActivity.class).putExtra("order_no", "ZJ1002")).setup();
		answerHeld();
		TaskDetailActivity a = c.get();
		TextView no = a.findViewById(R.id.order_detail_order_no), clock = a.findViewById(R.id.time_reckon);
		View start = a.findViewById(R.id.grab_order_detail_zhuanghuojishi);
		network(false);
		start.performClick();
		waitFor(() -> "当前无可用网络! 装货计时失败！".equals(ShadowToast.getTextOfLatestToast()));
		network(true);
		// Clearing the order number lets the wait below tell when the reload started by pause and
		// resume has filled the screen again.
		no.setText("");
		c.pause().resume();
		waitFor(() -> "ZJ1002".equals(no.getText().toString()));
		assertTrue(start.isClickable());
		assertEquals(View.GONE, clock.getVisibility());
		assertEquals("", new DAQByHttp(app).order_detail("ZJ1002").load_begin_time);

		start.performClick();
		waitFor(() -> clock.getText().toString().matches("00:00:0[1-9]"));
		network(false);
		// Cleared so that an earlier toast cannot satisfy the wait for this failure's toast.
		ShadowToast.reset();
		depart(a);
		waitFor(() -> "当前无可用网络!".equals(ShadowToast.getTextOfLatestToast()));
		network(true);
		depart(a);
		waitFor(() -> "配送中".equals(((TextView) a.findViewById(R.id.grab_order_detail_order_status)).getText().toString()));
		// The retry sends the same clock, still a few seconds, so 1 minute of loading.
		assertEquals("装货1分钟", ((TextView) a.findViewById(R.id.grab_order_detail_wait_time)).getText().toString());
	}

	/**
	 * Clicks depart and confirms it; the latest ShadowDialog must be the confirmation that this
	 * click opened.
	 */
	private static void depart(TaskDetailActivity a) {
		a.findViewById(R.id.grab_order_detail_qiyun).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.personcenter_to_sendoutgoods_dialog_button).performClick();
	}

	/** Minutes sent on depart and finish: hours count 60, leftover seconds round up to a minute. */
	@Test
	public void minutesSentFromClock() throws Exception {
		login("13800138001", "123456");
		TaskDetailActivity a = detail("ZJ1002");
		TextView clock = (TextView) a.findViewById(R.id.time_reckon), status = (TextView) a.findViewById(R.id.grab_order_detail_order_status);
		waitFor(() -> "待起运".equals(status.getText().toString()));
		// Setting the clock text directly decides what is sent: 01:02:00 is 60 + 2 = 62 minutes,
		// with no seconds to round.
		clock.setText("01:02:00");
		a.findViewById(R.id.grab_order_detail_qiyun).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.personcenter_to_sendoutgoods_dialog_button).performClick();
		waitFor(() -> "配送中".equals(status.getText().toString()));
		// 01:00:30 is 60 minutes plus 30 seconds, which round up to a whole minute: 61.
		clock.setText("01:00:30");
		a.findViewById(R.id.grab_order_detail_wancheng).performClick();
		sign("李四");
		waitFor(() -> "已完成".equals(status.getText().toString()));
		assertEquals("装货62分钟+卸货61分钟", ((TextView) a.findViewById(R.id.grab_order_detail_wait_time)).getText().toString());
	}

	/** Opens the detail as TaskFragment does. */
	private TaskDetailActivity detail(String orderNo) {
		return start(TaskDetailActivity.class, new Intent(app, TaskDetailActivity.class).putExtra("order_no", orderNo).putExtra("order_posi", 1));
	}

	/**
	 * Returns the text of the latest dialog's message view; with no dialog shown, getLatestDialog
	 * gives null and this throws NullPointerException.
	 */
	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.personcenter_to_sendoutgoods_dialog_logo)).getText().toString();
	}

	/** Types the signer into the open 签收 dialog and confirms. */
	private static void sign(String signer) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.qianshouren)).setText(signer);
		d.findViewById(R.id.personcenter_to_sendoutgoods_dialog_button).performClick();
	}

	/** The orders the list shows (its adapter sits behind the XListView's header and footer). */
	private static List rows(ListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// Before an adapter is set the list reads as empty rather than failing, so waitFor can
		// poll from the start.
		return a == null ? Collections.emptyList() : ((MyBaseAdapter) a.getWrappedAdapter()).getData();
	}
}
