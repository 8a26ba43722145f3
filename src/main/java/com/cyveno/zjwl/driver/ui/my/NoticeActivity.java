/*
 * Shows the user's messages as a paged XListView and lets the user select and delete them. Lists
 * are requested through baseApplication.sendRequest under the task id "BaseMessageList", and the
 * replies arrive later in handleUiData or handleError, matched by that task id. The inherited
 * fields pageNow, pageSize and refreshOrLoadMore carry the paging state across these callbacks. A
 * refresh sets pageNow to 1 and replaces the adapter, while a load-more advances pageNow and
 * appends to the existing adapter. Delete mode, select-all and confirm-delete all act on the
 * adapter's data list and its set of selected notices.
 */
package com.cyveno.zjwl.driver.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.adapter.my.NoticeAdapter;
import com.cyveno.zjwl.driver.entity.Notice;
import com.cyveno.zjwl.driver.ui.BaseActivity;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.cyveno.zjwl.driver.util.ZJWLLog;
import com.cyveno.zjwl.driver.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 通知
 */
public class NoticeActivity extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.notice_listview)
	private XListView listView = null;
	private NoticeAdapter adapter = null;
	@ViewInject(R.id.notice_opera)
	private View notice_opera = null;//删除操作的布局
	@ViewInject(R.id.right)
	private ImageView right = null;
	@ViewInject(R.id.center)
	private TextView center = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		ViewUtils.inject(this);
		center.setText("消息中心");
		right.setImageResource(R.drawable.delete);
		listView.setXListViewListener(this);
		initData(true);
	}


	private void initData(boolean isRefresh) {
		// Sends the page number and page size as strings after two fixed arguments, and the reply
		// comes back asynchronously under this task id.
		baseApplication.sendRequest(this, "BaseMessageList", "2", "0"
				,pageNow + "",pageSize + "");

	}

	@Override
	public void handleUiData(Object taskId, Object result) {
		if ("BaseMessageDel".equals(taskId.toString())) {
			UIHelper.ToastMessage(this, "删除成功！");

		} else if ("BaseMessageDetail".equals(taskId.toString())) {


		} else if ("BaseMessageList".equals(taskId.toString())) {

			// For this task id the result is cast to List<Notice> without a check.
			List<Notice> data = (List<Notice>) result;
			UIHelper.closeNoToast();
			if (refreshOrLoadMore == refresh) {

				if (data != null && data.size() > 0) {

				}
				// A refresh builds a new adapter, so only the first page's rows are shown.
				adapter = new NoticeAdapter(this, data);
				listView.setAdapter(adapter);
				listView.stopRefresh();
			} else if (refreshOrLoadMore == loadMore) {
				// A load-more appends to the adapter that an earlier refresh created.
				adapter.addData(data);
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				listView.removeFooterView();
			}
			// With 25 rows in total and pageSize 10, the footer stays at pageNow 2 (25 > 20) and
			// is removed at pageNow 3 (25 > 30 is false).
			if (baseApplication.daqByHttp.total_rows_count > (pageNow * pageSize)) {
				listView.addFooterView();// 底部加载更多
			} else {
				listView.removeFooterView();// 移除底部
			}
		}

	}

	@Override
	public void handleError(Object taskId, Object err) {
		super.handleError(taskId, err);
		if (refreshOrLoadMore == refresh) {

		} else if (refreshOrLoadMore == loadMore) {
			UIHelper.closeNoToast();
		}
		// Both indicators are stopped and the footer removed whichever request failed, so the list
		// does not stay in a loading state.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.removeFooterView();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		((Button) findViewById(R.id.notice_btn_all)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.notice_no)
				, null, null, null);
		// Refreshing leaves delete mode, and the line above resets the select-all icon to match.
		notice_opera.setVisibility(View.GONE);
		pageNow = 1;
		refreshOrLoadMore = refresh;
		initData(false);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {

		// A short last page means no more rows: with pageSize 10 and pageNow 2, holding 15 rows
		// (fewer than 20) stops here.
		if (listView.getMyBaseAdapter().getData().size() < pageNow * pageSize) {
			UIHelper.ToastMessage(this, "已没有更多数据");
			listView.removeFooterView();
			return;
		}
		listView.addFooterView();
		refreshOrLoadMore = loadMore;
		// pageNow is advanced before the request, so the request asks for the next page.
		pageNow = pageNow + 1;
		initData(false);
	}

	/**
	 * 点击事件
	 *
	 * @param view 被点击的view
	 */
	@OnClick({R.id.left, R.id.right, R.id.notice_btn_delete, R.id.notice_btn_all})
	public void click(View view) {
		if (view.getId() == R.id.left) {
			finish();
		} else {


			// This is the adapter's own list, so the removals below change it directly.
			List<Notice> data = adapter != null ? adapter.getData() : null;
			switch (view.getId()) {

				case R.id.right: //删除
					// Delete mode toggles only when there are rows, and leaving it clears the
					// select-all icon.
					if (adapter != null && adapter.getData() != null && adapter.getData().size() != 0) {
						if (adapter.isShowDelete()) {
							adapter.setShowDelete(false);

							((Button) findViewById(R.id.notice_btn_all)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.notice_no), null, null, null);

							notice_opera.setVisibility(View.GONE);
						} else {

							adapter.setShowDelete(true);

							notice_opera.setVisibility(View.VISIBLE);
						}

						adapter.notifyDataSetChanged();
					}
					break;
				case R.id.notice_btn_delete: //确认删除
					String ids = "";
					Set<Notice> notices = adapter.getNotices();
					Iterator<Notice> iter = notices.iterator();
					while (iter.hasNext()) {
						Notice notice = iter.next();
						if (data.contains(notice)) {
							// Only selected notices still present in data are counted, and each id
							// is followed by a comma, giving for example "3,7,".
							ids += notice.msg_id + ",";
							data.remove(notice);
						}
					}
					adapter.setData(data);
					adapter.notifyDataSetChanged();
					adapter.setShowDelete(false);
					notice_opera.setVisibility(View.GONE);


					// The request is sent only if something was removed, and substring drops the
					// trailing comma, so "3,7," becomes "3,7".
					if (!"".equals(ids)) {
						baseApplication.sendRequest(this, "BaseMessageDel", ids.substring(0, ids.length() - 1));
					}

					break;
				case R.id.notice_btn_all: //全选
					if (data == null || data.size() == 0) {
						return;
					}
					Set<Notice> newNotices = new HashSet<Notice>();
					// If the selection count differs from the row count, every row is selected;
					// otherwise the selection is cleared. With 5 rows, 3 selected become 5, and 5
					// selected become none.
					if (adapter.getNotices().size() != data.size()) {
						Iterator<Notice> iterator = data.iterator();
						while (iterator.hasNext()) {
							newNotices.add(iterator.next());
						}
						((Button) findViewById(R.id.notice_btn_all)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.notice_yes), null, null, null);
					} else {
						newNotices = new HashSet<Notice>();
						((Button) findViewById(R.id.notice_btn_all)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.notice_no), null, null, null);
					}
					adapter.setNotices(newNotices);
					adapter.notifyDataSetChanged();

					break;
			}
		}
	}

	@Override
	protected void onStart() {
		// Clears the new-message counter each time the screen becomes visible.
		baseApplication.newMessageCount = 0;
		super.onStart();
	}

	/**
	 * 消息详情
	 *
	 * @param notice 一条消息的完整信息
	 */
	public void noticeDetail(Notice notice) {
		ZJWLLog.i("Test", "站内信详情" + notice.msg_id);
		// Only unread notices trigger a detail request, and marking the notice read locally stops
		// repeat taps from sending it again.
		if ("未读".equals(notice.unread)) {
			baseApplication.sendRequest(this, "BaseMessageDetail", notice.msg_id + "");
			notice.unread = "已读";
		}

	}


	/**
	 * Shows the checked select-all icon exactly when the number of selected notices equals the
	 * number of rows.
	 */
	public void isAllSelect() {
		if (adapter.getNotices().size() == adapter.getData().size()) {
			((Button) findViewById(R.id.notice_btn_all)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.notice_yes), null, null, null);
		} else {
			((Button) findViewById(R.id.notice_btn_all)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.notice_no), null, null, null);
		}
	}

}
