/*
 * Shows one driver order's detail, runs its load and unload clock, and reports the order's status
 * back to the screen that opened it. Requests go out through baseApplication.sendRequest and come
 * back by event name in handleUiData or handleError. A timing click stores jishi_flag and sends
 * DriverTimeCounting; on success the detail is reloaded, and initView then jishiOperate redraw the
 * buttons and consume the flag. The clock is the shared volatile time string: MyThread advances it
 * once a second and MyHandler shows it on time_reckon while timing is set. Departing or completing
 * stops the clock and sends its text as whole minutes with DriverUpdateOrderStatus.
 */
package com.cyveno.zjwl.driver.ui.task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.entity.Order;
import com.cyveno.zjwl.driver.entity.Values;
import com.cyveno.zjwl.driver.ui.BaseActivity;
import com.cyveno.zjwl.driver.ui.my.NoticeActivity;
import com.cyveno.zjwl.driver.util.DateUtil;
import com.cyveno.zjwl.driver.util.EmojiFilter;
import com.cyveno.zjwl.driver.util.NumberUtils;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.Date;

public class TaskDetailActivity extends BaseActivity{
	@ViewInject(R.id.order_detail2_call_linear)
	private LinearLayout order_detail2_call_linear = null;
	@ViewInject(R.id.task_daiqiyun)private LinearLayout task_daiqiyun = null;
	@ViewInject(R.id.task_peisongzhong)private LinearLayout task_peisongzhong = null;
	@ViewInject(R.id.center)private TextView center = null;
	@ViewInject(R.id.linear_wait_time)private LinearLayout linear_wait_time = null;
	@ViewInject(R.id.linear_sign_rece)private LinearLayout linear_sign_rece = null;
	@ViewInject(R.id.time_reckon)private TextView time_reckon = null;
	private Order order = null;
	@ViewInject(R.id.order_detail_order_no_logo)private ImageView order_detail_order_no_logo = null;
	@ViewInject(R.id.order_detail_order_no)private TextView order_detail_order_no = null;
	@ViewInject(R.id.order1_detail_send_locate1)private TextView order1_detail_send_locate1 = null;
	@ViewInject(R.id.order1_detail_send_locate2)private TextView order1_detail_send_locate2 = null;
	@ViewInject(R.id.order1_detail_rece_locate2)private TextView order1_detail_rece_locate2 = null;
	@ViewInject(R.id.order1_detail_rece_locate1)private TextView order1_detail_rece_locate1 = null;
	@ViewInject(R.id.order2_detail_goods_desc)private TextView order2_detail_goods_desc = null;
	@ViewInject(R.id.order2_detail_send_time)private TextView order2_detail_send_time = null;
	@ViewInject(R.id.order2_detail_send_linkphone)private TextView order2_detail_send_linkphone = null;
	@ViewInject(R.id.order3_detail_as_lin)private LinearLayout order3_detail_as_lin = null;
	@ViewInject(R.id.order3_detail_car_type)private TextView order3_detail_car_type = null;
	@ViewInject(R.id.order3_detail_as)private TextView order3_detail_as = null;
	@ViewInject(R.id.grab_order_detail_total_fee)private TextView grab_order_detail_total_fee = null;
	@ViewInject(R.id.order5_detail_customer_remarn)private TextView order5_detail_customer_remarn = null;
	@ViewInject(R.id.grab_order_detail_order_status)private TextView grab_order_detail_order_status = null;
	@ViewInject(R.id.grab_order_detail_zhuanghuojishi)private Button grab_order_detail_zhuanghuojishi = null;
	@ViewInject(R.id.zhuanghuo_jishichognzhi)private Button zhuanghuo_jishichognzhi = null;
	@ViewInject(R.id.xiehuo_jishichognzhi)private Button xiehuo_jishichognzhi = null;
	@ViewInject(R.id.grab_order_detail_xiehuojishi)private Button grab_order_detail_xiehuojishi = null;
	@ViewInject(R.id.grab_order_detail_wait_time)private TextView grab_order_detail_wait_time = null;
	@ViewInject(R.id.grab_order_detail_sign_rece_name)private TextView grab_order_detail_sign_rece_name = null;
	@ViewInject(R.id.linear_detail_price)private LinearLayout linear_detail_price = null;
	@ViewInject(R.id.grab_order_detail_total_fee_image)private ImageView grab_order_detail_total_fee_image = null;
	@ViewInject(R.id.linear_order_detail4)private LinearLayout linear_order_detail4 = null;
	@ViewInject(R.id.order4_detail_agree_content)private TextView order4_detail_agree_content = null;
	@ViewInject(R.id.linear_qianshoushijian)private View linear_qianshoushijian = null;
	@ViewInject(R.id.grab_order_detail_qianshoushijian)private TextView grab_order_detail_qianshoushijian = null;
	/**
	 * Position the caller passed in, -1 when absent; setResultData only echoes it back.
	 */
	int order_posi = -1;
	/**
	 * Pending timing action set by click, 0 meaning none: flags 1 and 2 go with type "1", flags 3
	 * and 4 with type "2". Odd flags come from the start buttons and even ones from the
	 * jishichognzhi buttons. jishiOperate applies and clears it after the next detail load, and
	 * handleError clears it on failure.
	 */
	private int jishi_flag = 0;
	String order_no = "";

	/**
	 * Work status copied to loginReceive only after DriverUpdateOrderStatus succeeds; qiyun stores
	 * "2" and wancheng stores "1".
	 */
	private String newWorkStatus = "";
	
	/**
	 * Read by MyThread on its own thread, hence volatile. Clearing it stops the clock loop, and
	 * reckon starts a thread only while it is false.
	 */
	private volatile boolean timing = false;
	/**
	 * Clock text in HH:MM:SS form. The UI thread writes it when it zeroes or recomputes the clock,
	 * and MyThread writes it each second.
	 */
	private volatile String time = "00:00:00";
	private MyHandler handler = null;
	/**
	 * The current clock thread; a MyThread that no longer matches this reference leaves its loop,
	 * so only one thread advances time.
	 */
	private volatile MyThread thread = null;
	/**
	 * While true, reckon keeps the zeroed time instead of recomputing elapsed time from the
	 * order's begin time.
	 */
	private boolean jishichognzhi = false;
	/**
	 * Set false when a status update fails, so later reckon calls keep the local clock value
	 * instead of replacing it with elapsed time worked out from the server.
	 */
	private boolean isResTime = true;
	/**
	 * The dialog currently shown by either dialog method; its button listeners dismiss it through
	 * this field.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_order_detail);
		// Injection fills every @ViewInject field and binds the @OnClick handler, so no view field
		// may be used before this call.
		ViewUtils.inject(this);
		order_detail2_call_linear.setVisibility(View.VISIBLE);
		center.setText("任务详情"); 
		order_no = getIntent().getStringExtra("order_no");
		order_posi = getIntent().getIntExtra("order_posi", -1);
		// onResume sends the same request again, so the detail is also refreshed each time the
		// screen comes back to the foreground.
		initData(order_no);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("TaskDetailActivity", "onResume(); order_no = " + order_no);
		initData(order_no);
	}

	private void initData(String order_no) {
		baseApplication.sendRequest(this, "DriverOrderDetail", order_no);
	}

	@Override
	public void handleUiData(Object eventType, Object data) {
		super.handleUiData(eventType, data);
		// A null detail keeps any earlier order, so initView still redraws from the last good
		// data; with nothing loaded yet it returns before drawing.
		if ("DriverOrderDetail".equals(eventType.toString())) {
			if (data != null) {
				order = (Order) data;
				order_no = order.order_no;
			} else {
				UIHelper.ToastMessage(this, "没有获取到详情");
			}
			if (order == null) {
				return;
			}
			// initView must run first: it may set time from the server begin time, and
			// jishiOperate then overrides that according to the pending flag.
			initView();
			jishiOperate();
		} else if ("DriverTimeCounting".equals(eventType.toString())) {
			// The timing call succeeded; jishi_flag is still set, so reloading the detail lets
			// jishiOperate act on it.
			initData(order.order_no);
		} else if ("DriverUpdateOrderStatus".equals(eventType.toString())) {
			// The new work status is applied, and the clock text cleared, only once the server has
			// accepted the update; a failed one keeps the text for the retry.
			baseApplication.loginReceive.work_status = newWorkStatus;
			time_reckon.setText("00:00:00");
			baseApplication.configLoadingDialog(false, null);
			initData(order.order_no);
		}
	}

	@Override
	public void handleError(Object eventType, Object data) {
		super.handleError(eventType, data);
		if ("DriverUpdateOrderStatus".equals(eventType.toString())) {
			// Later reckon calls then leave time as the local clock has it instead of recomputing
			// it from the order's begin time.
			isResTime = false;
		} else if ("DriverTimeCounting".equals(eventType.toString())) {
			if(1 == jishi_flag){
				UIHelper.ToastMessage(this, "当前无可用网络! 装货计时失败！");
			}else if(2 == jishi_flag){
				UIHelper.ToastMessage(this, "当前无可用网络! 装货计时重置失败！");
			}else if(3 == jishi_flag){
				UIHelper.ToastMessage(this, "当前无可用网络! 卸货计时失败！");
			}else if(4 == jishi_flag){
				UIHelper.ToastMessage(this, "当前无可用网络! 卸货计时重置失败！");
			}
			// The server recorded nothing, so no later detail reload may replay the action.
			jishi_flag = 0;
		} 
	}
	
	/**
	 * Acts on the pending jishi_flag after a fresh detail load. Flags 1 and 3 disable the start
	 * button, enable the matching jishichognzhi button, zero time and call reckon, which
	 * recomputes elapsed time from the new begin time. Flags 2 and 4 only zero time: a running
	 * thread carries on from 00:00:00, and an idle one is started with jishichognzhi set so that
	 * reckon keeps the zero.
	 */
	private void jishiOperate(){
		if(1 == jishi_flag){
			time_reckon.setVisibility(View.VISIBLE);
			grab_order_detail_zhuanghuojishi.setClickable(false);
			grab_order_detail_zhuanghuojishi.setBackgroundColor(this.getResources().getColor(R.color.default_line));
			zhuanghuo_jishichognzhi.setClickable(true);
			zhuanghuo_jishichognzhi.setBackgroundColor(this.getResources().getColor(R.color.B4EE));
			time = "00:00:00";
			reckon(1);
		}else if(2 == jishi_flag){
			time_reckon.setVisibility(View.VISIBLE);
			time = "00:00:00";
			if(!timing){
				jishichognzhi = true;
				reckon(1);
			}
		}else if(3 == jishi_flag){
			time_reckon.setVisibility(View.VISIBLE);
			grab_order_detail_xiehuojishi.setClickable(false);
			grab_order_detail_xiehuojishi.setBackgroundColor(this.getResources().getColor(R.color.default_line));
			xiehuo_jishichognzhi.setClickable(true);
			xiehuo_jishichognzhi.setBackgroundColor(this.getResources().getColor(R.color.B4EE));
			time = "00:00:00";
			reckon(2);
		}else if(4 == jishi_flag){
			time_reckon.setVisibility(View.VISIBLE);
			time = "00:00:00";
			if(!timing){
				jishichognzhi = true;
				reckon(2);
			}
		}
		// Clearing the flag keeps a later onResume reload from repeating the action.
		jishi_flag = 0;
	}

	private void initView() {
		// order_type "3" swaps the price block for agree_content and "4" hides the fee breakdown
		// icon; both hide the as_desc row. Other types only change the logo.
		if ("1".equals(order.order_type)) {
			order_detail_order_no_logo.setImageResource(R.drawable.grab_da);
		} else if ("2".equals(order.order_type)) {
			order_detail_order_no_logo.setImageResource(R.drawable.grab_zhuan);
		} else if ("3".equals(order.order_type)) {
			order_detail_order_no_logo.setImageResource(R.drawable.grab_xie);
			linear_detail_price.setVisibility(View.GONE);
			linear_order_detail4.setVisibility(View.VISIBLE);
			order4_detail_agree_content.setText(order.agree_content);
			order3_detail_as_lin.setVisibility(View.GONE);
		} else if ("4".equals(order.order_type)) {
			order_detail_order_no_logo.setImageResource(R.drawable.grab_zi);
			grab_order_detail_total_fee_image.setVisibility(View.GONE);
			order3_detail_as_lin.setVisibility(View.GONE);
		}
		order_detail_order_no.setText(order.order_no);
		order1_detail_send_locate1.setText(order.send_prov + " " + order.send_city);
		order1_detail_send_locate2.setText(order.send_locate);
		order1_detail_rece_locate1.setText(order.rece_prov + " " + order.rece_city);
		order1_detail_rece_locate2.setText(order.rece_locate);
		order2_detail_goods_desc.setText(order.goods_desc);
		order2_detail_send_time.setText(order.send_time);
		order2_detail_send_linkphone.setText(Html.fromHtml(order.send_linkphone));
		order3_detail_car_type.setText(order.car_type);
		order3_detail_as.setText(order.as_desc);
		// total_fee is held in hundredths, so "12345" becomes 123.45 before formatting; the field
		// must parse as a number or parseDouble throws.
		grab_order_detail_total_fee.setText(NumberUtils.toTwoDecimals(Double.parseDouble(order.total_fee)/100.00));
		order5_detail_customer_remarn.setText(order.customer_remark);
		if ("1".equals(order.order_status)) {
			grab_order_detail_order_status.setText("待抢单");
		} else if ("3".equals(order.order_status)) {
			grab_order_detail_order_status.setText("修改中");
		} else if ("11".equals(order.order_status)) {
			grab_order_detail_order_status.setText("待起运");
		} else if ("21".equals(order.order_status)) {
			grab_order_detail_order_status.setText("配送中");
		} else if ("99".equals(order.order_status)) {
			grab_order_detail_order_status.setText("已完成");
		} else if ("-1".equals(order.order_status)) {
			grab_order_detail_order_status.setText("已撤单");
		}

		// Status "21" shows only load_time_len; status "99" shows both lengths in minutes.
		if ("21".equals(order.order_status)) {
			grab_order_detail_wait_time.setText("装货" + order.load_time_len + "分钟");
		} else if ("99".equals(order.order_status)) {
			grab_order_detail_wait_time.setText("装货" + order.load_time_len + "分钟+卸货" + order.unload_time_len + "分钟");
		}

		// A non-empty begin time means the server is already timing this phase, so the start
		// button is disabled and the clock resumes; an empty one leaves only the start button
		// usable. Status "11" uses load_begin_time with reckon(1), and "21" uses unload_begin_time
		// with reckon(2).
		if ("11".equals(order.order_status)) {
			if(!"".equals(order.load_begin_time)){
				time_reckon.setVisibility(View.VISIBLE);
				grab_order_detail_zhuanghuojishi.setClickable(false);
				grab_order_detail_zhuanghuojishi.setBackgroundColor(this.getResources().getColor(R.color.default_line));
				zhuanghuo_jishichognzhi.setClickable(true);
				zhuanghuo_jishichognzhi.setBackgroundColor(this.getResources().getColor(R.color.B4EE));
				reckon(1);
			}else{
				zhuanghuo_jishichognzhi.setClickable(false);
				zhuanghuo_jishichognzhi.setBackgroundColor(this.getResources().getColor(R.color.default_line));
				grab_order_detail_zhuanghuojishi.setClickable(true);
				grab_order_detail_zhuanghuojishi.setBackgroundColor(this.getResources().getColor(R.color.B4EE));
			}
		} else if ("21".equals(order.order_status)) {
			if(!"".equals(order.unload_begin_time)){
				time_reckon.setVisibility(View.VISIBLE);
				grab_order_detail_xiehuojishi.setClickable(false);
				grab_order_detail_xiehuojishi.setBackgroundColor(this.getResources().getColor(R.color.default_line));
				xiehuo_jishichognzhi.setClickable(true);
				xiehuo_jishichognzhi.setBackgroundColor(this.getResources().getColor(R.color.B4EE));
				reckon(2);
			}else{
				xiehuo_jishichognzhi.setClickable(false);
				xiehuo_jishichognzhi.setBackgroundColor(this.getResources().getColor(R.color.default_line));
				grab_order_detail_xiehuojishi.setClickable(true);
				grab_order_detail_xiehuojishi.setBackgroundColor(this.getResources().getColor(R.color.B4EE));
			}
		} else if ("99".equals(order.order_status)) {
			linear_qianshoushijian.setVisibility(View.VISIBLE);
			grab_order_detail_qianshoushijian.setText(order.unload_end_time);
		}

		grab_order_detail_sign_rece_name.setText(order.sign_rece_name);
		showButton();
	}

	/**
	 * Shows the panels for the status: "11" shows only task_daiqiyun, "21" task_peisongzhong with
	 * the wait time, and "99" the wait time with the signer. Any other status keeps the visibility
	 * the layout gave.
	 */
	private void showButton() {
		if ("11".equals(order.order_status)) {
			task_daiqiyun.setVisibility(View.VISIBLE);
			task_peisongzhong.setVisibility(View.GONE);
			linear_wait_time.setVisibility(View.GONE);
			linear_sign_rece.setVisibility(View.GONE);
		} else if ("21".equals(order.order_status)) {
			task_peisongzhong.setVisibility(View.VISIBLE);
			linear_wait_time.setVisibility(View.VISIBLE);
			task_daiqiyun.setVisibility(View.GONE);
			linear_sign_rece.setVisibility(View.GONE);
		} else if ("99".equals(order.order_status)) {
			task_peisongzhong.setVisibility(View.GONE);
			task_daiqiyun.setVisibility(View.GONE);
			linear_wait_time.setVisibility(View.VISIBLE);
			linear_sign_rece.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * xUtils binds each listed id to this handler. The timing buttons dereference order, so they
	 * rely on the detail having loaded.
	 */
	@OnClick(value = {R.id.right, R.id.left, R.id.grab_order_detail_total_fee_image, R.id.grab_order_detail_wancheng,
			R.id.grab_order_detail_zhuanghuojishi, R.id.zhuanghuo_jishichognzhi, R.id.grab_order_detail_xiehuojishi, R.id.xiehuo_jishichognzhi,
			R.id.grab_order_detail_qiyun })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.right:
			Intent intent = new Intent(this, NoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.left:
			// The result is set before finish so that the caller receives it.
			setResultData();
			finish();
			break;

		case R.id.grab_order_detail_total_fee_image:
			// The breakdown needs the order's fees, so it waits for the detail.
			if (order != null) {
				showFeeOrDepartDialog("");
			}
			break;

		case R.id.grab_order_detail_zhuanghuojishi:
			// The flag, not the response, decides what jishiOperate does once the reloaded detail
			// arrives.
			jishi_flag = 1;
			baseApplication.sendRequest(this, "DriverTimeCounting", order.order_no, "1");
			break;

		case R.id.zhuanghuo_jishichognzhi:
			jishi_flag = 2;
			baseApplication.sendRequest(this, "DriverTimeCounting", order.order_no, "1");
			break;

		case R.id.grab_order_detail_qiyun:
			showFeeOrDepartDialog("确认起运吗？");
			break;
			
		case R.id.grab_order_detail_xiehuojishi:
			jishi_flag = 3;
			baseApplication.sendRequest(this, "DriverTimeCounting", order.order_no, "2");
			break;

		case R.id.xiehuo_jishichognzhi:
			jishi_flag = 4;
			baseApplication.sendRequest(this, "DriverTimeCounting", order.order_no, "2");
			break;

		case R.id.grab_order_detail_wancheng:
			showQianshouDialog();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// MyThread notices this after its current sleep, posts one more message and exits.
		timing = false;
		Log.i("Test", "计时中止");
		super.onDestroy();
	}

	/**
	 * Sets time from the order and makes sure a clock thread runs. Unless jishichognzhi holds a
	 * zeroed value, an empty begin time for the current phase sends DriverTimeCounting to start
	 * timing on the server, and a set begin time with isResTime gives the elapsed time up to
	 * sysTime. Statuses other than "11" and "21" leave time as it is. The type argument is not
	 * read; the status picks the phase.
	 */
	private void reckon(int type) {
		if (!jishichognzhi) {
			if ("11".equals(order.order_status)) {
				if("".equals(order.load_begin_time)){
					baseApplication.sendRequest(this, "DriverTimeCounting", order.order_no, "1");
				}else if(isResTime){
					time = getTime(order.load_begin_time, order.sysTime);
					isResTime = true;
				}
			} else if ("21".equals(order.order_status)) {
				if("".equals(order.unload_begin_time)){
					baseApplication.sendRequest(this, "DriverTimeCounting", order.order_no, "2");
				}else if(isResTime){
					time = getTime(order.unload_begin_time, order.sysTime);
					isResTime = true;
				}
			}
			jishichognzhi = false;
		}
		// A new handler and thread are made only when none is counting, so repeated detail loads
		// just update time for the running thread to pick up.
		if (!timing) {
			timing = true;
			handler = new MyHandler(this, time_reckon);
			thread = new MyThread();
			thread.start();
		}
	}

	/**
	 * Formats now_time minus begin_time as HH:MM:SS after taking away whole days: a gap of 1 h 5
	 * min 7 s gives "01:05:07", and one of 25 h 0 min 3 s gives "01:00:03". Both strings must
	 * parse through DateUtil.StringToDate.
	 */
	private String getTime(String begin_time, String now_time) {
		Date date = DateUtil.StringToDate(begin_time);
		Date now = DateUtil.StringToDate(now_time);
		long millis = now.getTime() - date.getTime();
		long day = millis / (24 * 60 * 60 * 1000);
		long hour = (millis / (60 * 60 * 1000) - day * 24);
		long min = ((millis / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (millis / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		System.out.println("" + day + "天" + hour + "小时" + min + "分" + s + "秒");
		return ((hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min) + ":" + (s < 10 ? "0" + s : s));
	}

	/**
	 * Turns the clock text into whole minutes, rounding any leftover seconds up, and requests
	 * status "2": "01:05:07" gives 60 + 5 + 1 = 66, and "00:03:00" gives 3. time_reckon must still
	 * hold HH:MM:SS text when this runs.
	 */
	private void qiyun() {
		String timeText = time_reckon.getText().toString();
		baseApplication.sendRequest(this, "DriverUpdateOrderStatus", order.order_no, "2", Integer.parseInt(timeText.split(":")[0]) * 60 + Integer.parseInt(timeText.split(":")[1]) + partialMinute(timeText.split(":")[2])
				+ "", "", "");
		newWorkStatus = "2";
	}

	/**
	 * Uses the same minute count as qiyun, but sends status "3" with the minutes after an empty
	 * argument and the signer name last.
	 */
	private void wancheng(String signer) {
		String timeText = time_reckon.getText().toString();
		baseApplication.sendRequest(this, "DriverUpdateOrderStatus", order.order_no, "3", "", Integer.parseInt(timeText.split(":")[0]) * 60 + Integer.parseInt(timeText.split(":")[1]) + partialMinute(timeText.split(":")[2])
				+ "", signer);
		newWorkStatus = "1";
	}

	/**
	 * Returns 1 for any non-zero seconds field and 0 for "00"; this is the round-up term added to
	 * the minute totals.
	 */
	public int partialMinute(String seconds) {
		int d = Integer.parseInt(seconds);
		if (d == 0) {
			return 0;
		}
		return 1;
	}

	/**
	 * One layout serves two dialogs. A non-empty title makes it a departure confirmation whose
	 * button stops the clock and calls qiyun. An empty title fills it with the fee breakdown, and
	 * its button only closes it.
	 */
	@SuppressLint("InflateParams")
	public void showFeeOrDepartDialog(final String title) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.task_detail_dialog, null);
		if (!"".equals(title)) {
			TextView dialog_logo = (TextView) view.findViewById(R.id.personcenter_to_sendoutgoods_dialog_logo);
			dialog_logo.setText(title);

			TextView qiyuntitle = (TextView) view.findViewById(R.id.qiyuntitle);
			qiyuntitle.setText("起运");
		} else {
			String as;
			// Money fields are in hundredths, so an as_fee of "2500" shows as 25.0; "0" leaves the
			// service fee part out.
			if ("0".equals(order.as_fee)) {
				as = "";
			} else {
				as = "+增值服务费用" + Double.parseDouble(order.as_fee) / 100 + "元";
			}
			String zhuanchefee;
			if ("2".equals(order.order_type)) {
				zhuanchefee = "+专车费" + Double.parseDouble(order.spec_car_fee) / 100 + "元";
			} else {
				zhuanchefee = "";
			}
			// Charged distance beyond the start is trans_distance times the first non-empty
			// protection_ratio minus starting_km. It is clamped at zero, divided by 1000 and
			// rounded up: 12000 * 1.2 - 5000 = 9400 gives 10. With no values list or no such entry
			// it stays 0.
			double gongli = 0;
			if (baseApplication.values != null) {
				for (Values va : baseApplication.values) {
					if ("protection_ratio".equals(va.conf_key) && !"".equals(va.conf_val)) {
						if (Double.parseDouble(order.trans_distance) * Double.parseDouble(va.conf_val) - Double.parseDouble(order.starting_km) >= 0) {
							gongli = (Double.parseDouble(order.trans_distance) * Double.parseDouble(va.conf_val) - Double 
									.parseDouble(order.starting_km)) / 1000;
						} else {
							gongli = 0;
						}
						gongli = Math.ceil(gongli);
						break;
					}
				}
			}
			// The text is Html.fromHtml markup, with <br/> line breaks and the total wrapped in
			// red font tags.
			String p = "起步" + Double.parseDouble(order.starting_km) / 1000 + "公里" + Double.parseDouble(order.starting_price) / 100
					+ "元" + as + "<br/>+" + Double.parseDouble(order.per_km_price) / 100 + "元/每公里*"
					+ gongli + "公里" + zhuanchefee
					+ "<br/><font color='red'>=<font size='15px' color='red'>" + Double.parseDouble(order.total_fee) / 100
					+ "</font>元</font>";
			TextView dialog_logo = (TextView) view.findViewById(R.id.personcenter_to_sendoutgoods_dialog_logo);
			dialog_logo.setText(Html.fromHtml(p));
		}
		view.findViewById(R.id.personcenter_to_sendoutgoods_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
			}
		});
		view.findViewById(R.id.personcenter_to_sendoutgoods_dialog_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				if (!"".equals(title)) {
					time_reckon.setVisibility(View.GONE);
					// Clearing timing ends MyThread's loop after its current sleep. The clock
					// text is reset once the server accepts the departure.
					timing = false;
					qiyun();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}

	@SuppressLint("InflateParams")
	public void showQianshouDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.task_detail_dialog2, null);
		final EditText qianshou = (EditText) view.findViewById(R.id.qianshouren); 
		// Strips emoji with EmojiFilter after each edit. The listener is removed around setText
		// because setting the text would otherwise call afterTextChanged again. The cursor is
		// clamped to the filtered length, since filtering can shorten the text.
		qianshou.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				int tempSelection = qianshou.getSelectionEnd();
				String temp = s.toString();
				String filterName = EmojiFilter.filterEmoji(temp);
				if (tempSelection > filterName.length()) {
					tempSelection = filterName.length();
				}
				if(tempSelection < 0){
					tempSelection = 0;
				}
				qianshou.removeTextChangedListener(this);
				qianshou.setText(filterName);
				qianshou.setSelection(tempSelection);
				qianshou.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		view.findViewById(R.id.personcenter_to_sendoutgoods_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
			}
		});
		view.findViewById(R.id.personcenter_to_sendoutgoods_dialog_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty signer keeps the dialog open. A filled one stops the clock, closes the
				// dialog and sends the typed name through wancheng.
				if ("".equals(((EditText) view.findViewById(R.id.qianshouren)).getText().toString())) {
					UIHelper.ToastMessage(TaskDetailActivity.this, "签收人必填");
				} else {
					time_reckon.setVisibility(View.GONE);
					timing = false;
					dialog.dismiss();
					dialog = null;
					wancheng(((EditText) view.findViewById(R.id.qianshouren)).getText().toString());
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}

	
	/**
	 * Back records the result first and still lets the default handling finish the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultData();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Returns result code 1 with order_posi and the last loaded status, or "99" when no detail was
	 * ever loaded.
	 */
	private void setResultData() {
		Intent data = new Intent();
		data.putExtra("order_posi", order_posi);
		if(order != null){
			data.putExtra("order_status", order.order_status);
		}else{
			data.putExtra("order_status", "99");
		}
		setResult(1, data);
	}
 
	/**
	 * Created in reckon, it runs messages on that thread's looper. Message 1 carries the clock
	 * text for time_reckon, and message 3 shows a toast through the weakly held context.
	 */
	private static class MyHandler extends Handler{
		private WeakReference<Context> reference = null;
		private TextView timeView = null;
		public MyHandler(Context context, TextView timeView){
			reference = new WeakReference<Context>(context);
			this.timeView = timeView;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				timeView.setText(msg.obj.toString());
				break;
			case 3:
				UIHelper.ToastMessage(reference.get(), "开始计时");
				break;
			}
		}
	}
	
	/**
	 * Posts the current time, sleeps one second, then advances time by one second. It repeats
	 * until timing is cleared, for example in onDestroy or before qiyun or wancheng, or until a
	 * newer clock thread has replaced it.
	 */
	private class MyThread extends Thread{
		@Override
		public void run() {
			while(timing && thread == this){
				Message msg = new Message();
				msg.what = 1;
				// time is read before the sleep, so the first message shows the starting value at
				// once.
				msg.obj = time;
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// a fixed date is prepended only so the clock text can be parsed and advanced by one second
				time = DateUtil.getTime(DateUtil.addSecond("2015-03-17 " + time,1));
			}
			handler.sendEmptyMessage(2);
		}
	}
}
