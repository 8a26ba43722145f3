// Stand-in for Tencent MTA's StatConfig: analytics settings; nothing is recorded, so nothing is kept.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    public static void setDebugEnable(boolean debug) {
    }

    public static void setAutoExceptionCaught(boolean caught) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }

    public static void setInstallChannel(Context context, String channel) {
    }

    public static void setEnableSmartReporting(boolean smart) {
    }
}
