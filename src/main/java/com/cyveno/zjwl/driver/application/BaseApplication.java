/*
 * Holds app-wide state: login info, system parameters, version info, the province list, open
 * activities and a clock kept in step with a given time. setSysDate parses a time string and
 * starts one background thread that counts elapsed seconds, so getSysDateAddTime returns that time
 * plus the offset. Both sendRequest overloads build a new DAQByHttp and AsyncDataLoaderUtils for
 * the caller. They pass on the one-shot loading-dialog settings from configLoadingDialog, then
 * reset those settings to their defaults. onCreate installs the crash handler, which later calls
 * onTerminate on this object to finish the recorded activities.
 */
package com.cyveno.zjwl.driver.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cyveno.zjwl.driver.bussiness.AsyncDataLoaderUtils;
import com.cyveno.zjwl.driver.bussiness.DAQByHttp;
import com.cyveno.zjwl.driver.entity.LoginReceive;
import com.cyveno.zjwl.driver.entity.Update;
import com.cyveno.zjwl.driver.entity.Values;
import com.cyveno.zjwl.driver.ui.AsyncDataActivity;
import com.cyveno.zjwl.driver.ui.BaseFragment;
import com.cyveno.zjwl.driver.util.DateUtil;
import com.cyveno.zjwl.driver.util.ZJWLLog;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.ProvinceModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用全局状态与网络请求入口
 */
public class BaseApplication extends Application {

    private String TAG = "GlobalProcessor";

    public int newOrderCount = 0;// 新订单数量
    public int newMessageCount = 0;// 新消息数量
    // 记录打开的activity，便于关闭进程
    private List<Activity> activities = new ArrayList<Activity>();

    public LoginReceive loginReceive = null;// 用户登录信息
    public List<Values> values = null;// 系统参数
    public Update update = null;// 版本信息

    private Date sysDate = null;// 系统时间
    public boolean USER_LOGINING = false; // 登录状态

    private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();// 存放省市县信息

    public DAQByHttp daqByHttp;

    /**
     * Reset to 0 on every successful setSysDate and raised by TimeThread, both under this object's
     * lock.
     */
    private int sysTime = 0; // 自设置系统时间后经过的秒数
    private boolean timeThreadRunning = false;

    public void setProvinceList(List<ProvinceModel> provinceList) {
        this.provinceList = provinceList;
    }

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UncaughtException.getInstance().init(this);
    }

    public Date getSysDate() {
        // Returns the last set time without the elapsed offset, or the device time if no time was
        // ever set.
        return sysDate == null ? new Date() : sysDate;
    }

    public synchronized Date getSysDateAddTime() {
        // Example: if sysDate was set to 10:00:00 and the timer has ticked 90 times since, this
        // returns 10:01:30.
        return sysDate == null ? new Date() : DateUtil.addSecond(sysDate, sysTime);
    }

    @SuppressLint("SimpleDateFormat")
    public synchronized void setSysDate(String sysDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The string must match the pattern above; on a ParseException, sysDate, sysTime and
            // the timer are all left unchanged.
            this.sysDate = sdf.parse(sysDate);
            sysTime = 0;
            // 启动线程计时
            if (!timeThreadRunning) {
                // The flag is set under the lock before start and never cleared in this class, so
                // this starts at most one TimeThread per process.
                timeThreadRunning = true;
                new TimeThread().start();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void addActivity(Activity activity) {
        activities.add(activity);
        ZJWLLog.d(TAG, "当前系统Activity数:" + activities.size());
    }

    // 返回所有的activity
    public List<Activity> getAllActivity() {
        return activities;
    }

    /**
     * One-shot settings: the next sendRequest uses them and then restores the defaults (dialog
     * shown, no message).
     */
    private boolean isLoadingDialog = true;//是否显示等待框
    private String msg = null;//等待框提示消息

    /**
     * 配置下一次请求的等待框
     * 
     * @param isLoadingDialog
     * @param msg
     */
    public void configLoadingDialog(boolean isLoadingDialog,String msg) {
        this.isLoadingDialog=isLoadingDialog;
        this.msg=msg;
    }

    /**
     * 发送网络请求(Activity)
     * 
     * @param activity
     * @param taskNames
     */
    public void sendRequest(AsyncDataActivity activity, Object... taskNames) {
        // The daqByHttp field is replaced on each call, so it always refers to the most recent
        // request's instance.
        daqByHttp = new DAQByHttp(activity);
        AsyncDataLoaderUtils adlu = new AsyncDataLoaderUtils(activity, daqByHttp);
        adlu.isLoadingDialog=isLoadingDialog;
        adlu.msg=msg;
        adlu.execute(taskNames);
        // The reset comes after execute, so configLoadingDialog affects only the one request that
        // follows it.
        isLoadingDialog=true;
        msg=null;
    }

    /**
     * 发送网络请求(Fragment)
     * 
     * @param fragment
     * @param taskNames
     */
    public void sendRequest(BaseFragment fragment, Object... taskNames) {
        // The fragment must be attached here, because both DAQByHttp and the loader's Application
        // lookup use its activity.
        daqByHttp = new DAQByHttp(fragment.getActivity());
        AsyncDataLoaderUtils adlu = new AsyncDataLoaderUtils(fragment, daqByHttp);
        adlu.isLoadingDialog=isLoadingDialog;
        adlu.msg=msg;
        adlu.execute(taskNames);
        isLoadingDialog=true;
        msg=null;
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行

        ZJWLLog.d(TAG, "退出系统....");

        super.onTerminate();

        // Finishes each recorded activity; exceptions from single finish calls are dropped so the
        // loop still reaches the rest.
        for (Activity tempActivity : activities) {
            try {
                tempActivity.finish();
            } catch (Exception e) {
            }
        }
    }

    public void backToLauncher() {
        // 返回手机桌面

        ZJWLLog.d(TAG, "退出到手机界面....");

        Intent intent = new Intent(Intent.ACTION_MAIN);

        // NEW_TASK is needed because this starts an activity from the Application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addCategory(Intent.CATEGORY_HOME);

        startActivity(intent);

    }

    // 每秒累加系统时间偏移
    private class TimeThread extends Thread {
        @Override
        public void run() {
            // Loops while the flag stays true, adding one per sleep of about a second; an
            // interrupt only cuts the sleep short and the count is still raised.
            while (timeThreadRunning) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 与 setSysDate 的清零互斥，偏移不会丢失或盖掉清零
                synchronized (BaseApplication.this) {
                    sysTime++;
                }
            }
        }
    }

}
