/*
 * Shows one text page in a WebView, chosen by the title extra. onCreate sets the header and first
 * loads the HTML-escaped title as placeholder content, then initData maps the title to a BaseWord
 * request with a type code from 1 to 6. handleUiData loads the returned Explain content, using its
 * baseUrl, or the default base when that is empty. A title matching none of the six strings sends
 * no request, so only the placeholder stays.
 */
package com.cyveno.zjwl.driver.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.entity.Explain;
import com.cyveno.zjwl.driver.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 通用信息
 */
public class ExplainActivity extends BaseActivity{
	@ViewInject(R.id.text_explain) private WebView text_explain = null;
	@ViewInject(R.id.center) private TextView center = null;
	@ViewInject(R.id.right) private View right = null;
	
	//注意一下title的名称
	private String title = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explain);
        ViewUtils.inject(this);

		title = getIntent().getStringExtra("title");
		center.setText(title);
		
		text_explain.getSettings().setDefaultTextEncodingName("UTF-8");
		// htmlEncode makes the title show as text rather than be parsed as markup.
		text_explain.loadDataWithBaseURL("http://203.0.113.10:7090", title == null ? null : TextUtils.htmlEncode(title), "text/html", "UTF-8", null);
		initData();
	}
	
	private void initData() {
		if("66快运".equals(title))
		{
			baseApplication.sendRequest(ExplainActivity.this, "BaseWord", "1", "2");
		}
		else if("使用教程".equals(title))
		{
			baseApplication.sendRequest(ExplainActivity.this, "BaseWord", "2", "2");
		}
		else if("积分规则".equals(title))
		{
			baseApplication.sendRequest(ExplainActivity.this, "BaseWord", "3", "2");
		}
		else if("收费标准".equals(title))
		{
			baseApplication.sendRequest(ExplainActivity.this, "BaseWord", "4", "2");
		}
		else if("车主须知".equals(title))
		{
			baseApplication.sendRequest(ExplainActivity.this, "BaseWord", "5", "2");
		}
		else if("司机加盟".equals(title))
		{
			// The join page hides the notice button; the other pages keep it.
			right.setVisibility(View.GONE);
			baseApplication.sendRequest(ExplainActivity.this, "BaseWord", "6", "2");
		}
	}

	@Override
	public void handleUiData(Object taskId, Object result) {
		super.handleUiData(taskId, result);
		if("BaseWord".equals(taskId.toString()))
		{
			// A null result leaves the placeholder in place.
			if(result!=null)
			{
				Explain explain = (Explain)result;
				initView(explain);
			}
		}
	}

	private void initView(Explain explain) {
		text_explain.loadDataWithBaseURL("".equals(explain.baseUrl)?"http://203.0.113.10:7090":explain.baseUrl, explain.content, "text/html", "UTF-8", null);
	}

	@OnClick({R.id.right,R.id.left})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent notice_intent = new Intent(ExplainActivity.this, NoticeActivity.class);
			this.startActivity(notice_intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Destroying the WebView frees its resources; it must not be used after this line.
		text_explain.destroy();
		super.onDestroy();
	}
}
