/*
 * Help menu whose two rows open ExplainActivity with the titles that ExplainActivity maps to
 * BaseWord types 2 and 5, next to the shared back and notice buttons.
 */
package com.cyveno.zjwl.driver.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity{
	@ViewInject(R.id.center) private TextView center = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
        ViewUtils.inject(this);

		center.setText("帮助");
	}


	@OnClick({R.id.right,R.id.left,R.id.rela_shiyongjiaocheng,R.id.rela_chezhuxuzhi})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent notice_intent = new Intent(HelpActivity.this, NoticeActivity.class);
			this.startActivity(notice_intent);
			break;
		case R.id.rela_shiyongjiaocheng:
			Intent explain_intent1 = new Intent(HelpActivity.this, ExplainActivity.class);
			// Titles are matched by exact string in ExplainActivity, so changing one here without
			// changing it there stops the content from loading.
			explain_intent1.putExtra("title", "使用教程");
			this.startActivity(explain_intent1);
			break;
		case R.id.rela_chezhuxuzhi:
			Intent explain_intent = new Intent(HelpActivity.this, ExplainActivity.class);
			explain_intent.putExtra("title", "车主须知");
			this.startActivity(explain_intent);
			break;
		default:
			break;
		}
	}
	
}
