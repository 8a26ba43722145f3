/*
 * Starts Baidu location updates and reports each new driver position to the server.
 * onHandleIntent, on the IntentService worker thread, waits until the static second interval is
 * set, then posts init to the handler so the static client is built and started on the thread that
 * created the service. The listener passes every non-null fix to submitLocation, which skips
 * coordinates equal to the last ones sent and otherwise uploads them from an AsyncTask.
 * stopLocation is static and shares the static client, so it can stop updates without a service
 * instance.
 */
package com.cyveno.zjwl.driver.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyveno.zjwl.driver.application.AppException;
import com.cyveno.zjwl.driver.application.BaseApplication;
import com.cyveno.zjwl.driver.bussiness.DAQByHttp;
import com.cyveno.zjwl.driver.test.Test;
import com.cyveno.zjwl.driver.util.ZJWLLog;

import java.util.Date;

/**
 * 百度定位服务
 */
public class LocationService extends IntentService{
    //百度定位间隔时间（秒）
    public static int second = 0;

    public LocationService(){
        super("LocationService");
    }

    /**
     * Static so that stopLocation can reach the client without a service instance. Each init
     * stops the previous client and replaces it with a new one.
     */
    private static LocationClient mLocClient = null;

    /**
     * Created together with the service instance, so posted work runs on the looper of the thread
     * that constructed the service, not on the worker thread.
     */
    private Handler handler = new Handler();
    private MyLocationListenner listenner = new MyLocationListenner();
    private BaseApplication application = null;
    /**
     * Last submitted fix as "lat:lng"; it starts empty and so can never match the first fix.
     */
    private String lastLatLng = "";

    /**
     * 停止定位
     */
    public static void stopLocation(){
        // Nulling the field after stop makes repeated calls harmless and lets init start from a
        // clean state.
        if(mLocClient != null){
            mLocClient.stop();
            mLocClient = null;
            ZJWLLog.i(Test.TAG, "停止司机发送位置服务");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //等待定位间隔时间被设置
        while(second == 0){
            try {
                // Polls every two seconds; while second stays 0 this intent never finishes.
                Thread.sleep(2*1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
            handler.post(new Runnable() {
                public void run() {
                    init();
                }
            });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init(){
        // Drops the client from any earlier init, so only one client reports at a time.
        stopLocation();
        application = (BaseApplication)getApplication();
        mLocClient = new LocationClient(getApplicationContext());	        //声明LocationClient类
        mLocClient.registerLocationListener( listenner);	    //注册监听函数
        LocationClientOption option=new LocationClientOption();
        option.setOpenGps(true);//设置是否使用gps
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // Seconds to milliseconds, e.g. second = 30 gives a 30000 ms scan span.
        option.setScanSpan(second * 1000);//设置发起定位请求的间隔
        option.setAddrType("all");
        mLocClient.setLocOption(option);	//设置定位参数
        mLocClient.start();
        ZJWLLog.i(Test.TAG, "开始司机发送位置服务 " + second);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {       //接收位置的回调函数
            ZJWLLog.i(Test.TAG, "测试百度地位2");

            if (location == null){
                ZJWLLog.i(Test.TAG, "定位返回null");
                return;
            }
            submitLocation(location);
        }

        public void onReceivePoi(BDLocation poiLocation) {
            ZJWLLog.i(Test.TAG, "测试百度地位1");
            if (poiLocation == null) {
                ZJWLLog.i(Test.TAG, "定位返回null");
                return ;
            }
            submitLocation(poiLocation);
        }
    }

    public  void submitLocation(BDLocation location){
        ZJWLLog.i(Test.TAG, "定位 ：" + location.getLatitude() + "  " + location.getLongitude());
        //位置未变化时不重复提交
        if((location.getLatitude() + ":" + location.getLongitude()).equals(lastLatLng)){
            return ;
        }
        // Recorded before the upload, so if submit_address fails the same coordinates are still
        // skipped on later fixes.
        lastLatLng = location.getLatitude() + ":" + location.getLongitude() ;

        final Date date = application.getSysDateAddTime();
        // getYear counts from 1900 and getMonth from 0, hence +1900 and +1; no field is
        // zero-padded, so 9:07:03 is written as 9:7:3.
        final String sendDate = (date.getYear() + 1900) + "-" +(date.getMonth() + 1) + "-" +date.getDate() + " " +date.getHours() + ":" + date.getMinutes() + ":" + date.getSeconds();
            new AsyncTask<String, Integer, String>(){
                @Override
                protected String doInBackground(String... params) {
                    DAQByHttp daq = new DAQByHttp(application);
                    try {
                        // params[0] is the service name and is not read here; indexes 1 to 5 are
                        // car id, driver id, latitude, longitude and send time.
                        daq.submit_address(params[1], params[2], params[3], params[4], params[5]);
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute(new String[]{"DriverSubAddress", application.loginReceive.car_id, application.loginReceive.driver_id,location.getLatitude() + "",location.getLongitude() + "",sendDate});
    }
}
