package com.dalraria.gamelibrary

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.dalraria.gamelibrary.activity.MyGameWebViewActivity
import com.dalraria.gamelibrary.activity.SplashActivity
import com.dalraria.gamelibrary.bean.GameInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameLibraryActivitiesTest {

    @Test
    fun gameScreenLoadsTheGameUrlInLandscape() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        MyGameWebViewActivity.launch(caller, GameInfo("http://127.0.0.1:8080/game/index.html", 1, 1))
        val intent = shadowOf(caller).nextStartedActivity

        val activity = Robolectric.buildActivity(MyGameWebViewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val web = activity.findViewById<ViewGroup>(R.id.web_content_ll)!!.getChildAt(0) as WebView
        assertEquals("http://127.0.0.1:8080/game/index.html", shadowOf(web).lastLoadedUrl)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun splashWithNoAdFinishesInTheForegroundOrOnReturn() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, SplashActivity::class.java).putExtra("pos_id", "game-splash")

        // The ad network answers while the splash is shown: it finishes at once.
        val shown = Robolectric.buildActivity(SplashActivity::class.java, intent).create().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown.get().isFinishing)

        // The answer comes while the user is away: it finishes once the splash is back.
        val away = Robolectric.buildActivity(SplashActivity::class.java, intent).create().start().resume().pause()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(away.get().isFinishing)
        away.resume()
        assertTrue(away.get().isFinishing)
    }
}
