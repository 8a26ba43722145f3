/*
 * Robolectric tests of the home screen and order grabbing against the seeded freight server: tab
 * switching, the paged order lists with refresh, load-more and the new-order badge, order detail
 * with its fee breakdown, accepting an order, and taps made before the detail request answers.
 * Each test logs in through AppTestBase.login first. Lists and detail screens are filled only
 * after background requests answer, so the helpers and tests wait through waitFor before reading
 * them; feeText reopens the fee dialog on every call, so it reflects the application's current
 * values.
 */
package com.cyveno.zjwl.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyveno.zjwl.driver.bussiness.DAQByHttp;
import com.cyveno.zjwl.driver.entity.Order;
import com.cyveno.zjwl.driver.entity.Values;
import com.cyveno.zjwl.driver.service.LocationService;
import com.cyveno.zjwl.driver.ui.HomeActivity;
import com.cyveno.zjwl.driver.ui.grab.GrabDetailActivity;
import com.cyveno.zjwl.driver.ui.grab.GrabFragment;
import com.cyveno.zjwl.driver.ui.plant.PlantDetailActivity;
import com.cyveno.zjwl.driver.ui.plant.PlantFragment;
import com.cyveno.zjwl.driver.ui.task.TaskDetailActivity;
import com.cyveno.zjwl.driver.ui.task.TaskFragment;
import com.cyveno.zjwl.driver.util.PreferencesUtils;
import com.cyveno.zjwl.driver.view.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class GrabJobsTest extends AppTestBase {

	/**
	 * Logs in first so the home screen's requests carry a session, then builds HomeActivity from
	 * an explicit intent.
	 */
	static HomeActivity home(AppTestBase t) throws Exception {
		t.login("13800138001", "123456");
		return t.start(HomeActivity.class, new Intent(t.app, HomeActivity.class));
	}

	/** The list of the pager's current page once it holds rows. */
	static XListView list(HomeActivity home) throws Exception {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// The pager's adapter is set only once its data arrives, and each page is found by its
		// "viewpager" plus index tag; the list's own adapter appears later still, hence the second
		// wait.
		waitFor(() -> pager.getAdapter() != null);
		XListView l = (XListView) pager.findViewWithTag("viewpager" + pager.getCurrentItem()).findViewById(R.id.grab_plant_order_viewpager_listview);
		waitFor(() -> l.getMyBaseAdapter() != null);
		return l;
	}

	static List<String> rows(XListView l) {
		List<String> out = new ArrayList<String>();
		// Each adapter item is an Order; only its order_no is kept, in display order, so tests
		// compare lists of order numbers.
		for (Object o : l.getMyBaseAdapter().getData()) {
			out.add(((Order) o).order_no);
		}
		return out;
	}

	/** Tabs swap fragments and colours, alias = car id, location service started, back twice leaves. */
	@Test
	public void homeTabsAliasLocationBack() throws Exception {
		HomeActivity home = home(this);
		assertTrue(home.getFragmentManager().findFragmentById(R.id.home_framelayout) instanceof GrabFragment);
		assertEquals("C1001", PreferencesUtils.getString(home, "jpush_alias"));
		// getNextStartedService hands out started services in order, so LocationService must be
		// the first one HomeActivity started.
		assertEquals(LocationService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		RadioButton plan = (RadioButton) home.findViewById(R.id.home_novigation_radio2);
		plan.performClick();
		waitFor(() -> home.getFragmentManager().findFragmentById(R.id.home_framelayout) instanceof PlantFragment);
		// The selected tab takes colour FF7A01 from resources while the deselected first tab shows
		// grey 102,102,102.
		assertEquals(home.getResources().getColor(R.color.FF7A01), plan.getCurrentTextColor());
		assertEquals(Color.rgb(102, 102, 102), ((TextView) home.findViewById(R.id.home_novigation_radio1)).getCurrentTextColor());
		home.findViewById(R.id.home_novigation_radio3).performClick();
		waitFor(() -> home.getFragmentManager().findFragmentById(R.id.home_framelayout) instanceof TaskFragment);
		// Called directly with a null event: the first back only toasts and starts nothing, the
		// second starts a CATEGORY_HOME intent on the application.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** Today's orders cut the day into pages; each page lists the open orders of its window. */
	@Test
	public void grabPagesRefreshMoreBadge() throws Exception {
		HomeActivity home = home(this);
		XListView page0 = list(home);
		// The seeded orders give three pages; page 0 first shows eight rows, ZJ2001 to ZJ2008.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(List.of("ZJ2001", "ZJ2002", "ZJ2003", "ZJ2004", "ZJ2005", "ZJ2006", "ZJ2007", "ZJ2008"), rows(page0));
		// The bottom bar of page 0 shows a sending address taken from that page's orders.
		View bottom = home.findViewById(R.id.viewPager).findViewWithTag("viewpager0").findViewById(R.id.grab_plant_order_viewpager_bottom_framelayout);
		assertEquals("西湖区文三路188号", ((TextView) bottom.findViewById(R.id.grab_plant_order_listview_item_send_locate)).getText().toString());
		ListAdapter a = page0.getAdapter();
		// The adapter's last view is the load-more footer; clicking it fetches the next page and
		// brings the rows to ten, ending with ZJ2010.
		a.getView(a.getCount() - 1, null, page0).performClick();
		waitFor(() -> rows(page0).size() == 10);
		assertEquals("ZJ2010", rows(page0).get(9));
		((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
		// list() looks the page up by the pager's current item, so after setCurrentItem(1) it
		// returns page 1.
		XListView page1 = list(home);
		assertEquals(List.of("ZJ2011", "ZJ2012", "ZJ2013"), rows(page1));
		// ZJ2012 is changed on the server through DAQByHttp, outside the screen; the refresh
		// reloads page 1 and the order is gone from it.
		new DAQByHttp(app).driver_opera("ZJ2012", "1", "", "", "");
		home.findViewById(R.id.grab_plant_order_fragment_refresh).performClick();
		waitFor(() -> rows(page1).equals(List.of("ZJ2011", "ZJ2013")));
		// The badge reads the application's counter; a count of 12 is expected to show as "12+".
		app.newOrderCount = 12;
		TextView badge = (TextView) home.findViewById(R.id.grab_new_count);
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "12+".equals(badge.getText().toString()));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Opens an order's detail as the lists do (extra order_no) and waits for it. */
	private GrabDetailActivity detail(String orderNo) throws Exception {
		// Waiting for order_no on screen shows the detail request has answered; the intent carries
		// order_no as the lists send it.
		GrabDetailActivity d = start(GrabDetailActivity.class, new Intent(app, GrabDetailActivity.class).putExtra("order_no", orderNo));
		waitFor(() -> orderNo.equals(text(d.getWindow().getDecorView(), R.id.order_detail_order_no)));
		return d;
	}

	/** Accepts through the confirm dialog, as the driver does. */
	static void accept(android.app.Activity d, int button) {
		d.findViewById(button).performClick();
		// The latest alert dialog is the confirm dialog the button just opened; its positive
		// button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private String feeText(GrabDetailActivity d) {
		d.findViewById(R.id.grab_order_detail_total_fee_image).performClick();
		// The breakdown is read from the text view inside the latest dialog's window.
		return text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.personcenter_to_sendoutgoods_dialog_logo);
	}

	/** Details and fee breakdown; accept opens the task detail; an order taken by another driver fails with the server's msg. */
	@Test
	public void grabDetailAccept() throws Exception {
		login("13800138001", "123456");
		// Loads the configuration values onto the application; the fee breakdown reads them, as
		// feeBreakdown shows by changing one.
		app.values = new DAQByHttp(app).values("");
		GrabDetailActivity d = detail("ZJ2007");
		View v = d.getWindow().getDecorView();
		assertEquals("北仑区明州路100号", text(v, R.id.order1_detail_send_locate2));
		assertEquals("188.00", text(v, R.id.grab_order_detail_total_fee));
		// Worked total: 45.0 start plus 3.0 × 41.0 = 123.0 for the distance plus 20.0 special-car
		// fee gives 188.0.
		assertEquals("起步5.0公里45.0元\n+3.0元/每公里*41.0公里 +专车费20.0元\n=188.0元", feeText(d));
		accept(d, R.id.grab_order_detail_jiedan);
		Intent task = nextStarted(d);
		assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
		assertEquals("ZJ2007", task.getStringExtra("order_no"));
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		// After accepting, the server's status for ZJ2007 reads 11.
		assertEquals("11", new DAQByHttp(app).order_detail("ZJ2007").order_status);
		GrabDetailActivity taken = detail("ZJ1004");
		accept(taken, R.id.grab_order_detail_jiedan);
		// The failure toast appears only after the request answers, hence waitFor instead of an
		// immediate read.
		waitFor(() -> "该订单已被抢或已撤销".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(taken).getNextStartedActivity());
	}

	/** Before the detail answers: the fee image waits (grab, task) and accepting takes the order the list opened (grab, plan). */
	@Test
	public void actionsBeforeDetailAnswers() throws Exception {
		login("13800138001", "123456");
		// Every request from here waits in held, so the three screens below are tapped while their
		// details are still unanswered.
		holdRequests();
		GrabDetailActivity grab = start(GrabDetailActivity.class, new Intent(app, GrabDetailActivity.class).putExtra("order_no", "ZJ2007"));
		// With no detail loaded, these taps run against empty screens; the test passes only if
		// none of them throws and the accepts still go through once answered.
		grab.findViewById(R.id.grab_order_detail_total_fee_image).performClick();
		accept(grab, R.id.grab_order_detail_jiedan);
		PlantDetailActivity plan = start(PlantDetailActivity.class, new Intent(app, PlantDetailActivity.class).putExtra("order_no", "ZJ3005"));
		accept(plan, R.id.plant_order_detail_jiedan);
		TaskDetailActivity task = start(TaskDetailActivity.class, new Intent(app, TaskDetailActivity.class).putExtra("order_no", "ZJ1002"));
		task.findViewById(R.id.grab_order_detail_total_fee_image).performClick();
		answerHeld();
		// the newest start comes first
		assertEquals("ZJ3005", nextStarted(plan).getStringExtra("order_no"));
		assertEquals("ZJ2007", nextStarted(grab).getStringExtra("order_no"));
		// ZJ3005, accepted from the plan detail, also takes status 11 on the server.
		assertEquals("11", new DAQByHttp(app).order_detail("ZJ3005").order_status);
	}

	/** Rule: the billed kilometres are trans_distance x protection_ratio less the start, rounded up, never below 0. */
	@Test
	public void feeBreakdown() throws Exception {
		login("13800138001", "123456");
		app.values = new DAQByHttp(app).values("");
		GrabDetailActivity d = detail("ZJ2004");
		// Worked total: 45.0 start plus 15.0 value-added fee plus 3.0 × 15.0 = 45.0 for the
		// distance gives 105.0.
		assertEquals("起步5.0公里45.0元+增值服务费用15.0元\n+3.0元/每公里*15.0公里 \n=105.0元", feeText(d));
		// Only protection_ratio is changed, to 0.3, in the loaded values; the reopened breakdown
		// then bills 0.0 km, as distance × 0.3 stays under the 5.0 km start.
		for (Values c : app.values) {
			c.conf_val = "protection_ratio".equals(c.conf_key) ? "0.3" : c.conf_val;
		}
		assertTrue(feeText(d).contains("*0.0公里"));
	}
}
