package com.valvozo.module.main.video.guide

import androidx.recyclerview.widget.RecyclerView
import com.valvozo.R
import com.valvozo.epoxy.view.image.ImageClickView
import com.valvozo.module.base.openFragment
import com.valvozo.module.main.MainScreen
import com.zx.common.base.ActivityBase
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The guide videos' page, as the me tab's guide opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class VideoThumbListFragmentTest {
    @get:Rule
    val screen = MainScreen()

    @Test
    fun theGuideVideosShowAsTheirCovers() {
        screen.openTab(0)
        val page = openFragment("/valvozo/module/main/video/thumbList")
        (screen.activity as ActivityBase).startFragment(page)
        screen.waitFor("the page") { page.view != null }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler)

        screen.waitFor("the videos") { list.adapter?.itemCount == 2 }
        screen.waitFor("their rows") { list.childCount == 2 }
        assertEquals(2, (0 until list.childCount).count { list.getChildAt(it) is ImageClickView })
    }
}
