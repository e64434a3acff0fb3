/*
 * Lazily builds a TabStateAdapter on first access, bound to this fragment's child manager and
 * lifecycle.
 */
package com.valvozo.adapter

import androidx.fragment.app.Fragment

fun Fragment.fragmentAdapter() = lazy {
    TabStateAdapter(childFragmentManager, lifecycle)
}
