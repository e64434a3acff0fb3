package cn.sharesdk.wechat.moments;

/** Stand-in for ShareSDK's WeChat Moments platform name (cn.sharesdk, not on Maven Central). */
public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
