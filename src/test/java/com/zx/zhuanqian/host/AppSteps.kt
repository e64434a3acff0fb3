package com.zx.zhuanqian.host

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.SavedStateHandle
import com.fenvevan.yangpijuan.android.module.splash.SplashViewModel
import com.valvozo.common.ApiInterface
import com.zx.common.utils.ActivityStackManager
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * Each test is a new start of the app, but Robolectric keeps the classes' state within a JVM: the
 * once-per-process parts begin again (the activity stack, and the toast loop, whose pending resume
 * Robolectric drops with the last test's main looper messages).
 */
fun startProcess(app: Application) {
    ReflectionHelpers.setStaticField(ActivityStackManager::class.java, "hasInit", false)
    ActivityStackManager.init(app)
    ReflectionHelpers.setStaticField(Class.forName("com.zx.common.utils.ToastHelperKt"), "hasInit", false)
}

/**
 * The splash's part as the app starts with no cached settings: it keeps the server's splash times
 * (`advert.splashTimes`, 3 in the seed) in the pref `max_splash_ad_times`.
 */
fun keepServersSplashTimes(app: Application) {
    ApiInterface.cacheAppSettings(null)
    SplashViewModel(app, SavedStateHandle()).loadSplashAd(false)
    waitFor("the splash times") { app.getSharedPreferences("save_canch", 0).getInt("max_splash_ad_times", 0) == 3 }
}

/** Runs the main looper for a moment, as a user waits. */
fun idle() {
    Thread.sleep(10)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

/** Runs the main looper until [condition] holds, letting background work go on meanwhile. */
fun waitFor(what: String, seconds: Int = 15, condition: () -> Boolean) {
    repeat(seconds * 10) {
        if (condition()) return
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    if (!condition()) fail("timed out waiting for $what")
}

/** A finger's tap on [view] at ([x], [y]). */
fun tap(view: View, x: Float, y: Float) {
    val time = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    idle()
}
