/*
 * Fragment counterpart of the title activity. It inflates the same title layout, makes the back
 * image pop this fragment, and reapplies white immersion styling when the fragment stops.
 */
package com.valvozo.module.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.valvozo.R
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.setImmersionWhite

open class ValvozoBaseTitleFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.valvozo_layout_item_fragment_title, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lookup has no null check, so the layout must contain valvozo_fragment_back or this
        // throws.
        view.findViewById<ImageView>(R.id.valvozo_fragment_back).setOnClickListener {
            pop()
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs after super.onStop, so the white styling is applied each time this fragment stops.
        this.setImmersionWhite()
    }
}
