// Stand-in for ShareSDK's YXMessage: a message from the Yixin client.
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
