/*
 * Server endpoint strings; the trade interface path is built on the service root.
 */
package com.cyveno.zjwl.driver.application;

public class Constants
{
    // 外网服务地址

    public static final String SERVICE_URL = "http://www.driver-service.example";
    public static final String TRADE_URL = Constants.SERVICE_URL + "/zjny/interface.shtml";
    public static final String SERVICE_PIC_URL = "http://www.driver-service.example/filepool";
}
