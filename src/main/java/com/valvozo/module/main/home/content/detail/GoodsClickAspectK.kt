/*
 * AspectJ closure that runs ClickListenerK's onClickAroundBody when the around advice proceeds.
 */
package com.valvozo.module.main.home.content.detail

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class GoodsClickAspectK(args: Array<Any?>) : AroundClosure(args) {
	@Throws(Throwable::class)
	override fun run(args: Array<Any?>): Any? {
		var it0 = state[0]
		var it1 = state[1]
		var it2 = state[2]
		// Uses constructor state, ignoring run's args; wrong slot types throw ClassCastException.
		GoodsDetailFragment.ClickListenerK.onClickAroundBody(it0 as GoodsDetailFragment.ClickListenerK, it1 as View, it2 as JoinPoint)
		return null
	}
}
