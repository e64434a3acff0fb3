package com.mob;

import java.util.Locale;

/**
 * Stand-in for MobSDK (com.mob, not on Maven Central), a plain stand-in: there is no Mob server,
 * so no privacy policy text can be fetched (null, and the app shows its own), and the user's
 * answer to the privacy notice is only acknowledged.
 */
public final class MobSDK {
    private MobSDK() {
    }

    public static PrivacyPolicy getPrivacyPolicy(int type, Locale locale) {
        return null;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /** The SDK maker's privacy policy; content is its text or address. */
    public interface PrivacyPolicy {
        String getContent();
    }
}
