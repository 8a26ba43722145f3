/*
 * Pages over a fixed list of ready-made views: each is added to the container when instantiated,
 * removed when destroyed, and serves as its own key object, so isViewFromObject compares by
 * identity.
 */
package com.cyveno.zjwl.driver.adapter.grabplant;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页加入时打上"viewpager"+位置的tag，页面据此查找
 */
public class GrabViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public GrabViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		view.setTag("viewpager" + position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view here lets it be added again later without it still having a parent.
		container.removeView((View) object);
	}
}
