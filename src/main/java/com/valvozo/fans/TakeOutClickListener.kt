/*
 * Opens the page named by the item's url with the item's title passed as the "title" string extra,
 * on click.
 */
package com.valvozo.fans

import android.view.View
import com.welmetro.recycler.ItemModel
import com.valvozo.model.TakeOutItem as TakeOutInfo
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce

class TakeOutClickListener(private val bundle: ItemModel<TakeOutInfo>) : View.OnClickListener {

    /**
     * Debounced through the Debounce aspect annotation with a 1000 ms window.
     */
    @Debounce(1000L)
    override fun onClick(v: View) {
        v.apply {
            startFragment(bundle.data.url) {
                withString("title", bundle.data.title)
            }
        }
    }
}
