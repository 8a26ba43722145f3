/*
 * Hosts a search popup over an otherwise empty screen and turns the driver's choice into a result
 * for the caller. The caller must pass extras holding an int array send_time, read as hour,
 * minute, hour, minute for default times, and an int parent that picks today (1) or tomorrow (2)
 * as the date. The popup is built when the window gains focus or a reply comes in. Its search
 * button runs back, which sets result 1 with send_address, send_time1 and send_time2, and
 * dismissing the popup by any route finishes the activity.
 */
package com.cyveno.zjwl.driver.ui.grab;

import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.ui.BaseActivity;
import com.cyveno.zjwl.driver.ui.popupwindow.ReadyOrderSearchView;
import com.cyveno.zjwl.driver.util.DateUtil;
import com.lidroid.xutils.ViewUtils;

import java.util.Date;

public class GrabPlantSearchActivity extends BaseActivity{
	/**
	 * Static, so the value from the last launch stays after this screen closes.
	 */
	public static int[] sendTime = null;
	
	private ReadyOrderSearchView higherSearchView = null;
	/**
	 * 1 prefixes the times with today's date and 2 with tomorrow's; any other value sends the
	 * result without times.
	 */
	private int parent = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grab_plant_search);
		ViewUtils.inject(this);
		sendTime = this.getIntent().getExtras().getIntArray("send_time");
		parent = this.getIntent().getExtras().getInt("parent");
	}
	
	//监听主窗体是否得到焦点，得到焦点时显示popupWindow
	@Override
	   public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // A popup needs its anchor attached to a window, which is not yet the case in onCreate, so
	    // showing waits for focus.
	    if(hasFocus){
	    	// A focus gain builds and shows the popup unless one is showing; handleUiData does the same.
	    	initPopwindow();
	    }
	}

	@Override
	public void handleUiData(Object taskId, Object result) {
		super.handleUiData(taskId, result);
		initPopwindow();
	}
	
	/**
	 * 显示搜索弹窗
	 */
	private void initPopwindow() {
		// A popup already showing stays, with what the driver picked in it.
		if (higherSearchView != null && higherSearchView.isShowing()) {
			return;
		}
		higherSearchView = new ReadyOrderSearchView(GrabPlantSearchActivity.this);
		higherSearchView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Every dismissal ends the screen, including those that back and onBackPressed
				// trigger.
				finish();
			}
		});
		higherSearchView.setSearchListener(new ReadyOrderSearchView.SearchListener() {
			
			@Override
			public void search() {
				back();
			}
		});
		higherSearchView.showAsDropDown(findViewById(R.id.a), 0, 0);
	}
	
	private void back(){
		if(higherSearchView!=null)
		{
			// The address view's tag must hold a String[]; it is sent as is.
			String[] send_address_array = (String[])higherSearchView.sendAddress().getTag();
			String send_time1 = higherSearchView.sendTime1().getText().toString();
			String send_time2 = higherSearchView.sendTime2().getText().toString();
			Intent intent = new Intent();
			intent.putExtra("send_address", send_address_array);
			if("".equals(send_time1)){
				// Empty fields fall back to sendTime, zero-padded: {8, 5, 17, 30} gives 08:05 and 17:30.
				send_time1 = (sendTime[0]<10?("0"+sendTime[0]):sendTime[0])+":"+
						(sendTime[1]<10?("0"+sendTime[1]):sendTime[1]);
			}
			if("".equals(send_time2)){
				send_time2 = (sendTime[2]<10?("0"+sendTime[2]):sendTime[2])+":"+
						(sendTime[3]<10?("0"+sendTime[3]):sendTime[3]);
			}
			if(parent==1)
			{
				// For example parent 1 with send_time1 08:05 sends today's date in YYYY_MM_DD
				// style, a space, then 08:05.
				intent.putExtra("send_time1", DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD)+" "+send_time1);
				intent.putExtra("send_time2", DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD)+" "+send_time2);
			}
			else if(parent==2)
			{
				intent.putExtra("send_time1", DateUtil.DateToString(DateUtil.addDay(new Date(), 1), DateUtil.DateStyle.YYYY_MM_DD)+" "+send_time1);
				intent.putExtra("send_time2", DateUtil.DateToString(DateUtil.addDay(new Date(), 1), DateUtil.DateStyle.YYYY_MM_DD)+" "+send_time2);
			}
			// The result is set before dismiss, because dismiss runs the listener that finishes
			// the activity.
			setResult(1, intent);
			if(higherSearchView.isShowing())
			{
				higherSearchView.dismiss();
			}
			higherSearchView = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back skips super: it only dismisses the popup, and the dismiss listener closes the
		// screen without setting a result here.
		if(higherSearchView!=null)
		{
			if(higherSearchView.isShowing())
			{
				higherSearchView.dismiss();
			}
		}
		higherSearchView = null;
	}
}
