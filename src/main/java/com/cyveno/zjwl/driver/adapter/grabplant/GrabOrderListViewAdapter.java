/*
 * Binds a list of Order objects to rows of the grab_plant_order_listview_item layout. Each getView
 * call reuses or inflates a row, picks a logo by order_type, shows the fee block unless the type
 * is "3", and fills the route, goods and send-time text. Row taps go to the clickListener
 * inherited from MyBaseAdapter, with the row position and an id of -1.
 */
package com.cyveno.zjwl.driver.adapter.grabplant;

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

public class GrabOrderListViewAdapter extends MyBaseAdapter {
	private int from=1;
	public GrabOrderListViewAdapter(Context context,List<Order> data) {
		super(context);
		setData(data);
	}
	
	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public GrabOrderListViewAdapter setFrom(int from){
		this.from = from;
		return this;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast assumes every item in the data list is an Order; any other type throws
		// ClassCastException.
		final Order order = (Order) getData().get(position);
		if (convertView == null) {
			// Inflated without a parent, hence the InflateParams suppression; a non-null
			// convertView is a recycled row whose views still hold the previous order's values.
			convertView = inflater.inflate(R.layout.grab_plant_order_listview_item, null);	 
		}
		// A new listener is attached on every bind so the captured position matches the order now
		// shown in this recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener!=null){
					clickListener.itemClick(v, position, -1l);
				}
			}
		});
		// Only types "1" to "4" set the logo; for any other value a recycled row keeps the image
		// it last showed.
		if("1".equals(order.order_type)){
			((ImageView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_logo)).setImageResource(R.drawable.grab_da);
		}else if("2".equals(order.order_type)){
			((ImageView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_logo)).setImageResource(R.drawable.grab_zhuan);
		}else if("3".equals(order.order_type)){
			((ImageView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_logo)).setImageResource(R.drawable.grab_xie);
		}else if("4".equals(order.order_type)){
			((ImageView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_logo)).setImageResource(R.drawable.grab_zi);
		}
		// INVISIBLE hides the fee block but keeps its space, so rows of type "3" keep the same
		// layout as the others.
		if("3".equals(order.order_type)){
			ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_relative3_rela).setVisibility(View.INVISIBLE);
		}else{
			// total_fee is parsed and divided by 100 before NumberUtils.toTwoDecimals, e.g.
			// "12345" becomes 123.45; a null value throws NullPointerException and non-numeric
			// text throws NumberFormatException.
			ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_relative3_rela).setVisibility(View.VISIBLE);
			((TextView)ViewHolder.get(convertView, R.id.grab_order_listview_item_total_fee)).setText(
					String.valueOf(NumberUtils.toTwoDecimals(Double.parseDouble(order.total_fee)/100)));
		}
		((TextView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_send_locate)).setText(order.send_locate);
		((TextView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_rece_locate)).setText(order.rece_locate);
		((TextView)ViewHolder.get(convertView, R.id.grab_plant_order_listview_item_goods_desc)).setText(order.goods_desc);
		((TextView)ViewHolder.get(convertView, R.id.grab_order_listview_item_send_time)).setText(DateUtil.StringToString(order.send_time, DateUtil.DateStyle.MM_DD_HH_MM_CN));
		return convertView;
	}

}
