/*
 * Base fragment that keeps the inflater and application for subclasses, can close the shared HTTP
 * client before each start, and reports page start and end to the Baidu and Umeng analytics SDKs
 * under the shared name "FragmentPage". It carries the same paging fields and empty handleUiData
 * and handleError hooks as BaseActivity.
 */
package com.cyveno.zjwl.driver.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.cyveno.zjwl.driver.application.BaseApplication;
import com.cyveno.zjwl.driver.util.HttpUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 无登录信息
 */
public class BaseFragment extends Fragment {
	protected LayoutInflater inflater = null;
	public BaseApplication baseApplication  = null;
	/**
	 * 刷新
	 */
	public static int refresh = 0;
	/**
	 * 加载更多
	 */
	public static int loadMore = 1;
	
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
	
	private boolean isHttpClose = true;
	
	/**
	 * 加载更多时，是否关闭httpclient连接
	 * @param isHttpClose
	 */
	public void setHttpClose(boolean isHttpClose) {
		this.isHttpClose = isHttpClose;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Relies on the fragment being attached, since getActivity() is used without a check.
		baseApplication = (BaseApplication)this.getActivity().getApplication();
		// The default Fragment implementation returns null, so subclasses that show a view must
		// return their own.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 用于完成与UI线程数据交互及后台包装异常的处理
	 */
	public void handleUiData(final Object url, final Object data){
	}
	
	/**
	 * 用于完成与UI线程数据交互及后台包装异常的处理
	 */
	public void handleError(Object errKey, Object err){
		
	}

	@Override
	public void onStart() {
		// Runs on every start, not only the first, so setHttpClose(false) must be called before
		// onStart to keep the client open.
		if(isHttpClose) HttpUtils.close();  // 关闭客户端
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("", "onResume");
		//注册百度移动统计
		StatService.onResume(this);
		//注册友盟
		MobclickAgent.onPageStart("FragmentPage"); 
	}
    
	@Override
	public void onPause() {
		super.onPause();		
		Log.e("", "onPause");
		//注销百度移动统计
		StatService.onPause(this);
		//注销友盟
		MobclickAgent.onPageEnd("FragmentPage"); 
	}
}
