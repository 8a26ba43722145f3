/*
 * A badge view that shows an envelope icon with a small count bubble in its top-right corner. Each
 * constructor stores the new instance in the static messageRelativeLayoutView field, so the static
 * setMessage overload can update the most recently built badge from other code. init builds both
 * children and then shows the count kept in the application object. The bubble is located later by
 * its tag, not through a held reference.
 */
package com.cyveno.zjwl.driver.view2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.application.BaseApplication;
import com.cyveno.zjwl.driver.util.DPUtil;

/**
 * 自定义消息提示的内容
 */
public class MessageRelativeLayoutView extends RelativeLayout {
	/** 实例 */
	public static MessageRelativeLayoutView messageRelativeLayoutView = null;
	/** 全局变量 */
	private BaseApplication baseApplication = null;

	public MessageRelativeLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		messageRelativeLayoutView = this;
		init();
	}

	public MessageRelativeLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		messageRelativeLayoutView = this;
		init();
	}

	public MessageRelativeLayoutView(Context context) {
		super(context);
		messageRelativeLayoutView = this;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 信封
		ImageView imageView = new ImageView(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DPUtil.Dp2Px(getContext(), 35), DPUtil.Dp2Px(getContext(), 35));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imageView.setLayoutParams(layoutParams);
		imageView.setImageResource(R.drawable.grab_message);

		// 消息数量
		TextView textView = new TextView(getContext());
		// The static setMessage finds the bubble through this tag, so the two strings must stay
		// identical.
		textView.setTag("messagecount");
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DPUtil.Dp2Px(getContext(), 15), DPUtil.Dp2Px(getContext(), 15));
		layoutParams1.addRule(ALIGN_PARENT_RIGHT, TRUE);
		layoutParams1.addRule(ALIGN_PARENT_TOP, TRUE);
		textView.setLayoutParams(layoutParams1);
		textView.setText("0");
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(this.getResources().getColor(R.color.white));
		textView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.grab_new_count));
		textView.setTextSize(12);
		// 开始隐藏
		textView.setVisibility(GONE);

		// 添加到布局
		addView(imageView);
		addView(textView);
		if (baseApplication == null) {
			baseApplication = ((BaseApplication) getContext().getApplicationContext());
		}
		// Reads newMessageCount from the BaseApplication so that a freshly built badge starts out
		// showing the current count.
		setMessage(this, baseApplication.newMessageCount);
	}

	/**
	 * 设置消息提示数量
	 * 
	 * @param message
	 *            消息数量
	 */
	public static void setMessage(MessageRelativeLayoutView messageRelativeLayoutView, int message) {
		// Passing null makes the call update the badge stored last by a constructor or by an
		// earlier call.
		if (messageRelativeLayoutView != null) {
			MessageRelativeLayoutView.messageRelativeLayoutView = messageRelativeLayoutView;
		}
		TextView textView = (TextView) MessageRelativeLayoutView.messageRelativeLayoutView.findViewWithTag("messagecount");
	
		setMessage(textView, message);
	}

	/**
	 * 设置消息数量
	 * 
	 * @param textView
	 *            要设置的TextView控件
	 * @param message
	 *            消息数量
	 */
	public static void setMessage(TextView textView, int message) {
	
		Log.i("Test", "设置值"+message);
		// A count of zero or less hides the bubble entirely instead of showing "0".
		if (message <= 0) {
			textView.setVisibility(GONE);
		} else {
			textView.setVisibility(VISIBLE);
			// Counts above 9 get a plus sign appended, so 12 shows as "12+"; counts from 1 to 9
			// show as plain digits.
			textView.setText(message > 9 ? message + "+" : message + "");
		}
	}
}
