/*
 * Base for list adapters that keeps the rows in one raw List read by getCount and getItem, reports
 * each position as its own id, and stores an item-click callback for subclasses to call from the
 * views they build.
 */
package com.cyveno.zjwl.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据列表与行点击回调
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class MyBaseAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected OnItemClickListener clickListener;
	private List data = new ArrayList();

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List getData() {
		return data;
	}

	// Keeps the caller's list itself, not a copy, so a later addData appends into that same list.
	public void setData(List data) {
		this.data = data;
	}

	// 加载更多：追加到已有数据之后
	public void addData(List data) {
		this.data.addAll(data);
	}

	public void setClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface OnItemClickListener {
		void itemClick(View view, int position, long id);
	}
}
