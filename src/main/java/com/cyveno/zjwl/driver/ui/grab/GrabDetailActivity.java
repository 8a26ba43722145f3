/*
 * Shows the details of one order the driver can grab and lets the driver accept it. onCreate
 * requests the order named by the order_no intent extra. The answer arrives in handleUiData, is
 * kept in order, and drives initView, which picks the icon and the visible sections by order type
 * and fills the text views. The fee image opens a breakdown dialog built from the same order and
 * the server parameter list in baseApplication.values. Accepting sends a status update; its
 * success opens TaskDetailActivity for result, and a result of 1 from there closes this screen
 * with result 1 as well.
 */
package com.cyveno.zjwl.driver.ui.grab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.entity.Order;
import com.cyveno.zjwl.driver.entity.Values;
import com.cyveno.zjwl.driver.ui.BaseActivity;
import com.cyveno.zjwl.driver.ui.my.NoticeActivity;
import com.cyveno.zjwl.driver.ui.task.TaskDetailActivity;
import com.cyveno.zjwl.driver.util.NumberUtils;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.cyveno.zjwl.driver.util.ZJWLLog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GrabDetailActivity extends BaseActivity
{

	@ViewInject(R.id.center)
	private TextView titleText = null;
	
	/**
	 * Null until the detail response arrives; the fee image click checks it before the breakdown
	 * reads its fields.
	 */
	private Order order = null;
	
	@ViewInject(R.id.order_detail_order_no_logo)
	private ImageView order_detail_order_no_logo = null;
	@ViewInject(R.id.order_detail_order_no)
	private TextView order_detail_order_no = null;
	
	@ViewInject(R.id.order1_detail_send_locate1)
	private TextView order1_detail_send_locate1 = null;
	@ViewInject(R.id.order1_detail_send_locate2)
	private TextView order1_detail_send_locate2 = null;
	
	@ViewInject(R.id.order1_detail_rece_locate2)
	private TextView order1_detail_rece_locate2 = null;
	@ViewInject(R.id.order1_detail_rece_locate1)
	private TextView order1_detail_rece_locate1 = null;
	
	@ViewInject(R.id.order2_detail_goods_desc)
	private TextView order2_detail_goods_desc = null;
	@ViewInject(R.id.order2_detail_send_time)
	private TextView order2_detail_send_time = null;
	@ViewInject(R.id.order2_detail_send_linkphone)
	private TextView order2_detail_send_linkphone = null;
	
	@ViewInject(R.id.order3_detail_as_lin)
	private LinearLayout order3_detail_as_lin = null;
	@ViewInject(R.id.order3_detail_car_type)
	private TextView order3_detail_car_type = null;
	
	@ViewInject(R.id.order3_detail_as)
	private TextView order3_detail_as = null;
	
	
	@ViewInject(R.id.order5_detail_customer_remarn)
	private TextView order5_detail_customer_remarn = null;
	@ViewInject(R.id.grab_order_detail_total_fee)
	private TextView grab_order_detail_total_fee = null;
	
	@ViewInject(R.id.order6_detail_last_time)
	private TextView order6_detail_last_time = null;
	
	@ViewInject(R.id.order6_detail_last_time2)
	private TextView order6_detail_last_time2 = null;
	@ViewInject(R.id.order6_detail_last_distance)
	private TextView order6_detail_last_distance = null;
	
	@ViewInject(R.id.order6_detail_next_time2)
	private TextView order6_detail_next_time2 = null;
	@ViewInject(R.id.order6_detail_next_time)
	private TextView order6_detail_next_time = null;
	@ViewInject(R.id.order6_detail_next_distance)
	private TextView order6_detail_next_distance = null;
	
	//价格符号
	@ViewInject(R.id.linear_detail_price)
	private LinearLayout linear_detail_price = null;
	
	@ViewInject(R.id.order4_detail_agree_content)
	private TextView order4_detail_agree_content = null;
	@ViewInject(R.id.grab_order_detail_total_fee_image)
	private ImageView grab_order_detail_total_fee_image = null;
	@ViewInject(R.id.linear_order_detail4)
	private View linear_order_detail4 = null;
	
	/**
	 * Holds the open fee breakdown so that its two buttons can dismiss it; both buttons reset it
	 * to null.
	 */
	private Dialog dialog = null;
	
	//上次时间
	@ViewInject(R.id.e)
	private View lastTimeLabel = null;
	@ViewInject(R.id.ee)
	private View lastTimeDetail = null;
	/**
	 * Shown in place of lastTimeLabel and lastTimeDetail when initView cannot fill the last-time
	 * fields.
	 */
	@ViewInject(R.id.eee)
	private View lastTimeEmpty = null;
	
	@ViewInject(R.id.f)
	private View nextTimeLabel = null;
	@ViewInject(R.id.ff)
	private View nextTimeDetail = null;
	/**
	 * Shown in place of nextTimeLabel and nextTimeDetail when initView cannot fill the next-time
	 * fields.
	 */
	@ViewInject(R.id.fff)
	private View nextTimeEmpty = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grab_order_detail);
		ViewUtils.inject(this);
		titleText.setText("抢单详情");
		// The same extra is read again when accepting and when opening the task detail, so those
		// steps work from the intent, not from the response.
		String order_no = getIntent().getStringExtra("order_no");
		baseApplication.sendRequest(this, "DriverOrderDetail", order_no);
	}
	
	@OnClick({ R.id.grab_order_detail_jiedan,R.id.right, R.id.left,R.id.grab_order_detail_total_fee_image,R.id.right })
	public void click(View v)
	{
		switch (v.getId())
		{
		case R.id.grab_order_detail_jiedan: // 接单
				ZJWLLog.i("Test", "点击了接单的按钮");
				AlertDialog.Builder builder = new AlertDialog.Builder(GrabDetailActivity.this);
				builder.setMessage("确认接单吗？");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				builder.setPositiveButton("确认",  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Status "1" is sent on confirm for the order the list opened, so it goes
						// out even before the detail answers. The success response opens the task
						// detail screen.
						baseApplication.sendRequest(GrabDetailActivity.this, "DriverUpdateOrderStatus", getIntent().getStringExtra("order_no"),"1","","","");
						dialog.dismiss();
					}
				});
				builder.show();
			
			break;
		case R.id.right: // 头部右边消息按钮
		{
			Intent intent = new Intent(GrabDetailActivity.this, NoticeActivity.class);
			startActivity(intent);
			break;
		}
		
		case R.id.left: // 头部左边返回按钮
			finish();
			break;
		case R.id.grab_order_detail_total_fee_image: //点击价格后面的图片
			ZJWLLog.i("Test", "点击了价格后面的图片");
			// The breakdown needs the order's fees, so it waits for the detail.
			if (order != null) {
				showFeeDialog();
			}
			break;
		
		default:
			break;
		}
	}
	
	@SuppressLint("InflateParams")
	public void showFeeDialog(){
		// Inflated with a null parent because the AlertDialog below supplies the container.
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.task_detail_dialog, null);
		TextView logo = (TextView) view.findViewById(R.id.personcenter_to_sendoutgoods_dialog_logo);
		String as;
		// Fees arrive as strings in hundredths: as_fee "250" shows as 2.5元, and exactly "0" leaves
		// the term out.
		if("0".equals(order.as_fee)){
			as = "";
		}else{
			as = "+增值服务费用" + Double.parseDouble(order.as_fee)/100 + "元";
		}
		
		String zhuanchefee;
		// Only order type 2 adds the special-car fee term.
		if("2".equals(order.order_type)){
			zhuanchefee = "+专车费" + Double.parseDouble(order.spec_car_fee)/100 + "元";
		}else{
			zhuanchefee = "";
		}
		// Chargeable distance past the starting distance; it stays 0 when there is no parameter
		// list or no protection_ratio entry with a value.
		double gongli = 0;
		if(baseApplication.values != null){
			for(Values c:baseApplication.values){
				if("protection_ratio".equals(c.conf_key) && !"".equals(c.conf_val)){
				  // The trip distance is scaled by protection_ratio, the starting distance is
				  // subtracted, and the rest becomes whole kilometres rounded up: trans_distance
				  // 12000, ratio 1.2 and starting_km 5000 give 14400 - 5000 = 9400, then 9.4, then
				  // 10. A negative difference gives 0.
				  if(Double.parseDouble(order.trans_distance) * Double.parseDouble(c.conf_val) - Double.parseDouble(order.starting_km)>=0){
					  
					  gongli = Double.parseDouble(order.trans_distance) * Double.parseDouble(c.conf_val) - Double.parseDouble(order.starting_km);
					  gongli = gongli/1000.0;
				  }
				  else{
					  gongli = 0;
				  }
				  gongli = Math.ceil(gongli);
				  break;
				}
			}
		}
		
		
		// Html.fromHtml renders the line breaks and red font tags; starting_km 5000 and
		// starting_price 1000 show as 起步5.0公里10.0元, and the total line shows total_fee divided by
		// 100.
		String p= "起步"+ Double.parseDouble(order.starting_km)/1000.0 +"公里" + (Double.parseDouble(order.starting_price)/100.0) + "元"+as+"<br/>+" + Double.parseDouble(order.per_km_price)/100.0+"元/每公里*"+gongli+"公里 "+ zhuanchefee + "<br/>" +
				"<font color='red'>=<font size='35' color='red'>" + Double.parseDouble(order.total_fee)/100.0 +  "</font>元</font>";
		logo.setText( Html.fromHtml(p));
		
		// The close icon and the button below both just dismiss the dialog; neither changes the
		// order.
		view.findViewById(R.id.personcenter_to_sendoutgoods_dialog_close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				dialog = null;
			}
		});

		view.findViewById(R.id.personcenter_to_sendoutgoods_dialog_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				dialog = null;
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void handleUiData(Object sender, Object params)
	{
		super.handleUiData(sender, params);
		// A null detail shows a toast and fills the views from an empty Order instead.
		if("DriverOrderDetail".equals(sender.toString())){
			if (params != null)
			{
				order =(Order) params;	
			}else{
				UIHelper.ToastMessage(GrabDetailActivity.this, "没有获取到详情");
				order = new Order();
			}
			initView();
		}else if("DriverUpdateOrderStatus".equals(sender.toString())){
			UIHelper.ToastMessage(GrabDetailActivity.this, "接单成功");
			Intent intent = new Intent(this,TaskDetailActivity.class);
			intent.putExtra("order_no", getIntent().getStringExtra("order_no"));
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 from the task detail is passed on as this screen's own result before it closes;
		// any other result leaves this screen open.
		if(requestCode == 1 && resultCode == 1){
			setResult(1);
			finish();
		}
	}
	
	private void initView(){
		// Types 1 to 4 each pick an icon. Type 3 swaps the price row for the agreement text and
		// hides the add-on service row. Type 4 hides the fee image, so the breakdown dialog cannot
		// be opened, and also hides the add-on row. Other types keep the layout defaults.
		if("1".equals(order.order_type)){
			order_detail_order_no_logo.setImageResource(R.drawable.grab_da);
		}else if("2".equals(order.order_type)){
			order_detail_order_no_logo.setImageResource(R.drawable.grab_zhuan);
		}else if("3".equals(order.order_type)){
			order_detail_order_no_logo.setImageResource(R.drawable.grab_xie);
			linear_detail_price.setVisibility(View.GONE);
			linear_order_detail4.setVisibility(View.VISIBLE);
			order4_detail_agree_content.setText(order.agree_content);
			order3_detail_as_lin.setVisibility(View.GONE);
		}else if("4".equals(order.order_type)){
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
		order2_detail_send_linkphone.setText(order.send_linkphone);
		
		order3_detail_car_type.setText(order.car_type);
		order3_detail_as.setText(order.as_desc);
		
		order5_detail_customer_remarn.setText(order.customer_remark);
		// total_fee is in hundredths: "12345" becomes 123.45 before formatting.
		grab_order_detail_total_fee.setText(NumberUtils.toTwoDecimals(Double.parseDouble(order.total_fee)/100.0));
		
		
		try{
			// last_time is split on commas into two parts for two views, so "a,b" fills them with
			// a and b. A null value, a value with no comma, or an unparseable last_distance
			// throws, and the catch replaces the whole section with the empty placeholder; any
			// text set before the throw stays in place but is hidden.
			order6_detail_last_time.setText(order.last_time.split(",")[0]);
			order6_detail_last_time2.setText(order.last_time.split(",")[1]);
			// The distance is divided by 1000, so 2500 becomes 2.5 before
			// NumberUtils.toTwoDecimals formats it.
			order6_detail_last_distance.setText(NumberUtils.toTwoDecimals(Double.parseDouble(order.last_distance)/1000.0)+"");
		}catch(Exception ex){
			lastTimeLabel.setVisibility(View.GONE);
			lastTimeDetail.setVisibility(View.GONE);
			lastTimeEmpty.setVisibility(View.VISIBLE);
		}
		
		
		try{
			// Same split, division and fallback as the last-time section above, here for next_time
			// and next_distance.
			order6_detail_next_time.setText(order.next_time.split(",")[0]);
			order6_detail_next_time2.setText(order.next_time.split(",")[1]);
			order6_detail_next_distance.setText(NumberUtils.toTwoDecimals(Double.parseDouble(order.next_distance)/1000.0)+"");
		}
		catch (Exception e) {
			nextTimeLabel.setVisibility(View.GONE);
			nextTimeDetail.setVisibility(View.GONE);
			nextTimeEmpty.setVisibility(View.VISIBLE);
		}
		
		
		
	}
}
