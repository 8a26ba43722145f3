/*
 * Drives the plan tab end to end against a reseeded server. Some of today's orders are moved to
 * tomorrow, and the home screen's plan pager is checked for its page count and its paging. A row
 * then opens PlantDetailActivity, and accepting there starts TaskDetailActivity and changes the
 * order's status on the server. restartServer must run before the home screen is opened so that
 * the moved orders are served.
 */
package com.cyveno.zjwl.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;

import com.cyveno.zjwl.driver.bussiness.DAQByHttp;
import com.cyveno.zjwl.driver.ui.HomeActivity;
import com.cyveno.zjwl.driver.ui.plant.PlantDetailActivity;
import com.cyveno.zjwl.driver.ui.task.TaskDetailActivity;
import com.cyveno.zjwl.driver.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

public class PlanJobsTest extends AppTestBase {

	/** Tomorrow's orders cut tomorrow into pages of open orders; a row opens the plan detail, accepting opens the task. */
	@Test
	public void planPagesDetailAccept() throws Exception {
		// six of today's open orders move to tomorrow morning: the first page holds nine
		JSONObject seed = seed();
		JSONArray orders = seed.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			// String comparison is lexical, so with the prefix check this picks only numbers from
			// ZJ2000 up to ZJ2006. Setting day to 1 places them on tomorrow's list.
			if (orders.getJSONObject(i).getString("order_no").compareTo("ZJ2007") < 0 && orders.getJSONObject(i).getString("order_no").startsWith("ZJ200")) {
				orders.getJSONObject(i).put("day", 1);
			}
		}
		restartServer(seed);
		HomeActivity home = GrabJobsTest.home(this);
		home.findViewById(R.id.home_novigation_radio2).performClick();
		waitFor(() -> "计划".equals(GrabJobsTest.text(home.getWindow().getDecorView(), R.id.grab_plant_title)));
		XListView page0 = GrabJobsTest.list(home);
		// The plan pager is expected to split tomorrow into exactly two pages.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(8, GrabJobsTest.rows(page0).size());
		ListAdapter more = page0.getAdapter();
		// The adapter's last position is the load-more row. Clicking it appends the next batch, so
		// the first page grows from eight rows to nine.
		more.getView(more.getCount() - 1, null, page0).performClick();
		waitFor(() -> GrabJobsTest.rows(page0).size() == 9);
		assertEquals("ZJ3003", GrabJobsTest.rows(page0).get(8));
		// the next page, not loaded yet, loads from its first page
		((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
		XListView page1 = GrabJobsTest.list(home);
		assertEquals(List.of("ZJ3004", "ZJ3005", "ZJ3006", "ZJ3007"), GrabJobsTest.rows(page1));
		ListAdapter a = page1.getAdapter();
		// Adapter positions run one ahead of the rows list here, so position 2 is the second row,
		// ZJ3005.
		a.getView(2, null, page1).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("ZJ3005", open.getStringExtra("order_no"));
		PlantDetailActivity d = start(PlantDetailActivity.class, open);
		View v = d.getWindow().getDecorView();
		waitFor(() -> "ZJ3005".equals(GrabJobsTest.text(v, R.id.order_detail_order_no)));
		assertEquals("计划详情", GrabJobsTest.text(v, R.id.center));
		// The last time is shown in two views, a date and a time. Joined, they must give
		// tomorrow's date with 11:00.
		assertEquals(LocalDate.now().plusDays(1) + " 11:00", GrabJobsTest.text(v, R.id.order6_detail_last_time) + " " + GrabJobsTest.text(v, R.id.order6_detail_last_time2));
		assertEquals(View.VISIBLE, v.findViewById(R.id.fff).getVisibility());
		GrabJobsTest.accept(d, R.id.plant_order_detail_jiedan);
		Intent task = nextStarted(d);
		assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
		// Reads the status back from the server, which confirms that the accept reached it and not
		// just the screen.
		assertEquals("11", new DAQByHttp(app).order_detail("ZJ3005").order_status);
	}
}
