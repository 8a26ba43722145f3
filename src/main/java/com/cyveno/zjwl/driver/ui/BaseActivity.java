/*
 * Base activity for screens without login data: it can close the shared HTTP client, hides the
 * title bar, registers itself with the application and shows the unread message count on each
 * start. It also holds paging state for list screens.
 */
package com.cyveno.zjwl.driver.ui;

import android.os.Bundle;
import android.view.Window;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.application.BaseApplication;
import com.cyveno.zjwl.driver.util.HttpUtils;
import com.cyveno.zjwl.driver.view2.MessageRelativeLayoutView;

/**
 * 无登录信息
 */
public class BaseActivity extends AsyncDataActivity {
	/**
	 * 刷新
	 */
	public static int refresh = 0;
	/**
	 * 加载更多
	 */
	public static int loadMore = 1;
	
	/**
	 * 应用程序应用实例
	 */
	public BaseApplication baseApplication;
	/**
	 * 第几页
	 */
	public int pageNow = 1;
	/**
	 * 每页几条数据
	 */
	public int pageSize = 8;
	
	/**
	 * 标识是否加载更多
	 */
	public int refreshOrLoadMore = refresh;
	
	/**
	 * Read at the very start of onCreate, so setHttpClose(false) only counts if called before
	 * super.onCreate runs.
	 */
	private boolean isHttpClose = true;
	
	/**
	 * 加载更多时，是否关闭httpclient连接
	 * @param isHttpClose
	 */
	public void setHttpClose(boolean isHttpClose) {
		this.isHttpClose = isHttpClose;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(isHttpClose) HttpUtils.close();  // 关闭客户端
		super.onCreate(savedInstanceState);
		
		//隐藏标题栏
		try {
			// If the action bar call fails, the no-title flag is requested instead; that must
			// precede setContentView, which subclasses call after super.onCreate.
			getActionBar().hide();
		} catch (Exception e) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		baseApplication = (BaseApplication)getApplication();
		baseApplication.addActivity(this);
	}
	
	@Override
    public void handleUiData(Object url, Object data) {
		super.handleUiData(url, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//显示新消息数量
		try {
			// Needs a MessageRelativeLayoutView with id right in the layout; a missing view or
			// other failure is printed and ignored.
			MessageRelativeLayoutView.setMessage((MessageRelativeLayoutView)findViewById(R.id.right), baseApplication.newMessageCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
