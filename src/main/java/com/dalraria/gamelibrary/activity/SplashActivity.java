/*
 * Shows a splash ad and closes once the ad ends or fails. onCreate needs a pos_id extra, finishes
 * at once if it is empty, and otherwise starts the ad fetch with the app id from
 * GameLibrary.adConfig, with the activity itself as the ad listener. Finishing is gated by
 * canFinish, which onPause clears and onResume sets, so an ad that ends while the activity is in
 * the background only closes it on the next resume.
 */
package com.dalraria.gamelibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.dalraria.gamelibrary.GameLibrary;
import com.dalraria.gamelibrary.R;

public class SplashActivity extends Activity implements SplashADListener {

    /**
     * Toggled by next(), onPause and onResume; when it is true, a finish request goes ahead at
     * once.
     */
    public boolean canFinish = false;
    public SplashAD splashAd;
    public ViewGroup splashContainer;
    public boolean shouldFetchAd = true;
    public boolean adFailed = false;
    public int splashTimeoutMillis = 2000;
    public long fetchStartTime = 0;
    public Handler handler = new Handler(Looper.getMainLooper());
    public String posId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wz_activity_splash);
        splashContainer = (ViewGroup) this.findViewById(R.id.splash_container);
        posId = getIntent().getStringExtra("pos_id");
        if(TextUtils.isEmpty(posId)){
            finish();
            return;
        }

        fetchSplashAd(this, splashContainer, null, GameLibrary.adConfig.getPosId(), posId, this, 0);
    }


    /**
     * -1 is the denied result; an empty array counts as all granted.
     */
    private boolean hasAllPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result == -1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1024 with every permission granted retries the fetch; any other code,
        // or any denial, opens this app's settings page and closes the splash.
        if (requestCode == 1024 && hasAllPermissions(grantResults)) {
            fetchSplashAd(this, splashContainer, null, GameLibrary.adConfig.getPosId(), posId, this, 0);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }


    private void fetchSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // The start time is recorded before every attempt, including the retry after permissions
        // are granted.
        fetchStartTime = System.currentTimeMillis();
        // No skip view is passed and both callers use a fetchDelay of 0; the dismissed and no-ad
        // callbacks on the listener lead into next().
        splashAd = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        splashAd.fetchAndShowIn(adContainer);
    }

    /**
     * A call made while paused only arms the flag. For example, a dismiss during pause sets
     * canFinish to true, then onResume sees true and calls next() again, which finishes.
     */
    private void next() {
        if (canFinish) {
            SplashActivity.this.finish();
        } else {
            canFinish = true;
        }
    }

    @Override
    public void onADDismissed() {
        next();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i("stg_test", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg()));
        //广告不存在等错误页面跳转
        // Like onADDismissed: finishes now if in the foreground, else on the next onResume.
        next();
        adFailed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        canFinish = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canFinish) {
            next();
        }
        // It is set after the check, so that a later next() call in the foreground finishes
        // immediately.
        canFinish = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any pending posts on the main-thread handler so that none of them runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override

    public void onADPresent() {
    }

    @Override

    public void onADClicked() {
    }

    @Override

    public void onADTick(long l) {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        //拦截主页键，回退键按默认处理
        if (i == KeyEvent.KEYCODE_BACK || i == KeyEvent.KEYCODE_HOME) {
            if (i == KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(i, keyEvent);
            } else {
                // Returning true consumes the Home key so its default handling does not run.
                return true;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }

}
