/*
 * Checked exception with an optional message, caught around the logout request on crash.
 */
package com.cyveno.zjwl.driver.application;

/**
 * APP统一异常处理类
 */
public class AppException extends Exception
{
	public AppException()
	{
	}

	public AppException(String error)
	{
		super(error);
	}
}
