/*
 * Callback reporting which RankType was chosen from a given view.
 */
package com.valvozo.epoxy.view

import android.view.View
import com.valvozo.model.RankType

interface ItemSelectListener {
    fun onItemSelected(view: View, rankType: RankType)
}
