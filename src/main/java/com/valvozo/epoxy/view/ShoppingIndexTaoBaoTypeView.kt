/*
 * Shows four rank tabs side by side, each labelled from the RankType that tabTypeAt pairs with its
 * position, and marks the selected one by enlarging its text. tabViewAt and tabTypeAt share the
 * same 0–3 position mapping. currentIndex holds the selected position that refreshTextSizes reads.
 * A tap on an unselected tab updates the selection, resizes the tabs and notifies the listener,
 * while setCurrentTaoBaoType changes the selection without notifying.
 */
package com.valvozo.epoxy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvozo.R
import com.valvozo.model.RankType
import com.zx.common.utils.ExtensionsUtils

/**
 * 热卖榜
 */
class ShoppingIndexTaoBaoTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Selected tab position, 0–3; starts on the Hot tab.
     */
    private var currentIndex = 0

    private val tvHot by lazy {
        findViewById<TextView>(R.id.tvHot)
    }
    private val tvSalesToday by lazy {
        findViewById<TextView>(R.id.tvSalesToday)
    }
    private val tvSalesBefore by lazy {
        findViewById<TextView>(R.id.tvSalesBefore)
    }
    private val tvIndices by lazy {
        findViewById<TextView>(R.id.tvIndices)
    }

    init {
        View.inflate(context, R.layout.valvozo_epoxy_shopping_index_taobao_type, this)
        (0..3).forEach { index ->
            tabViewAt(index).also { textView ->
                textView.setText(tabTypeAt(index).text)
                // Taps on the tab that is already selected are ignored, so the listener only hears
                // real changes.
                textView.setOnClickListener {
                    if (currentIndex != index) {
                        currentIndex = index
                        refreshTextSizes()
                        tabClickListener?.onItemSelected(it, tabTypeAt(index))
                    }
                }
            }
        }
        refreshTextSizes()
        setPadding(ExtensionsUtils.dp2pxApp(10), 0, 0, 0)
    }

    fun setCurrentTaoBaoType(rankType: RankType?) {
        if (rankType == null) {
            return
        }
        // The enum's declaration position is used directly as the tab position that
        // refreshTextSizes compares.
        currentIndex = RankType.values().indexOf(rankType)
        refreshTextSizes()
    }

    private fun tabTypeAt(i: Int): RankType = when (i) {
        1 -> RankType.SalesToday
        2 -> RankType.SalesBefore
        3 -> RankType.Indices
        else -> RankType.Hot
    }

    private fun refreshTextSizes() {
        (0..3).forEach { index ->
            tabViewAt(index).also { textView ->
                if (currentIndex == index) {
                    // For example, with currentIndex 2, tvSalesBefore gets 18sp and the other
                    // three tabs get 13sp.
                    textView.textSize = 18f
                } else {
                    textView.textSize = 13f
                }
            }
        }
    }

    private fun tabViewAt(i: Int) = when (i) {
        1 -> tvSalesToday
        2 -> tvSalesBefore
        3 -> tvIndices
        else -> tvHot
    }

    /**
     * This is declared after init, so its null initializer runs after the click listeners are
     * attached. That is harmless because they only read it later, on a tap.
     */
    private var tabClickListener: ItemSelectListener? = null

    fun setTabClickListener(listener: ItemSelectListener?) {
        tabClickListener = listener
    }
}
