package com.zx.zhuanqian.host

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.dalraria.gamelibrary.R
import com.dalraria.gamelibrary.activity.MyGameWebViewActivity
import com.dalraria.gamelibrary.activity.SplashActivity
import com.dalraria.gamelibrary.bean.GameInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stub.server.ApiServer
import java.io.File

/**
 * The README's game example (not part of the test run): does a host app's part for the game
 * library (com.dalraria.gamelibrary), which nothing in the app starts. It launches the game, a page
 * of the stand-in API server, in MyGameWebViewActivity, starts the game's SplashActivity with an ad
 * position, prints what happened and leaves the game screen as target/game-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi")
class GameExample {
    @Test
    fun play() {
        ApiServer.start()
        try {
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            val url = "http://127.0.0.1:${ApiServer.PORT}/h5/game"
            // orientation 1: landscape; full-screen flag 1: the status bar's dark font
            MyGameWebViewActivity.launch(host, GameInfo(url, 1, 1))
            val game = Robolectric.buildActivity(MyGameWebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val web = game.findViewById<ViewGroup>(R.id.web_content_ll).getChildAt(0) as WebView
            val landscape = game.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            println("GAME: MyGameWebViewActivity loads ${shadowOf(web).lastLoadedUrl}${if (landscape) " and asks for landscape" else ""}")
            StartApp.capture(game.window.decorView, emptyList(), File("target/game-screen.png").apply { parentFile.mkdirs() })
            println("GAME: see target/game-screen.png")

            val splash = Robolectric.buildActivity(SplashActivity::class.java,
                Intent(host, SplashActivity::class.java).putExtra("pos_id", "game-splash")).setup()
            shadowOf(Looper.getMainLooper()).idle()
            val ad = if (splash.get().adFailed) "the ad network has no ad" else "an ad shows"
            println("GAME: SplashActivity (pos_id game-splash): $ad; ${if (splash.get().isFinishing) "the splash closes" else "the splash stays"}")
        } finally {
            ApiServer.stop()
        }
    }
}
