/*
 * Hosts the four-tab home screen shown after login, keeps the driver registered for JPush under
 * the car id, and runs LocationService while the screen lives. onCreate builds the four fragments
 * once and shows the grab fragment, then registers the push alias and starts the service;
 * onDestroy stops the location service and push in turn. Alias registration goes through
 * MyHandler: setAlias posts a message, the handler calls JPush, and mAliasCallback saves the alias
 * on success or posts it again after a timeout. handleUiData reacts to version-check and logout
 * results, and the back key needs two presses within 3 s to leave.
 */
package com.cyveno.zjwl.driver.ui;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.entity.Update;
import com.cyveno.zjwl.driver.service.LocationService;
import com.cyveno.zjwl.driver.ui.grab.GrabFragment;
import com.cyveno.zjwl.driver.ui.my.MyFragment;
import com.cyveno.zjwl.driver.ui.plant.PlantFragment;
import com.cyveno.zjwl.driver.ui.task.TaskFragment;
import com.cyveno.zjwl.driver.util.PreferencesUtils;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.cyveno.zjwl.driver.util.UpdateManager;
import com.cyveno.zjwl.driver.util.ZJWLLog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 首页导航栏
 */
public class HomeActivity extends BaseActivity {
	private GrabFragment grabFragment = null;
	private PlantFragment plantFragment = null;
	private TaskFragment taskFragment = null;
	private MyFragment myFragment = null;
	@ViewInject(R.id.home_navigation_radiogroup)
	private RadioGroup home_navigation_radiogroup = null;

	/**
	 * Kept so onDestroy can stop the same service that onCreate started.
	 */
	Intent locationIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Fills the @ViewInject fields and binds the radio-group handler, so it must come after
		// setContentView or the ids are not found.
		ViewUtils.inject(this);
		initFragment();
		// Must run after the activity has a baseApplication login result, since the alias is read
		// from it.
		initJpush();
		locationIntent = new Intent(this, LocationService.class);
		startService(locationIntent);

	}


	/*************************************************************************************************
	 * 极光推送
	 *************************************************************************************************/
	private static final int MSG_SET_ALIAS = 1001;

	private void initJpush() {
		// Created before setAlias posts to it; the callback also reuses it for the delayed retry.
		mHandler = new MyHandler(HomeActivity.this);
		// The alias is sent only when it differs from the value saved by the last successful
		// callback, so a restart with the same car skips the call.
		String alias = baseApplication.loginReceive.car_id;
		if (PreferencesUtils.getString(HomeActivity.this, "jpush_alias") == null ||
				!alias.equals(PreferencesUtils.getString(HomeActivity.this, "jpush_alias"))) {
			setAlias(alias);//设置车辆id为别名
		}
		ZJWLLog.i("Test", "启动jpush服务");
		JPushInterface.setDebugMode(false);
		// A push stopped by an earlier onDestroy is resumed rather than initialised again.
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}else {
			JPushInterface.init(this);
		}
	}

	@Override
	public void onDestroy() {
		// Location updates are stopped before the service itself is stopped.
		LocationService.stopLocation();
		stopService(locationIntent);
		ZJWLLog.i("Test", "停止jpush服务");
		JPushInterface.stopPush(this);
		super.onDestroy();
	}

	private void setAlias(String key) {
		// An empty key returns early, and a key with disallowed characters is dropped without any
		// log or retry.
		if (TextUtils.isEmpty(key))
			return;
		if (isValidTagAndAlias(key)) {
			// Posting through the handler keeps the first attempt and the timeout retry on the
			// same path.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, key));
		}

	}

	// 校验Tag Alias 只能是数字,英文字母,中文,下划线和短横线
	public boolean isValidTagAndAlias(String s) {
		// Accepts only CJK characters in U+4E00–U+9FA5, digits, ASCII letters, underscore and
		// hyphen. For example, "A12_3" matches, and "car 1" fails on the space. The {0,}
		// quantifier also matches an empty string, but setAlias has already filtered that out.
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Code 0 saves the alias so later launches skip registration. Code 6002 re-posts the
			// same alias after 60000 ms. Any other code is only logged and the alias is not saved,
			// so the next onCreate tries again.
			switch (code) {
			case 0:
				String logs = "Set tag and alias success";
				ZJWLLog.i("Test", logs);
				PreferencesUtils.putString(HomeActivity.this, "jpush_alias", alias);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				ZJWLLog.i("Test", logs);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			default:
				logs = "Failed with errorCode = " + code;
                ZJWLLog.i("Test", logs);
                break;
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
        }

    };
    
    /**
     * Static with a weak reference, so a message delayed for up to 60 s does not keep a destroyed
     * activity alive.
     */
    private static class MyHandler extends Handler{
    	private WeakReference<HomeActivity> reference = null;
    	public MyHandler(HomeActivity context){
    		reference = new WeakReference<HomeActivity>(context);
    	}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
		    	case MSG_SET_ALIAS:
		    		ZJWLLog.i("Test", "Set alias in handler.");
		    		// If the activity has been collected, the alias message is dropped.
		    		HomeActivity activity = reference.get();
		    		if (activity != null) {
		    			JPushInterface.setAliasAndTags(activity,(String) msg.obj, null, activity.mAliasCallback);
		    		}
		    		break;
		    	default:
		    		ZJWLLog.i("Test", "Unhandled msg - " + msg.what);
    		}
    		
    	}
    	
    }
    private MyHandler mHandler = null;
	
	/*************************************************************************************************
	 * 极光推送
	 *************************************************************************************************/
	
	
	@Override
	public void handleUiData(Object object, Object data) {
		super.handleUiData(object, data);
		// object names the request whose result arrived; only "BaseVersion" and "BaseLogout" are
		// handled here.
		if ("BaseVersion".equals(object.toString())) {
			if (data != null) {
				Update update = (Update) data;
				// The update info is stored even when no dialog is shown.
				baseApplication.update = update;
				if (update != null) {
					String currentVersion = UpdateManager.getCurrentVersion(this);
					// Versions are compared as decimal numbers. For example, a current "2.0" and a
					// server "2.1" give 2.1 > 2.0, so the dialog is considered.
					double version_current = Double.parseDouble(currentVersion);
					double version_web = Double.parseDouble(update.version);
					if (version_web > version_current) {
						// Only a newer version flagged "1" as forced shows the notice dialog here.
						if ("1".equals(update.isforced_updating)) {
							UpdateManager manager = UpdateManager
									.getUpdateManager(this);
							manager.showNoticeDialog(this, update,null);
						}
					}
				}
			}

		} else if ("BaseLogout".equals(object.toString())) {
			baseApplication.onTerminate();
		}
	}

	@SuppressWarnings("deprecation")
	@OnRadioGroupCheckedChange(R.id.home_navigation_radiogroup)
	public void homeNavicheckedChanged(RadioGroup group, int checkId) {
		// Each case puts the pre-built fragment for that tab in the frame and highlights its
		// button. The first argument of changeRadioButton is the selected button.
		switch (checkId) 
		{
		case R.id.home_novigation_radio1:
			getFragmentManager().beginTransaction().replace(R.id.home_framelayout, grabFragment).commit();
			changeRadioButton(home_novigation_radio1,home_novigation_radio2,home_novigation_radio3,home_novigation_radio4);
			break;
		case R.id.home_novigation_radio2:
			getFragmentManager().beginTransaction().replace(R.id.home_framelayout, plantFragment).commit();
			changeRadioButton(home_novigation_radio2,home_novigation_radio1,home_novigation_radio3,home_novigation_radio4);
			break;
		case R.id.home_novigation_radio3:
			getFragmentManager().beginTransaction().replace(R.id.home_framelayout, taskFragment).commit();
			changeRadioButton(home_novigation_radio3,home_novigation_radio2,home_novigation_radio1,home_novigation_radio4);
			break;
		case R.id.home_novigation_radio4:
			getFragmentManager().beginTransaction().replace(R.id.home_framelayout, myFragment).commit();
			changeRadioButton(home_novigation_radio4,home_novigation_radio2,home_novigation_radio3,home_novigation_radio1);
			break;
		}
	}

	@ViewInject(R.id.home_novigation_radio1)
	private RadioButton home_novigation_radio1 = null;
	@ViewInject(R.id.home_novigation_radio2)
	private RadioButton home_novigation_radio2 = null;
	@ViewInject(R.id.home_novigation_radio3)
	private RadioButton home_novigation_radio3 = null;
	@ViewInject(R.id.home_novigation_radio4)
	private RadioButton home_novigation_radio4 = null;

	/**
	 * Colours the selected tab orange and the other three normal; the order of the other three
	 * does not matter.
	 */
	private void changeRadioButton(RadioButton checked,RadioButton other1,RadioButton other2,RadioButton other3){
		checked.setTextColor(getResources().getColor(R.color.FF7A01));
		other1.setTextColor(getResources().getColor(R.color.tab_title_normal_color));
		other2.setTextColor(getResources().getColor(R.color.tab_title_normal_color));
		other3.setTextColor(getResources().getColor(R.color.tab_title_normal_color));
	}

	

	/**
	 * The fragments are created once and reused on every tab switch, so each replace re-attaches
	 * the same instance.
	 */
	private void initFragment() {
		grabFragment = new GrabFragment();
		plantFragment = new PlantFragment();
		taskFragment = new TaskFragment();
		myFragment = new MyFragment();
		@SuppressWarnings({ "deprecation", "static-access" })
		FragmentManager fragmentManager = this.getFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.home_framelayout, grabFragment).commit();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//退出应用程序
	long lastBackTime = 0;
	/**
	 * The first back press records the time and shows a toast; a second press within 3000 ms
	 * returns to the launcher. Example: presses at t=0 and t=2500 exit, while presses at t=0 and
	 * t=4000 only toast twice. It never calls super and returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lastBackTime < 3000) {
				baseApplication.backToLauncher();
			} else {
				UIHelper.ToastMessage(this, "再按一次退出程序！");
			}
			lastBackTime = System.currentTimeMillis();
		}
		return false;
	}


}
