package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Stand-in for ShareSDK's entry (cn.sharesdk, not on Maven Central): the WeChat platforms by name. */
public final class ShareSDK {
    private ShareSDK() {
    }

    /** A new platform handle for WeChat or Moments; null for any other name. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            return new Platform(name);
        }
        return null;
    }
}
