/*
 * Declares the app's custom message permission name as a string constant.
 */
package com.cyveno.zjwl.driver;

public final class Manifest {

    public static final class permission
    {
        public static final String JPUSH_MESSAGE = "com.cyveno.zjwl.driver.permission.JPUSH_MESSAGE";
    }
}
