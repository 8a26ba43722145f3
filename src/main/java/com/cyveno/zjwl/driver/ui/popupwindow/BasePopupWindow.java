/*
 * Base for popups whose subclasses build their views only when shown, plus a loader that turns the
 * province list into name arrays and name-keyed maps for the selectors. Each three-argument
 * showAsDropDown runs init, initViews and initEvents again before showing, so those must tolerate
 * repeated calls; showAtLocation does not pass through them.
 */
package com.cyveno.zjwl.driver.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.cyveno.zjwl.driver.application.AppException;
import com.cyveno.zjwl.driver.application.BaseApplication;
import com.cyveno.zjwl.driver.bussiness.DAQByHttp;
import com.cyveno.zjwl.driver.util.DBUtil;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.CityModel;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.DistrictModel;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.ProvinceModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹出窗口基类，带省市区数据
 */
public abstract class BasePopupWindow extends PopupWindow {
	protected View mContentView;
	protected Activity activity;
	protected Context context;

	/** 所有省 */
	protected String[] mProvinceDatas;
	/** 省名 -> 该省的市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** 市名 -> 该市的区县 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** 当前选中的省、市、区，未选时为空（不按地址查询） */
	protected String mCurrentProviceName = "";
	protected String mCurrentCityName = "";
	protected String mCurrentDistrictName = "";

	public BasePopupWindow(View contentView, int width, int height, Activity activity, Context context) {
		// The fourth argument makes the window focusable.
		super(contentView, width, height, true);
		this.mContentView = contentView;
		this.activity = activity;
		this.context = context;
	}

	/**
	 * 显示时才初始化视图和事件：在构造方法里调用时，子类字段（如 store = null）的初始化会在之后执行，把找到的控件又清成null。
	 */
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		init();
		initViews();
		initEvents();
		super.showAsDropDown(anchor, xoff, yoff);
	}

	public abstract void init();

	public abstract void initViews();

	public abstract void initEvents();

	/**
	 * 取省市区数据：先取应用内存中的，没有则读province.db，再没有则向服务器请求（同时存入应用和数据库）。
	 * 有网络请求，须在后台线程调用。
	 */
	protected void initProvinceDatas() {
		BaseApplication application = (BaseApplication) activity.getApplication();
		List<ProvinceModel> provinces = application.getDataList();
		// getDataList must not return null, since isEmpty is called on its result directly.
		if (provinces.isEmpty()) {
			provinces = DBUtil.getProvinces(activity);
		}
		if (provinces == null || provinces.isEmpty()) {
			try {
				new DAQByHttp(activity).getProCity();
			} catch (AppException e) {
				e.printStackTrace();
			}
			// After a failed request the re-read list is used as is; an empty one leaves
			// mProvinceDatas with length zero and adds no map entries.
			provinces = application.getDataList();
		}
		// Example: province A with city X (districts d1, d2) and city Y (none) gives
		// mProvinceDatas [A], A -> [X, Y], X -> [d1, d2], and Y -> an empty array rather than no
		// entry.
		mProvinceDatas = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			ProvinceModel province = provinces.get(i);
			List<CityModel> cityList = province.getCityList();
			String[] cities = new String[cityList.size()];
			for (int j = 0; j < cityList.size(); j++) {
				CityModel city = cityList.get(j);
				List<DistrictModel> districtList = city.getDistrictList();
				String[] districts = new String[districtList.size()];
				for (int k = 0; k < districtList.size(); k++) {
					districts[k] = districtList.get(k).getName();
				}
				cities[j] = city.getName();
				mDistrictDatasMap.put(cities[j], districts);
			}
			mProvinceDatas[i] = province.getName();
			// The maps are never cleared, so a repeated call overwrites entries with the same
			// names and keeps the rest.
			mCitisDatasMap.put(mProvinceDatas[i], cities);
		}
	}
}
