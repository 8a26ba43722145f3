// Stand-in for Baidu mobstat's StatService: analytics; records and sends nothing.
package com.baidu.mobstat;

import android.app.Fragment;
import android.content.Context;

/**
 * Each method's body is empty, ignoring its arguments, unlike Baidu's StatService, which tracks
 * sessions and pages.
 */
public class StatService {

    public static void setAppKey(String appKey) {
    }

    public static void setAppChannel(Context context, String channel, boolean withPreference) {
    }

    public static void setSessionTimeOut(int seconds) {
    }

    public static void setOn(Context context, int flag) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }
}
