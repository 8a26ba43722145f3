/*
 * Shows a full-screen search popup for pending orders, with a region picker and a start and end
 * time range, and hands the search off to a listener. The time fields are seeded from the shared
 * GrabPlantSearchActivity.sendTime array and edited through a 24-hour picker dialog. Province and
 * city wheels are filled by a background load, and scrolling either wheel rewrites the current
 * province, city and district names and the store label. The submit button passes no values
 * itself; sendAddress, sendTime1 and sendTime2 expose the fields for that.
 */
package com.cyveno.zjwl.driver.ui.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.ui.grab.GrabPlantSearchActivity;
import com.cyveno.zjwl.driver.view.MyTimePicker;
import com.cyveno.zjwl.driver.view.wheelwidget.OnWheelScrollListener;
import com.cyveno.zjwl.driver.view.wheelwidget.WheelView;
import com.cyveno.zjwl.driver.view.wheelwidget.adpters.ArrayWheelAdapter;

/**
 * 待接订单 查询
 * 
 */
public class ReadyOrderSearchView extends BasePopupWindow implements OnWheelScrollListener {
	private View left = null;
	private EditText send_time1 = null, send_time2 = null;
	private TextView store = null;
	private View mBtnSubmit;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private View chongzhi = null, guanbi = null;
	/**
	 * Same array object as GrabPlantSearchActivity.sendTime, so writes here change it too: slots 0
	 * and 1 hold the start hour and minute, 2 and 3 the end hour and minute, and slot 4 the picker
	 * type last set by setTime.
	 */
	private int times[] = null;
	private LinearLayout storeaddressLayout;

	@SuppressLint("InflateParams")
	public ReadyOrderSearchView(Context context) {
		// Casts the context to Activity, so callers must pass an Activity; the layout is inflated
		// without a parent and the popup fills the screen both ways.
		super(LayoutInflater.from(context).inflate(R.layout.grab_plant_search_pop, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (Activity)context, context);
	}

	/**
	 * Optional; while it is null, the submit button does nothing.
	 */
	private SearchListener searchListener = null;

	public interface SearchListener {
		public void search();
	}

	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	@Override
	public void init() {
	}

	/**
	 * Falls back to a fresh lookup when called before initViews has cached the store view.
	 */
	public TextView sendAddress() {
		return store == null ? (TextView) mContentView.findViewById(R.id.store) : store;
	}

	public EditText sendTime1() {
		return (EditText) mContentView.findViewById(R.id.supplier);
	}

	public EditText sendTime2() {
		return (EditText) mContentView.findViewById(R.id.jieshu);
	}

	@Override
	public void initViews() {
		times = GrabPlantSearchActivity.sendTime;
		chongzhi = mContentView.findViewById(R.id.chongzhi);
		guanbi = mContentView.findViewById(R.id.guanbi);
		store = (TextView) mContentView.findViewById(R.id.store);
		// Tag holds the province, city and district names in that order, as they stand now;
		// showSelectedResult replaces it after a wheel scroll.
		String s[] = { mCurrentProviceName, mCurrentCityName, mCurrentDistrictName };
		store.setTag(s);
		send_time1 = (EditText) mContentView.findViewById(R.id.supplier);
		// Pads single digits, so start hour 8 and minute 5 give "08:05"; the end field below uses
		// slots 2 and 3 the same way.
		send_time1.setText((times[0] < 10 ? "0" + times[0] : times[0]) + ":" + (times[1] < 10 ? "0" + times[1] : times[1]));
		send_time2 = (EditText) mContentView.findViewById(R.id.jieshu);
		send_time2.setText((times[2] < 10 ? "0" + times[2] : times[2]) + ":" + (times[3] < 10 ? "0" + times[3] : times[3]));
		store.getCompoundDrawables()[2].setLevel(1);
		mBtnSubmit = mContentView.findViewById(R.id.dialog_nearby_btn_submit);
		left = mContentView.findViewById(R.id.left);
		storeaddressLayout = (LinearLayout) mContentView.findViewById(R.id.storeaddress);
		setUpListener();
		setUpData();
	}

	private void setUpListener() {
		mViewProvince = (WheelView) mContentView.findViewById(R.id.id_province);
		mViewCity = (WheelView) mContentView.findViewById(R.id.id_city);
		// 添加change事件
		mViewProvince.addScrollingListener(this);
		// 添加change事件
		mViewCity.addScrollingListener(this);
	}

	private void hideStore() {
		storeaddressLayout.setVisibility(View.GONE);
		store.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.arrow_d_scale), null);
		store.getCompoundDrawables()[2].setLevel(1);
	}

	private void showStore() {
		storeaddressLayout.setVisibility(View.VISIBLE);
		store.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.arrow_d_scale_rotate), null);
		store.getCompoundDrawables()[2].setLevel(1);
	}

	private void setUpData() {
		// Keeps the region picker hidden while province data loads off the UI thread, then fills
		// the wheels and shows the picker on the UI thread.
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				hideStore();
			}

			@Override
			protected String doInBackground(String... params) {
				initProvinceDatas();
				return "";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Only the province wheel gets an adapter here; updateCities builds the city
				// wheel's adapter from whichever province is selected.
				mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(activity, mProvinceDatas));
				// 设置可见条目数量
				mViewProvince.setVisibleItems(7);
				mViewCity.setVisibleItems(7);
				// updateCities resets the city wheel to index 0 and already calls updateAreas, so
				// the names come from the wheels' current items before the picker is shown.
				updateCities();
				updateAreas();
				showStore();
			}
		}.execute("");
	}

	@Override
	@SuppressLint("InflateParams")
	public void initEvents() {
		// Reset only clears the three text fields; the shared times array and the store tag keep
		// their values.
		chongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TextView) mContentView.findViewById(R.id.store)).setText("");
				((EditText) mContentView.findViewById(R.id.supplier)).setText("");
				((EditText) mContentView.findViewById(R.id.jieshu)).setText("");
			}
		});
		guanbi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the region picker; hideStore and showStore also swap the arrow drawable
				// to match.
				if (storeaddressLayout.getVisibility() == View.VISIBLE) {
					hideStore();
				} else {
					showStore();
				}
			}
		});
		send_time1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTime(1);
			}
		});
		send_time2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTime(2);
			}
		});
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchListener != null)
					searchListener.search();
			}
		});
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Opens a 24-hour time dialog for the start field (type 1) or the end field (type 2); for any
	 * other type the picker gets an array of zeros and confirm writes to neither field.
	 */
	@SuppressLint("InflateParams")
	public void setTime(final int type){
		final LayoutInflater inflater = LayoutInflater.from(context);
		final Dialog timeDialog = new Dialog(context);
		// Taps outside the dialog do not close it, so the confirm and cancel buttons are the way
		// out.
		timeDialog.setCanceledOnTouchOutside(false);
		timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		final View view = inflater.inflate(R.layout.choose_time, null);
		((TimePicker) view.findViewById(R.id.timePicker1)).setIs24HourView(true);//设置24时制
		// 设置当前特定的时间
		times = GrabPlantSearchActivity.sendTime;
		// This also writes into GrabPlantSearchActivity.sendTime, since times is that same array.
		times[4] = type;
		int[] tim = new int[5];
	    // For the end picker, the start time is read back from the start field so the picker gets
	    // the current start value. If that text does not parse as a number (a reset field), the
	    // start stays 00:00; the end time and type are copied first, so they are kept.
	    try{
			if(type == 1){
				tim[0] = times[0];
				tim[1] = times[1];
				tim[2] = times[2];
				tim[3] = times[3];
				tim[4] = times[4];
			}else if(type == 2){
				tim[2] = times[2];
				tim[3] = times[3];
				tim[4] = times[4];
				tim[0] = Integer.parseInt(((EditText) mContentView.findViewById(R.id.supplier)).getText().toString().trim().split(":")[0]);
				tim[1] = Integer.parseInt(((EditText) mContentView.findViewById(R.id.supplier)).getText().toString().trim().split(":")[1]);
			}
	    }catch(NumberFormatException e){
	    	e.printStackTrace();
	    }
		// The picker gets the same array both as its tag and through setTime.
		view.findViewById(R.id.timePicker1).setTag(tim);
		((MyTimePicker) view.findViewById(R.id.timePicker1)).setTime(tim, ((MyTimePicker) view.findViewById(R.id.timePicker1)));
		// 设置点击事件
		view.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int h = ((TimePicker) view.findViewById(R.id.timePicker1)).getCurrentHour();
				int m = ((TimePicker) view.findViewById(R.id.timePicker1)).getCurrentMinute();
				// Formats the same way as initViews, so hour 9 and minute 30 give "09:30"; only
				// the text field changes, and the shared times array keeps its old values.
				String time = (h < 10 ? ("0" + h) : h) + ":" + (m < 10 ? ("0" + m) : m);
				if(type==1){
					((EditText) mContentView.findViewById(R.id.supplier)).setText(time);
				}else if(type==2){
					((EditText) mContentView.findViewById(R.id.jieshu)).setText(time);
				}
				timeDialog.dismiss();
			}
		});
		view.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeDialog.dismiss();
			}
		});
		timeDialog.addContentView(view, lp);
		timeDialog.show();
	}
	
	/**
	 * 根据当前的市，更新区WheelView信息
	 */
	private void updateAreas() {
		// Reads the city from the current province's list by the city wheel index. It then takes
		// the first district, or an empty name when the city has no list or an empty one.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		if (areas.length == 0) {
			areas = new String[] { "" };
		}
		mCurrentDistrictName = areas[0];
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// Picks the province by wheel index; a province without a city list gets a single empty
		// entry, so the city wheel still has one item.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(activity, cities));
		// Resetting to the first city before updateAreas keeps the city index inside the new list.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 显示选中后的结果城市名称
	 */
	private void showSelectedResult() {
		// The label reads "Province,City". Unlike the tag set in initViews, this tag leaves the
		// district slot empty, even though updateAreas has set a district name.
		String s = mCurrentProviceName + "," + mCurrentCityName;
		String str[] = { mCurrentProviceName, mCurrentCityName, "" };
		store.setTag(str);
		store.setText(s);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Only the province wheel rebuilds the city list, while the city wheel refreshes just the
		// city and district names; both cases then rewrite the label.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		}
		showSelectedResult();
	}

}
