/*
 * Holds the views of the personal info layout, each looked up once when the binding is built. The
 * private constructor means [inflate] is the only way to create one, and it satisfies
 * [VBFragment.Binding] by exposing the inflated root.
 */
package com.valvozo.module.main.me.cache

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valvozo.R

/** The views of layout me_fragment_person_info, the personal page. */
class MeFragmentPersonInfoBinding private constructor(override val root: View) : VBFragment.Binding {
    /**
     * Each lookup runs in the constructor; a missing id makes the non-null assignment throw, so
     * the layout must contain every view listed here.
     */
    val title: TextView = root.findViewById(R.id.valvozo_fragment_title)
    val nickname: TextView = root.findViewById(R.id.person_info_nickname)
    val gender: TextView = root.findViewById(R.id.person_info_gender)
    val wechat: TextView = root.findViewById(R.id.person_info_wechat)
    val mobile: TextView = root.findViewById(R.id.person_info_mobile)
    val realName: TextView = root.findViewById(R.id.person_info_real_name)
    val privacy: TextView = root.findViewById(R.id.person_info_privacy)
    val cache: TextView = root.findViewById(R.id.person_info_cache)
    val logout: TextView = root.findViewById(R.id.person_info_logout)

    companion object {
        // With `attachToParent` true and a parent given, inflate returns the parent, so `root` and
        // these lookups cover the parent's whole subtree.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            MeFragmentPersonInfoBinding(inflater.inflate(R.layout.me_fragment_person_info, parent, attachToParent))
    }
}
