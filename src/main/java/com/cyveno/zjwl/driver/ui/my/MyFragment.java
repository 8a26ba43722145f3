/*
 * Builds the driver's own profile tab, with the header, the work-status toggle, logout and app
 * sharing. The header is first seeded from baseApplication.loginReceive in onActivityCreated. It
 * is then rebuilt from a "BaseDriverDetail" reply, which onStart requests on every start. Replies
 * reach handleUiData by request name, and status changes are written back to
 * loginReceive.work_status so that both sources stay in sync. A completed share sets integral, and
 * the next onStart reports it with "BaseShare"; that reply triggers another detail request. Share
 * outcomes are posted to MyHandler, which shows a toast.
 */
package com.cyveno.zjwl.driver.ui.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.entity.Driver;
import com.cyveno.zjwl.driver.ui.BaseFragment;
import com.cyveno.zjwl.driver.ui.MemberLoginActivity;
import com.cyveno.zjwl.driver.util.ImageUtil;
import com.cyveno.zjwl.driver.util.PreferencesUtils;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.cyveno.zjwl.driver.util.ZJWLLog;
import com.cyveno.zjwl.driver.view2.MessageRelativeLayoutView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @ClassName: MyFragment
 * @Description: 我的
 */
public class MyFragment extends BaseFragment {
	/**
	 * The inflated view is cached, so a later onCreateView returns the same view instead of
	 * inflating it again.
	 */
	private View layout = null;
	@ViewInject(R.id.left)
	private View left = null;
	@ViewInject(R.id.center)
	private TextView center = null;
	/**
	 * 司机自己
	 */
	private Driver driver = null;
	/**
	 * 头像
	 */
	@ViewInject(R.id.my_image)
	private ImageView my_image = null;
	/**
	 * 司机姓名
	 */
	@ViewInject(R.id.my_driver_name)
	private TextView my_driver_name = null;
	@ViewInject(R.id.my_mobile)
	private TextView my_mobile = null;
	@ViewInject(R.id.my_car_number)
	private TextView my_car_number = null;
	@ViewInject(R.id.my_car_type)
	private TextView my_car_type = null;
	@ViewInject(R.id.my_driver_status)
	private TextView my_driver_status = null;
	@ViewInject(R.id.my_money)
	private TextView my_money = null;
	@ViewInject(R.id.my_a_rate)
	private TextView my_a_rate = null;
	@ViewInject(R.id.my_point)
	private TextView my_point = null;

	@ViewInject(R.id.right)
	private MessageRelativeLayoutView right = null;

	@ViewInject(R.id.my_work)
	private ImageView my_work = null;

	/**
	 * Set to 1 only by a completed share. onStart sends "BaseShare" once when it is set, then
	 * clears it.
	 */
	private int integral = 0;
	/**
	 * A new handler is created on each showShare call, bound to the current activity.
	 */
	private MyHandler handler = null;
	/**
	 * Set only by downShareImage, to share.png in the app's files directory.
	 */
	private String sharePath = "";

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (layout == null) {
			layout = inflater.inflate(R.layout.my, null);
		}
		return layout;
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		baseApplication.configLoadingDialog(false, null);
		baseApplication.sendRequest(this, "BaseDriverDetail", baseApplication.loginReceive.driver_id);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The message badge is refreshed from the application's newMessageCount on each start.
		MessageRelativeLayoutView.setMessage((MessageRelativeLayoutView) layout.findViewById(R.id.right), baseApplication.newMessageCount);
		// integral is reset right after the request is sent, so a single share is reported only
		// once.
		if (integral != 0) {
			baseApplication.configLoadingDialog(false, null);
			baseApplication.sendRequest(this, "BaseShare", "2");
			integral = 0;
		}
		// The detail is requested on every start, so the header shows server data after the user
		// returns from other screens.
		initData();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void handleUiData(Object obj, Object data) {
		super.handleUiData(obj, data);
		if ("BaseDriverDetail".equals(obj.toString())) {
			if (data != null) {
				driver = (Driver) data;
			} else {
				// An empty Driver lets initView run without a null reference when the reply has no
				// data.
				driver = new Driver();
			}
			try {
				initView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("DriverUpdateWorkStatus".equals(obj.toString())) {
			// mirrors the status sent in updateWork(): 1/2 -> 3, 3/4 -> 1
			driver.driver_status = ("1".equals(driver.driver_status) || "2".equals(driver.driver_status)) ? "3" : "1";
			// driver is not null here, because updateWork sends this request only after a detail
			// reply has set driver.
			baseApplication.loginReceive.work_status = driver.driver_status;
			try {
				initView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("BaseLogout".equals(obj.toString())) {
			// The stored phone number and password are removed before the login screen opens, so
			// they are not reused.
			PreferencesUtils.removeKey(getActivity(), "mobile_phone");
			PreferencesUtils.removeKey(getActivity(), "password");
			startActivity(new Intent(getActivity(), MemberLoginActivity.class));
		} else if ("BaseShare".equals(obj.toString())) {
			baseApplication.configLoadingDialog(false, null);
			// The "BaseShare" reply is followed by a fresh detail request, so the header is
			// rebuilt from server data.
			baseApplication.sendRequest(this, "BaseDriverDetail", baseApplication.loginReceive.driver_id);
		}
	}

	private void initView() {
		// ImageUtil is given the application context rather than the activity.
		ImageUtil imageUtil = new ImageUtil(getActivity().getApplicationContext());
		imageUtil.display(my_image, "http://www.driver-app.example/filepool" + driver.photo_pic);
		my_driver_name.setText(driver.driver_name);
		my_mobile.setText(driver.mobile);
		my_car_number.setText(driver.car_number);
		my_car_type.setText("（" + driver.car_type + "）");
		// The status is copied back to loginReceive so that onActivityCreated and other readers
		// see the latest value.
		baseApplication.loginReceive.work_status = driver.driver_status;
		// Status "3" shows the restwork1 image, while "1", "2" and "4" show restwork2. Any other
		// value leaves the label and image as they were.
		if ("1".equals(driver.driver_status)) {
			my_driver_status.setText("空闲");
			my_work.setImageResource(R.drawable.restwork2);
		} else if ("2".equals(driver.driver_status)) {
			my_driver_status.setText("忙碌");
			my_work.setImageResource(R.drawable.restwork2);
		} else if ("3".equals(driver.driver_status)) {
			my_driver_status.setText("下班");
			my_work.setImageResource(R.drawable.restwork1);
		} else if ("4".equals(driver.driver_status)) {
			my_driver_status.setText("故障");
			my_work.setImageResource(R.drawable.restwork2);
		}
		my_money.setText(driver.money);
		my_a_rate.setText(driver.a_rate + "%");
		my_point.setText(driver.point);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fields can only be injected from layout once onCreateView has returned it. Before
		// this call, every @ViewInject field is null.
		ViewUtils.inject(this, layout);
		left.setVisibility(View.GONE);
		right.setVisibility(View.VISIBLE);
		center.setText("我的");
		// The share SDK is initialised here, before showShare can be reached from a click.
		ShareSDK.initSDK(getActivity());
		// The header is filled from login data so that it has content before the detail reply
		// arrives.
		my_driver_name.setText(baseApplication.loginReceive.driver_name);
		my_mobile.setText(baseApplication.loginReceive.driver_mobile);
		my_car_number.setText(baseApplication.loginReceive.car_code);
		my_car_type.setText("（" + baseApplication.loginReceive.car_type_name + "）");
		if ("1".equals(baseApplication.loginReceive.work_status)) {
			my_driver_status.setText("空闲");
			my_work.setImageResource(R.drawable.restwork2);
		} else if ("2".equals(baseApplication.loginReceive.work_status)) {
			my_driver_status.setText("忙碌");
			my_work.setImageResource(R.drawable.restwork2);
		} else if ("3".equals(baseApplication.loginReceive.work_status)) {
			my_driver_status.setText("下班");
			my_work.setImageResource(R.drawable.restwork1);
		} else if ("4".equals(baseApplication.loginReceive.work_status)) {
			my_driver_status.setText("故障");
			my_work.setImageResource(R.drawable.restwork2);
		}
		my_money.setText(baseApplication.loginReceive.avail_balance);
		my_a_rate.setText(baseApplication.loginReceive.a_rate + "%");
		my_point.setText(baseApplication.loginReceive.avail_point);
	}

	/**
	 * 点击方法
	 * 
	 * @param v
	 */
	@OnClick({ R.id.right, R.id.linear_judge, R.id.linear_jifenguice, R.id.linear_user, R.id.linear_share, R.id.rela_shoufeibiaozhun,
			R.id.rela_help, R.id.rela_aboutour, R.id.rela_setting, R.id.my_work, R.id.exit_login })
	public void click(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.right:
			intent = new Intent(getActivity(), NoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_judge:
			intent = new Intent(getActivity(), JudgeActivity.class);
			// driver is still null if no detail reply has arrived yet. JudgeActivity then requests
			// the detail itself.
			intent.putExtra("driver", driver);
			startActivity(intent);
			break;
		case R.id.linear_jifenguice:
			intent = new Intent(getActivity(), ExplainActivity.class);
			intent.putExtra("title", "积分规则");
			startActivity(intent);
			break;
		case R.id.linear_user:
			intent = new Intent(getActivity(), WaitAndSeeActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_share:
			showShare();
			break;
		case R.id.rela_shoufeibiaozhun:
			intent = new Intent(getActivity(), ExplainActivity.class);
			intent.putExtra("title", "收费标准");
			startActivity(intent);
			break;
		case R.id.rela_help:
			intent = new Intent(getActivity(), HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.rela_aboutour:
			intent = new Intent(getActivity(), AboutOurActivity.class);
			startActivity(intent);
			break;
		case R.id.rela_setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.my_work:
			updateWork();
			break;
		case R.id.exit_login:
			baseApplication.configLoadingDialog(false, null);
			// Logging out only sends the request; the stored credentials are cleared when the
			// "BaseLogout" reply arrives.
			baseApplication.sendRequest(this, "BaseLogout", "2");
			break;
		default:
			break;
		}
	}

	/**
	 * 修改上下班状态
	 */
	private void updateWork() {
		// Statuses 1 and 2 send 3, and statuses 3 and 4 send 1. Any other status, or no driver
		// detail yet, sends nothing, so the view keeps its state.
		if (driver == null) {
			return;
		}
		if ("1".equals(driver.driver_status)) {
			baseApplication.sendRequest(this, "DriverUpdateWorkStatus", "3");
		} else if ("2".equals(driver.driver_status)) {
			baseApplication.sendRequest(this, "DriverUpdateWorkStatus", "3");
		} else if ("3".equals(driver.driver_status)) {
			baseApplication.sendRequest(this, "DriverUpdateWorkStatus", "1");
		} else if ("4".equals(driver.driver_status)) {
			baseApplication.sendRequest(this, "DriverUpdateWorkStatus", "1");
		}
	}

	/**
	 * 下载分享图片
	 * 
	 * @param path
	 */
	public void downShareImage(String path) {
		// The download target is the same path on every call. Both callbacks only write to the
		// log, and nothing else is done with the file.
		sharePath = getActivity().getFilesDir().getAbsolutePath() + "/share.png";
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(path, sharePath, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				ZJWLLog.i("Test", "下载分享图片成功" + String.valueOf(responseInfo.result));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ZJWLLog.i("Test", "下载分享图片失败");
			}
		});
	}

	/**
	 * 分享操作
	 */
	@SuppressWarnings("deprecation")
	private void showShare() {
		// The handler is built here, before any share callback can run, because each callback
		// posts to it.
		handler = new MyHandler(getActivity());
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);
		oks.setText("享受发货的快乐、发货找车、神器在手，一键搞定！手机客户端下载请点击http://www.driver-app.example/mobileApp/apk/hddc.apk");
		oks.setImageUrl("http://www.driver-app.example/mobileApp/driver_share.png");
		oks.disableSSOWhenAuthorize();
		// Per-platform overrides: Sina Weibo is set to SSO and its account and cookies are removed
		// before authorising. WeChat and WeChat Moments are sent as a webpage share pointing at
		// the share image. WeChat gets an empty title with the text, while Moments gets the slogan
		// as its title and an empty text.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (QZone.NAME.equals(platform.getName())) {
					// QZone keeps the default share content
				} else if (SinaWeibo.NAME.equals(platform.getName())) {
					platform.SSOSetting(true);
					platform.removeAccount(true);
					ShareSDK.removeCookieOnAuthorize(true);
				} else if (Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setUrl("http://www.driver-app.example/mobileApp/driver_share.png");
					paramsToShare.setTitle("");
					paramsToShare.setText("享受发货的快乐、发货找车、神器在手，一键搞定！");
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setUrl("http://www.driver-app.example/mobileApp/driver_share.png");
					paramsToShare.setTitle("享受发货的快乐、发货找车、神器在手，一键搞定！");
					paramsToShare.setText("");
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				}
			}
		});
		// Every outcome posts a what = 1 message to handler. The handler was created on the thread
		// that ran showShare, so the toast is shown there.
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				ZJWLLog.i("Test", platform + "  分享失败" + action);
				Message msg = new Message();
				msg.what = 1;
				// A missing WeChat client gets its own message. Every other error shows a generic
				// failure text.
				if (throwable instanceof WechatClientNotExistException) {
					msg.obj = "没有安装微信客户端";
				} else {
					msg.obj = platform + "  分享失败" + action;
					msg.obj = "分享失败";
				}
				handler.sendMessage(msg);
				throwable.printStackTrace();
				// Sina Weibo authorisation is removed after an error and after a completed share,
				// but not after a cancel.
				removeAccount(platform);
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				ZJWLLog.i("Test", platform + "  分享成功" + action);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = platform + "  分享成功" + action;
				msg.obj = "分享成功";
				handler.sendMessage(msg);
				for (String key : result.keySet()) {
					ZJWLLog.i("Test", "key=" + key + "  value=" + result.get(key));
				}
				// Only a completed share sets integral, which the next onStart reports.
				integral = 1;
				removeAccount(platform);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				ZJWLLog.i("Test", platform.getName() + "  分享关闭" + action);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = platform + "  分享关闭" + action;
				msg.obj = "分享关闭";
				handler.sendMessage(msg);
			}
		});
		oks.show(getActivity());
	}

	/**
	 * Only Sina Weibo is handled here. The cast is valid because the platform name has already
	 * been matched.
	 */
	private void removeAccount(Platform platform) {
		if (SinaWeibo.NAME.equals(platform.getName())) {
			Log.i("Test", "/取消授权");
			SinaWeibo sinaWeibo = (SinaWeibo) platform;
			sinaWeibo.removeAccount();
			sinaWeibo.removeAccount(true);
		}
	}

	/**
	 * The handler is static and holds the activity through a WeakReference, so pending messages do
	 * not keep the activity alive.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Activity> reference = null;

		public MyHandler(Activity activity) {
			reference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what = 1 is handled. msg.obj holds the text that is shown.
			switch (msg.what) {
			case 1:
				UIHelper.ToastMessage(reference.get(), msg.obj.toString());
				break;
			default:
				break;
			}

		}
	}
}
