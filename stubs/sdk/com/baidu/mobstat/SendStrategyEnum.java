// Stand-in for Baidu mobstat's SendStrategyEnum: when logs would be sent.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
