/*
 * Shows a ranking screen with a tab strip over a ViewPager, with one tab for each entry of titles,
 * which currently holds one. Each tab's page comes from a FansRankingTabFactory that is given the
 * tab index. The view is inflated in onCreateView and wired up in onViewCreated, where the
 * adapter, the page limit and the TabLayout link are set.
 */
package com.valvozo.module.main.me.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.valvozo.R
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.ValvozoBaseTitleFragment
import com.valvozo.module.main.home.HomePagerAdapter
import com.valvozo.module.main.home.HomeTab

@Route(
        name = "粉丝排行榜页面",
        path = "/valvozo/module/main/me/activity/fans/ranking"
)
class FansRankingFragment : ValvozoBaseTitleFragment() {

    init {
        registerInterceptFactory(LoginInterceptor)
    }

    private val titles = arrayOf("团队成员")

    /**
     * The adapter is deferred, so childFragmentManager is read only when the adapter is first used
     * in onViewCreated.
     */
    private val tabAdapterLazy = lazy {
        HomePagerAdapter(childFragmentManager)
    }
    private val tabAdapter by tabAdapterLazy

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view returned by super is dropped; this method returns the view inflated from this
        // fragment's own layout.
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.valvozo_fragment_fans_ranking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.valvozo_fragment_title).text = "粉丝龙虎榜"

        val tabs = arrayListOf<HomeTab>().apply {
            // Index 0 becomes type 1 in the factory, because the factory adds one.
            titles.forEachIndexed { index, s ->
                add(HomeTab(s, index, FansRankingTabFactory(index)))
            }
        }
        tabAdapter.setPages(tabs)
        requireView().findViewById<ViewPager>(R.id.valvozo_ranking_viewpager).adapter = tabAdapter
        requireView().findViewById<ViewPager>(R.id.valvozo_ranking_viewpager).offscreenPageLimit = 2
        requireView().findViewById<TabLayout>(R.id.valvozo_ranking_tab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.valvozo_ranking_viewpager))
    }
}
