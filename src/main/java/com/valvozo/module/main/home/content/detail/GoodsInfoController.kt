/*
 * Epoxy controller holding a goods detail and requesting a model build only when info changes by
 * equals.
 */
package com.valvozo.module.main.home.content.detail

import com.airbnb.epoxy.EpoxyController
import com.valvozo.model.GoodsDetail

class GoodsInfoController : EpoxyController() {
	var info: GoodsDetail? = null
		set(value) {
			val changed = value != field
			field = value
			if (changed) {
				requestModelBuild()
			}
		}

	override fun buildModels() {
	}
}
