/*
 * Callback for a click on an item, given its view and index.
 */
package com.valvozo.epoxy.view

import android.view.View

interface ItemClickListener {
    fun onItemClick(view: View, index: Int)
}
