package com.dalraria.gamelibrary.helper;

import android.app.Activity;
import android.view.WindowManager;

/** Window setup of the game screen: the screen stays on while a game is played. */
public class ActivityHelper {
    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
