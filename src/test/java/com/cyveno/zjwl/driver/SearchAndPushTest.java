/*
 * Exercises the order search screen and the push receiver through Robolectric against the test
 * server. The search screen is started with the intent the home screen sends, and its popup is
 * read once the window gains focus. Its result is fed back to the home screen by hand, while
 * helpers drag the region wheels and send push broadcasts. Other tests cover the time window the
 * search receives, the MyTimePicker range rule, how order and notice pushes are counted, and the
 * new-orders list opened from the badge, including a failed and retried page.
 */
package com.cyveno.zjwl.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyveno.zjwl.driver.ui.HomeActivity;
import com.cyveno.zjwl.driver.ui.grab.GrabNewActivity;
import com.cyveno.zjwl.driver.ui.grab.GrabPlantSearchActivity;
import com.cyveno.zjwl.driver.util.PreferencesUtils;
import com.cyveno.zjwl.driver.view.MyTimePicker;
import com.cyveno.zjwl.driver.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class SearchAndPushTest extends AppTestBase {

	/** Opens the search screen with the caller's intent and waits for its popup's provinces. */
	private View popup(Intent intent) throws Exception {
		GrabPlantSearchActivity search = start(GrabPlantSearchActivity.class, intent);
		// Calling the focus callback is what brings the popup up here. The province view turns
		// visible only once the provinces have loaded.
		search.onWindowFocusChanged(true);
		View v = shadowOf(app).getLatestPopupWindow().getContentView();
		waitFor(() -> v.findViewById(R.id.storeaddress).getVisibility() == View.VISIBLE);
		return v;
	}

	private static void drag(View wheel, float dy) {
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp and an x of 0, and the wheel moves by dy alone. A
		// large positive drag returns to the first province.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, dy, 0));
	}

	private static String text(View v, int id) {
		return GrabJobsTest.text(v, id);
	}

	/** Submits the popup and hands its result to the home screen, as Android does. */
	private static void submit(HomeActivity home, Intent request, View pop) {
		pop.findViewById(R.id.dialog_nearby_btn_submit).performClick();
		GrabPlantSearchActivity search = (GrabPlantSearchActivity) pop.getContext();
		assertEquals(true, search.isFinishing());
		// Robolectric does not pass results between activities. The finished search's result code
		// and intent are therefore handed to the home screen's result handler directly.
		shadowOf(home).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	/** From Grab, pick province/city on the wheels and a start time; from Plan, a province; each list reloads with them. */
	@Test
	public void searchReloadsLists() throws Exception {
		HomeActivity home = GrabJobsTest.home(this);
		GrabJobsTest.list(home);
		home.findViewById(R.id.grab_plant_order_search).performClick();
		Intent request = shadowOf(home).getNextStartedActivity();
		View pop = popup(request);
		// The Grab search opens with the window 00:00 to 10:00, read from the start and end time
		// views.
		assertEquals("00:00-10:00", text(pop, R.id.supplier) + "-" + text(pop, R.id.jieshu));
		drag(pop.findViewById(R.id.id_province), -5000);
		// A long upward drag lands on Shanghai, whose city is shown as itself. The long downward
		// drag after it comes back to Zhejiang and Hangzhou.
		assertEquals("上海市,上海市", text(pop, R.id.store));
		drag(pop.findViewById(R.id.id_province), 5000);
		assertEquals("浙江省,杭州市", text(pop, R.id.store));
		pop.findViewById(R.id.supplier).performClick();
		// Only the confirm button's id is looked up on the latest dialog, and its root view gives
		// the whole dialog to search for the picker.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.queding).getRootView();
		((TimePicker) dialog.findViewById(R.id.timePicker1)).setHour(8);
		dialog.findViewById(R.id.queding).performClick();
		assertEquals("08:00", text(pop, R.id.supplier));
		submit(home, request, pop);
		// With Zhejiang, Hangzhou and a start at 08:00, the grab list reloads to just ZJ2005 and
		// ZJ2010.
		waitFor(() -> GrabJobsTest.rows(GrabJobsTest.list(home)).equals(List.of("ZJ2005", "ZJ2010")));
		home.findViewById(R.id.home_novigation_radio2).performClick();
		waitFor(() -> "计划".equals(text(home.getWindow().getDecorView(), R.id.grab_plant_title)));
		XListView plan = GrabJobsTest.list(home);
		// The plan tab holds three orders before any search.
		assertEquals(3, plan.getMyBaseAdapter().getCount());
		home.findViewById(R.id.grab_plant_order_search).performClick();
		request = shadowOf(home).getNextStartedActivity();
		pop = popup(request);
		drag(pop.findViewById(R.id.id_province), -5000);
		submit(home, request, pop);
		// Shanghai has no plan orders, so the reloaded plan list empties.
		waitFor(() -> plan.getMyBaseAdapter().getCount() == 0);
	}

	/** Rule: empty fields fall back to the caller's window, zero-padded, dated today (parent 1) or tomorrow (parent 2). */
	@Test
	public void searchWindowPaddingAndDay() throws Exception {
		for (int parent = 1; parent <= 2; parent++) {
			// The array holds start hour, start minute, end hour, end minute and a fifth value.
			// The popup shows the start zero-padded as 08:05.
			View pop = popup(new Intent(app, GrabPlantSearchActivity.class).putExtra("parent", parent).putExtra("send_time", new int[] { 8, 5, 17, 30, 2 }));
			assertEquals("08:05", text(pop, R.id.supplier));
			// After the reset button clears the fields, submit falls back to the caller's window.
			pop.findViewById(R.id.chongzhi).performClick();
			pop.findViewById(R.id.dialog_nearby_btn_submit).performClick();
			Intent r = shadowOf((GrabPlantSearchActivity) pop.getContext()).getResultIntent();
			// parent 1 dates the window today and parent 2 tomorrow.
			String day = LocalDate.now().plusDays(parent - 1).toString();
			assertEquals(day + " 08:05", r.getStringExtra("send_time1"));
			assertEquals(day + " 17:30", r.getStringExtra("send_time2"));
		}
	}

	/** Rule: MyTimePicker keeps the time inside its tag's range, bounds included, resetting to the bound t[4] names. */
	@Test
	public void timePickerRange() {
		// The layout's picker is a MyTimePicker, so the cast below holds. Passing this array to
		// setTime gives a range of 08:30 to 17:00.
		TimePicker p = (TimePicker) LayoutInflater.from(Robolectric.buildActivity(Activity.class).setup().get()).inflate(R.layout.choose_time, null).findViewById(R.id.timePicker1);
		int[] t = { 8, 30, 17, 0, 1 };
		p.setTag(t);
		((MyTimePicker) p).setTime(t, p);
		// Counting toasts from zero lets each check show how many resets have happened so far.
		ShadowToast.reset();
		p.setHour(12);
		// Each check reads hour, minute and the toast count. 12:30 is inside the range, so no
		// toast appears.
		assertEquals("12:30 0", at(p));
		p.setHour(8);
		// 8:30 is the lower bound itself and is accepted.
		assertEquals("8:30 0", at(p));
		p.setMinute(29);
		// 8:29 falls below the bound, so the minute snaps back to 30 with a toast.
		assertEquals("8:30 1", at(p));
		p.setHour(7);
		assertEquals("8:30 2", at(p));
		// The tag is this same array, so the change takes effect without a new setTag. From here,
		// out-of-range times reset to 17:00.
		t[4] = 2;
		p.setHour(17);
		// Hour 17 with minute 30 makes 17:30, past 17:00, so the picker resets and shows a toast.
		assertEquals("17:0 3", at(p));
		p.setHour(18);
		// 18:00 is past the bound too. The minute prints unpadded as 0.
		assertEquals("17:0 4", at(p));
	}

	private static String at(TimePicker p) {
		return p.getHour() + ":" + p.getMinute() + " " + ShadowToast.shownToastCount();
	}

	private void push(String json) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, json));
		// Idling the main looper runs the broadcast receiver before the caller checks any
		// counters.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String minutesAgo(int n) {
		// 60000L makes the product a long, so a large n cannot overflow int arithmetic.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - n * 60000L));
	}

	/** Rule: order pushes count and keep the first publish time; notices count apart. */
	@Test
	public void pushCounting() {
		String first = minutesAgo(3);
		push("{\"msg_type\":\"order\",\"publish_time\":\"" + first + "\"}");
		push("{\"msg_type\":\"notice\"}");
		// This order push is older than the first, yet the stored start time stays the first one
		// received.
		push("{\"msg_type\":\"order\",\"publish_time\":\"" + minutesAgo(9) + "\"}");
		assertEquals(2, app.newOrderCount);
		assertEquals(1, app.newMessageCount);
		assertEquals(first, PreferencesUtils.getString(app, "start_order_time"));
	}

	/** A new-order push raises the badge and vibrates; "new" lists open orders published since, also after a detail took one; leaving clears both. */
	@Test
	public void newOrdersSincePush() throws Exception {
		HomeActivity home = GrabJobsTest.home(this);
		push("{\"msg_type\":\"order\",\"publish_time\":\"" + minutesAgo(450) + "\"}");
		// The vibrator shadow records the vibration length, expected to be 1000 ms.
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		TextView badge = (TextView) home.findViewById(R.id.grab_new_count);
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
		home.findViewById(R.id.grab_plant_order_xin).performClick();
		// The activity is built from the intent the badge click started, so it sees whatever the
		// home screen put in it.
		ActivityController<GrabNewActivity> c = Robolectric.buildActivity(GrabNewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		XListView l = (XListView) c.get().findViewById(R.id.grab_new_listview);
		waitFor(() -> l.getMyBaseAdapter() != null);
		// Only open orders published since the pushed time are listed, eight here.
		assertEquals(List.of("ZJ2009", "ZJ2010", "ZJ2011", "ZJ2012", "ZJ2013", "ZJ2014", "ZJ2015", "ZJ2016"), GrabJobsTest.rows(l));
		// the first row's detail covers the list and comes back with the order taken
		l.getAdapter().getView(1, null, l).performClick();
		Intent detail = shadowOf(c.get()).getNextStartedActivity();
		// Cycling the lifecycle mimics the detail screen covering the list and returning before
		// its result arrives.
		c.pause().stop().restart().start().resume();
		// Result code 1 reports the order as taken, and the list drops that row, leaving seven.
		shadowOf(c.get()).receiveResult(detail, 1, null);
		assertEquals(7, GrabJobsTest.rows(l).size());
		// a page that fails keeps the rows and is asked for again
		network(false);
		ShadowToast.reset();
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		// With the network off, the load-more request fails and shows a toast, and the rows stay
		// as they were.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(7, GrabJobsTest.rows(l).size());
		network(true);
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		// The retried page appends seven more rows, 14 in all, ending with ZJ3007.
		waitFor(() -> GrabJobsTest.rows(l).size() == 14);
		assertEquals("ZJ3007", GrabJobsTest.rows(l).get(13));
		c.get().findViewById(R.id.left).performClick();
		// Leaving the screen resets the new-order count and removes the stored start time.
		c.pause().stop();
		assertEquals(0, app.newOrderCount);
		assertEquals(null, PreferencesUtils.getString(app, "start_order_time"));
	}

	/** Before today's or tomorrow's orders answer, search offers the whole day (Grab, Plan). */
	@Test
	public void searchBeforePagesOffersWholeDay() throws Exception {
		login("13800138001", "123456");
		// Held requests keep both pages unanswered, so the search has no loaded window to pass on.
		holdRequests();
		HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
		home.findViewById(R.id.grab_plant_order_search).performClick();
		// With no page answered, the search gets the whole day, 00:00 to 23:59, and a last value
		// of 2.
		assertArrayEquals(new int[] { 0, 0, 23, 59, 2 }, shadowOf(home).getNextStartedActivity().getIntArrayExtra("send_time"));
		home.findViewById(R.id.home_novigation_radio2).performClick();
		// Idling lets the tab switch finish before the plan's search is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.grab_plant_order_search).performClick();
		Intent plan = shadowOf(home).getNextStartedActivity();
		// parent 2 marks the search as opened from the plan tab.
		assertEquals(2, plan.getIntExtra("parent", 0));
		assertArrayEquals(new int[] { 0, 0, 23, 59, 2 }, plan.getIntArrayExtra("send_time"));
	}
}
