// Stand-in for Tencent MTA's StatService: analytics; records and sends nothing.
package com.tencent.stat;

import android.content.Context;

/**
 * Empty bodies: unlike MTA, nothing is recorded, sent or thrown.
 */
public class StatService {

    public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void trackBeginPage(Context context, String page) {
    }

    public static void trackEndPage(Context context, String page) {
    }
}
