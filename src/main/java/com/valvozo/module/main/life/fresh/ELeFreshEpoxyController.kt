/*
 * Builds the Epoxy models for a fresh-grocery page. The page has a title bar with a back action
 * and, once info is set, a vertical carousel. The carousel holds a header group (top image plus a
 * process body with a QR image and two buttons) and optional title and subtitle text rows.
 * setMiniProgramInfo stores the latest info and asks Epoxy to rebuild, so buildModels reads only
 * that single field. The left button opens the promote fragment for the ELM platform, and the
 * right button runs an authorized jump on the view's lifecycle scope while a loading indicator
 * shows.
 */
package com.valvozo.module.main.life.fresh

import android.widget.ImageView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelGroup
import com.valvozo.R
import com.valvozo.bridge.taobao.TaobaoAuthHelper
import com.valvozo.epoxy.view.SingleImageModel
import com.valvozo.epoxy.view.ele.ImageBodyViewModel
import com.valvozo.epoxy.view.freeOrder.SingleTextViewModel
import com.valvozo.epoxy.view.freeOrder.VerticalCarouselModel
import com.valvozo.model.EleFreshInfo
import com.valvozo.module.common.Platform2
import com.valvozo.util.hideLoading
import com.valvozo.util.popSafely
import com.valvozo.util.showLoading
import com.valvozo.util.startFragment
import com.valvozo.view.title.LeftBackCenterTextTitleViewModel
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.getColor
import com.zx.common.utils.lifecycleScope

class ELeFreshEpoxyController : EpoxyController() {

    /**
     * Set only through setMiniProgramInfo; while it is null the page shows just the title bar.
     */
    private var info: EleFreshInfo? = null

    /**
     * Passing null clears the content; requestModelBuild makes Epoxy call buildModels again, which
     * rereads this field.
     */
    fun setMiniProgramInfo(info: EleFreshInfo?) {
        this.info = info
        requestModelBuild()
    }

    override fun buildModels() {

        val models = mutableListOf<EpoxyModel<*>>()

        models += LeftBackCenterTextTitleViewModel().apply {
            id("title")
            setTitleColorRes(R.color.valvozo_text_black)
            setBackgroundResource(R.color.valvozo_white)
            setTitle("饿了么生鲜")

            // Back navigation pops from the clicked view's own context.
            setLeftClickListener { _, view, _, _ ->
                view.popSafely()
            }
        }

        // Inside run the receiver is the info, so topImage below comes from it; when the field is
        // null the whole carousel is skipped.
        info?.run {

            val recyclerModel = VerticalCarouselModel().id("recycler").apply {
                setPaddingDp(0)
            }
            val innerModels = mutableListOf<EpoxyModel<*>>()

            // The header stub layout hosts the top image and the process body as one grouped item
            // in the carousel.
            innerModels += EpoxyModelGroup(
                R.layout.valvozo_fragment_eleme_header_stub,
                SingleImageModel().idChars("header").setScaleType(ImageView.ScaleType.FIT_XY)
                    .setAdjustViewBounds(true).setImage(topImage),

                ImageBodyViewModel().apply {
                    setDescriptionText("body")
                    setProcess1ImageIcon(R.drawable.eleme_fresh_erweima01)
                    setProcess2ImageIcon(R.drawable.valvozo_fresh_eleme_weixin02)
                    setProcess3ImageIcon(R.drawable.valvozo_fresh_eleme_coupons03)
                    setArrowImage(R.drawable.valvozo_fresh_eleme_arrow)
                    setDivider(R.drawable.valvozo_fresh_eleme_divider)

                    setOnLeftButtonClickListener { _, view, _, _ ->
                        view.startFragment("/valvozo/module/main/life/fragment/promote") {
                            withString("platform", Platform2.ELM.value)
                        }
                    }

                    // Rereads the field at click time instead of capturing it, so a later
                    // setMiniProgramInfo takes effect; nothing happens if info was cleared or the
                    // view has no lifecycle scope.
                    setOnRightClickListener { _, view, _, _ ->
                        this@ELeFreshEpoxyController.info?.let { safeInfo ->
                            view.lifecycleScope?.let {
                                CoroutineUtils.launchOnMainThread(it) {
                                    view.showLoading()
                                    // The loading indicator stays up until this suspending call
                                    // returns.
                                    TaobaoAuthHelper.runAuthorized(safeInfo.elmFreshJumpLink)
                                    view.hideLoading()
                                }
                            }
                        }
                    }
                    info?.let { setImageUrl(it.elmFreshQrUrl) }
                }
            ).id("headerGroup")

            // Each text row is added only when its string is non-null, so the carousel may hold
            // just the header group.
            info?.title?.let { safeTitle ->
                innerModels += SingleTextViewModel().apply {
                    id("cashBackDescTitle")
                    textSize(16f)
                    // Padding is given in dp and converted to pixels through the default context,
                    // so 16f becomes 16 dp in pixels.
                    updateTopPadding(ExtensionsUtils.dp2pxDefaultContext(16f))
                    updateBottomPadding(ExtensionsUtils.dp2pxDefaultContext(5f))
                    textColor(getColor(R.color.valvozo_white))
                    msg(safeTitle)
                }
            }

            info?.subtitle?.let { safeDesc ->
                innerModels += SingleTextViewModel().apply {
                    id("cashBackDesc")
                    msg(safeDesc)
                    textSize(15f)
                    textColor(getColor(R.color.valvozo_white))
                    updateBottomPadding(ExtensionsUtils.dp2pxDefaultContext(22f))
                    updateTopPadding(0)
                    spacingMultiplier(1.3f)
                }
            }

            // Children are handed to the carousel only after every row has been collected.
            recyclerModel.setModels(innerModels)

            models += recyclerModel

        }

        // Title and carousel are wrapped in one group using the title-with-body stub; with null
        // info the group holds only the title model.
        EpoxyModelGroup(R.layout.valvozo_fragment_title_with_body_stub, models).addTo(this)
    }
}
