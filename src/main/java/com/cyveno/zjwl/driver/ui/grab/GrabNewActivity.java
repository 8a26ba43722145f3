/*
 * Lists orders waiting to be grabbed, paged from a start time stored in preferences. initData asks
 * the application for one page when that time is set, or shows an empty list instead. The reply
 * arrives in handleUiData, which replaces the adapter on refresh or appends to it on load-more,
 * and keeps the footer while total_rows_count is beyond the rows paged so far. Tapping a row opens
 * GrabDetailActivity; a result of 1 removes that row and counts it in removed, which onLoadMore
 * adds back when judging whether the last page was short. pageNow, refreshOrLoadMore and removed
 * tie these steps together.
 */
package com.cyveno.zjwl.driver.ui.grab;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.adapter.MyBaseAdapter;
import com.cyveno.zjwl.driver.adapter.grabplant.GrabOrderListViewAdapter;
import com.cyveno.zjwl.driver.entity.Order;
import com.cyveno.zjwl.driver.ui.BaseActivity;
import com.cyveno.zjwl.driver.ui.my.NoticeActivity;
import com.cyveno.zjwl.driver.util.PreferencesUtils;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.cyveno.zjwl.driver.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 新抢单
 */
public class GrabNewActivity extends BaseActivity{
    /**
     * Task id used both to send the page request and to pick its reply out of handleUiData and
     * handleError.
     */
    private final String DRIVER_READY_ORDER = "DriverReadyOrder";
	
	@ViewInject(R.id.grab_new_listview) private XListView grab_new_listview = null;
	@ViewInject(R.id.center) private TextView center = null;

	/**
	 * Passed as the three address parts of every request; all stay empty, and nothing in this
	 * class changes them.
	 */
	String[] address = new String[]{"", "", ""};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grab_new);
        ViewUtils.inject(this);

		center.setText("最新待抢单");
		
		// Starts in refresh mode so the first reply builds a new adapter instead of appending to
		// one.
		refreshOrLoadMore = refresh;
		pageNow = 1;
        initData(address, "", "");
		grab_new_listview.setXListViewListener(listViewListener);
	}
	
	/**
	 * 获取信息
	 */
	private void initData(String[] send_address, String send_time1, String send_time2) {
		if("".equals(send_time1)){
			
		}
		if("".equals(send_time2)){
			
		}
		Log.i("Test","start_order_time="+PreferencesUtils.getString(GrabNewActivity.this, "start_order_time", ""));

		// With no stored start time there is nothing to page from, so the list is emptied at once
		// and no request is sent, meaning no reply will arrive to stop the spinners.
		if(!"".equals(PreferencesUtils.getString(GrabNewActivity.this, "start_order_time","")))
		{
			baseApplication.sendRequest(GrabNewActivity.this, DRIVER_READY_ORDER, "3", "",
					"", PreferencesUtils.getString(GrabNewActivity.this, "start_order_time", ""),
					send_address[0], send_address[1], send_address[2], pageNow+"", pageSize+"");
			// Reports result code 1 to the caller whenever a page is requested.
			setResult(1);
		}
		else
		{
			grab_new_listview.stopLoadMore();
			grab_new_listview.stopRefresh();
			List<Order> list = new ArrayList<Order>();
			// setFrom(1) is applied to every adapter built here, in initData, handleUiData and
			// handleError alike.
			grab_new_listview.setAdapter(new GrabOrderListViewAdapter(GrabNewActivity.this, list).setFrom(1));
			grab_new_listview.removeFooterView();
		}

	}

	@Override
	protected void onStop() {
		// Leaving the screen clears start_order_time and the new-order count, so reopening without
		// a newly stored value shows the empty list. A detail or notice screen opened on top only
		// stops it, and the list keeps paging from the same time.
		if (isFinishing()) {
			PreferencesUtils.removeKey(GrabNewActivity.this, "start_order_time");
			baseApplication.newOrderCount = 0;
		}
		super.onStop();
	}

	@Override
	public void handleUiData(Object taskId, Object result) {
		super.handleUiData(taskId, result);
		// Spinners stop for any task id, before the reply is checked.
		grab_new_listview.stopLoadMore();
		grab_new_listview.stopRefresh();
		if(DRIVER_READY_ORDER.equals(taskId.toString()))
		{
			List<Order> list = (List<Order>) result;
			if(refreshOrLoadMore==refresh)
			{
				// An empty first page only adds a toast; the empty adapter is still installed.
				if(list.size()==0)
				{
					UIHelper.ToastMessage(GrabNewActivity.this, "您来晚了，订单已被其他司机抢走了！");
				}
				grab_new_listview.setAdapter(new GrabOrderListViewAdapter(GrabNewActivity.this, list).setFrom(1));
				// The click listener goes on the new adapter at each refresh, since each refresh
				// replaces the adapter.
				grab_new_listview.
							getMyBaseAdapter().
							setClickListener(new MyBaseAdapter.OnItemClickListener() {
								@Override
								public void itemClick(View v, int position, long id) {
									Intent grab_detail_intent = new Intent(GrabNewActivity.this, GrabDetailActivity.class);
									grab_detail_intent.putExtra("order_no", ((Order)grab_new_listview.getMyBaseAdapter().getData().get(position)).order_no);
									// Remembered so onActivityResult can drop this row when the
									// detail screen returns 1.
									posi = position;
									startActivityForResult(grab_detail_intent,1);
								}
						});
			}
			else if(refreshOrLoadMore==loadMore)
			{
				grab_new_listview.stopLoadMore();
				grab_new_listview.getMyBaseAdapter().addData(list);
				grab_new_listview.getMyBaseAdapter().notifyDataSetChanged();
			}
			// With pageSize 10, after page 2 and total_rows_count 25, 25 > 20 keeps the footer for
			// a third page; at 20 the footer is removed.
			if(baseApplication.daqByHttp.total_rows_count>pageNow*pageSize)
			{
				grab_new_listview.addFooterView();
			}
			else{
				grab_new_listview.removeFooterView();
			}
		}
	}

	@Override
	public void handleError(Object taskId, Object msg) {
		super.handleError(taskId, msg);
		// A page that failed keeps the rows shown and is asked for again on the next load-more.
		if (refreshOrLoadMore == loadMore) {
			pageNow--;
			grab_new_listview.stopLoadMore();
			return;
		}
		// Any other error replaces the list with an empty adapter.
		List<Order> list = new ArrayList<Order>();
		grab_new_listview.setAdapter(new GrabOrderListViewAdapter
			(GrabNewActivity.this, list).setFrom(1));
	}
	/**
	 * Row last opened in GrabDetailActivity; -1 until a row is tapped.
	 */
	int posi = -1;
	/** Rows removed since the last refresh; they count as fetched when load-more checks for a short page. */
	int removed = 0;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Removing the row shrinks the adapter below the rows fetched, so removed is raised to
		// keep the onLoadMore count right.
		if(requestCode == 1 && resultCode == 1 && posi != -1)
		{
			removed++;
			grab_new_listview.getMyBaseAdapter().getData().remove(posi);
			grab_new_listview.getMyBaseAdapter().notifyDataSetChanged();
		}
	}
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			refreshOrLoadMore = refresh;
			pageNow = 1;
			// Refresh resets the removed count with the paging, so page 1 starts from a clean
			// count.
			removed = 0;
			initData(address, "", "");
		}

		@Override
		public void onLoadMore() {
			// Fewer rows fetched than pageNow*pageSize means the last page was short, so the footer
			// is removed instead of requesting another page.
			if(grab_new_listview.getMyBaseAdapter().getData().size()+removed<pageNow*pageSize){
				grab_new_listview.removeFooterView();
			}
			else
			{
				refreshOrLoadMore = loadMore;
				// pageNow is raised before the request; handleError lowers it again if this page
				// fails.
				pageNow = pageNow+1;
				initData(address, "", "");
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	@OnClick({R.id.right,R.id.left})
	public void click(View v) {
		// left closes the screen; right opens the notice list.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent notice_intent = new Intent(GrabNewActivity.this, NoticeActivity.class);
			this.startActivity(notice_intent);
			break;
		default:
			break;
		}
	}
	
}
