/*
 * Shows two pages in a ViewPager, each made by opening the same list route with an int "type" of 0
 * or 1, and keeps a TabLayout and two SuperTextView buttons in step with the current page.
 * onCreateView inflates the layout, then onViewCreated runs initViews and bindTabClicks in that
 * order. The routed currentIndex picks the starting page. Tab changes and button clicks both move
 * the pager, and each tab selection restyles the two buttons through updateTabStyles.
 */
package com.valvozo.module.main.friend

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.coorchice.library.SuperTextView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.valvozo.R
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.openFragment
import com.valvozo.module.base.setImmersionWhite
import com.valvozo.module.main.home.HomePagerAdapter
import com.valvozo.module.main.home.HomeTab
import com.valvozo.util.applyTabStyle
import com.zx.common.utils.getColor

@Route(
    path = "/valvozo/module/fragment/main/friend",
    name = "发圈对应的页面"
)
class FriendFragment : BaseFragment() {

    /**
     * Filled from the route's "currentIndex" argument and read only in initViews, so it must be
     * set before onViewCreated. A value of 1 starts on the second page and styles the right
     * button.
     */
    @JvmField
    @Autowired(name = "currentIndex", desc = "发圈默认展示的页面index，默认0，0表示默认展示第一个页面，1表示默认展示第二个页面")
    @Keep
    var currentIndex = 0

    private lateinit var viewPager: ViewPager

    private lateinit var tab: TabLayout

    /**
     * Lazy, so it is first built in initViews, using childFragmentManager so this fragment owns
     * the page fragments.
     */
    private val pagerAdapter by lazy {
        HomePagerAdapter(childFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_friend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        bindTabClicks()
    }

    private fun initViews(view: View) {
        viewPager = view.findViewById(R.id.viewpager)
        tab = view.findViewById(R.id.tab)

        // Both pages use the same route and differ only in the "type" int, 0 for the first page
        // and 1 for the second.
        pagerAdapter.setPages(
            arrayListOf(
                HomeTab("每日精选", 0) {
                    openFragment("/valvozo/module/fragment/friend/list") {
                        withInt("type", 0)
                    }
                },
                HomeTab("宣传素材", 1) {
                    openFragment("/valvozo/module/fragment/friend/list") {
                        withInt("type", 1)
                    }
                }
            )
        )
        viewPager.adapter = pagerAdapter
        // Runs after the adapter is set, so the tabs are built from its two pages, and
        // applyTabStyle then acts on those tabs.
        tab.setupWithViewPager(viewPager)
        applyTabStyle(tab, R.color.valvozo_text_black)
        // Added before the starting page is set. When currentIndex is 0 the pager is already on
        // page 0, so this listener may not fire, and the direct updateTabStyles call below styles
        // the buttons.
        tab.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabReselected(tab: Tab?) {}
            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabSelected(tab: Tab?) { updateTabStyles(tab) }
        })
        viewPager.setCurrentItem(currentIndex)
        updateTabStyles(tab.getTabAt(currentIndex))
    }

    private fun bindTabClicks() {
        // The clicks only move the pager, and the tab listener, once TabLayout follows the page,
        // does the restyling.
        view!!.findViewById<SuperTextView>(R.id.valvozo_friend_tab_left_bg)?.setOnClickListener {
            viewPager.setCurrentItem(0)
        }
        view!!.findViewById<SuperTextView>(R.id.valvozo_friend_tab_right_bg)?.setOnClickListener {
            viewPager.setCurrentItem(1)
        }
    }

    // Highlights the button of the selected tab and dims the other one
    private fun updateTabStyles(tab: Tab?) {
        // A null tab, or any position other than 0, takes the else branch.
        if (tab?.position == 0) {
            view!!.findViewById<SuperTextView>(R.id.valvozo_friend_tab_left_bg)?.af(Color.parseColor("#FFFFFF"))
            view!!.findViewById<SuperTextView>(R.id.valvozo_friend_tab_left_bg)?.setTextColor(getColor(R.color.valvozo_red))
            view!!.findViewById<SuperTextView>(R.id.valvozo_friend_tab_right_bg)?.af(Color.parseColor("#E6E7E9"))
            view!!.findViewById<SuperTextView>(R.id.valvozo_friend_tab_right_bg)?.setTextColor(Color.parseColor("#000000"))

        } else {
            view!!.findViewById<SuperTextView>(R.id.valvozo_friend_tab_left_bg)?.af(Color.parseColor("#E6E7E9"))
            view!!.findViewById<SuperTextView>(R.id.valvozo_friend_tab_left_bg)?.setTextColor(Color.parseColor("#000000"))
            view!!.findViewById<SuperTextView>(R.id.valvozo_friend_tab_right_bg)?.af(Color.parseColor("#FFFFFF"))
            view!!.findViewById<SuperTextView>(R.id.valvozo_friend_tab_right_bg)?.setTextColor(getColor(R.color.valvozo_red))
        }
    }

    override fun onDestroy2() {
        // After the base teardown, setImmersionWhite is called.
        super.onDestroy2()
        setImmersionWhite()
    }
}
