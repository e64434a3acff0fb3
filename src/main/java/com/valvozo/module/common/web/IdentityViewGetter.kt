/*
 * Default container getter: casts the root itself, throwing if it isn't a ViewGroup.
 */
package com.valvozo.module.common.web

import android.view.View
import android.view.ViewGroup

internal object IdentityViewGetter : (View)-> ViewGroup {
    override fun invoke(view: View): ViewGroup = view as ViewGroup
}
