// Stand-in for ShareSDK's YixinHandlerActivity: the activity Yixin messages are handed to.
package cn.sharesdk.yixin.utils;

import android.app.Activity;

public class YixinHandlerActivity extends Activity {

    public void onReceiveMessageFromYX(YXMessage msg) {
    }
}
