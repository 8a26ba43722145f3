/*
 * Forgot-password screen: it validates the phone number, requests a code through BaseMessageCode
 * and starts a 120 second countdown on the send button, then submits phone and code to
 * BaseForgetPwd and opens HomeActivity on success. The countdown runs on a background thread that
 * loops while jishi is true and reports to MyHandler, which updates the button on the thread that
 * created it: message 1 locks the button, 2 shows the seconds left and 3 restores it. A code
 * error, the forget submit and onStop each set jishi to false, which ends the loop and restores
 * the button.
 */
package com.cyveno.zjwl.driver.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.util.FinanceHelper;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;

public class ForgetActivity extends BaseActivity{
	@ViewInject(R.id.mobile_phone)
	private EditText mobile_phone = null;
	@ViewInject(R.id.code)
	private EditText code = null;
	@ViewInject(R.id.send_button)
	private Button send_button = null;

	/**
	 * Shared with the countdown thread; any write of false makes the loop exit at its next check.
	 */
	private boolean jishi = true;
	/**
	 * Reset to 120 in send before each countdown.
	 */
	private int time = 10;
	private MyHandler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		ViewUtils.inject(this);
	}
	
	@OnClick({R.id.back,R.id.send_button,R.id.forget_button})
	public void click(View view){
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_button:
			//加载对话框不可以cancel
			baseApplication.configLoadingDialog(false, null);
			if (checkPhone()) {
				baseApplication.sendRequest(this, "BaseMessageCode", mobile_phone.getText().toString(),"1");
				// The countdown starts as soon as the request is sent, without waiting for a
				// reply; a BaseMessageCode error stops it through handleError.
				send();
			}
			break;
		case R.id.forget_button:
			jishi = false;
			if(checkPhone() && checkCode()){
				baseApplication.sendRequest(this, "BaseForgetPwd", mobile_phone.getText().toString(),code.getText().toString());
			}
			break;
		}
	}
	//验证是否为手机号
	//true->有输入   false->没输入或输入格式错误
	private boolean checkPhone(){
		boolean result = false ;
		String number = mobile_phone.getText().toString().trim();
		// Empty input is rejected before isMobileNO is checked, and both failures show the same
		// dialog.
		if(number.length()!=0 && FinanceHelper.isMobileNO(number)){
			result = true;
		}else{
			// 声明一个AlertDialog构造器
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// 设置参数
			builder.setMessage("请输入正确的手机号码！");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		return result;
	}

	//验证验证码
	private boolean checkCode(){
		boolean result = false ;
		String code_text = code.getText().toString().trim();
		if(code_text.length()==0){
			UIHelper.ToastMessage(this, "验证码不能为空!");
		}else{
			result = true ;
		}
		return result;
	}

	
	@Override
	public void handleUiData(Object url, Object data) {
		// A successful code request needs no UI change, so the running countdown simply continues.
		if("BaseMessageCode".equals(url.toString())){
		}else if("BaseForgetPwd".equals(url.toString())){
			UIHelper.ToastMessage(this, "本次使用验证码登录，请尽快修改密码！");
			startActivity(new Intent(this, HomeActivity.class));
		}
	}

	@Override
	public void handleError(Object url, Object data) {
		if("BaseMessageCode".equals(url.toString())){
			jishi = false ;
		}else if("BaseForgetPwd".equals(url.toString())){
			;	
		}
	}

	@Override
	protected void onStop() {
		// Ends the countdown thread when the screen is no longer visible; message 3 still resets
		// the button afterwards.
		jishi = false ;
		super.onStop();
	}
	
	private void send(){
		// A new handler is created for each send on the calling UI thread, so its messages are
		// handled on that thread.
		handler = new MyHandler(this, send_button);
		//计时线程开启
		//如果验证异常，则jishi = false
		jishi = true ; 
		//jishi线程中设定总共计时120s
		time = 120 ;
		handler.sendEmptyMessage(1);
		new Thread(){
			public void run() {
				while(jishi){
					// Each tick hands the current time to the button and then decrements it.
					// Starting at 120, the button shows "120s" down to "1s", then time reaches 0
					// and the loop exits.
					handler.sendMessage(handler.obtainMessage(2, time, 0));
					time--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(time <= 0)
						break;
				}
				//发送整个时时间到后的消息
				handler.sendEmptyMessage(3);
			};
		}.start();
	}
	
	private static class MyHandler extends Handler{
		private Button send_button = null;
		private WeakReference<ForgetActivity> reference = null ;
		
		public MyHandler(ForgetActivity context, Button send_button) {
			reference = new WeakReference<ForgetActivity>(context);
			this.send_button = send_button ;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				send_button.setClickable(false);
				send_button.setBackgroundResource(R.drawable.forget_huoqu2);
				break;
			case 2:
				send_button.setText(msg.arg1 + "s");
				break;
			case 3:
				send_button.setClickable(true);
				send_button.setText("获取");
				send_button.setBackgroundResource(R.drawable.forget_huoqu);
				break;
			}
		}
	}

}
