// Stand-in for Tencent MTA's StatReportStrategy: when reports would be sent.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT, APP_LAUNCH
}
