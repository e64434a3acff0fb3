/*
 * Builds the Ele.me screen's Epoxy models. The title bar is always added. The rest appears only
 * once setMiniProgramInfo has supplied info: a vertical carousel holding a header image and body
 * group, then optional title and subtitle rows. setMiniProgramInfo stores the value and requests a
 * rebuild, so buildModels always reads the latest info. At the end, the title and content models
 * are wrapped together in one EpoxyModelGroup, whose stub layout places them.
 */
package com.valvozo.module.main.life.ele

import android.view.View
import android.widget.ImageView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelGroup
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.R
import com.valvozo.bridge.taobao.TaobaoAuthHelper.runAuthorized
import com.valvozo.epoxy.view.SingleImageModel
import com.valvozo.epoxy.view.ele.ELeMeBodyView
import com.valvozo.epoxy.view.ele.ImageBodyViewModel
import com.valvozo.epoxy.view.freeOrder.SingleTextViewModel
import com.valvozo.epoxy.view.freeOrder.VerticalCarouselModel
import com.valvozo.model.ElemeMiniProgramInfo
import com.valvozo.util.hideLoading
import com.valvozo.util.showLoading
import com.valvozo.view.title.LeftBackCenterTextTitleViewModel
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.getColor
import com.zx.common.utils.launchThisOnMain
import com.zx.common.utils.lifecycleScope

/**
 * 饿了么小程序 controller
 */
class ELeMeEpoxyController : EpoxyController() {
    //小程序信息
    private var info: ElemeMiniProgramInfo? = null
    /**
     * Passing null removes the carousel, so the next build shows only the title bar.
     */
    fun setMiniProgramInfo(info: ElemeMiniProgramInfo?) {
        this.info = info
        requestModelBuild()
    }

    override fun buildModels() {
        val models = mutableListOf<EpoxyModel<*>>()
        //返回标题
        models += LeftBackCenterTextTitleViewModel().apply {
            id("title")
            setTitleColorRes(R.color.valvozo_text_black)
            setBackgroundResource(R.color.valvozo_white)
            setTitle("饿了么")
            // The shared listener pops the screen when the back arrow is tapped.
            setLeftClickListener(BackClickListener.BACK_CLICK)
        }
        // Copying the mutable property into a local lets Kotlin smart-cast it to non-null for the
        // rest of the build.
        val info = info
        if (info != null) {
            //展示内容
            models += VerticalCarouselModel().apply {
                id("recycler")
                setPaddingDp(0)
                // Rows appear in the order they are added here: the header group first, then the
                // title, then the subtitle.
                setModels(mutableListOf<EpoxyModel<*>>().apply {
                    //头部图片和内容
                    this += EpoxyModelGroup(R.layout.valvozo_fragment_eleme_header_stub, *arrayOf<EpoxyModel<*>>(
                        SingleImageModel().idChars("header")
                            .setScaleType(ImageView.ScaleType.FIT_XY)
                            .setAdjustViewBounds(true)
                            .setImage(info.headerImageUrl),
                        ImageBodyViewModel().apply {
                            setDescriptionText("body")
                            setOnLeftButtonClickListener(PromoteClickListener.PROMOTE_CLICK)//跳转至推广页
                            setOnRightClickListener(object : OnModelClickListener<ImageBodyViewModel, ELeMeBodyView> {
                                override fun onClick(model: ImageBodyViewModel, parentView: ELeMeBodyView, clickedView: View, position: Int) {
                                    // The controller's current info is read at click time, not the
                                    // value captured at build time, so a later setMiniProgramInfo
                                    // changes the jump link. If info has since become null, the
                                    // click does nothing.
                                    this@ELeMeEpoxyController.info?.let {
                                        // If the view has no lifecycle scope, the click is
                                        // ignored. Otherwise loading is shown around the
                                        // suspending runAuthorized call on the main thread.
                                        parentView.lifecycleScope?.launchThisOnMain {
                                            parentView.showLoading()
                                            runAuthorized(it.elmJumpLink)
                                            parentView.hideLoading()
                                        }
                                    }
                                }
                            })
                            info?.let { setImageUrl(it.elmQrUrl) }
                        }
                    )).id("headerGroup")
                    //标题和说明
                    info?.title?.let {
                        // This row is added only when info.title is non-null. Its 16dp top and 5dp
                        // bottom padding separate it from the header above and the subtitle below.
                        this += SingleTextViewModel().apply {
                            id("cashBackDescTitle")
                            textSize(16f)
                            updateTopPadding(ExtensionsUtils.dp2pxDefaultContext(16f))
                            updateBottomPadding(ExtensionsUtils.dp2pxDefaultContext(5f))
                            textColor(getColor(R.color.valvozo_white))
                            msg(it)
                        }
                    }
                    info?.subtitle?.let {
                        // This row is added only when info.subtitle is non-null. A zero top
                        // padding keeps it close to the title, and a 1.3 line-spacing multiplier
                        // loosens its longer text.
                        this += SingleTextViewModel().apply {
                            id("cashBackDesc")
                            msg(it)
                            textSize(15f)
                            textColor(getColor(R.color.valvozo_white))
                            updateBottomPadding(ExtensionsUtils.dp2pxDefaultContext(22f))
                            updateTopPadding(0)
                            spacingMultiplier(1.3f)
                        }
                    }
                })
            }
        }
        // The group's stub layout must hold slots for these models: the title and, when info is
        // set, the carousel.
        EpoxyModelGroup(R.layout.valvozo_fragment_title_with_body_stub, models).addTo(this)
    }
}
