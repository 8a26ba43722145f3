// Stand-in for ShareSDK's ShareSDK: nothing to set up, no authorisation cookies kept.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
