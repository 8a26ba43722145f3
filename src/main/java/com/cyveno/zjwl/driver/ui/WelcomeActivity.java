/*
 * Shows a fading splash screen while it sets up three analytics services and asks the server for
 * timing settings and the latest app version. The end of the animation and each of the two
 * responses arrive in their own callback, and each sets one of the flags anim, conf and version.
 * Every callback then calls go(), which moves on only once all three flags are 1, so the order of
 * arrival does not matter. A forced update or a request error leaves a flag at 2 or closes the
 * screen, so go() never navigates. On the first run, read from SharedPreferences, go() opens
 * NaviActivity and stores the flag; later runs open MemberLoginActivity.
 */
package com.cyveno.zjwl.driver.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.entity.Update;
import com.cyveno.zjwl.driver.entity.Values;
import com.cyveno.zjwl.driver.service.LocationService;
import com.cyveno.zjwl.driver.util.UpdateManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WelcomeActivity extends BaseActivity
{
	/**
	 * Filled from getIsFirst() inside go() just before the next screen is chosen; the initial true
	 * is never read.
	 */
	private boolean isfirst = true;//是否第一次运行该程序 true是
	/**
	 * Used both as the SharedPreferences file name and as the boolean key inside that file.
	 */
	private String ISFIRST_NAME = "isfirst";//sharedpreferece 里面保存的key
	
	@ViewInject(R.id.wel_view)
	private View wel_view = null;
	
	private int anim=0;		//动画有返回时置1
	/**
	 * Starts at 0, so the screen waits for the version response; a missing, not-newer or optional
	 * version then sets it to 1. Only a forced update or a version request error sets it to 2.
	 */
	private int version=0;  	//版本信息有返回时置1
	/**
	 * Set to 2 instead when the parameter request fails, which keeps go() from proceeding.
	 */
	private int conf=0;		//时间间隔有返回时置1
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		StatService.setAppKey("YOUR_BAIDU_APP_KEY");
		//设置app的版本渠道号
		StatService.setAppChannel(this,"ZJWL_DRIVER_Channel", true);
		StatService.setSessionTimeOut(30);
		StatService.setOn(this, 1);//错误分析
		StatService.setLogSenderDelayed(0);
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
		
		
		//2.mta测试
		//debug = false 时 用正式的appkey
		initMTAConfig(false);
		String appkey = "YOUR_MTA_APP_KEY";
		
		// A failed MTA start is only logged, so the splash flow goes on without it.
		try {
			//start service
			com.tencent.stat.StatService.startStatService(this, appkey, "2.0.3");
		} catch (MtaSDkException e) {
			//MTA初始化失败
			Log.e("Initactivity", "MTA start failed.");
		}
		
		//3.友盟 set catch expection
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		// Must run before wel_view is used below; until then the field is still null.
		ViewUtils.inject(this); //注入view和事件
		
		//配置加载提示框
		baseApplication.configLoadingDialog(false, "");
		//获得gps 和 network时间间隔
		baseApplication.sendRequest(this,"BaseParamConf","");
		// 获取版本号
		baseApplication.sendRequest(this,"BaseVersion","Android", "2");
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Both requests are already sent before the animation starts, so either response may come
		// before or after the animation ends.
		Animation animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.wel_alpha);
		animation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// If either response is still pending, go() returns at once, and the later
				// response calls go() again.
				anim=1;
				go();
			}
		});
		wel_view.startAnimation(animation);
	}
	
	private void initMTAConfig(boolean isDebugMode)
    {
        // The debug branch sends each event at once; the release branch, which onCreate uses,
        // sends at app launch and also sets an install channel.
        if (isDebugMode)
        {
            StatConfig.setDebugEnable(true);
            StatConfig.setAutoExceptionCaught(true);
            StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        }
        else
        {
            StatConfig.setDebugEnable(false);
            StatConfig.setAutoExceptionCaught(true);
            StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
            StatConfig.setInstallChannel(getApplicationContext(), "ZJWL_MASTER_qq_Channel");
            StatConfig.setEnableSmartReporting(true);
        }
    }
	
	/*
	 * 取sharedpreferences
	 */
	private boolean getIsFirst()
	{
		// A device that has never reached go() has no entry, so the default true marks it as a
		// first run.
		SharedPreferences preferences = getSharedPreferences(ISFIRST_NAME, MODE_PRIVATE);
		return preferences.getBoolean(ISFIRST_NAME, true);
	}
	
	@Override
	public void handleUiData(Object sender, Object params)
	{
		super.handleUiData(sender, params);
		// sender names the request that answered, matching the names passed to sendRequest in
		// onCreate.
		if ("BaseParamConf".equals(sender.toString())) //获取定时间隔
		{
			if (params != null)
			{
				baseApplication.values = (List<Values>) params;
				if (baseApplication.values != null)
				{
					for (Values c : baseApplication.values)
					{
						// Only the first vehicle_gps_refresh entry with a non-empty value is used,
						// parsed as an int into LocationService.second; without such an entry that
						// field keeps its previous value.
						if ("vehicle_gps_refresh".equals(c.conf_key) && !"".equals(c.conf_val))
						{
							LocationService.second = Integer.parseInt(c.conf_val);
							break;
						}
					}
				}
				
			}
			// conf becomes 1 even when params is null, so a missing list does not hold up the
			// splash.
			conf=1;
			go();
	    	
		}else if("BaseVersion".equals(sender.toString())) // 获得版本信息
		{
			if (params != null)
			{
				final Update update= (Update) params;
				// Versions are compared as decimal numbers: a server "1.3" against an installed
				// "1.2" gives 1.3 > 1.2 and offers the update, while an equal or lower version
				// falls through to the version == 0 check below.
				if (update != null)
				{
					// 获取当前版本号
					String currentVersio = UpdateManager.getCurrentVersion(WelcomeActivity.this);
					// 小于返回的文本版本号
					if (Double.parseDouble(update.version) > Double.parseDouble(currentVersio))
					{
						// isforced_updating "1" shows the notice dialog, and its button starts the
						// download dialog and closes this screen. Any other value treats the
						// update as optional and goes on.
						if ("1".equals(update.isforced_updating))
						{
							UpdateManager.getUpdateManager(WelcomeActivity.this)
							.showNoticeDialog(
									WelcomeActivity.this,
									update,

									new DialogInterface.OnClickListener()
									{

										@Override

										public void onClick(

												DialogInterface dialog,

												int which)

										{

											dialog.dismiss();
											
											UpdateManager
											.showDownloadDialog(
													WelcomeActivity.this,
													update.download_url);
                                            finish();
										}

									});
							version = 2;
						}else{
							version=1;
							go();
						}
					}
				}
			}
			// Catches a null response and a version that is not newer; the optional-update branch
			// has already set 1 and called go(), so this block does not run a second time.
			if (version == 0)
			{
				version = 1;
				go();
			}
		}
	}
	
	private void go(){
		// Each of the three callbacks calls go(), and only the last one to arrive finds all three
		// flags at 1.
		if(anim==1&&version==1&&conf==1){
			// 先取sharedpreferences在finish
			isfirst = getIsFirst();
			// finish() only schedules this activity to close, so the startActivity calls below
			// still run from this context.
			finish();
			// 判断是否第一次运行该程序
			if (isfirst)
			{
				// 保存已经第一次运行
				setIsFirst();
				// The flag is already stored, so the next launch goes straight to
				// MemberLoginActivity.
				startActivity(new Intent(WelcomeActivity.this, NaviActivity.class));
			}else{		
				startActivity(new Intent(WelcomeActivity.this, MemberLoginActivity.class));
			}
		}
	}
	

	@Override
	public void handleError(Object sender, Object params)
	{
		super.handleError(sender, params);
		if ("BaseParamConf".equals(sender.toString()))
		{
			// Any error, for either request or another sender, closes the splash below without
			// opening another screen.
			conf = 2;
		}else if("BaseVersion".equals(sender.toString()))
		{
			version=2;
		}
		finish();
	}
	
	/*
	 * 设置shardpreferences
	 */
	private void setIsFirst()
	{
		SharedPreferences preferences = getSharedPreferences(ISFIRST_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(ISFIRST_NAME, false);
		// commit() writes synchronously, so the flag is stored before the next screen starts.
		editor.commit();
	}
}
