/*
 * Runs one named backend request off the UI thread for either an AsyncDataActivity or a
 * BaseFragment. The first argument is a task name. doInBackground maps it to the matching
 * DAQByHttp call, passes the remaining arguments as strings and stores the result and task name in
 * fields. onPostExecute gives the result to the owner's handleUiData on success; on failure it
 * passes the exception message to handleError and shows it as a toast. An error message of 0100
 * also clears the app's login flag and opens the login screen. An optional loading dialog is shown
 * in onPreExecute, shows progress percentages and is closed when the task ends.
 */
package com.cyveno.zjwl.driver.bussiness;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.application.BaseApplication;
import com.cyveno.zjwl.driver.ui.AsyncDataActivity;
import com.cyveno.zjwl.driver.ui.BaseFragment;
import com.cyveno.zjwl.driver.ui.MemberLoginActivity;
import com.cyveno.zjwl.driver.util.PreferencesUtils;
import com.cyveno.zjwl.driver.util.UIHelper;

/**
 * 异步加载数据
 */
public class AsyncDataLoaderUtils extends AsyncTask<Object, Integer, String> {

    /**
     * Only one of activity and fragment is set, by whichever constructor was used; the callbacks
     * test activity first.
     */
    private AsyncDataActivity activity;
    private BaseFragment fragment;
    private BaseApplication app;

    private DAQByHttp daqByHttp;
    /**
     * Set in doInBackground and read in onPostExecute; it stays null for an unrecognised task
     * name, which still ends as SUCCESS.
     */
    private Object loadDataObject = null;
    /**
     * Message of the exception caught in doInBackground; it is null if that exception carried no
     * message.
     */
    private String error_desc = null;
    private String dataType = "";

    /**
     * Stays null when isLoadingDialog is false, because onPreExecute then shows no dialog.
     */
    private Dialog progressDialog = null;

    /**
     * BaseApplication.sendRequest sets these before execute, so they are in place when
     * onPreExecute reads them.
     */
    public boolean isLoadingDialog = true;// 是否显示等待框
    public String msg = null;// 等待框提示消息

    public AsyncDataLoaderUtils(AsyncDataActivity activity,
            DAQByHttp daqByHttp) {
        this.activity = activity;
        this.daqByHttp = daqByHttp;
        this.app = (BaseApplication) activity.getApplication();
    }

    public AsyncDataLoaderUtils(BaseFragment fragment,
            DAQByHttp daqByHttp) {
        this.fragment = fragment;
        this.daqByHttp = daqByHttp;
        this.app = (BaseApplication) fragment.getActivity().getApplication();
    }

    @Override
    protected String doInBackground(Object... params) {
        // Reports 0% before the request; onProgressUpdate receives it on the UI thread.
        publishProgress(0);
        String result = "";
        try {
            // Arguments are positional: params[0] is the task name and each branch casts
            // params[1..n] to String. For example, execute("DriverLogin", a, b) calls login(a, b).
            // A wrong type or too few arguments throws and is reported as ERROR.
            dataType = (String) params[0];

            // 功能模块
            if ("BaseVersion".equals(dataType)) {// 版本更新检查
                loadDataObject = daqByHttp.checkVersion((String) params[1], (String) params[2]);
            } else if ("DriverLogin".equals(dataType)) {// 司机登录
                loadDataObject = daqByHttp.login((String) params[1], (String) params[2]);
            } else if ("BaseLogout".equals(dataType)) {// 退出登录
                loadDataObject = daqByHttp.baseLogout((String) params[1]);
            } else if ("BaseShare".equals(dataType)) {
                loadDataObject = daqByHttp.share((String) params[1]);
            } else if ("DriverLogin".equals(dataType)) {// 司机登录
                loadDataObject = daqByHttp.login((String) params[1], (String) params[2]);
            } else if ("BaseMessageCode".equals(dataType)) {// 短信验证码
                loadDataObject = daqByHttp.code((String) params[1], (String) params[2]);
            } else if ("BaseRegister".equals(dataType)) {// 操作端注册
                loadDataObject = daqByHttp.register((String) params[1], (String) params[2],
                        (String) params[3], (String) params[4]);
            } else if ("BaseUpdatePwd".equals(dataType)) {// 修改密码
                loadDataObject = daqByHttp.alterPassword((String) params[1]);
            }
            // 订单
            else if ("OrderStatusQuey".equals(dataType)) {// 查询订单状态
                loadDataObject = daqByHttp.orderStatusQuery((String) params[1]);
            } else if ("BaseDriverDetail".equals(dataType)) {// 获取司机详情
                loadDataObject = daqByHttp.master_detail((String) params[1]);
            } else if ("BaseDriverAppraiseList".equals(dataType)) {// 获取司机评价信息
                loadDataObject = daqByHttp.list_master_judges((String) params[1],
                        (String) params[2], (String) params[3]);
            }
            // 消息
            else if ("BaseMessageList".equals(dataType)) {// 获取消息列表
                loadDataObject = daqByHttp.list_notice((String) params[1], (String) params[2],
                        (String) params[3], (String) params[4]);
            } else if ("BaseMessageDetail".equals(dataType)) {// 获取消息详情
                loadDataObject = daqByHttp.notice_detail((String) params[1]);
            } else if ("BaseMessageDel".equals(dataType)) {// 消息删除
                loadDataObject = daqByHttp.notice_del((String) params[1]);
            }
            // 司机订单
            else if ("DriverOrderList".equals(dataType)) {// 司机订单列表
                loadDataObject = daqByHttp.list_driver_order((String) params[1],
                        (String) params[2], (String) params[3], (String) params[4]);
            } else if ("DriverReadyOrder".equals(dataType)) {
                // This task needs nine string arguments after its name, params[1] through
                // params[9].
                loadDataObject = daqByHttp.list_ready_order((String) params[1], (String) params[2],
                        (String) params[3], (String) params[4], (String) params[5],
                        (String) params[6], (String) params[7], (String) params[8],
                        (String) params[9]);
            } else if ("DriverOrderDetail".equals(dataType)) {// 获取司机订单详情
                loadDataObject = daqByHttp.order_detail((String) params[1]);
            } else if ("DriverSubAddress".equals(dataType)) {// 提交位置信息
                loadDataObject = daqByHttp.submit_address((String) params[1], (String) params[2],
                        (String) params[3], (String) params[4], (String) params[5]);
            } else if ("DriverUpdateOrderStatus".equals(dataType)) {// 订单操作接口
                loadDataObject = daqByHttp.driver_opera((String) params[1], (String) params[2],
                        (String) params[3], (String) params[4], (String) params[5]);
            } else if ("DriverTimeCounting".equals(dataType)) {// 耗时计算
                loadDataObject = daqByHttp.driver_timecount((String) params[1],(String) params[2]);
            } else if ("DriverUpdateWorkStatus".equals(dataType)) {// 修改工作状态
                loadDataObject = daqByHttp.driver_update_status((String) params[1]);
            } else if ("BaseCarType".equals(dataType)) {// 获取车型
                loadDataObject = daqByHttp.car_type((String) params[1]);
            } else if ("BaseProCity".equals(dataType)) {// 获取城市编码信息
                // Two task names lead to getProCity; handleUiData gets whichever name was used, so
                // callers can tell the two requests apart.
                loadDataObject = daqByHttp.getProCity();
            } else if ("BaseWord".equals(dataType)) {// 提交意见反馈
                loadDataObject = daqByHttp.word((String) params[1], (String) params[2]);
            } else if ("BaseParamConf".equals(dataType)) {// 系统参数
                loadDataObject = daqByHttp.values((String) params[1]);
            }

            else if ("HOMEPAGE_PROCITY".equals(dataType)) {
                loadDataObject = daqByHttp.getProCity();
            } else if ("BaseForgetPwd".equals(dataType)) {
                loadDataObject = daqByHttp.forget((String) params[1], (String) params[2]);
            }

            // Reached only when the chosen call returned without throwing.
            publishProgress(100);
            result = "SUCCESS";
        } catch (Exception e) {
            e.printStackTrace();
            // The message of any exception becomes error_desc, which drives the 0100 check and the
            // toast text.
            error_desc = e.getMessage();
            result = "ERROR";
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        // Closes the dialog first so it goes away on either outcome; progressDialog is null here
        // if no dialog was shown.
        UIHelper.closeLoadingDialog(progressDialog);
        if ("SUCCESS".equals(result)) {
            // Exceptions from handleUiData are caught and printed so they do not escape
            // onPostExecute on the UI thread.
            try {
                if (activity != null) {
                    activity.handleUiData(dataType, loadDataObject);
                } else {
                    fragment.handleUiData(dataType, loadDataObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 登录信息失效
            if ("0100".equals(error_desc)) {
                error_desc = "登陆信息失效，请重新登录！";
                app.USER_LOGINING = false;
                // 调入登录界面
                if (activity != null) {
                    Intent intent = new Intent(activity, MemberLoginActivity.class);
                    // The islogin preference records whether an activity or a fragment sent the
                    // user to the login screen.
                    PreferencesUtils.putString(activity, "islogin", "activity");
                    activity.startActivity(intent);
                }
                else if (fragment.getActivity() != null) {// 已脱离界面的fragment无从跳转
                    Intent intent = new Intent(fragment.getActivity(),
                            MemberLoginActivity.class);
                    PreferencesUtils.putString(fragment.getActivity(), "islogin", "fragment");
                    fragment.startActivity(intent);
                }
            }
            try {
                if (activity != null) {
                    // handleError still runs after a 0100 redirect, with the replaced message.
                    activity.handleError(dataType, error_desc);
                    // DriverTimeCounting failures go to handleError but show no toast.
                    if (!"DriverTimeCounting".equals(dataType)) {
                        UIHelper.ToastMessage(activity, error_desc);
                    }
                } else if (fragment != null) {
                    fragment.handleError(dataType, error_desc);
                    if (!"DriverTimeCounting".equals(dataType)) {
                        UIHelper.ToastMessage(fragment.getActivity(), error_desc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog is showing before the request
        // starts.
        if (isLoadingDialog) {
            if (activity != null) {
                progressDialog = UIHelper.showLoadingDialog(activity, msg);
            } else {
                progressDialog = UIHelper.showLoadingDialog(fragment.getActivity(), msg);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (isLoadingDialog) {
            // Shows the 0 and 100 values as "0%" and "100%" in the dialog's loading_update text,
            // but only if that view exists.
            if (progressDialog.findViewById(R.id.loading_update) != null) {
                ((TextView) progressDialog.findViewById(R.id.loading_update)).setText(values[0]
                        + "%");
            }
        }
    }

}
