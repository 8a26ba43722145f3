/*
 * Entry activity for Yixin share callbacks; incoming messages are ignored.
 */
package com.cyveno.zjwl.driver.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {
	
	@Override
    public void onReceiveMessageFromYX(YXMessage msg) {
	}
}
