/*
 * Shows the logged-in driver's rating summary and a paged list of the ratings they have received.
 * The header comes from a Driver passed in the intent, or from a "BaseDriverDetail" request when
 * none arrives. List pages are fetched with "BaseDriverAppraiseList" through
 * baseApplication.sendRequest, and replies come back to handleUiData under the request name.
 * refreshOrLoadMore and pageNow, set before each request, decide whether a reply replaces the list
 * or appends to it. handleError undoes a failed load-more by stepping pageNow back.
 */
package com.cyveno.zjwl.driver.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.adapter.my.JudgeAdapter;
import com.cyveno.zjwl.driver.entity.Driver;
import com.cyveno.zjwl.driver.entity.Judge;
import com.cyveno.zjwl.driver.ui.BaseActivity;
import com.cyveno.zjwl.driver.util.ImageUtil;
import com.cyveno.zjwl.driver.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: JudgeActivity
 * @Description: 我的评价
 */
public class JudgeActivity extends BaseActivity {
	@ViewInject(R.id.center)
	private TextView center = null;
	@ViewInject(R.id.judge_listview)
	private XListView judge_listview = null;
	private JudgeAdapter adapter = null;
	private Driver driver = null;
	@ViewInject(R.id.judge_head)
	private ImageView judge_head = null;
	@ViewInject(R.id.judge_driver_name)
	private TextView judge_driver_name = null;
	@ViewInject(R.id.judge_mobile)
	private TextView judge_mobile = null;
	@ViewInject(R.id.judge_total_appraise)
	private TextView judge_total_appraise = null;
	@ViewInject(R.id.judge_a_rate)
	private TextView judge_a_rate = null;
	@ViewInject(R.id.judge_a_score)
	private TextView judge_a_score = null;
	@ViewInject(R.id.judge_a_rate2)
	private TextView judge_a_rate2 = null;
	@ViewInject(R.id.judge_b_score)
	private TextView judge_b_score = null;
	@ViewInject(R.id.judge_b_rate)
	private TextView judge_b_rate = null;
	@ViewInject(R.id.judge_c_score)
	private TextView judge_c_score = null;
	@ViewInject(R.id.judge_c_rate)
	private TextView judge_c_rate = null;
	/**
	 * 列表配置
	 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// A pull-to-refresh restarts at page 1, and its reply rebuilds the adapter.
			refreshOrLoadMore = refresh;
			pageNow = 1;
			initData();
		}

		@Override
		public void onLoadMore() {
			// A loaded row count below pageNow * pageSize means the last page came back short, so
			// nothing more is requested. With a page size of 10 on page 2, 15 rows is under 20, so
			// the footer is removed and pageNow stays at 2.
			if (judge_listview.getMyBaseAdapter().getData().size() < pageNow * pageSize) {
				judge_listview.removeFooterView();
			} else {
				// The mode is set before the request so that handleUiData appends the reply
				// instead of replacing the list.
				refreshOrLoadMore = loadMore;
				pageNow++;
				initData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.judge);
		ViewUtils.inject(this);
		center.setText("我的评价");
		try {
			// When the extra is absent, driver is null and initView throws on its first field
			// read. The catch then asks the server for the detail, and the BaseDriverDetail branch
			// fills the header later.
			driver = (Driver) getIntent().getSerializableExtra("driver");
			// initView reads driver's fields directly, so this call must stay inside the try for
			// the fallback request below to run.
			initView();
		} catch (Exception e) {
			baseApplication.sendRequest(this, "BaseDriverDetail", baseApplication.loginReceive.driver_id);
		}
		// The listener is attached before the first load so that later pulls and scrolls reach the
		// paging logic.
		judge_listview.setXListViewListener(listViewListener);
		refreshOrLoadMore = refresh;
		pageNow = 1;
		initData();
	}

	/**
	 * 列表展示数据
	 */
	private void initData() {
		// The driver id, the page number and the page size are sent as strings.
		baseApplication.sendRequest(this, "BaseDriverAppraiseList", baseApplication.loginReceive.driver_id, pageNow + "", pageSize + "");
	}

	@Override
	public void handleUiData(Object obj, Object data) {
		super.handleUiData(obj, data);
		// Replies are routed by the request name that sendRequest was given.
		if ("BaseDriverAppraiseList".equals(obj.toString())) {
			// Both spinners are stopped whichever gesture started the request.
			judge_listview.stopRefresh();
			judge_listview.stopLoadMore();
			@SuppressWarnings("unchecked")
			List<Judge> judges = new ArrayList<Judge>();
			if (data != null) {
				// A refresh reply becomes the new adapter's data, while a load-more reply is
				// appended to the existing adapter.
				judges = (List<Judge>) data;
				if (refreshOrLoadMore == refresh) {
					adapter = new JudgeAdapter(this, judges);
					judge_listview.setAdapter(adapter);
				} else if (refreshOrLoadMore == loadMore) {
					judge_listview.getMyBaseAdapter().addData(judges);
					judge_listview.getMyBaseAdapter().notifyDataSetChanged();
				}
				// The footer stays while the server reports more rows than the pages loaded so
				// far. With 25 rows in total, page 2 and a page size of 10, 25 > 20 keeps it; on
				// page 3, 25 > 30 fails and the footer is removed.
				if (baseApplication.daqByHttp.total_rows_count > pageNow * pageSize) {
					judge_listview.addFooterView();
				} else {
					judge_listview.removeFooterView();
				}
			} else {
				// A null reply installs an empty adapter, so the list is cleared in either mode.
				adapter = new JudgeAdapter(this, judges);
				judge_listview.setAdapter(adapter);
			}
		} else if ("BaseDriverDetail".equals(obj.toString())) {
			if (data != null) {
				driver = (Driver) data;
			} else {
				// An empty Driver keeps initView off a null reference.
				driver = new Driver();
			}
			try {
				initView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handleError(Object obj, Object err) {
		super.handleError(obj, err);
		// A page that failed keeps the rows shown and is asked for again on the next load-more.
		if ("BaseDriverAppraiseList".equals(obj.toString())) {
			judge_listview.stopRefresh();
			judge_listview.stopLoadMore();
			if (refreshOrLoadMore == loadMore) {
				pageNow--;
			}
		}
	}

	private void initView(){
		ImageUtil imageUtil = new ImageUtil(this);
		// The photo path is appended directly to the file-pool base URL.
		imageUtil.display(judge_head, "http://www.driver-app.example/filepool" + driver.photo_pic);
		judge_driver_name.setText(driver.driver_name);
		judge_mobile.setText(driver.mobile);
		judge_total_appraise.setText(driver.total_appraise);
		// a_rate fills two views: judge_a_rate and judge_a_rate2.
		judge_a_rate.setText(driver.a_rate + "%");
		judge_a_score.setText(driver.a_score + "次");
		judge_a_rate2.setText(driver.a_rate + "%");
		judge_b_score.setText(driver.b_score + "次");
		judge_b_rate.setText(driver.b_rate + "%");
		judge_c_score.setText(driver.c_score + "次");
		judge_c_rate.setText(driver.c_rate + "%");
	}

	/**
	 * 点击方法
	 * 
	 * @param v
	 */
	@OnClick({ R.id.right, R.id.left })
	public void click(View v) {
		// The right button opens NoticeActivity, and the left button closes this screen.
		switch (v.getId()) {
		case R.id.right:
			Intent intent = new Intent(this, NoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.left:
			this.finish();
			break;
		default:
			break;
		}
	}

}
