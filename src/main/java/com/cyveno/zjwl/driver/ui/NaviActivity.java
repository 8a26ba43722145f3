/*
 * Full-screen intro pager that shows four images. When the user is on the last page and drags
 * without the pager moving, it opens MemberLoginActivity and finishes. The misScrolled flag,
 * driven by the pager's scroll-state changes, tells such a drag apart from a swipe that just
 * arrived on the last page.
 */
package com.cyveno.zjwl.driver.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.adapter.grabplant.GrabViewPagerAdapter;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class NaviActivity extends BaseActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.navi);
		ViewUtils.inject(this);
		initView();
	}

	@ViewInject(R.id.navi_viewpager)
	private ViewPager navi_viewpager = null;

	private GrabViewPagerAdapter adapter = null;
	private List<View> views = new ArrayList<View>();
	/**
	 * True once the last gesture settled onto a page, false while a drag has not moved the pager.
	 */
	private boolean misScrolled;
	int[] images = new int[] { R.drawable.navi1, R.drawable.navi2,
			R.drawable.navi3, R.drawable.navi4 };

	@SuppressLint("InflateParams")
	private void initView() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One ImageView per drawable, with a white background and the image fitted to the centre.
		for (int i = 0; i < images.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundColor(this.getResources().getColor(R.color.white));
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(images[i]);
			views.add(imageView);
		}
		adapter = new GrabViewPagerAdapter(views);
		navi_viewpager.setAdapter(adapter);
		navi_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// A drag that turns pages goes DRAGGING, SETTLING, IDLE, which leaves the flag
				// true at idle. A drag past the last page cannot move and goes DRAGGING, IDLE with
				// the flag still false, which triggers the login screen. Reaching page 4 by a
				// swipe therefore does not launch it; a further drag does.
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:

					if (navi_viewpager.getCurrentItem() == navi_viewpager
							.getAdapter().getCount() - 1 && !misScrolled) {
						// viewpager已经停止滚动后的动作
						UIHelper.startActivity(NaviActivity.this, MemberLoginActivity.class);
						// Finishing removes the intro, so back from login does not return here.
						finish();
					}
					misScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					break;
				}
			}
		});
	}

}
