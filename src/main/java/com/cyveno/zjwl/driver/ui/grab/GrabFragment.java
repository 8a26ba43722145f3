/*
 * Shows orders open for grabbing as a pager of time windows: the orders fetched for the logged-in
 * driver id are split by send time into driverOrder.size()+1 windows across today, and each page
 * lists the open orders inside its window. The window's starting and ending orders appear in a
 * header and footer frame. Requests go out through baseApplication.sendRequest with a tag string,
 * and replies come back to handleUiData, which matches that tag. Paging state (pageNow,
 * refreshOrLoadMore, listView) is shared by the whole fragment and always applies to the page
 * bound last. A background thread refreshes the new-order badge every second while the fragment is
 * started.
 */
package com.cyveno.zjwl.driver.ui.grab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.adapter.MyBaseAdapter;
import com.cyveno.zjwl.driver.adapter.grabplant.GrabOrderListViewAdapter;
import com.cyveno.zjwl.driver.adapter.grabplant.GrabViewPagerAdapter;
import com.cyveno.zjwl.driver.entity.Order;
import com.cyveno.zjwl.driver.ui.BaseFragment;
import com.cyveno.zjwl.driver.ui.my.NoticeActivity;
import com.cyveno.zjwl.driver.ui.plant.PlantDetailActivity;
import com.cyveno.zjwl.driver.ui.task.TaskDetailActivity;
import com.cyveno.zjwl.driver.util.DateUtil;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.cyveno.zjwl.driver.util.ZJWLLog;
import com.cyveno.zjwl.driver.view.XListView;
import com.cyveno.zjwl.driver.view2.MessageRelativeLayoutView;
import com.cyveno.zjwl.driver.view2.PointLinearLayoutView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 抢单
 */
@SuppressLint("InflateParams")
public class GrabFragment extends BaseFragment {

	/**
	 * Request tag for one page of open orders; handleUiData picks the reply out by comparing it
	 * with obj.toString().
	 */
	private final String DRIVER_READY_ORDER = "DriverReadyOrder";
	/**
	 * Request tag for the driver's own orders, whose send times split the day into pager pages.
	 */
	private String DRIVER_ORDER_LIST = "DriverOrderList";
	/**
	 * Inflated only on the first onCreateView and returned again later, so the pages and their
	 * list tags survive when the view is recreated.
	 */
	private View layout = null;

	/**
	 * Injected at first, then replaced in initViewTopAndBottom by the frame inside the current
	 * page; its tag holds the Order that starts the window, which refresh, load more and search
	 * read.
	 */
	@ViewInject(R.id.grab_plant_order_viewpager_top_framelayout)
	private View topLayout = null;
	/**
	 * Same as topLayout, but its tag holds the Order that ends the current window.
	 */
	@ViewInject(R.id.grab_plant_order_viewpager_bottom_framelayout)
	private View bottomLayout = null;
	@ViewInject(R.id.viewPager)
	private ViewPager viewPager = null;
	private GrabViewPagerAdapter viewPagerAdapter = null;
	/**
	 * One page per window: driverOrder.size()+1 pages, or a single page when the driver has no
	 * orders.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * Three address parts sent with every open-order request; empty until a search result replaces
	 * them, after which refreshes keep the search address.
	 */
	private String[] address = { "", "", "" };
	@ViewInject(R.id.grab_new_count)
	private TextView grab_new_count = null;
	/**
	 * Runs the badge updates that the polling thread posts.
	 */
	Handler handler = new Handler();
	/**
	 * Loop flag for the polling thread; onStart sets it and starts a thread, and onStop clears it
	 * so the loop ends after its current sleep.
	 */
	private boolean newCountPolling = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The HTTP close flag is false on first creation and true whenever the saved layout is
		// reused.
		if (layout == null) {
			setHttpClose(false);
			Log.i("Test", "不关闭连接");
			layout = inflater.inflate(R.layout.grab_plant, null);
		} else {
			setHttpClose(true);
			Log.i("Test", "关闭连接");
		}
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Injection binds to the reused layout; the pager listener set here handles every page
		// change after the first page.
		ViewUtils.inject(this, layout);
		viewPager.setOnPageChangeListener(changeListener);

	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The footer is shown only when the list holds exactly pageNow*pageSize items, meaning
			// the last page came back full. For example, pageSize 10 and pageNow 2 with 20 items
			// shows it. It goes on the list that scrolled, whichever page was bound last.
			XListView list = (XListView) view;
			if((pageNow*pageSize)==totalItemCount){
				if(list.getFooterViewsCount()==0){
					list.addFooterView();
				}
			}else{
				if(list.getFooterViewsCount()!=0){
					list.removeFooterView();
				}
			}
		}
	};

	private ViewPager.SimpleOnPageChangeListener changeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			ZJWLLog.i("Test", "当前滑动显示第" + position + "页");
			// 新的一页从第1页刷新
			refreshOrLoadMore = refresh;
			pageNow = 1;
			if (position == 0) {
				initViewTopAndBottom(null, driverOrder.get(position));
				initViewPagerListView(
						viewPager.findViewWithTag("viewpager" + position),
						DateUtil.DateToString(new Date(),
								DateUtil.DateStyle.YYYY_MM_DD)
								+ " " + "00:00", driverOrder.get(position).send_time);
			} else if (position == driverOrder.size()) {
				initViewTopAndBottom(driverOrder.get(position - 1), null);
				initViewPagerListView(
						viewPager.findViewWithTag("viewpager" + position),
						driverOrder.get(position - 1).send_time, DateUtil
								.DateToString(new Date(),
										DateUtil.DateStyle.YYYY_MM_DD)
								+ " " + "23:59");
			} else {
				initViewTopAndBottom(driverOrder.get(position - 1),
						driverOrder.get(position));
				initViewPagerListView(
						viewPager.findViewWithTag("viewpager" + position),
						driverOrder.get(position - 1).send_time, driverOrder.get(position).send_time);
			}
		}
	};

	/**
	 * Starts a thread that wakes each second and posts a badge update until newCountPolling goes
	 * false.
	 */
	public void initViewNewCount() {
		new Thread() {
			@Override
			public void run() {
				while (newCountPolling) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Zero or a negative count hides the badge; above 9, the count gets a
							// trailing plus, so 12 shows as "12+" and 5 shows as "5".
							if (baseApplication.newOrderCount <= 0) {
								grab_new_count.setVisibility(View.GONE);
							} else {
								grab_new_count.setVisibility(View.VISIBLE);
								grab_new_count
										.setText(baseApplication.newOrderCount > 9 ? baseApplication.newOrderCount
												+ "+"
												: baseApplication.newOrderCount
														+ "");
							}
						}
					});
				}
			}

		}.start();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The message badge is set again on every start from the application's current count.
		MessageRelativeLayoutView.setMessage(
				(MessageRelativeLayoutView) layout.findViewById(R.id.right),
				baseApplication.newMessageCount);
		// isSearh is set before opening a detail, task or search screen, so coming back from one
		// skips the reload and keeps the current page and list; onActivityResult reloads where it
		// needs to.
		if(!isSearh){
			refreshOrLoadMore = refresh;
			pageNow = 1;
			initData();
		}
		// Cleared so the next start after an ordinary stop reloads again.
		isSearh = false;
		// The guard keeps a second start from launching another loop while the flag is still set.
		if (!newCountPolling) {
			newCountPolling = true;
			initViewNewCount();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (newCountPolling) {
			newCountPolling = false;
		}
	}

	/**
	 * Fills the current page's header with order1 and footer with order2, hiding either one that
	 * is null. Each header or footer opens its order's task detail when clicked. Their tags keep
	 * the window bounds for later requests.
	 */
	private void initViewTopAndBottom(final Order order1, final Order order2) {
		// Uses the pager's current item, not the caller's position; right after a new adapter is
		// set this is 0.
		int position = viewPager.getCurrentItem();
		topLayout = viewPager.findViewWithTag("viewpager" + position)
				.findViewById(
						R.id.grab_plant_order_viewpager_top_framelayout);
		bottomLayout = viewPager.findViewWithTag("viewpager" + position)
				.findViewById(
						R.id.grab_plant_order_viewpager_bottom_framelayout);
		
		// An empty Order stands in for a null bound, so each tag holds an Order for the casts in
		// refresh, load more and search.
		topLayout.setTag(order1 == null ? new Order() : order1);
		bottomLayout.setTag(order2 == null ? new Order() : order2);
		// Opens TaskDetailActivity with request code 5, which onActivityResult does not handle;
		// setting isSearh stops onStart from reloading on return.
		topLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (order1 != null) {
					isSearh = true;
					Intent intent = new Intent(getActivity(),
							TaskDetailActivity.class);
					intent.putExtra("order_no", order1.order_no);
					intent.putExtra("order_posi", -1);
					startActivityForResult(intent, 5);
				}
			}
		});
		bottomLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (order2 != null) {
					isSearh = true;
					Intent intent = new Intent(getActivity(),
							TaskDetailActivity.class);
					intent.putExtra("order_no", order2.order_no);
					intent.putExtra("order_posi", -1);
					startActivityForResult(intent, 5);
				}
			}
		});
		((PointLinearLayoutView) topLayout.findViewById(R.id.mypoint))
				.init(views.size(), position);
		((PointLinearLayoutView) bottomLayout.findViewById(R.id.mypoint2))
				.init(views.size(), position);
		// Both indicators above were set up with the page count and the current position before
		// either frame is shown or hidden.
		if (order1 == null) {
			topLayout.setVisibility(View.GONE);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			// These two parts of the shared item layout are hidden in the header and footer.
			topLayout.findViewById(
					R.id.grab_plant_order_listview_item_lin2)
					.setVisibility(View.GONE);
			topLayout.findViewById(R.id.grab_plant_order_listview_item_relative3_rela)
				.setVisibility(View.GONE);
			((PointLinearLayoutView) topLayout
					.findViewById(R.id.mypoint))
					.setOnPageSelected(new PointLinearLayoutView.OnPageSelected() {
						@Override
						public void selected(int select) {
							// Picking a position on the indicator moves the pager, which fires
							// onPageSelected and rebinds that page.
							viewPager.setCurrentItem(select);
						}
					});
			// Types 1 to 4 each choose an icon, and any other type falls back to the type 1 icon.
			if ("1".equals(order1.order_type)) {
				((ImageView) topLayout
						.findViewById(R.id.grab_plant_order_listview_item_logo))
						.setImageResource(R.drawable.grab_da);
			} else if ("2".equals(order1.order_type)) {
				((ImageView) topLayout
						.findViewById(R.id.grab_plant_order_listview_item_logo))
						.setImageResource(R.drawable.grab_zhuan);
			} else if ("3".equals(order1.order_type)) {
				((ImageView) topLayout
						.findViewById(R.id.grab_plant_order_listview_item_logo))
						.setImageResource(R.drawable.grab_xie);
			} else if ("4".equals(order1.order_type)) {
				((ImageView) topLayout
						.findViewById(R.id.grab_plant_order_listview_item_logo))
						.setImageResource(R.drawable.grab_zi);
			} else {
				((ImageView) topLayout
						.findViewById(R.id.grab_plant_order_listview_item_logo))
						.setImageResource(R.drawable.grab_da);
			}
			((TextView) topLayout
					.findViewById(R.id.grab_plant_order_listview_item_send_locate))
					.setText(order1.send_locate);
			((TextView) topLayout
					.findViewById(R.id.grab_plant_order_listview_item_rece_locate))
					.setText(order1.rece_locate);
			((TextView) topLayout
					.findViewById(R.id.grab_order_listview_item_send_time))
					.setText(DateUtil.StringToString(order1.send_time,
							DateUtil.DateStyle.MM_DD_HH_MM_CN));
		}
		// The footer follows the same rules with order2.
		if (order2 == null) {
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.findViewById(
					R.id.grab_plant_order_listview_item_lin2)
					.setVisibility(View.GONE);
			bottomLayout.findViewById(R.id.grab_plant_order_listview_item_relative3_rela)
				.setVisibility(View.GONE);
			((PointLinearLayoutView) bottomLayout
					.findViewById(R.id.mypoint2))
					.setOnPageSelected(new PointLinearLayoutView.OnPageSelected() {
						@Override
						public void selected(int select) {
							viewPager.setCurrentItem(select);
						}
					});
			if ("1".equals(order2.order_type)) {
				((ImageView) bottomLayout
						.findViewById(R.id.grab_plant_order_listview_item_logo))
						.setImageResource(R.drawable.grab_da);
			} else if ("2".equals(order2.order_type)) {
				((ImageView) bottomLayout
						.findViewById(R.id.grab_plant_order_listview_item_logo))
						.setImageResource(R.drawable.grab_zhuan);
			} else if ("3".equals(order2.order_type)) {
				((ImageView) bottomLayout
						.findViewById(R.id.grab_plant_order_listview_item_logo))
						.setImageResource(R.drawable.grab_xie);
			} else if ("4".equals(order2.order_type)) {
				((ImageView) bottomLayout
						.findViewById(R.id.grab_plant_order_listview_item_logo))
						.setImageResource(R.drawable.grab_zi);
			} else {
				((ImageView) bottomLayout
						.findViewById(R.id.grab_plant_order_listview_item_logo))
						.setImageResource(R.drawable.grab_da);
			}
			((TextView) bottomLayout
					.findViewById(R.id.grab_plant_order_listview_item_send_locate))
					.setText(order2.send_locate);
			((TextView) bottomLayout
					.findViewById(R.id.grab_plant_order_listview_item_rece_locate))
					.setText(order2.rece_locate);
			((TextView) bottomLayout
					.findViewById(R.id.grab_order_listview_item_send_time))
					.setText(DateUtil.StringToString(order2.send_time,
							DateUtil.DateStyle.MM_DD_HH_MM_CN));
		}
	}

	@ViewInject(R.id.grab_plant_order_search)
	private ImageView grab_plant_order_search;

	/**
	 * Makes this page's list the shared listView, so handleUiData fills whichever list is stored
	 * here when a reply arrives.
	 */
	private void initViewPagerListView(View view, String start_time,
			String end_time) {

		listView = (XListView) view
				.findViewById(R.id.grab_plant_order_viewpager_listview);
		Log.i("Test", "设置ListView " + listView);
		listView.setOnScrollListener(scrollListener);
		listView.setXListViewListener(listViewListener);
		// A tag of "1" marks a list that has been fetched, so swiping back to a page does not
		// fetch it again; refresh and load more call initDataReadyOrder themselves.
		if (!"1".equals(listView.getTag())) {
			initDataReadyOrder(address, start_time, end_time);
			listView.setTag("1");
		}

	}

	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Restarts at page 1 in refresh mode, so the reply replaces the adapter instead of
			// adding to it.
			refreshOrLoadMore = refresh;
			pageNow = 1;
			int position = viewPager.getCurrentItem();
			// Rebinding makes sure listView is the visible page's list before the request goes
			// out; the bounds come from the header and footer tags.
			initViewPagerListView(
					viewPager.findViewWithTag("viewpager" + position),
					((Order) topLayout.getTag()).send_time,
					((Order) bottomLayout.getTag()).send_time);
			initDataReadyOrder(address, 
					((Order) topLayout.getTag()).send_time,
					((Order) bottomLayout.getTag()).send_time);

		}

		@Override
		public void onLoadMore() {
			// A short last page means nothing is left: with pageSize 10 and pageNow 2, 15 items
			// removes the footer, while 20 items moves to page 3 and fetches it in load-more mode.
			if(listView.getMyBaseAdapter().getData().size()<(pageNow*pageSize)){
				listView.removeFooterView();
			}else{
				refreshOrLoadMore = loadMore;
				pageNow++;
				int position = viewPager.getCurrentItem();
				initViewPagerListView(
						viewPager.findViewWithTag("viewpager" + position),
						((Order) topLayout.getTag()).send_time,
						((Order) bottomLayout.getTag()).send_time);
				initDataReadyOrder(address, 
						((Order) topLayout.getTag()).send_time,
						((Order) bottomLayout.getTag()).send_time);
			}
       
		}
	};

	private List<Order> driverOrder = null;
	private XListView listView = null;

	private void initData() {
		initDataDriverOrder();
	}

	/**
	 * The last two arguments, 1 and Integer.MAX_VALUE, sit where initDataReadyOrder passes page
	 * number and page size.
	 */
	private void initDataDriverOrder() {
		baseApplication.sendRequest(this, DRIVER_ORDER_LIST, "0",
				baseApplication.loginReceive.driver_id, "1", Integer.MAX_VALUE + "");
	}

	private void initDataReadyOrder(String[] send_address, String send_time1,
			String send_time2) {
		// An empty bound widens to the edge of today, so two empty strings ask for the whole day
		// from 00:00 to 23:59.
		if ("".equals(send_time1)) {
			send_time1 = DateUtil.DateToString(new Date(),
					DateUtil.DateStyle.YYYY_MM_DD)
					+ " " + "00:00";
		}

		if ("".equals(send_time2)) {
			send_time2 = DateUtil
					.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD)
					+ " " + "23:59";
		}

		// The page number and page size come from the shared pageNow and pageSize, so callers set
		// those first.
		baseApplication.sendRequest(this, DRIVER_READY_ORDER, "1", send_time1, send_time2, "",
				send_address[0], send_address[1], send_address[2], pageNow + "", pageSize
						+ "");

	}

	@Override
	public void handleUiData(Object obj, Object res) {
		super.handleUiData(obj, res);
		// Replies are routed by the tag string the request was sent with.
		if (DRIVER_ORDER_LIST.equals(obj.toString())) {
			if (res != null) {
				driverOrder = (List<Order>) res;
				views = new ArrayList<View>();
				if (driverOrder.size() >= 1) {
					// Builds one page more than there are orders, matching the windows in
					// onPageSelected.
					for (int i = 0; i < driverOrder.size() + 1; i++) {
						View view = inflater.inflate(
								R.layout.grab_plant_order_viewpager_item, null,
								false);
						// Only page 0 is bound and fetched here, from today's 00:00 to the first
						// order's send time; other pages are bound when onPageSelected runs for
						// them.
						if (i == 0) {
							initViewPagerListView(
									view,
									DateUtil.DateToString(new Date(),
											DateUtil.DateStyle.YYYY_MM_DD)
											+ " " + "00:00",
									driverOrder.get(0).send_time);
						}
						views.add(view);
					}
					viewPagerAdapter = new GrabViewPagerAdapter(views);
					viewPager.setAdapter(viewPagerAdapter);
					// The first page has no order above it and the first order below it.
					initViewTopAndBottom(null, driverOrder.get(0));
				} else if (driverOrder.size() == 0) {
					View view = inflater.inflate(
							R.layout.grab_plant_order_viewpager_item, null,
							false);
					// Empty bounds make the single page cover all of today, and both frames are
					// hidden.
					initViewPagerListView(view, "", "");
					views.add(view);
					viewPagerAdapter = new GrabViewPagerAdapter(views);
					viewPager.setAdapter(viewPagerAdapter);
					initViewTopAndBottom(null, null);
				}
			} else {
				UIHelper.ToastMessage(getActivity(), "您还没有订单！");
			}
		} else if (DRIVER_READY_ORDER.equals(obj.toString())) {
			// A reply sent before any page was set up (refresh tapped early) has no list to fill.
			if (listView == null) {
				return;
			}
			// Both indicators stop whatever the reply holds.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (res != null) {
				List<Order> out = (List<Order>) res;
				// Refresh mode puts in a new adapter and click handler; load-more mode adds rows
				// to the existing adapter.
				if (refreshOrLoadMore == refresh) {
					listView.setAdapter(new GrabOrderListViewAdapter(
							getActivity(), out).setFrom(1));
					listView.getMyBaseAdapter().setClickListener(new MyBaseAdapter.OnItemClickListener() {
						
						@Override
						public void itemClick(View view, int position, long id) {
							// Type "3" orders open PlantDetailActivity and all others open
							// GrabDetailActivity, both with request code detail, so a result of 1
							// reloads the pages.
							isSearh = true;
							if("3".equals(((Order)listView.getMyBaseAdapter().getData().get(position)).order_type)){
								Intent intent = new Intent(getActivity(), PlantDetailActivity.class);
								intent.putExtra("order_no", ((Order)listView.getMyBaseAdapter().getData().get(position)).order_no);
								startActivityForResult(intent, detail);
							}else{
								Intent intent = new Intent(getActivity(), GrabDetailActivity.class);
								intent.putExtra("order_no", ((Order)listView.getMyBaseAdapter().getData().get(position)).order_no);
								startActivityForResult(intent, detail);
							}
						}
					});
				} else if (refreshOrLoadMore == loadMore) {
					listView.getMyBaseAdapter().addData(out);
					listView.getMyBaseAdapter().notifyDataSetChanged();
				}
				// The footer stays while the server total is above the rows asked for: a total of
				// 25 with pageSize 10 shows it at page 2 (25 > 20) and removes it at page 3 (25 <
				// 30).
				if(baseApplication.daqByHttp.total_rows_count>(pageNow*pageSize)){
					listView.addFooterView();
				}else{
					listView.removeFooterView();
				}
			} else {
				// A null reply empties the list and shows a toast, in load-more mode as well.
				UIHelper.ToastMessage(getActivity(), "没有抢单信息");
				listView.setAdapter(new GrabOrderListViewAdapter(
						getActivity(), new ArrayList<Order>()).setFrom(1));
			}
		}
	}

	/**
	 * Request code for the detail and new-order screens; onActivityResult reloads the pages when
	 * one returns 1.
	 */
	private int detail=3;
	/**
	 * Set before launching a child screen so the following onStart skips its reload.
	 */
	private boolean isSearh = false;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A search result carries the address parts and the two bounds; it refetches page 1 into
		// the current list, and the address is kept for later refreshes.
		if (requestCode == 1 && resultCode == 1) {
			refreshOrLoadMore = refresh;
			pageNow = 1;
			address = data.getStringArrayExtra("send_address");
			initDataReadyOrder(address, data.getStringExtra("send_time1"),
					data.getStringExtra("send_time2"));
		} else if (requestCode == detail
				&& resultCode == 1) {
			refreshOrLoadMore = refresh;
			pageNow = 1;
			// Reloading the driver's orders rebuilds every page, so each list is fetched again.
			initDataDriverOrder();
		}
	}

	@OnClick({ R.id.grab_plant_order_fragment_refresh,
			R.id.grab_plant_order_xin, R.id.right, R.id.grab_plant_order_search })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.grab_plant_order_xin:
			// Uses the detail request code so a result of 1 rebuilds the pages.
			Intent intent1 = new Intent(getActivity(), GrabNewActivity.class);
			startActivityForResult(intent1, detail);
			break;
		case R.id.grab_plant_order_fragment_refresh:
			refreshOrLoadMore = refresh;
			pageNow = 1;
			// Before any page sets the tags, reading send_time from a null tag throws, and the
			// catch fetches the whole of today instead.
			try {
				initDataReadyOrder(address, 
						((Order) topLayout.getTag()).send_time,
						((Order) bottomLayout.getTag()).send_time);
			} catch (Exception ex) {
				initDataReadyOrder(address, "", "");
			}
			break;
		case R.id.right:
			Intent intent = new Intent(getActivity(), NoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.grab_plant_order_search:
			Intent intent2 = new Intent(getActivity(),
					GrabPlantSearchActivity.class);
			intent2.putExtra("parent", 1);
			isSearh = true;
			// The defaults 00:00 and 23:59 apply when a boundary Order has an empty send time,
			// which is the case on the first and last pages, or when no page is set up yet.
			int hour1 = 0;
			int minute1 = 0;
			int hour2 = 23;
			int minute2 = 59;
			if(topLayout.getTag() != null && !"".equals(((Order) topLayout.getTag()).send_time)){
				hour1 = DateUtil.getHour(((Order) topLayout.getTag()).send_time);
				minute1 = DateUtil.getMinute(((Order) topLayout.getTag()).send_time);
			}
			if(bottomLayout.getTag() != null && !"".equals(((Order) bottomLayout.getTag()).send_time)){
				hour2 = DateUtil.getHour(((Order) bottomLayout.getTag()).send_time);
				minute2 = DateUtil.getMinute(((Order) bottomLayout.getTag()).send_time);
			}
			// Hours and minutes of the window's start and end, followed by the fixed value 2.
			int[] time_zone  = {hour1,minute1,hour2,minute2,2};
			intent2.putExtra("send_time", time_zone);
			// Request code 1 sends the search result to the first branch of onActivityResult.
			startActivityForResult(intent2, 1);
			break;
		}
	}
}
