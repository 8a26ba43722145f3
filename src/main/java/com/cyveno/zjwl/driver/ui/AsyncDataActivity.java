/*
 * Base FragmentActivity that offers empty handleUiData and handleError hooks for subclasses and
 * ties the JPush, Baidu, Umeng and Tencent MTA SDKs to the activity lifecycle. onResume begins a
 * page named "FragmentActivityPage" in each analytics SDK and onPause ends it under the same name,
 * so every subclass is counted as that single page.
 */
package com.cyveno.zjwl.driver.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * The lint warning about a missing manifest entry is suppressed; other activities extend this
 * class.
 */
@SuppressLint("Registered")
public class AsyncDataActivity extends FragmentActivity {

	/**
	 * 用于完成与UI线程数据交互及后台包装异常的处理
	 */
	public void handleUiData(final Object url, final Object data){
		
	}
	
	/**
	 * 用于完成与UI线程数据交互及后台包装异常的处理
	 */
	public void handleError(final Object errKey, final Object err){
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("", "onResume");
		//注册极光推送
		JPushInterface.onResume(this);
		//注册百度移动统计
		StatService.onResume(this);
		StatService.onPageStart(this,"FragmentActivityPage");  
		//注册友盟
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("FragmentActivityPage");
		//注册腾讯的mta统计
		com.tencent.stat.StatService.onResume(this);
		com.tencent.stat.StatService.trackBeginPage(this,"FragmentActivityPage");
    }
    
	@Override
	protected void onPause() {
		super.onPause();		
		Log.e("", "onPause");
		//注销极光推送
		JPushInterface.onPause(this);
		//注销百度移动统计
		StatService.onPause(this);
		StatService.onPageEnd(this,"FragmentActivityPage");
		//注销友盟
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("FragmentActivityPage");
		//注销腾讯的mta统计
		com.tencent.stat.StatService.onPause(this);
		com.tencent.stat.StatService.trackEndPage(this,"FragmentActivityPage");
	}
}
