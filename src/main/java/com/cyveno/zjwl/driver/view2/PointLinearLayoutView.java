/*
 * A horizontal, centred row of page-indicator dots. init rebuilds the row with one dot per page
 * and highlights the default index. Each dot gets a click listener that reports its position
 * through the OnPageSelected callback. select repaints the dots so that only the given index is
 * highlighted. init must run before select, which walks the list built there, and
 * setOnPageSelected must be called before any dot is clicked.
 */
package com.cyveno.zjwl.driver.view2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.util.DPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义点的集成布局
 */
public class PointLinearLayoutView extends LinearLayout {
	/** 点的集合 */
	private List<ImageView> data = null;
	/** 选中点 */
	private OnPageSelected onPageSelected = null;

	public PointLinearLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStyle();
	}

	public PointLinearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStyle();
	}

	public PointLinearLayoutView(Context context) {
		super(context);
		setStyle();
	}

	/**
	 * 设置显示点的个数
	 * 
	 * @param size
	 *            个数
	 * @param defaultI
	 *            默认选择显示
	 */
	public void init(int size, int defaultI) {
		// Clears the old dots so that calling init again replaces the row instead of appending to
		// it.
		removeAllViews();
		data = new ArrayList<ImageView>();
		for (int i = 0; i < size; i++) {
			ImageView img = new ImageView(getContext());
			img.setImageResource(R.drawable.point_yes);
			LinearLayout.LayoutParams laoutParams = new LayoutParams(DPUtil.Dp2Px(getContext(), 20), DPUtil.Dp2Px(getContext(), 20));
			// These margins are raw pixels, unlike the dot size, which is converted from 20 dp.
			laoutParams.leftMargin = 5;
			laoutParams.bottomMargin = 5;

			// A defaultI outside 0 to size-1 leaves every dot unselected.
			if (i == defaultI) {
				img.setImageResource(R.drawable.point_yes);
			} else {
				img.setImageResource(R.drawable.point_no);
			}
			img.setOnClickListener(new MyClickListener(i));
			data.add(img);

			addView(img, laoutParams);
		}
	}

	/**
	 * 设置布局样式
	 */
	private void setStyle() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * 选中下标显示数量
	 * 
	 * @param index
	 */
	public void select(int index) {
		// An index that matches no dot leaves all dots unselected.
		for (int j = 0; j < data.size(); j++) {
			if (index == j) {
				data.get(j).setImageResource(R.drawable.point_yes);
			} else {
				data.get(j).setImageResource(R.drawable.point_no);
			}
		}
	}

	public void setOnPageSelected(OnPageSelected onPageSelected) {
		this.onPageSelected = onPageSelected;
	}

	/**
	 * 跳转接口
	 */
	public interface OnPageSelected {
		public void selected(int position);
	}

	/**
	 * 点击触发事件
	 */
	private class MyClickListener implements OnClickListener {
		/** 下标 */
		private int position = 0;

		public MyClickListener(int position) {
			this.position = position;

		}

		public void onClick(View v) {
			Log.i("Test", "aaa   "+String.valueOf(onPageSelected));
			// Reports the position captured when the dot was created, which stays valid until init
			// rebuilds the row.
			onPageSelected.selected(position);

		}
	}
}
