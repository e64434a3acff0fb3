/*
 * Builds the Epoxy models for a single screen: a title bar whose back button uses
 * TitleBackListener and, once a non-empty image URL has been set, a body model that shows that
 * image and saves a capture of it through ImageSaver. All models go into one EpoxyModelGroup
 * inflated from a title-with-body stub layout.
 */
package com.valvozo.module.main.life.ele.coupon

import androidx.fragment.app.findFragment
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelGroup
import com.valvozo.R
import com.valvozo.epoxy.view.ele.coupon.ELeMeCouponBodyViewModel
import com.valvozo.view.title.LeftBackCenterTextTitleViewModel
import com.zx.common.utils.getColor
import com.zx.common.utils.getDrawable

class CouponELeMeController : EpoxyController() {
    /**
     * Empty means only the title model is built.
     */
    private var imageDecodeUrl = ""

    fun setImageDecodeUrl(url: String) {
        imageDecodeUrl = url
        // Rebuilds the models so the body appears or disappears to match the new URL.
        requestModelBuild()
    }

    override fun buildModels() {
        val models = mutableListOf<EpoxyModel<*>>()
        models += LeftBackCenterTextTitleViewModel().apply {
            id("title")
            setTitle("饿了么领券")
            setLeftClickListener(TitleBackListener)
            setBackgroundColor(getColor(R.color.valvozo_white))
        }
        if (imageDecodeUrl.isNotEmpty()) {
            models += ELeMeCouponBodyViewModel().apply {
                id("body")
                setShareText("保存图片")
                setShareButtonBackground(getDrawable(R.drawable.valvozo_shape_bg_color_red_enable_white_grey_not_enbale_conner_23))
                // The lambda reads imageDecodeUrl when clicked, so it uses whatever URL is current
                // at that moment.
                setShareClickListener { _, parentView, _, _ ->
                    ImageSaver.saveImage(parentView.findFragment(), parentView.viewCapture, imageDecodeUrl)
                }
                setDecodeImage(imageDecodeUrl)
            }
        }
        EpoxyModelGroup(R.layout.valvozo_fragment_title_with_body_stub, models).id("layout").addTo(this)
    }
}
