/*
 * Shows the driver's orders in a pull-to-refresh list, switching between status "3" (labelled
 * current tasks) and "1" (labelled history). Each reload sets the inherited refreshOrLoadMore to
 * refresh and pageNow to 1, then calls initData, which sends a DriverOrderList request through
 * baseApplication. The reply comes back in handleUiData, which replaces the adapter on refresh or
 * appends rows on load more, and then decides whether the footer stays. Tapping a row opens
 * TaskDetailActivity for a result. onActivityResult then either reloads the list or patches that
 * row's status. The title view opens a popup for switching status, and the right view opens
 * NoticeActivity.
 */
package com.cyveno.zjwl.driver.ui.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.adapter.MyBaseAdapter;
import com.cyveno.zjwl.driver.adapter.task.TaskAdapter;
import com.cyveno.zjwl.driver.entity.Order;
import com.cyveno.zjwl.driver.ui.BaseFragment;
import com.cyveno.zjwl.driver.ui.my.NoticeActivity;
import com.cyveno.zjwl.driver.ui.popupwindow.TaskPopupWindow;
import com.cyveno.zjwl.driver.util.DateUtil;
import com.cyveno.zjwl.driver.util.ZJWLLog;
import com.cyveno.zjwl.driver.view.XListView;
import com.cyveno.zjwl.driver.view2.MessageRelativeLayoutView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class TaskFragment extends BaseFragment {
	/**
	 * Request key; handleUiData matches obj.toString() against it to pick out replies to this
	 * request.
	 */
	private String DRIVER_ORDER_LIST = "DriverOrderList";
	private View layout = null;
	/**
	 * Only "3" and "1" make initData send anything; any other value leaves the list unchanged.
	 */
	private String order_status = "3";

	@ViewInject(R.id.center)
	private TextView center = null;
	@ViewInject(R.id.task_listview)
	private XListView task_listview = null;

	private TaskAdapter adapter = null;
	
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			refreshOrLoadMore = refresh;
			pageNow = 1;
			initData();
		}

		@Override
		public void onLoadMore() {
			// A short page means nothing is left to load. For example, with pageSize 10, pageNow 2
			// and 15 rows, 15 < 20, so the footer is removed.
			if (task_listview.getMyBaseAdapter().getData().size() < pageNow
					* pageSize) {
				task_listview.removeFooterView();
			} else {
				// Status "3" already fetched every row in one request, so it never pages further.
				if ("3".equals(order_status)) {
					task_listview.removeFooterView();
				} else {
					refreshOrLoadMore = loadMore;
					pageNow++;
					initData();
				}
			}
		}
	};

	private TaskPopupWindow taskWindow = null;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept and returned again when the view is recreated, so the fields
		// injected into it stay bound.
		if (layout == null) {
			layout = inflater.inflate(R.layout.task, null);
		}
		return layout;
	}

	public void initData() {
		if("3".equals(order_status)){
			// Asking for Integer.MAX_VALUE rows per page brings the whole current-task list back
			// as a single page.
			baseApplication.sendRequest(this, DRIVER_ORDER_LIST, order_status,
					baseApplication.loginReceive.driver_id, pageNow + "", Integer.MAX_VALUE
							+ "");
		}else if("1".equals(order_status)){
			baseApplication.sendRequest(this, DRIVER_ORDER_LIST, order_status,
					baseApplication.loginReceive.driver_id, pageNow + "", pageSize + "");
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();

		MessageRelativeLayoutView.setMessage(
				(MessageRelativeLayoutView) layout.findViewById(R.id.right),
				baseApplication.newMessageCount);

		// onStart runs each time the fragment becomes visible, so the list is reloaded from page 1
		// every time.
		refreshOrLoadMore = refresh;
		pageNow = 1;
		initData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must come before setXListViewListener, because task_listview is only assigned by this
		// injection.
		ViewUtils.inject(this, layout);

		task_listview.setXListViewListener(listViewListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call in the row click handler.
		if (requestCode == 1 && resultCode == 1) {
			int posi = data.getIntExtra("order_posi", -1);
			if (posi != -1) {
				String status = data.getStringExtra("order_status");
				if ("99".equals(status) && "3".equals(order_status)) {
					//返回状态为99且处于当前任务页面时，重新加载
					pageNow = 1;
					refreshOrLoadMore = refresh;
					initData();
				} else {
					((Order) task_listview.getMyBaseAdapter().getData().get(
							posi)).order_status = status;
					task_listview.getMyBaseAdapter().notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void handleUiData(Object obj, Object data) {
		super.handleUiData(obj, data);
		if (DRIVER_ORDER_LIST.equals(obj.toString())) {
			task_listview.stopRefresh();
			task_listview.stopLoadMore();
			if (data != null) {
				List<Order> orders = (List<Order>) data;
				
				//切回“当前任务”时，定位到最近的订单
				if (refreshOrLoadMore == refresh) {
					// A fresh adapter on each refresh drops the rows from earlier pages.
					adapter = new TaskAdapter(getActivity(), orders);
					adapter.setClickListener(new MyBaseAdapter.OnItemClickListener() {
						@Override
						public void itemClick(View view, int position, long id) {
							Intent intent = new Intent(getActivity(),
									TaskDetailActivity.class);
							// Reads the row through the adapter field, which always holds the
							// latest adapter set here.
							intent.putExtra("order_no", ((Order) adapter
									.getData().get(position)).order_no);
							intent.putExtra("order_posi", position);
							startActivityForResult(intent, 1);
						}
					});
					task_listview.setAdapter(adapter);
					
					// getPosition reads orders.get(0), so the empty case is excluded before the
					// call.
					if(("3".equals(order_status))&&orders.size()!=0){
						task_listview.setSelection(getPosition(orders));
						task_listview.getMyBaseAdapter().notifyDataSetChanged();
					}
					
				} else if (refreshOrLoadMore == loadMore) {
					task_listview.getMyBaseAdapter().addData(orders);
					task_listview.getMyBaseAdapter().notifyDataSetChanged();
				}

				// total_rows_count comes from the last reply. For example, with 25 rows, pageNow 2
				// and pageSize 10, 25 > 20 keeps the footer, except for status "3", which has
				// loaded everything already.
				if (baseApplication.daqByHttp.total_rows_count > pageNow
						* pageSize) {
					task_listview.addFooterView();
					if ("3".equals(order_status)) {// 一次获取完
						task_listview.removeFooterView();
					}
				} else {
					task_listview.removeFooterView();
				}
			} else {
				// A null reply shows an empty list instead of keeping stale rows.
				adapter = new TaskAdapter(getActivity(), new ArrayList<Order>());
				task_listview.setAdapter(adapter);
			}

		}
	}

	//找出发货时间与系统时间最接近的订单位置
	private int getPosition(List<Order> orders){
		// Keeps the index with the smallest absolute gap between send_time and the first order's
		// sysTime. With strict <, the earlier index wins a tie: gaps of 5h, 2h and 2h give 1. A
		// non-empty list always replaces the initial -1.
		int nearest = -1;
		long today_time = DateUtil.StringToDate(orders.get(0).sysTime).getTime();
		long time = Long.MAX_VALUE;
		for (int j = 0; j < orders.size(); j++) {
			Order order = orders.get(j);
			if(Math.abs(DateUtil.StringToDate(order.send_time).getTime()-today_time)<time){
				time = Math.abs(DateUtil.StringToDate(order.send_time).getTime()-today_time);
				nearest = j;
			}
		}
		ZJWLLog.i("Test","任务ListView定位是："+nearest);
		return nearest;
	}

	@OnClick({ R.id.right, R.id.center })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.right:
			Intent intent = new Intent(getActivity(), NoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.center:
			// The popup is built lazily with the current order_status; closeTaskPop and onPause
			// null it, so the next click builds a new one.
			if (taskWindow == null) {
				taskWindow = new TaskPopupWindow(getActivity(), order_status);
				taskWindow
						.setClickListener(new TaskPopupWindow.TaskOnClickListener() {
							@Override
							public void taskPopClick(String order_status) {
								// Picking the status already shown only closes the popup.
								if (!TaskFragment.this.order_status
										.equals(order_status)) {
									TaskFragment.this.order_status = order_status;
									center.setText("1"
											.equals(order_status) ? "历史任务"
											: "当前任务");

									refreshOrLoadMore = refresh;
									pageNow = 1;
									initData();
								}
								closeTaskPop();
							}
						});
				taskWindow.showAsDropDown(center);
			} else {
				if (taskWindow.isShowing()) {
					closeTaskPop();
				} else {
					taskWindow.showAsDropDown(center);
				}
			}
			break;
		}
	}

	@Override
	public void onPause() {
		// Dismissed on pause and dropped, so it is not left showing over another screen.
		if (taskWindow != null && taskWindow.isShowing()) {
			taskWindow.dismiss();
			taskWindow = null;
		}
		super.onPause();
	}

	private void closeTaskPop() {
		taskWindow.dismiss();
		taskWindow = null;
	}
}
