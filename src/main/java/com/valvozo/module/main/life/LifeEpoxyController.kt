/*
 * Builds a screen of a title above a vertical carousel of clickable images from the entries handed
 * to the setters. Each setter replaces the held state and calls requestModelBuild, which leads
 * Epoxy to run buildModels. buildModels makes one ImageClickViewModel per click-image entry, then
 * wraps the title and the carousel in one model group inflated from a layout stub.
 */
package com.valvozo.module.main.life

import android.graphics.Color
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModelGroup
import com.valvozo.R
import com.valvozo.epoxy.PaddingDp
import com.valvozo.epoxy.view.freeOrder.VerticalCarouselModel
import com.valvozo.epoxy.view.image.ImageClickViewModel
import com.valvozo.epoxy.view.life.LifeTitleViewModel
import com.valvozo.model.BannerData
import com.valvozo.model.ClickImageDto
import com.valvozo.model.UserInfo

class LifeEpoxyController : EpoxyController() {

    private val banners = arrayListOf<BannerData>()
    private val clickImages = arrayListOf<ClickImageDto>()
    private var user: UserInfo? = null

    /**
     * Clears before adding, so each call replaces the held list rather than appending to it.
     */
    fun setBanner(list: List<BannerData>) {
        banners.clear()
        banners.addAll(list)
        requestModelBuild()
    }

    fun setClickImages(list: List<ClickImageDto>) {
        clickImages.clear()
        clickImages.addAll(list)
        requestModelBuild()
    }

    fun setUser(user: UserInfo?) {
        this.user = user
        requestModelBuild()
    }

    override fun buildModels() {
        val title = LifeTitleViewModel().apply {
            setIdText("title")
        }
        val recycler = VerticalCarouselModel().apply {
            id("recycler")
            setPaddingDp(0)
            // the first item gets extra top margin, the last one extra bottom margin
            setModels(clickImages.mapIndexed { index, imageClickDto ->
                ImageClickViewModel().apply {
                    // The padding branch is picked by position: index 0 adds 6 to the top margin,
                    // the last index adds 10 to the bottom, and the others keep the margins as
                    // given. With a single entry, index 0 takes the first branch, so it gets the
                    // extra top margin but not the extra bottom margin.
                    if (index == 0) {
                        updatePadding(
                            PaddingDp(
                                imageClickDto.marginLeft,
                                imageClickDto.marginTop + 6,
                                imageClickDto.marginRight,
                                imageClickDto.marginBottom
                            )
                        )
                    } else if (index != clickImages.size - 1) {
                        // Middle items, e.g. margins (4, 8, 4, 8), are padded exactly (4, 8, 4,
                        // 8).
                        updatePadding(
                            PaddingDp(
                                imageClickDto.marginLeft,
                                imageClickDto.marginTop,
                                imageClickDto.marginRight,
                                imageClickDto.marginBottom
                            )
                        )
                    } else {
                        // For the last item, a marginBottom of 8 becomes a bottom padding of 18.
                        updatePadding(
                            PaddingDp(
                                imageClickDto.marginLeft,
                                imageClickDto.marginTop,
                                imageClickDto.marginRight,
                                imageClickDto.marginBottom + 10
                            )
                        )
                    }
                    // The image URL serves as the model id, so Epoxy tracks each entry across
                    // rebuilds by its URL.
                    id(imageClickDto.imageUrl)
                    imageAction(imageClickDto.actions)
                    image(imageClickDto.imageUrl)
                    // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException on a string it cannot parse.
                    backgroundColor(Color.parseColor(imageClickDto.backgroundColor))
                    designHeight(imageClickDto.designHeight)
                    designWidth(imageClickDto.designWidth)
                }
            })
        }

        // Both child models are placed into the stub layout, and addTo registers the whole group
        // with this controller as a single model.
        EpoxyModelGroup(R.layout.valvozo_fragment_title_with_body_stub, listOf(title, recycler))
            .addTo(this)
    }

}
