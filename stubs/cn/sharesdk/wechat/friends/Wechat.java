package cn.sharesdk.wechat.friends;

/** Stand-in for ShareSDK's WeChat platform name (cn.sharesdk, not on Maven Central). */
public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
