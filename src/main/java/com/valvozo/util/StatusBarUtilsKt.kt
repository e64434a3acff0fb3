/*
 * ImmersionBar extensions that style the status and navigation bars. Each returns early on a null
 * bar and ends with init(). All but the transparent style set a white navigation bar with dark
 * icons and fitsSystemWindows. The two colour setters apply their colour only while LoginManager
 * reports no valid session, and otherwise use a gray fallback.
 */
package com.valvozo.util

import android.graphics.Color
import com.gyf.immersionbar.ImmersionBar
import com.valvozo.LoginManager
import com.valvozo.R

fun ImmersionBar?.setStatusBarColor(colorHex: String) {
    this ?: return
    // 未登录, 自定义状态栏色值
    if (!LoginManager.isSessionValid()) {
        navigationBarColor(R.color.valvozo_white, 1.0f)
                .navigationBarDarkIcon(true, 1.0f)
                .fitsSystemWindows(true)
                .statusBarColor(colorHex)
                .init()
    } else {
        setStatusBarFallback()
    }
}

/**
 * Same session rule as setStatusBarColor, with valvozo_red in place of a custom hex.
 */
fun ImmersionBar?.setStatusBarDefault() {
    this ?: return
    // 未登录
    if (!LoginManager.isSessionValid()) {
        navigationBarColor(R.color.valvozo_white, 1.0f)
                .navigationBarDarkIcon(true, 1.0f)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.valvozo_red)
                .init()
    } else {
        setStatusBarFallback()
    }
}

/**
 * Both setters use this for the valid-session case. The gray is passed as a colour int, not a
 * resource.
 */
private fun ImmersionBar?.setStatusBarFallback() {
    this ?: return

    navigationBarColor(R.color.valvozo_white, 1.0f)
            .navigationBarDarkIcon(true, 1.0f)
            .fitsSystemWindows(true)
            .statusBarColorInt(Color.GRAY)
            .init()
}

/**
 * A white status bar needs dark status font so the icons stay visible.
 */
fun ImmersionBar?.setLightStatusBar() {
    this ?: return

    navigationBarColor(R.color.valvozo_white, 1.0f)
            .navigationBarDarkIcon(true, 1.0f)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.valvozo_white, 1.0f)
            .statusBarDarkFont(true, 1.0f)
            .init()
}

/**
 * The only style without fitsSystemWindows. It puts light status font on a transparent bar.
 */
fun ImmersionBar?.setTransparentStatusBar() {
    this ?: return

    statusBarColor(R.color.transparent)
            .statusBarDarkFont(false, 1f)
            .navigationBarColor(R.color.valvozo_white, 1f)
            .navigationBarDarkIcon(true, 1f)
            .init()
}
