// Stand-in for ShareSDK's WechatClientNotExistException: no Wechat client installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
