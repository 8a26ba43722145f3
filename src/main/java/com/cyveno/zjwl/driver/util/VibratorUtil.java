/*
 * Vibrates the device, either for 1000 ms or with a caller's pattern and repeat index, through a
 * Vibrator looked up from the first Context passed in and cached in a static field.
 */
package com.cyveno.zjwl.driver.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
private static Vibrator vibrator = null;
	
	public static void startVibrator(Context context) {
		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(1000);
	}
	public static void startVibrator(Context context,long[] pattern,int repeat){
		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		// A repeat of -1 plays the pattern once; any other index loops the pattern from that
		// position until cancelled.
		vibrator.vibrate(pattern, repeat);
	}
	
}
