/*
 * Hosts a game web page with the system bars hidden: launch() packs a GameInfo into the intent,
 * and onCreate unpacks it, records whether the screen has a notch, may request landscape, sets up
 * ImmersionBar, then puts a GameWebFragment built from the same GameInfo into web_content_ll.
 */
package com.dalraria.gamelibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.dalraria.gamelibrary.GameLibrary;
import com.dalraria.gamelibrary.R;
import com.dalraria.gamelibrary.bean.GameInfo;
import com.dalraria.gamelibrary.fragment.GameWebFragment;
import com.dalraria.gamelibrary.helper.ActivityHelper;

public class MyGameWebViewActivity extends BaseActivity {

    /**
     * The extra key must match the one onCreate reads; if the activity starts without a GameInfo,
     * onCreate fails at its first getter call.
     */
    public static void launch(Context context,GameInfo gameParams) {
        Intent intent = new Intent(context, MyGameWebViewActivity.class);
        intent.putExtra("gameInfoData", gameParams);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        final GameInfo gameInfo = getIntent().getParcelableExtra("gameInfoData");

        // 获取刘海机型
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                // Only a detected notch changes the shared flag; it is never set back to 0 here,
                // so once it is 1 it stays 1.
                if (notchScreenInfo != null && notchScreenInfo.hasNotch) {
                    GameLibrary.notchState = 1;
                }
            }
        });
        // With flag 1 and the device currently in portrait, landscape is requested; any other
        // flag, or a device already in landscape, leaves the orientation as it is.
        if (gameInfo.getOrientation() == 1) {
            // 竖屏
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        //全屏时底部虚拟导航栏隐藏
        boolean isFullState = gameInfo.getFullScreenFlag() == 1;

        setContentView(R.layout.xwz_activity_game_webview_layout);
        ImmersionBar.with(this).transparentStatusBar()
                .navigationBarDarkIcon(true)
                .fitsSystemWindows(true)
                .statusBarDarkFont(isFullState)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fitsLayoutOverlapEnable(false).init();

        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost that this fragment change may not be restored with that state.
        getSupportFragmentManager().beginTransaction().replace(R.id.web_content_ll, GameWebFragment.newInstance(gameInfo)).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
