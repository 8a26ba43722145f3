/*
 * Caches child lookups in a row's tag as a SparseArray from id to child, so the tag must be null
 * or such an array; each id is searched only once.
 */
package com.cyveno.zjwl.driver.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 行内子控件的缓存，存放在行的tag中
 */
public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static View get(View view, int id) {
		SparseArray<View> views = (SparseArray<View>) view.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			view.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = view.findViewById(id);
			views.put(id, child);
		}
		return child;
	}
}
