/*
 * Shows a list of promo codes as Epoxy rows. setCodeList replaces the list and asks for a rebuild,
 * and a click on any row goes through ItemClickListener to callback with that row's position.
 */
package com.valvozo.module.main.me.material

import com.airbnb.epoxy.EpoxyController
import com.valvozo.epoxy.view.singleTextWithSingleButtonHorizontalView
import com.valvozo.model.PromoCode

class DownloadCodeListController : EpoxyController() {

    val list = arrayListOf<PromoCode>()
    var callback: (Int) -> Unit = {}

    /**
     * A null argument only empties the list, so the next build shows no rows.
     */
    fun setCodeList(list: List<PromoCode>?) {
        this.list.clear()
        if (list != null) {
            this.list.addAll(list)
        }
        requestModelBuild()
    }

    override fun buildModels() {
        list.forEach {
            singleTextWithSingleButtonHorizontalView {
                id(it.url)
                subtitle("点击下载")
                title(it.name)
                onClickListener(ItemClickListener(it, this@DownloadCodeListController))
            }
        }
    }

}
