/*
 * Binds Order objects to task_item rows showing route, goods, send time, fee, order status and
 * payment status. The two status colors are read from resources once in the constructor and reused
 * on every bind. getView sets the logo and visibility from order_type, fills the text fields, then
 * maps order_status to a label and pay_status to a payment label. That last step overrides the
 * pay-label visibility set by the type check. Row taps go to the inherited clickListener with the
 * position and an id of -1.
 */
package com.cyveno.zjwl.driver.adapter.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.adapter.MyBaseAdapter;
import com.cyveno.zjwl.driver.adapter.ViewHolder;
import com.cyveno.zjwl.driver.entity.Order;
import com.cyveno.zjwl.driver.util.DateUtil;
import com.cyveno.zjwl.driver.util.NumberUtils;

import java.util.List;

public class TaskAdapter extends MyBaseAdapter {
	private int normal_color ;
	private int special_color;
	
	public TaskAdapter(Context context,List<Order> data) {
		super(context);
		// The colors are resolved once here, so getView never queries resources. This relies on
		// super having set context first.
		normal_color = this.context.getResources().getColor(R.color.tab_title_normal_color);	
		special_color = this.context.getResources().getColor(R.color.FF7A01);
		setData(data);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast assumes Order items. total_fee is later parsed and divided by 100, e.g. "5000"
		// gives 50.0, and a null or non-numeric fee throws during binding.
		final Order order = (Order) getData().get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.task_item, null);
		}
		// The listener is re-attached on each bind so the captured position matches the recycled
		// row's current order.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener!=null){
					clickListener.itemClick(v, position, -1l);
				}
			}
		});
		// Only types "1" to "4" set the logo; any other value leaves a recycled row's previous
		// image.
		if("1".equals(order.order_type)){
			((ImageView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_logo)).setImageResource(R.drawable.grab_da);
		}else if("2".equals(order.order_type)){
			((ImageView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_logo)).setImageResource(R.drawable.grab_zhuan);
		}else if("3".equals(order.order_type)){
			((ImageView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_logo)).setImageResource(R.drawable.grab_xie);
		}else if("4".equals(order.order_type)){
			((ImageView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_logo)).setImageResource(R.drawable.grab_zi);
		}
		// Type "3" hides both the pay label and the fee block with INVISIBLE, keeping their space,
		// and the fee text is still filled below. Every other value shows both again, which undoes
		// a hide left on a recycled row.
		if("3".equals(order.order_type)){
			ViewHolder.get(convertView, R.id.task_item_pay_status).setVisibility(View.INVISIBLE);
			ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_relative3_rela).setVisibility(View.INVISIBLE);
		}else{
			ViewHolder.get(convertView, R.id.task_item_pay_status).setVisibility(View.VISIBLE);
			ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_relative3_rela).setVisibility(View.VISIBLE);
		}
		
		((TextView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_send_locate)).setText(order.send_locate);
		((TextView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_rece_locate)).setText(order.rece_locate);
		((TextView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_goods_desc)).setText(order.goods_desc);
		((TextView)ViewHolder.get(convertView, R.id.grab_order_listview_item_send_time)).setText(DateUtil.StringToString(order.send_time, DateUtil.DateStyle.MM_DD_HH_MM_CN));
		((TextView)ViewHolder.get(convertView, R.id.grab_order_listview_item_total_fee)).setText(
				String.valueOf(NumberUtils.toTwoDecimals(Double.parseDouble(order.total_fee)/100)));
		
		// Looked up once and reused for the color reset and the status mapping.
		TextView order_status_tv = (TextView)ViewHolder.get(convertView, R.id.task_item_order_status);
		// Reset first so a recycled row keeps neither the highlight nor the text; only status 21
		// uses the special color. Unlisted codes show no text.
		order_status_tv.setTextColor(normal_color);
		order_status_tv.setText("");
		// Each listed code sets one label. For example, "21" gets its text in special_color, while
		// "2" matches nothing and stays blank in normal_color.
		if("-1".equals(order.order_status)){
			order_status_tv.setText("已撤单");
		}else if("1".equals(order.order_status)){
			order_status_tv.setText("待抢单");
		}else if("3".equals(order.order_status)){
			order_status_tv.setText("修改中");
		}else if("11".equals(order.order_status)){
			order_status_tv.setText("待起运");
		}else if("21".equals(order.order_status)){
			order_status_tv.setText("配送中");
			order_status_tv.setTextColor(special_color);
		}else if("99".equals(order.order_status)){
			order_status_tv.setText("已完成");
		}
		// Runs after the type check, so it wins: 0 hides the label with GONE, collapsing its
		// space, and 99 shows it as paid even for type 3. Other values keep the visibility set
		// above and read as unpaid.
		if("0".equals(order.pay_status)){
			((TextView)ViewHolder.get(convertView, R.id.task_item_pay_status)).setVisibility(View.GONE);
		}
		else if("99".equals(order.pay_status)){
			((TextView)ViewHolder.get(convertView, R.id.task_item_pay_status)).setText("已支付");
			((TextView)ViewHolder.get(convertView, R.id.task_item_pay_status)).setVisibility(View.VISIBLE);
		}
		else{
			((TextView)ViewHolder.get(convertView, R.id.task_item_pay_status)).setText("未支付");
		}
		return convertView;
	}

}
