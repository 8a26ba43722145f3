package com.cyveno.zjwl.driver;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
