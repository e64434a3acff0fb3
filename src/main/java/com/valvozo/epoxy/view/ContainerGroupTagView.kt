/*
 * Hosts an Epoxy-driven RecyclerView under a title inside a ConstraintLayout whose container
 * background is drawn at half opacity. The view inflates its layout first, then wires a single
 * grid layout manager and a simple Epoxy controller into the list, and callers push models through
 * setModels. The other public methods adjust that shared layout manager, the item decoration, the
 * view's own padding or its margins in the parent, and each setter has a reset twin that restores
 * a default.
 */
package com.valvozo.epoxy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyItemSpacingDecorator
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.SimpleEpoxyController
import com.valvozo.R
import com.valvozo.epoxy.Padding
import com.valvozo.epoxy.PaddingDp
import com.zx.common.utils.ExtensionsUtils

class ContainerGroupTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
  private val recyclerView:RecyclerView by lazy { findViewById(R.id.recycler) }
  /**
   * ControllerFactory is itself a no-argument function, so it serves directly as the lazy
   * initializer and a controller is built on first access.
   */
  private val controller by lazy(ControllerFactory)
  private val containerView: View by lazy {
    findViewById(R.id.container)
  }
  private val titleView: TextView by lazy {
    findViewById(R.id.tvTitle)
  }
  private val layoutManager by lazy {
    GridLayoutManager(context,1,GridLayoutManager.VERTICAL,false)
  }

  private var itemDecoration: RecyclerView.ItemDecoration?=null
  /**
   * Captured when the view is constructed, after the superclass has applied any XML padding, so
   * resetPadding restores the padding the view was declared with.
   */
  private val defaultPadding = Padding(paddingLeft, paddingTop, paddingRight, paddingBottom)
  init {
    // Must run before the first access of any lazy view below, since their findViewById lookups
    // only succeed once this layout has been inflated as children of this view.
    View.inflate(context, R.layout.valvozo_epoxy_container_group_tag,this)
    recyclerView.adapter = controller.adapter
    recyclerView.layoutManager = layoutManager
    // mutate keeps the alpha change from reaching other views that share the same drawable state;
    // 128 of the 0 to 255 alpha range is about half opacity.
    val backgroundDrawable = containerView.background.mutate()
    backgroundDrawable.alpha = 128
    EpoxyItemSpacingDecorator()
    containerView.background = backgroundDrawable
  }

  @JvmOverloads
  fun updatePadding(padding: Padding = defaultPadding) =
      setPadding(padding.left, padding.top, padding.right, padding.bottom)

  fun updatePaddingDp(paddingDp: PaddingDp)=updatePadding(paddingDp.toPadding())

  fun resetPadding() = updatePadding()

  @JvmOverloads
  fun updateParentPadding(padding: Padding = Padding(ExtensionsUtils.dp2pxApp(10), ExtensionsUtils.dp2pxApp(10), ExtensionsUtils.dp2pxApp(10), ExtensionsUtils.dp2pxApp(10))) {
    // Requires the current layoutParams to be MarginLayoutParams, so the view must already carry
    // params from a margin-aware parent; reassigning them requests a new layout.
    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
      leftMargin = padding.left
      rightMargin = padding.right
      bottomMargin = padding.bottom
      topMargin = padding.top
    }
  }

  fun updateParentPaddingDp(padding: PaddingDp)=updateParentPadding(padding.toPadding())

  fun resetParentPadding() = updateParentPadding()

  fun setTitle(title:CharSequence?){
    titleView.text = title
  }

  @JvmOverloads
  fun setSpanCount(count:Int=1){
    layoutManager.spanCount = count
    recyclerView.layoutManager=layoutManager
  }

  fun resetSpanCount() = setSpanCount()

  @JvmOverloads
  fun setItemSpace(spacePx:Int=ExtensionsUtils.dp2pxApp(10)){
    // The previous decorator is removed first so spacing does not stack: setItemSpace(10) followed
    // by setItemSpace(20) leaves only the 20 px spacing.
    itemDecoration?.let { recyclerView.removeItemDecoration(it) }
    itemDecoration=EpoxyItemSpacingDecorator(spacePx).also {
      recyclerView.addItemDecoration(it)
    }
  }

  fun resetItemSpace() = setItemSpace()

  @JvmOverloads
  fun setReverseLayout(reverse:Boolean = false){
    layoutManager.reverseLayout=reverse
    recyclerView.layoutManager=layoutManager
  }

  fun resetReverseLayout() = setReverseLayout()

  @JvmOverloads
  fun setOrientation(orientation:Int = RecyclerView.VERTICAL){
    layoutManager.orientation=orientation
    recyclerView.layoutManager=layoutManager
  }

  fun resetOrientation() = setOrientation()

  /**
   * The controller replaces its model list with this one and rebuilds the adapter contents.
   */
  fun setModels(models:List<EpoxyModel<*>>){
    controller.setModels(models)
  }

  private object ControllerFactory : () -> SimpleEpoxyController {
    override fun invoke(): SimpleEpoxyController = createController()

    fun createController():SimpleEpoxyController= SimpleEpoxyController()

  }
}
