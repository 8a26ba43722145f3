/*
 * Reads and writes province, city and district models through one xUtils DbUtils over
 * "province.db", created on first use and shared by every method. getProvinces builds the full
 * three-level tree and also stores it on BaseApplication. When the static save flag is false,
 * every method returns at once without touching the database. close releases the handle, and the
 * next call reopens it.
 */
package com.cyveno.zjwl.driver.util;

import android.content.Context;

import com.cyveno.zjwl.driver.application.BaseApplication;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.CityModel;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.DistrictModel;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.ProvinceModel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/** 
 * @Description  数据库工具类
 */
public class DBUtil {
	
	private static DbUtils dbUtils = null;
	
	private static String DB_NAME = "province.db";
	
	public static boolean save = true;
	
	//查询所有由许多省市区组成的列表
	public static List<ProvinceModel> getProvinces(Context context){
		// With save off this returns null, so callers must handle a missing list.
		if(!save)return null;
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context, DB_NAME);
		}

		List<ProvinceModel> provinces = null;
		try {
			// Nests the data with one query per province for its cities (pid) and one query per
			// city for its districts (cid).
			provinces = dbUtils.findAll(ProvinceModel.class);
			for(ProvinceModel pr:provinces){
				String pid = pr.getId();
				Selector selector = Selector.from(CityModel.class).where("pid","==",pid);
				List<CityModel> cities = dbUtils.findAll(selector);
				pr.setCityList(cities);
				
				for (CityModel city : cities) {
					String cid = city.getId();
					Selector selector2 = Selector.from(DistrictModel.class).where("cid","==",cid);
					List<DistrictModel> districts = dbUtils.findAll(selector2);
					city.setDistrictList(districts);
				}
			}
			ZJWLLog.i("Test","获取省市下完毕");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a non-null result replaces the list held by the application.
		if(provinces!=null){
			((BaseApplication)context.getApplicationContext()).setProvinceList(provinces);
		}
		
		ZJWLLog.i("Test","获取省市下完毕dd");
		
		return provinces;
	}
	
	//保存单个对象
	public static void saveProvince(Context context, Object object){
		if(!save)return ;
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context, DB_NAME);
		}

		try {
			// Database errors are printed, not thrown, so callers cannot tell that a save failed.
			dbUtils.save(object);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	//保存多个省市区
	public static void saveProvinces(Context context, List<?> objects){
		if(!save)return ;
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context, DB_NAME);
		}

		try {
			dbUtils.saveAll(objects);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void close(){
		if(dbUtils!=null){
			dbUtils.close();
			// Clearing the field makes the next call create a new DbUtils.
			dbUtils = null;
		}
	}
	
}
