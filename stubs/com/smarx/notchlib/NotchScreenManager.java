package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Stand-in for notchlib's manager (com.smarx.notchlib, not on Maven Central): once the
 * activity's window is laid out, tells whether the screen has a cutout (Android 9 and later
 * report it; earlier versions count as none).
 */
public final class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        View decor = activity.getWindow().getDecorView();
        decor.post(() -> {
            INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets insets = decor.getRootWindowInsets();
                info.hasNotch = insets != null && insets.getDisplayCutout() != null;
            }
            callback.onResult(info);
        });
    }
}
