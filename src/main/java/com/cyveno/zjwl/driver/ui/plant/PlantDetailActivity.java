/*
 * Shows one plan order's details and lets the driver accept it. onCreate binds the annotated views
 * and requests the order detail using the "order_no" extra. handleUiData matches replies by method
 * name: a detail reply fills the screen through initView, and a status-update reply opens
 * TaskDetailActivity for a result. The accept button asks for confirmation before it sends the
 * status update. When the task screen returns result code 1, this screen passes the same code to
 * its caller and closes.
 */
package com.cyveno.zjwl.driver.ui.plant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.entity.Order;
import com.cyveno.zjwl.driver.ui.BaseActivity;
import com.cyveno.zjwl.driver.ui.my.NoticeActivity;
import com.cyveno.zjwl.driver.ui.task.TaskDetailActivity;
import com.cyveno.zjwl.driver.util.NumberUtils;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.cyveno.zjwl.driver.util.ZJWLLog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PlantDetailActivity extends BaseActivity{
	@ViewInject(R.id.center)
	private TextView  titleText=null;
	
	/**
	 * Stays null until the "DriverOrderDetail" reply arrives, and initView must not run before
	 * then; handleUiData guarantees this by assigning it first.
	 */
	private Order order=null;
	@ViewInject(R.id.order_detail_order_no_logo)private  ImageView    order_detail_order_no_logo=null;
	@ViewInject(R.id.order_detail_order_no)		private  TextView 	   order_detail_order_no=null;
	@ViewInject(R.id.order1_detail_send_locate1)  private  TextView    order1_detail_send_locate1=null;//地址一些东西
	@ViewInject(R.id.order1_detail_send_locate2)  private  TextView    order1_detail_send_locate2=null;
	@ViewInject(R.id.order1_detail_rece_locate2)  private  TextView    order1_detail_rece_locate2=null;
	@ViewInject(R.id.order1_detail_rece_locate1)  private  TextView    order1_detail_rece_locate1=null;
	@ViewInject(R.id.order2_detail_goods_desc)    private  TextView    order2_detail_goods_desc=null;//信息
	@ViewInject(R.id.order2_detail_send_time)     private  TextView    order2_detail_send_time=null;
	@ViewInject(R.id.order2_detail_send_linkphone)private  TextView    order2_detail_send_linkphone=null;
	@ViewInject(R.id.order3_detail_as_lin)        private  LinearLayout 	order3_detail_as_lin=null;
	@ViewInject(R.id.order3_detail_car_type)      private  TextView    order3_detail_car_type=null;//车辆要求
	@ViewInject(R.id.order4_detail_agree_content) private  TextView   order4_detail_agree_content=null;//委托备注
	@ViewInject(R.id.order5_detail_customer_remarn)private  TextView   order5_detail_customer_remarn=null;//其他备注
	//生成两个record
	@ViewInject(R.id.order6_detail_last_time)      private  TextView   order6_detail_last_time=null;
	@ViewInject(R.id.order6_detail_last_time2) 	 private  TextView   order6_detail_last_time2=null;
	@ViewInject(R.id.order6_detail_next_time2) 	 private  TextView   order6_detail_next_time2=null;
	@ViewInject(R.id.order6_detail_last_distance)  private  TextView   order6_detail_last_distance=null;
	@ViewInject(R.id.order6_detail_next_time)      private  TextView   order6_detail_next_time=null;
	@ViewInject(R.id.order6_detail_next_distance)  private  TextView   order6_detail_next_distance=null;
	
	/**
	 * The three views in each of these two groups swap visibility together: label and detail are
	 * hidden and the empty marker is shown when that record cannot be parsed.
	 */
	@ViewInject(R.id.e)  private  View   lastTimeLabel=null;
	@ViewInject(R.id.ee)  private  View lastTimeDetail=null;
	@ViewInject(R.id.eee)  private  View   lastTimeEmpty=null;//上一个空白标记
	@ViewInject(R.id.f)  private  View   nextTimeLabel=null;
	@ViewInject(R.id.ff)  private  View   nextTimeDetail=null;
	@ViewInject(R.id.fff)  private  View nextTimeEmpty=null;//下一个空白标记
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plant_order_detail);
		
		// Injection has to follow setContentView so the annotated ids resolve against this layout;
		// titleText would still be null if these two calls were swapped.
		ViewUtils.inject(this);
		
		titleText.setText("计划详情");
		
		// The value-added service row starts hidden for every order type; the plan detail shows no
		// value-added content, while the vehicle requirement row stays visible.
		this.findViewById(R.id.order3_detail_as_lin).setVisibility(View.GONE);
		
		//直接进行请求和展示
		String order_no=getIntent().getStringExtra("order_no");
		// The reply comes back through handleUiData under this same "DriverOrderDetail" name
		// string.
		baseApplication.sendRequest(PlantDetailActivity.this, "DriverOrderDetail", order_no);
		
	}
   //接单
	@OnClick({R.id.left,R.id.left,R.id.right,R.id.plant_order_detail_jiedan})
	public void click(View v){
		// R.id.left closes the screen, R.id.right opens NoticeActivity, and the accept button only
		// sends its request after the dialog's positive button is pressed.
		switch(v.getId()){
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent intent=new Intent(this, NoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.plant_order_detail_jiedan://接单
			ZJWLLog.i("Test", "点击了接单的按钮");
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("确认接单吗？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//发送请求更改状态（列表打开的订单，详情未返回时也可接单）
					baseApplication.sendRequest(PlantDetailActivity.this, "DriverUpdateOrderStatus",
							 getIntent().getStringExtra("order_no")
							,"1"
							,"",""
							,"");
					dialog.dismiss();
				}
			});
			builder.show();
			break;
		}
	}
	
	/**
	 * Dispatches on method.toString(), so method must not be null; replies with any other name are
	 * left to the superclass call alone.
	 */
	public void handleUiData(Object method, Object data) {
		super.handleUiData(method, data);
		if("DriverOrderDetail".equals(method.toString())){
			// A blank Order is kept when data is null, so initView still runs; with null record
			// fields the split calls throw and both record blocks fall back to their empty
			// markers.
			order=new Order();
			if(data!=null){
				order=(Order)data;
			}else{
				UIHelper.ToastMessage(this, "没有获取到详情");
			}
			initView();
		}
		else if("DriverUpdateOrderStatus".equals(method.toString())){
			// This branch shows success for any reply under this name, since data is not
			// inspected. It then opens the task screen with request code 1, which onActivityResult
			// checks.
			UIHelper.ToastMessage(PlantDetailActivity.this, "接单成功");
			Intent intent=new Intent(this,TaskDetailActivity.class);
			intent.putExtra("order_no", getIntent().getStringExtra("order_no"));
			startActivityForResult(intent, 1);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 1. Any other result, including the back key, leaves this screen open.
		if(requestCode==1&&resultCode==1){
			setResult(1);
			finish();
		}
	}
	
	/**
	 * Order types "1" to "4" pick the logo; any other type keeps the layout's default image.
	 */
	private void initView(){//完善细节
		//初始订单图标
	if("1".equals(order.order_type)){
		order_detail_order_no_logo.setImageResource(R.drawable.grab_da);
	}
	else if("2".equals(order.order_type)){
		order_detail_order_no_logo.setImageResource(R.drawable.grab_zhuan);
	}
	else if("3".equals(order.order_type)){
		order_detail_order_no_logo.setImageResource(R.drawable.grab_xie);
		// Types "3" and "4" keep the value-added service row hidden.
		order3_detail_as_lin.setVisibility(View.GONE);
	}
	else if("4".equals(order.order_type)){
		order_detail_order_no_logo.setImageResource(R.drawable.grab_zi);
		order3_detail_as_lin.setVisibility(View.GONE);
	}
	//生成和设置信息
	order_detail_order_no.setText(order.order_no);
	order1_detail_send_locate1.setText(order.send_prov+" "+order.send_city);
	order1_detail_send_locate2.setText(order.send_locate);
	order1_detail_rece_locate1.setText(order.rece_prov+" "+order.rece_city);
	order1_detail_rece_locate2.setText(order.rece_locate);
	order2_detail_goods_desc.setText(order.goods_desc);
	order2_detail_send_time.setText(order.send_time);
	order2_detail_send_linkphone.setText(order.send_linkphone);
	order3_detail_car_type.setText(order.car_type);
	order4_detail_agree_content.setText(order.agree_content);
	order5_detail_customer_remarn.setText(order.customer_remark);
	//初始化record*****************	
	try{	//上次
		order6_detail_last_time.setText(order.last_time.split(",")[0]);
		order6_detail_last_time2.setText(order.last_time.split(",")[1]);
		order6_detail_last_distance.setText(NumberUtils.toTwoDecimals((Double.parseDouble(order.last_distance)/1000))+"");
	}catch(Exception e){//有异常隐藏
		lastTimeLabel.setVisibility(View.GONE);
		lastTimeDetail.setVisibility(View.GONE);
		lastTimeEmpty.setVisibility(View.VISIBLE);
		}
	
	// Uses the same parsing and fallback for next_time and next_distance. It is independent of the
	// block above, so one record can show while the other shows its empty marker.
	try{//下次
		order6_detail_next_time.setText(order.next_time.split(",")[0]);
		order6_detail_next_time2.setText(order.next_time.split(",")[1]);
		order6_detail_next_distance.setText(NumberUtils.toTwoDecimals((Double.parseDouble(order.next_distance)/1000))+"");
	}catch(Exception e){
		nextTimeLabel.setVisibility(View.GONE);
		nextTimeDetail.setVisibility(View.GONE);
		nextTimeEmpty.setVisibility(View.VISIBLE);
		}
	
	}
}
