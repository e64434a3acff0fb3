package cn.sharesdk.framework;

import java.util.HashMap;

/** Stand-in for ShareSDK's listener (cn.sharesdk, not on Maven Central): how an authorize or share ended. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
