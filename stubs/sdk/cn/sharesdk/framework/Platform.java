// Stand-in for ShareSDK's Platform: a named share target; no account is ever authorised here, so the account calls change nothing.
package cn.sharesdk.framework;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    public abstract String getName();

    public void SSOSetting(boolean disabled) {
    }

    public void removeAccount() {
    }

    public void removeAccount(boolean removeCookie) {
    }

    public static class ShareParams {

        public String text;
        public String imageUrl;
        public String title;
        public String url;
        public int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
