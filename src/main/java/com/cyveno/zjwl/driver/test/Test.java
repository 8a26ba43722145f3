/*
 * Test case that posts the BaseProCity request, checks the returned success code and builds a
 * province → city → district tree of models from the nested JSON lists, then logs each province
 * with its city names. "0000" means success; "0100" is thrown as an AppException carrying that
 * code, and any other code as one carrying the msg field. AppExceptions are rethrown unchanged,
 * while any other failure, including JSON errors, becomes an AppException with a fixed parsing
 * message. TAG is the log tag other classes share.
 */
package com.cyveno.zjwl.driver.test;

import android.test.AndroidTestCase;

import com.cyveno.zjwl.driver.application.AppException;
import com.cyveno.zjwl.driver.util.DBUtil;
import com.cyveno.zjwl.driver.util.HttpUtils;
import com.cyveno.zjwl.driver.util.JsonUtils;
import com.cyveno.zjwl.driver.util.ZJWLLog;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.CityModel;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.DistrictModel;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Test extends AndroidTestCase {
public static final String TAG = "Test";
	
	/**
	 * 测试地区联动
	 */
	public void atest() throws Exception{
		List<ProvinceModel> proList = new ArrayList<ProvinceModel>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("service_name", "BaseProCity"));
		
		try {
			JSONObject resultObject = JsonUtils.getJsonObject(HttpUtils.httpPost("http://192.168.10.62/zjny/interface.shtml", params));
			// The AppExceptions thrown inside this try are caught by the first catch below and
			// rethrown as they are.
			if(!"0000".equals(JsonUtils.getJsonValueToKey(resultObject, "success"))){
				if("0100".equals(JsonUtils.getJsonValueToKey(resultObject, "success"))){
					throw new AppException("0100");
				}
				throw new AppException("" + JsonUtils.getJsonValueToKey(resultObject, "msg"));
			}
			
			JSONArray provinceJsonArray = resultObject .getJSONArray("resultlist");
			//循环遍历省
			for( int i = 0; i < provinceJsonArray .length(); i++){
				JSONObject provinceJsonObject = provinceJsonArray.getJSONObject(i);
				ProvinceModel  provinceModel = new ProvinceModel();
				provinceModel.setName(JsonUtils.getJsonValueToKey(provinceJsonObject, "pro_name"));
				provinceModel.setPro_id(JsonUtils.getJsonValueToKey(provinceJsonObject, "pro_id"));
				// Each list is created before the inner loop fills it, so an empty citylist still
				// leaves a non-null, empty list.
				provinceModel.setCityList(new ArrayList<>());
				//获得市列表
				JSONArray cityJsonArray = provinceJsonObject.getJSONArray("citylist");
				//遍历市
				for(int j = 0; j < cityJsonArray .length(); j++){
					JSONObject cityJsonObject = cityJsonArray .getJSONObject(j);
					CityModel cityModel_copy = new CityModel();
					cityModel_copy.setCity_id(JsonUtils.getJsonValueToKey(cityJsonObject, "city_id"));
					cityModel_copy.setName(JsonUtils.getJsonValueToKey(cityJsonObject, "city_name"));
					//区列表初始化
					cityModel_copy.setDistrictList(new ArrayList<>());
					//获得区列表
					JSONArray districtJsonArray = cityJsonObject.getJSONArray("distirctlist");
					//遍历区
					for(int k = 0; k < districtJsonArray .length(); k++){
						JSONObject districtJsonObject = districtJsonArray .getJSONObject(k);
						DistrictModel districtModel_copy = new DistrictModel();
						districtModel_copy.setDistrict_id(JsonUtils.getJsonValueToKey(districtJsonObject, "distirct_id"));
						districtModel_copy.setName(JsonUtils.getJsonValueToKey(districtJsonObject, "distirct_name"));
						cityModel_copy.getDistrictList().add(districtModel_copy);
					}
					provinceModel.getCityList().add(cityModel_copy);
				}
				proList.add(provinceModel);
			}
			
			// Reached only after all provinces parse; any earlier failure skips it.
			DBUtil.close();
			
		} catch (AppException e) {
			e.printStackTrace();
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		
		try {
			// One second pause before logging; an interruption is printed and ignored.
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		for(int i = 0; i < proList.size(); i++){
			StringBuffer msg = new StringBuffer();
			msg.append(proList.get(i).getName()).append("  :  [");
			for(int j = 0; j < proList.get(i).getCityList().size(); j ++){
				// Each city is quoted and followed by a comma, so a province with cities A and B
				// logs as Name  :  ["A","B",].
				msg.append("\"" + proList.get(i).getCityList().get(j).getName() + "\",");
			}
			msg.append("]");
			ZJWLLog.i(TAG, msg.toString());
		}
	}
}
