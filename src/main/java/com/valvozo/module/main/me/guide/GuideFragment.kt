/*
 * Shows the beginner-guide screen, a titled page whose tab strip switches between two child pages
 * built through HomePagerAdapter: a video thumbnail list and a web page loading WebUrls.guideUrl.
 * onViewCreated sets up the title and tabs first, then the help button. Tapping help shows a
 * loading indicator and requests a dictionary through ApiClient. For each returned item whose name
 * contains a marker string, it opens a dialog that shows the item's value and has a button that
 * copies the value to the clipboard. registerEvents also applies the white immersion style.
 */
package com.valvozo.module.main.me.guide

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.WebUrls
import com.valvozo.common.ApiClient
import com.valvozo.common.task.execute
import com.valvozo.module.base.RouteFragment
import com.valvozo.module.base.setImmersionWhite
import com.valvozo.module.common.ValvozoDialog
import com.valvozo.module.main.home.HomePagerAdapter
import com.valvozo.module.main.home.HomeTab
import com.valvozo.util.hideLoading
import com.valvozo.util.showLoading
import com.valvozo.view.title.LeftBackCenterTextTitleView
import com.zx.common.utils.ExtensionsUtils.setClipBoardAsyncImpl
import kotlinx.android.synthetic.main.taoke_fragment_guide.*

@Route(path = "/valvozo/module/main/me/activity/guide", name = "新手引导主页面")
class GuideFragment : RouteFragment() {


    private val tabTitles = arrayOf("视频教程", "图文教程")
    // Lazy, so childFragmentManager is first read in setupTitleAndTabs, after the fragment is
    // attached and its view is being built.
    private val homeFragment by lazy { HomePagerAdapter(childFragmentManager) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitleAndTabs()
        setupHelpClick()
    }

    private fun setupTitleAndTabs() {
        titleView.setTitle("新手指引")
        titleView.setBackgroundResource(R.color.valvozo_white)
        val pages = ArrayList<HomeTab>()
        // The index picks the page builder. Index 0 builds the video thumbnail list, and any other
        // index (here only 1) builds the shared web fragment with "url" set to WebUrls.guideUrl.
        for ((i, title) in tabTitles.withIndex()) {
            pages.add(HomeTab(title, i) {
                if (i != 0) {
                    it.createFragment("/valvozo/common/fragment/web") {
                        it.withString("url", WebUrls.guideUrl)
                    }
                } else {
                    it.createFragment("/valvozo/module/main/video/thumbList")
                }
            })
        }
        homeFragment.setPages(pages)
        valvozo_guide_viewpager.adapter = homeFragment
        // With only two pages, a limit of 2 keeps both pages alive while switching tabs, so
        // neither is rebuilt.
        valvozo_guide_viewpager.offscreenPageLimit = 2
        // Runs after the adapter is assigned, because the tab strip fills its tabs from the
        // adapter the pager holds at this point.
        valvozo_guide_tab.setupWithViewPager(valvozo_guide_viewpager)
    }

    private fun setupHelpClick() {
        valvozo_guide_help.setOnClickListener {
            showLoading()
            // The dictionary key selects which entries come back; only successful responses are
            // scanned.
            ApiClient.requestApi { getDictionary2("CustomerQRcode") }.b {
                if (isSuccess()) {
                    for (item in result.orEmpty()) {
                        // Items without a name are skipped instead of failing the scan.
                        val itemName = item.enumItemName ?: continue
                        // The loop does not stop at a match, so every matching item opens its own
                        // dialog; with no match, nothing opens.
                        if (itemName.contains("微信号")) {
                            //弹窗
                            @SuppressLint("InflateParams")
                            val view = LayoutInflater.from(requireContext()).inflate(R.layout.valvozo_dialog_wx_help, null)
                            view.findViewById<TextView>(R.id.valvozo_dialog_wx_help_code).text = item.enumItemValue
                            view.findViewById<TextView>(R.id.valvozo_dialog_wx_help_btn).setOnClickListener {
                                // Copies the same value that the dialog displays.
                                setClipBoardAsyncImpl(item.enumItemValue)
                            }
                            ValvozoDialog.createDialog(requireContext(), view, ValvozoDialog.getTransparentThemeId())
                                .setViewClickListener(view.findViewById<ImageView>(R.id.valvozo_dialog_wx_help_cancel))
                                .showForDuration(-1L)
                                .setCanceledOnTouchOutside(true)
                        }
                    }
                }
            }.d {
                // The loading indicator shown on click is hidden only in this block.
                hideLoading()
            }.execute(lifecycleScope) {
            }
        }
    }

    override fun registerEvents() {
        super.registerEvents()
        setImmersionWhite()
    }

}
