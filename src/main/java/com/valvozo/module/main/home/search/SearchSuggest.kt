/*
 * Shows search-as-you-type suggestions for an EditText in one of two ways: createSuggestPopup adds
 * a RecyclerView straight into the activity's attach layer at a given rect, while showSuggestLayer
 * builds one through the fragment layer factory. In both, a TextWatcher on the field calls
 * loadSuggestions only when the text differs from the last seen text. loadSuggestions fetches
 * related words in the background and posts a list to a MutableLiveData. Its observer refills the
 * adapter and then shows or hides the list. A pick stores its text as the last seen text, so if
 * that text is then written into the field, the watcher sees no change and does not fetch again.
 */
package com.valvozo.module.main.home.search

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvozo.R
import com.valvozo.common.withApi
import com.valvozo.util.addViewByLevel
import com.valvozo.util.countParentFragments
import com.valvozo.util.getAttachLayer
import com.valvozo.util.handle
import com.zx.common.base.FragmentBase
import com.zx.common.layer.core.LayerState
import com.zx.common.layer.core.LayerTouchHandler
import com.zx.common.layer.core.ViewWaiter
import com.zx.common.layer.fragment.iReady
import com.zx.common.layer.fragment.addViewHook
import com.zx.common.layer.fragment.forFragmentWithFactory
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.getColor
import com.zx.common.utils.getDrawable
import com.zx.common.utils.launchBackground

object SearchSuggest {
    /**
     * Holds its own copy of the strings; the click handler starts as a no-op and is replaced by
     * SuggestPopup.setSelectListener, so clicks before that do nothing.
     */
    class SuggestAdapter : RecyclerView.Adapter<SuggestViewHolder>() {
        var onItemClick: (String) -> Unit = {}
        private val data = ArrayList<String>()

        /**
         * Copies the given list rather than keeping it, and does not notify the view; callers must
         * call notifyDataSetChanged afterwards, as the observers below do.
         */
        fun setData(data: List<String>) {
            this.data.clear()
            this.data.addAll(data)
        }

        /**
         * Each row is a full-width text view 50dp tall; SuggestViewHolder casts its item view to
         * TextView, so rows must stay TextViews.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestViewHolder {
            val tv = AppCompatTextView(parent.context)
            tv.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ExtensionsUtils.dp2pxDefaultContext(50f)
            )
            tv.textSize = 14f
            tv.setTextColor(getColor(R.color.valvozo_text_light_black))
            tv.background = ColorDrawable(getColor(R.color.valvozo_white))
            tv.gravity = Gravity.CENTER_VERTICAL
            return SuggestViewHolder(tv)
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: SuggestViewHolder, position: Int) {
            // The listener captures the position at bind time; the guard drops clicks once the
            // list has shrunk, e.g. a row bound at position 4 and then setData with 3 items gives
            // 4 >= 3, so the click is ignored.
            holder.itemView.setOnClickListener {
                if (position >= data.size) return@setOnClickListener
                onItemClick(data[position])
            }
            holder.tv.text = data[position]
        }
    }

    /**
     * Same rows and click guard as SuggestAdapter, but the pick callback is fixed at construction
     * instead of assigned later.
     */
    class ResultAdapter(private val onPick: (String) -> Unit) :
        RecyclerView.Adapter<SuggestViewHolder>() {
        fun setData(data: List<String>) {
            this.data.clear()
            this.data.addAll(data)
        }

        private val data = ArrayList<String>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestViewHolder {
            val tv = AppCompatTextView(parent.context)
            tv.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ExtensionsUtils.dp2pxDefaultContext(50f)
            )
            tv.textSize = 14f
            tv.setTextColor(getColor(R.color.valvozo_text_light_black))
            tv.background = ColorDrawable(getColor(R.color.valvozo_white))
            tv.gravity = Gravity.CENTER_VERTICAL
            return SuggestViewHolder(tv)
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: SuggestViewHolder, position: Int) {
            holder.itemView.setOnClickListener {
                if (position >= data.size) return@setOnClickListener
                onPick(data[position])
            }
            holder.tv.text = data[position]
        }

        /**
         * Read by the layer's observer to choose between hiding and showing the layer.
         */
        val isEmpty: Boolean
            get() = this.itemCount <= 0
    }

    class SuggestPopup(
        private val recyclerView: RecyclerView,
        private val listeners: List<(String) -> Unit>,
    ) {
        private var adapter: SuggestAdapter? = null

        fun setAdapter(adapter: SuggestAdapter) {
            this.adapter = adapter
        }

        /**
         * Does nothing unless setAdapter ran first. On a pick, every listener runs first (in
         * createSuggestPopup that records lastText), then the list is hidden, then onClick gets
         * the text.
         */
        fun setSelectListener(onClick: (String) -> Unit) {
            adapter?.onItemClick = {
                listeners.forEach { onItemClick -> onItemClick(it) }
                hide()
                onClick(it)
            }
        }

        fun hide() {
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * Empty text posts an empty list without calling the API. Otherwise the call runs in the
     * background: success maps each result to its kw and drops nulls, a null result gives an empty
     * list, and a failed result or thrown exception also posts an empty list, so the observer
     * always ends up hiding the list. postValue is used because this runs off the main thread.
     */
    private fun loadSuggestions(
        text: String,
        data: MutableLiveData<List<String>>,
        owner: LifecycleOwner
    ) {
        if (text.isEmpty()) {
            data.postValue(emptyList())
            return
        }
        owner.launchBackground {
            try {
                val re = withApi {
                    it.getRelativeWords(text)
                }
                if (re.isSuccess) {
                    val list = re.result.orEmpty().mapNotNull { it.kw }
                    data.postValue(list)
                } else {
                    data.postValue(emptyList())
                }
            } catch (ex: Throwable) {
                ex.handle()
                data.postValue(emptyList())
            }
        }
    }

    /**
     * Builds the list view, wires the text watcher and LiveData to it, places it at rect inside
     * the activity's attach layer and ties its visibility to fragment events. The view is removed
     * when the fragment is destroyed.
     */
    fun createSuggestPopup(
        et: EditText, rect: Rect,
        fragment: FragmentBase
    ): SuggestPopup {
        val context = fragment.requireActivity()
        val parent = context.getAttachLayer()
        val data = MutableLiveData<List<String>>()
        val adapter = SuggestAdapter()
        // Shared by the watcher below and the popup's listener; typing "ab" then "ab" again
        // fetches only once.
        var lastText = ""
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // Keeps the field focused after each edit; the focus listener below re-checks
                // visibility whenever focus is gained.
                et.requestFocus()
                if (text != lastText) {
                    loadSuggestions(
                        text, data, fragment
                    )
                    lastText = text
                }
            }
        })
        val container = RecyclerView(context).apply {
            data.observe(fragment) {
                adapter.setData(it)
                adapter.notifyDataSetChanged()
                // Shown only when there are items and fragment.OV() is true; an empty or failed
                // result hides the list.
                visibility = if (adapter.itemCount > 0 && fragment.OV()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            et.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    visibility = if (adapter.itemCount > 0 && fragment.OV()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
            // Starts hidden until the first result arrives.
            visibility = View.GONE
        }
        // The single listener records the picked text as lastText before the caller's onClick
        // runs.
        val popup = SuggestPopup(
            container, arrayListOf<(String) -> Unit>({ text -> lastText = text })
        )
        popup.setAdapter(adapter)
        container.setPadding(
            ExtensionsUtils.dp2pxDefaultContext(15f), container.paddingTop,
            ExtensionsUtils.dp2pxDefaultContext(15f), container.paddingBottom
        )
        container.adapter = adapter
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        getDrawable(R.drawable.valvozo_shape_vertical_recycler_divider_1)
            ?.let { dividerItemDecoration.setDrawable(it) }
        container.addItemDecoration(dividerItemDecoration)
        container.background = ColorDrawable(getColor(R.color.valvozo_white))
        container.layoutManager = LinearLayoutManager(context)

        // Tapping the list itself, outside a row, hides it.
        container.setOnClickListener(HideOnClickListener)
        // The rect supplies both the size and the top-left offset within the attach layer.
        val layoutParams = FrameLayout.LayoutParams(rect.width(), rect.height()).apply {
            topMargin = rect.top
            leftMargin = rect.left
        }
        // The view goes into the activity-level layer, not the fragment's view, at a level taken
        // from how many parent fragments this fragment has.
        addViewByLevel(parent, container, layoutParams, countParentFragments(fragment))
        // onVisible(false) saves the current visibility and hides; onVisible(true) restores it.
        // For example, a visible list gets previous = VISIBLE and then GONE on a shown event, and
        // becomes VISIBLE again on the next hidden event. Two shown events in a row store GONE as
        // previous, so the following hidden event leaves the list hidden.
        var previous = container.visibility
        val onVisible: (visible: Boolean) -> Unit = {
            if (it) {
                container.visibility = previous
            } else {
                previous = container.visibility
                container.visibility = View.GONE
            }
        }
        fragment.addActivityListener(object : FragmentBase.FragmentListener {
            override fun onFragmentShown(fragment: FragmentBase) {
                onVisible(false)
            }

            override fun onFragmentHidden(fragment: FragmentBase) {
                onVisible(true)
            }
        })

        // The view sits in the activity's layer, outside the fragment's own views, so it is
        // removed explicitly when the fragment is destroyed.
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                parent.removeView(container)
            }
        })
        return popup
    }

    /**
     * Returns the LayerState of a layer whose list is filled from the same suggestion flow.
     * Picking an item records lastText, hides the layer and passes the text to onClick.
     */
    fun showSuggestLayer(
        et: EditText, fragment: FragmentBase,
        anchorView: View,
        rectBuilder: () -> Rect,
        onClick: (String) -> Unit
    ): LayerState {
        // The id set here is how addViewHook finds this RecyclerView again below.
        return forFragmentWithFactory(fragment, {
            val recyclerView = RecyclerView(it.context)
            recyclerView.background = ColorDrawable(getColor(R.color.valvozo_white))
            recyclerView.id = R.id.recycler
            recyclerView
        }) {
            // Waits until the anchor's views are ready before continuing with invoke().
            iReady { _, invoke ->
                ViewWaiter.awaitAllViews(anchorView)
                invoke()
            }
            addViewHook { layer ->
                layer.updateTargetRect(rectBuilder())
                val recycler = layer.findViewNullable<RecyclerView>(R.id.recycler)
                recycler?.run {
                    setPadding(ExtensionsUtils.dp2pxDefaultContext(15f), paddingTop, ExtensionsUtils.dp2pxDefaultContext(15f), paddingBottom)
                    val data = MutableLiveData<List<String>>()
                    var lastText = ""
                    val adapter = ResultAdapter { text ->
                        lastText = text
                        layer.hide()
                        onClick(text)
                    }
                    et.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            val text = s.toString()
                            et.requestFocus()
                            if (text != lastText) {
                                loadSuggestions(
                                    text, data, fragment
                                )
                                lastText = text
                            }
                        }
                    })
                    // Each result list decides the layer state: an empty list hides it and any
                    // items show it.
                    data.observe(fragment) { list ->
                        adapter.setData(list)
                        adapter.notifyDataSetChanged()
                        if (adapter.isEmpty) {
                            layer.hide()
                        } else {
                            layer.show()
                        }
                    }
                    // Starts hidden until the first non-empty result.
                    layer.hide()
                    this.adapter = adapter
                    val dividerItemDecoration = DividerItemDecoration(
                        layer.windowState.context,
                        DividerItemDecoration.VERTICAL
                    )
                    getDrawable(R.drawable.valvozo_shape_vertical_recycler_divider_1)
                        ?.let { dividerItemDecoration.setDrawable(it) }
                    addItemDecoration(dividerItemDecoration)

                    layer.setExcludeViews(et)
                    layoutManager = LinearLayoutManager(layer.windowState.context)
                }
            }
            data = LayerTouchHandler.hideOnTouch
        }.createLayer()
    }

    /**
     * A stateless singleton that sets the clicked view to GONE, so one instance serves every
     * popup.
     */
    private object HideOnClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            v.visibility = View.GONE
        }

    }

    /**
     * The cast fails with ClassCastException if an item view is not a TextView.
     */
    class SuggestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv = itemView as TextView
    }
}
