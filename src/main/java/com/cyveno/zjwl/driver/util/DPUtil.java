/*
 * Converts dp to pixels, adding 0.5 before truncating so the result rounds; e.g. 3dp at density
 * 1.5 gives 4.5 + 0.5 = 5.
 */
package com.cyveno.zjwl.driver.util;

import android.content.Context;

public class DPUtil {
	public static int Dp2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
