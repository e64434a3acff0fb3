/*
 * Builds the Meituan cashback page as Epoxy models: a title bar, plus, once data is present, a
 * vertical carousel holding a header image with an action body and optional title and subtitle
 * text rows. Data enters only through setInfo, which stores it in a field that buildModels reads
 * on each rebuild. Everything is wrapped in one group model at the end of the build. Clicks are
 * handled by three listeners: the left body button opens the promote fragment, the right one opens
 * a browser on the cashback link, and the back arrow pops the current page.
 */
package com.valvozo.module.main.life.meituan

import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelGroup
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.R
import com.valvozo.epoxy.view.SingleImageModel
import com.valvozo.epoxy.view.ele.ELeMeBodyView
import com.valvozo.epoxy.view.ele.ImageBodyViewModel
import com.valvozo.epoxy.view.freeOrder.SingleTextViewModel
import com.valvozo.epoxy.view.freeOrder.VerticalCarouselModel
import com.valvozo.model.MeiTuanInfoDto
import com.valvozo.module.common.Platform2
import com.valvozo.util.popSafely
import com.valvozo.util.startFragment
import com.valvozo.view.title.LeftBackCenterTextTitleView
import com.valvozo.view.title.LeftBackCenterTextTitleViewModel
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.getColor

class MeituanController : EpoxyController() {

    /**
     * Latest payload. While it is null, only the title bar is built.
     */
    private var info: MeiTuanInfoDto? = null

    /**
     * Every call schedules a rebuild, even when the value is null or unchanged, because
     * buildModels reads this field rather than a parameter.
     */
    fun setInfo(info: MeiTuanInfoDto?) {
        this.info = info
        requestModelBuild()
    }

    /**
     * The title model is always added and the carousel only when info is non-null. Both are
     * collected in modelList so they can go into a single group.
     */
    override fun buildModels() {
        val modelList = mutableListOf<EpoxyModel<*>>()

        val titleViewModel = LeftBackCenterTextTitleViewModel().apply {
            id("title")
            setTitle("美团")
            setLeftClickListener(TitleBackClickListener)
            setTitleColorRes(R.color.valvozo_text_black)
            setBackgroundResource(R.color.valvozo_white)
        }
        modelList.add(titleViewModel)

        info?.let { info ->
            val recyclerViewModel = VerticalCarouselModel().apply {
                id("recycler")
                setPaddingDp(0)
                val recyclerModelList = mutableListOf<EpoxyModel<*>>().apply {
                    // The group inflates the header stub layout and binds the image model and the
                    // body model into it in that order.
                    add(
                        EpoxyModelGroup(
                            R.layout.valvozo_fragment_eleme_header_stub,
                            SingleImageModel()
                                .idChars("header")
                                .setScaleType(ImageView.ScaleType.FIT_XY)
                                .setAdjustViewBounds(true)
                                .setImage(this@MeituanController.info?.headerImageUrl),
                            ImageBodyViewModel().apply {
                                setDescriptionText("body")
                                setProcess1ImageIcon(R.drawable.valvozo_meituan_erweima01)
                                setProcess2ImageIcon(R.drawable.valvozo_meituan_weixin02)
                                setProcess3ImageIcon(R.drawable.valvozo_meituan_coupons03)
                                setArrowImage(R.drawable.valvozo_meituan_arrow)
                                setDivider(R.drawable.valvozo_meituan_divider)
                                // This call replaces the earlier description text, so the body
                                // shows the short link.
                                setDescriptionText(this@MeituanController.info?.shortBackUrl)
                                // The left button gets the promote listener and the right one gets
                                // the browser listener.
                                setOnLeftButtonClickListener(QrCodePromoteClickListener(info))
                                setOnRightClickListener(OpenBrowserClickListener(this))
                            }
                        ).id("headerGroup")
                    )
                    // The title and subtitle rows are added only when their text is non-null, so
                    // the carousel holds between one and three items.
                    info.title?.let { title ->
                        add(SingleTextViewModel().apply {
                            id("cashBackDescTitle")

                            textSize(16f)
                            // Padding values are converted from dp to pixels, for example 16f dp
                            // for the top of the title row.
                            updateTopPadding(ExtensionsUtils.dp2pxDefaultContext(16f))
                            updateBottomPadding(ExtensionsUtils.dp2pxDefaultContext(5f))

                            textColor(getColor(R.color.valvozo_white))
                            msg(title)
                        })
                    }
                    info.subtitle?.let { subtitle ->
                        add(SingleTextViewModel().apply {
                            id("cashBackDesc")

                            textSize(15f)
                            textColor(getColor(R.color.valvozo_white))
                            updateBottomPadding(ExtensionsUtils.dp2pxDefaultContext(22f))
                            updateTopPadding(0)
                            spacingMultiplier(1.3f)

                            msg(subtitle)
                        })
                    }
                }
                setModels(recyclerModelList)
            }
            modelList.add(recyclerViewModel)
        }

        EpoxyModelGroup(R.layout.valvozo_fragment_title_with_body_stub, modelList)
            .addTo(this)
    }

    /**
     * Navigates to the promote fragment route with the Meituan platform value and the short link.
     * The link is read from the controller's field at the moment of the click.
     */
    private inner class QrCodePromoteClickListener(
        private val info: MeiTuanInfoDto
    ) : OnModelClickListener<ImageBodyViewModel, ELeMeBodyView> {
        override fun onClick(
            model: ImageBodyViewModel?,
            view: ELeMeBodyView,
            clickedView: View?,
            position: Int
        ) {
            view.startFragment("/valvozo/module/main/life/fragment/promote") {
                withString("platform", Platform2.MT.value)
                withString("qrcode", this@MeituanController.info?.shortBackUrl)
            }

        }
    }

    /**
     * browserIntent gets no package from resolveIntent here, so it returns a plain ACTION_VIEW
     * intent. The intent's data is set to cashBackUrl, and the activity is started through
     * ActivityStackManager.
     */
    private inner class OpenBrowserClickListener(private val body: ImageBodyViewModel) :
        OnModelClickListener<ImageBodyViewModel, ELeMeBodyView> {
        override fun onClick(
            model: ImageBodyViewModel?,
            view: ELeMeBodyView,
            clickedView: View?,
            position: Int
        ) {
            try {
                val intent = browserIntent()
                intent.data = Uri.parse(this@MeituanController.info?.cashBackUrl)
                ActivityStackManager.startActivity(intent)
            } catch (e: Throwable) {
                // Failures to open the browser are ignored.
            }
        }
    }

    /**
     * A singleton object, since the back action needs no state and only pops from the clicked
     * view.
     */
    private object TitleBackClickListener :
        OnModelClickListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView> {
        override fun onClick(
            model: LeftBackCenterTextTitleViewModel?,
            view: LeftBackCenterTextTitleView,
            clickedView: View,
            position: Int
        ) {
            clickedView.popSafely()
        }
    }
}
