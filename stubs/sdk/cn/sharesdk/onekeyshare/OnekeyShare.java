// Stand-in for ShareSDK's OnekeyShare: a dialog offers the four platforms; sharing sends nothing and completes at once.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OnekeyShare {

    private String text;
    private String imageUrl;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setSilent(boolean silent) {
        // there is no edit page: every share is silent
    }

    public void disableSSOWhenAuthorize() {
        // there is no authorisation
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        // Only these four platforms are offered, whereas OnekeyShare lists the platforms enabled
        // in the ShareSDK configuration.
        final Platform[] platforms = { new Wechat(), new WechatMoments(), new SinaWeibo(), new QZone() };
        final int[] picked = { 0 };
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setSingleChoiceItems(new String[] { "微信好友", "微信朋友圈", "新浪微博", "QQ空间" }, 0, (dialog, which) -> picked[0] = which)
                .setPositiveButton("分享", (dialog, which) -> {
                    Platform.ShareParams params = new Platform.ShareParams();
                    params.text = text;
                    params.imageUrl = imageUrl;
                    customizeCallback.onShare(platforms[picked[0]], params);
                    // Reports success at once with an empty result map; ShareSDK calls onComplete
                    // only after the platform has actually shared.
                    callback.onComplete(platforms[picked[0]], Platform.ACTION_SHARE, new HashMap<String, Object>());
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> callback.onCancel(platforms[picked[0]], Platform.ACTION_SHARE))
                .show();
    }
}
