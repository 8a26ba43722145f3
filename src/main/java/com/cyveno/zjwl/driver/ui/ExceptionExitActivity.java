/*
 * Shows the exception_exit layout and terminates the application when the BaseLogout request
 * reports an error.
 */
package com.cyveno.zjwl.driver.ui;

import android.os.Bundle;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.application.BaseApplication;

public class ExceptionExitActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.exception_exit);
	}
	
	@Override
	public void handleError(Object errKey, Object err) {
		super.handleError(errKey, err);
		if("BaseLogout".equals(errKey.toString())){
			// Fallback for a baseApplication not yet set by onCreate; errKey must be non-null
			// because toString is called on it.
			if(baseApplication==null)
				baseApplication = (BaseApplication)getApplication();
			baseApplication.onTerminate();
		}
	}
	
}
