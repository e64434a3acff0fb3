/*
 * Bundles UI helpers for the app's base screens: stacked loading dialogs, a network-error dialog,
 * Glide loads with timeouts, input checks, list preloading, and a back-to-top button. Loading
 * calls keep a list of DialogHandle objects in the R.id.loading_handle_list tag of the activity or
 * fragment; showLoading adds to it and hideLoading dismisses and empties it. The back-to-top
 * button lives in one full-screen FrameLayout per activity, stored as a decor-view tag. It is
 * inserted by a level taken from fragment nesting depth, and each child's level is kept in its
 * R.id.layerLevel tag.
 */
package com.valvozo.util

import android.app.Activity
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.tabs.TabLayout
import com.valvozo.R
import com.zx.common.base.ActivityBase
import com.zx.common.base.FragmentBase
import com.zx.common.dialog.DialogHandle
import com.zx.common.dialog.DialogManager
import com.zx.common.dialog.DialogPriority
import com.zx.common.dialog.enqueueBuilder
import com.zx.common.dialog.enqueueDialog
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.getColor
import java.io.File
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * UI辅助函数
 *
 * 提供各种UI操作的辅助方法：
 * - Loading对话框与错误对话框管理
 * - 图片加载扩展
 * - 列表滚动辅助
 * - 数据校验等工具函数
 */

/**
 * 应用TabLayout样式
 *
 * @param tab 目标TabLayout
 * @param textColor 文本颜色资源ID
 */
fun applyTabStyle(tab: TabLayout, textColor: Int) {
    // Builds a bold, centred TextView that copies the tab's text and uses it as the tab's custom
    // view.
    fun applyTabStyle(tabItem: TabLayout.Tab) {
        tabItem.customView = TextView(tab.context).apply {
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the text ends up
            // at 16 sp.
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    16f,
                    ActivityStackManager.getApplicationContext().resources.displayMetrics
                )
            )
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(getColor(textColor))
            text = tabItem.text
        }
    }
    // Styles the tab that is already selected when this is called; a position of -1 (nothing
    // selected) is skipped.
    tab.selectedTabPosition.let {
        if (it >= 0) {
            tab.getTabAt(it)?.let(::applyTabStyle)
        }
    }
    tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        // Reselecting keeps the custom view already in place.
        override fun onTabReselected(tabItem: TabLayout.Tab) = Unit

        override fun onTabUnselected(tabItem: TabLayout.Tab) {
            // Dropping the custom view returns the tab to its default look, so only the selected
            // tab carries the bold view.
            tabItem.customView = null
        }

        override fun onTabSelected(tabItem: TabLayout.Tab) {
            applyTabStyle(tabItem)
        }
    })
}

/**
 * Does nothing when the top activity is not an ActivityBase.
 */
fun hideLoadingOnTop() {
    (ActivityStackManager.getTopActivity() as? ActivityBase)?.hideLoading()
}

@MainThread
fun ActivityBase.showLoading(
    maxTime: Long = 20_000L,
    cancelable: Boolean = true,
    force: Boolean = true
): DialogHandle {
    // With force off, an activity that is not on top gets a default handle; nothing is queued or
    // recorded.
    if (!force && ActivityStackManager.getTopActivity() != this) {
        return DialogHandle.getDefault()
    }
    // The handle list is created on first use and stored in a tag; hideLoading reads the same tag.
    val handleList =
        getTag<MutableList<DialogHandle>>(R.id.loading_handle_list) ?: mutableListOf<DialogHandle>().also {
            setTag(R.id.loading_handle_list, it)
        }

    val handle = DialogManager.forLifecycleOwner(this).enqueueBuilder {
        setMaxTime(maxTime)
        setPriority(DialogPriority.LOADING)
        // Each activity loading request gets a fresh random id; the fragment version sets no id.
        id = UUID.randomUUID().toString()
        // 返回创建对话框的工厂
        return@enqueueBuilder {
            AlertDialog.Builder(this@showLoading, R.style.ValvozoLoadingDialog)
                .setCancelable(cancelable)
                .setView(R.layout.valvozo_layout_loading)
                .create()
        }
    }
    // Every call adds one handle, and none is removed until hideLoading runs.
    handleList.add(handle)
    return handle
}

/**
 * 隐藏Loading对话框
 */
fun ActivityBase.hideLoading() {
    // No tag means showLoading never ran here, so there is nothing to dismiss.
    val handleList = getTag<MutableList<DialogHandle>>(R.id.loading_handle_list) ?: return
    handleList.forEach(DialogHandle::dismiss)
    // Clearing after dismissal keeps a later hideLoading from dismissing the same handles again.
    handleList.clear()
}

@MainThread
fun FragmentBase.showLoading(
    maxTime: Long = 20_000L,
    cancelable: Boolean = true,
    force: Boolean = true
): DialogHandle {
    // With force off, a fragment that is not visible to the user gets an empty handle.
    // OV(): whether the fragment is visible to the user now.
    if (!force && !OV()) {
        return DialogHandle.getDefault()
    }
    // Same tag scheme as the activity version, but stored on the fragment.
    val handleList =
        getTag<MutableList<DialogHandle>>(R.id.loading_handle_list) ?: mutableListOf<DialogHandle>().also {
            setTag(R.id.loading_handle_list, it)
        }
    val handle = DialogManager.forLifecycleOwner(this).enqueueBuilder {
        setPriority(DialogPriority.LOADING)
        setMaxTime(maxTime)
        // 返回创建对话框的工厂
        return@enqueueBuilder {
            // requireContext runs when the factory is invoked, so the fragment must be attached at
            // that moment.
            AlertDialog.Builder(this@showLoading.requireContext(), R.style.ValvozoLoadingDialog)
                .setCancelable(cancelable)
                .setView(R.layout.valvozo_layout_loading)
                .create()
        }
    }
    handleList.add(handle)
    return handle
}

/**
 * 隐藏Loading对话框
 */
fun FragmentBase.hideLoading() {
    val handleList = getTag<MutableList<DialogHandle>>(R.id.loading_handle_list) ?: return
    handleList.forEach(DialogHandle::dismiss)
    handleList.clear()
}

fun LifecycleOwner.showLoading(
    maxTime: Long = 20_000L,
    cancelable: Boolean = true,
    force: Boolean = true
): DialogHandle {
    // The smart cast picks the ActivityBase or FragmentBase overload; any other owner gets a
    // default handle and no dialog.
    return when (this) {
        is ActivityBase -> showLoading(maxTime, cancelable, force)
        is FragmentBase -> showLoading(maxTime, cancelable, force)
        else -> DialogHandle.getDefault()
    }
}

fun LifecycleOwner.hideLoading() {
    // Owners that are neither ActivityBase nor FragmentBase are ignored.
    when (this) {
        is ActivityBase -> hideLoading()
        is FragmentBase -> hideLoading()
    }
}

/**
 * 显示当前顶层ActivityBase的Loading对话框
 */
@MainThread
fun showTopLoading(maxTime: Long = 20_000L, cancelable: Boolean = true): DialogHandle {
    // Always forced; if the top activity is not an ActivityBase, a default handle comes back.
    return (ActivityStackManager.getTopActivity() as? ActivityBase)?.showLoading(maxTime, cancelable)
        ?: DialogHandle.getDefault()
}

/**
 * 优化RecyclerView性能
 *
 * @param lifecycleOwner 生命周期所有者
 */
fun RecyclerView.optimize(lifecycleOwner: LifecycleOwner) {
    // 设置列表项视图缓存数量
    setItemViewCacheSize(20)
}

/**
 * 显示网络错误重试对话框
 *
 * 当网络请求失败时，显示一个统一的对话框，提供"重试"和"退出"两个选项
 */
fun FragmentBase.showErrorDialog(
    msg: CharSequence = getString(R.string.network_connection_error),
    retry: () -> Unit
) {
    // Inflated without a parent, because the AlertDialog becomes the container.
    val inflate = layoutInflater.inflate(R.layout.valvozo_dialog_network_error, null, false)
    val dialog =
        AlertDialog.Builder(requireContext(), R.style.ValvozoCommonTransparentDialog).setView(inflate).create()

    // 设置错误描述文本
    val tvNetworkDescription = inflate.findViewById<TextView>(R.id.tvNetworkDescription)
    tvNetworkDescription.text = msg

    // 重试按钮点击事件
    inflate.findViewById<View>(R.id.btnRetry)?.setOnClickListener {
        // Retry runs before the dialog closes.
        retry()
        dialog.dismiss()
    }

    // 退出按钮点击事件
    inflate.findViewById<View>(R.id.btnQuit)?.setOnClickListener {
        dialog.dismiss()
        // The dialog is dismissed first, then the fragment's pop() is called.
        pop()
    }

    // The dialog goes to the DialogManager queue instead of being shown directly.
    DialogManager.forLifecycleOwner(this).enqueueDialog(dialog)
}

/**
 * Resolved again on each access, so it binds to whichever context is on top at call time.
 */
val glideManager: RequestManager get() = Glide.with(ActivityStackManager.getTopContext())

suspend fun downloadFile(url: String, timeOutMillis: Long = 3_000): File? {
    // Returns null both when the 3000 ms default runs out and when the Glide load throws.
    return withTimeoutOrNull(timeOutMillis) {
        CoroutineUtils.runOnBackground {
            runCatching { glideManager.asFile().load(url).submit().get() }.getOrNull()
        }
    }
}

/**
 * Suspends until Glide reports the first result: true on success, false on failure or after 10000
 * ms.
 */
suspend fun <T> RequestBuilder<T>.loadImageWithTimeout(imageView: ImageView, timeOutMillis: Long = 10_000): Boolean {
    return withTimeoutOrNull(timeOutMillis) {
        // Glide's into() must run on the main thread, so the whole request is started there.
        withContext(CoroutineUtils.getMainContext()) {
            suspendCancellableCoroutine {
                // Resuming a continuation twice throws, so only the first callback to arrive
                // resumes it.
                var mark = false
                addListener(object : RequestListener<T> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<T>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (!mark) {
                            it.resume(false)
                            mark = true
                        }
                        // Returning false lets Glide go on to deliver the result to the ImageView
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: T,
                        model: Any?,
                        target: Target<T>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (!mark) {
                            it.resume(true)
                            mark = true
                        }
                        return false
                    }
                }).into(imageView)
            }
        }
    } ?: false
}

/**
 * Fetches the Drawable with a blocking submit().get() on a background thread; a failure or timeout
 * yields false.
 */
suspend fun RequestBuilder<Drawable>.loadDrawableWithTimeout(imageView: ImageView, timeOutMillis: Long = 10_000): Boolean {
    return withTimeoutOrNull(timeOutMillis) {
        runCatching {
            // 在后台线程同步获取 Drawable，失败时返回 false
            val drawable = runCatching { CoroutineUtils.runOnBackground { submit().get() } }.getOrNull()
                ?: return@withTimeoutOrNull false
            // 回到主线程设置 ImageView drawable
            CoroutineUtils.runOnMain {
                // The drawable is set on the main thread, and true becomes the result.
                imageView.setImageDrawable(drawable)
                true
            }
        }.getOrElse { false }
    } ?: false
}



/**
 * 验证手机号格式
 *
 * @receiver 手机号字符串
 * @return 是否为有效的中国大陆手机号
 */
fun String.isMobileNumber(): Boolean {
    val mobiles = this
    if (mobiles.isEmpty()) return false
    // Eleven digits: a 1, then one of 3–9, then nine more; matches() needs the whole string to
    // fit. "13812345678" passes, "12812345678" fails.
    val regex = "[1][3456789]\\d{9}"
    return mobiles.matches(Regex(regex))
}

/**
 * 校验微信号格式
 *
 * 规则：
 * 1. 非空
 * 2. 6-20个字符
 * 3. 必须字母开头
 * 4. 仅包含：字母、数字、下划线、减号
 *
 * @return 错误提示，如果有效返回"success"
 */
fun String?.checkWechatId(): String {
    val text = this
    // Returns a message for the first rule broken, or "success" when all pass; callers compare
    // against that string.
    if (text.isNullOrEmpty()) return "微信号不能为空"
    // Length is checked after trimming, so surrounding spaces do not count. " abcde " trims to 5
    // and fails.
    val weChatId = text.trim()
    if (weChatId.length < 6) return "微信号至少6个字符"
    if (weChatId.length > 20) return "微信号最多20个字符"
    // Lowercasing lets uppercase letters pass the letter checks below.
    val wc = weChatId.toLowerCase()

    // 微信号必须以字母开头
    if (wc.isEmpty() || wc[0] !in 'a'..'z') return "微信号必须以字母开头"

    // 只能包含字母、数字、下划线、减号
    for (c in wc) {
        // Spaces inside the ID are rejected: "ab cdef" fails here.
        if (c != '_' && c != '-' && c !in 'a'..'z' && c !in '0'..'9') {
            return "微信号必须是字母、数字、下划线或减号"
        }
    }

    return "success"
}

/**
 * 格式化减法运算
 *
 * 用于价格计算等场景
 *
 * @receiver 被减数
 * @param two 减数
 * @return 差值（保留2位小数）
 */
fun String?.subtractFormatted(two: String?): String {
    val one = this
    // A null or unparsable side counts as 0: "10.5" minus null gives 10.5, and "abc" minus "3"
    // gives -3.0, before formatting to 2 places.
    val a = one ?: "0"
    val b = two ?: "0"
    val d1 = a.toDoubleOrNull() ?: 0.0
    val d2 = b.toDoubleOrNull() ?: 0.0
    return ExtensionsUtils.formatTo(d1 - d2, 2)
}

/**
 * 判断是否为HTTP/HTTPS链接
 */
fun String?.isHttpUrl(): Boolean {
    val string = this ?: return false
    return string.startsWith("http://") || string.startsWith("https://")
}

/**
 * Makes one overlay per activity on first call and keeps it in a decor-view tag. It is added after
 * the existing children with MATCH_PARENT (-1) on both axes, so it draws over them.
 */
fun Activity.getAttachLayer(): FrameLayout {
    val decorView = window.decorView as ViewGroup
    var attachLayer = decorView.getTag(R.id.activityAttachLayer) as? FrameLayout
    if (attachLayer == null) {
        attachLayer = FrameLayout(this)
        decorView.setTag(R.id.activityAttachLayer, attachLayer)
        decorView.addView(attachLayer, ViewGroup.LayoutParams(-1, -1))
    }
    return attachLayer
}

/**
 * Counts nesting depth: a top-level fragment gives 0, and a child of a child gives 2.
 */
fun countParentFragments(fragment: Fragment): Int {
    var count = 0
    var parent: Fragment? = fragment.parentFragment
    while (parent != null) {
        count++
        parent = parent.parentFragment
    }
    return count
}

/**
 * Every child already in the layer needs an Int R.id.layerLevel tag, or the cast throws.
 */
fun addViewByLevel(layer: ViewGroup, target: View, layoutParams: ViewGroup.LayoutParams, level: Int) {
    var targetIndex = -1
    // Keeps the lowest index whose level is below the new one, but a child with an equal level
    // overwrites it with its own index. Levels [0,2,3] with new level 1 give index 0; [0,1,1] with
    // level 1 give 2.
    for (i in 0 until layer.childCount) {
        val childView = layer.getChildAt(i)
        val levelValue = childView.getTag(R.id.layerLevel) as Int
        if (level > levelValue) {
            if (targetIndex == -1) {
                targetIndex = i
            } else {
                targetIndex = targetIndex.coerceAtMost(i)
            }
        } else if (level == levelValue) {
            targetIndex = i
        }
    }
    if (targetIndex != -1) {
        // A target at the last index becomes -1, so addView appends instead of inserting before
        // the last child.
        if (targetIndex == layer.childCount - 1) {
            targetIndex = -1
        }
    }
    // Tags the new view so later insertions can read its level.
    target.setTag(R.id.layerLevel, level)
    layer.addView(target, targetIndex, layoutParams)
}

fun RecyclerView.attachScroller(
    fragment: FragmentBase,
    preloadBefore: Int = 20,
    config: FrameLayout.LayoutParams.(AnchorLayerRects) -> Unit = {
        gravity = Gravity.END or Gravity.BOTTOM
        rightMargin = it.layerRect.right - it.anchorRect.right + ExtensionsUtils.dp2pxDefaultContext(20f)
        bottomMargin = it.layerRect.bottom - it.anchorRect.bottom + ExtensionsUtils.dp2pxDefaultContext(60f)
    }
): View {
    // 获取根容器
    val attachLayer = fragment.requireActivity().getAttachLayer()
    // 获取或创建返回顶部按钮
    val returnTopView = fragment.getTag<ImageView>(R.id.recyclerAttachScrollerId) ?: AppCompatImageView(context).apply {
        setImageResource(R.drawable.valvozo_return_top)
        fragment.setTag(R.id.recyclerAttachScrollerId, this)
    }

    // 获取最后一个可见项的位置（仅对垂直滚动的 LinearLayoutManager 有效）
    fun getLastVisibleItemPosition(): Int {
        // Gives -1 for any layout other than a vertical LinearLayoutManager, so the button stays
        // hidden.
        return when (val lm = this.layoutManager) {
            is LinearLayoutManager -> {
                if (lm.orientation == RecyclerView.VERTICAL) {
                    lm.findLastVisibleItemPosition()
                } else {
                    -1
                }
            }
            else -> -1
        }
    }
    // Stays false until the posted block runs, so nothing is measured before the first layout.
    var isInitialized = false
    val anchorRect = Rect()
    val layerRect = Rect()
    // 确保按钮已添加到根容器
    fun ensureAttached() {
        // Attaches only if the button is off the window and the fragment is visible. It is first
        // removed from any old parent, since a view can have only one.
        if (!ViewCompat.isAttachedToWindow(returnTopView) && fragment.OV()) {
            if (isInitialized) {
                (returnTopView.parent as? ViewGroup)?.removeView(returnTopView)
                // 获取根容器与列表在屏幕上的可见区域
                if (attachLayer.getGlobalVisibleRect(anchorRect) && this@attachScroller.getGlobalVisibleRect(layerRect)) {
                    // Placement happens only when both global visible rects are non-empty;
                    // otherwise it is tried again on the next update.
                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    val r = AnchorLayerRects(this.context, anchorRect, layerRect)
                    config(params, r)
                    // The level is the fragment's nesting depth, so buttons of nested fragments
                    // are ordered by depth in the shared layer.
                    addViewByLevel(attachLayer, returnTopView, params, countParentFragments(fragment))
                }
            }
        }
    }

    // 根据滚动位置更新按钮显示/隐藏
    fun updateVisibility() {
        ensureAttached()
        val last = getLastVisibleItemPosition()
        // With the default 20, a last visible position of 21 shows the button and 20 hides it.
        returnTopView.visibility = if (last > preloadBefore && fragment.OV()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // Showing or hiding the fragment re-checks attachment and visibility.
    fragment.addActivityListener(object : FragmentBase.FragmentListener {
        override fun onFragmentShown(fragment: FragmentBase) {
            updateVisibility()
        }

        override fun onFragmentHidden(fragment: FragmentBase) {
            updateVisibility()
        }
    })

    // 点击返回顶部
    returnTopView.setOnClickListener {
        // 距顶部较近时平滑滚动，否则直接跳转
        val last = getLastVisibleItemPosition()
        // With the default 20, a last position of 30 scrolls smoothly and 50 jumps straight to the
        // top.
        if (last < preloadBefore * 2) {
            smoothScrollToPosition(0)
        } else {
            scrollToPosition(0)
        }
    }

    // viewLifecycleOwner needs the fragment's view to exist, so call this after the view is
    // created.
    fragment.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            attachLayer.removeView(returnTopView)
        }
    })

    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateVisibility()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                // The button is dimmed to 0.3 while dragging or settling and goes back to opaque
                // when idle.
                returnTopView.alpha = 0.3f
            } else {
                returnTopView.alpha = 1f
            }
        }
    })

    // 确保首次加入根布局（RecyclerView 需在布局完成后再算坐标）
    post {
        // The flag is set before the first update, so ensureAttached can now place the button.
        isInitialized = true
        updateVisibility()
    }

    return returnTopView
}

fun RecyclerView.attachPreload(preloadBefore: Int = 20, load: () -> Unit = {}) {
    // A negative threshold turns preloading off.
    if (preloadBefore < 0) return
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val lm = layoutManager ?: return
            val adapter = adapter ?: return
            // Only LinearLayoutManager lists preload, and only while scrolling forward.
            if (lm is LinearLayoutManager) {
                when (lm.orientation) {
                    RecyclerView.HORIZONTAL -> {
                        if (dx > 0) { // ← 向右滑动才考虑预加载
                            checkPreloadThreshold(lm, adapter)
                        }
                    }
                    RecyclerView.VERTICAL -> {
                        if (dy > 0) { // ↓ 向下滑动才考虑预加载
                            checkPreloadThreshold(lm, adapter)
                        }
                    }
                }
            }
        }

        private fun checkPreloadThreshold(lm: LinearLayoutManager, adapter: RecyclerView.Adapter<*>) {
            val lastVisibleItem = lm.findLastVisibleItemPosition()
            val totalItemCount = adapter.itemCount
            // With 100 items and a last visible position of 80, 100 - 80 = 20 ≤ 20 triggers load.
            // It fires again on every forward scroll inside that zone, so load must tolerate
            // repeat calls.
            if (totalItemCount - lastVisibleItem <= preloadBefore) {
                load()
            }
        }
    })
}

/**
 * 将 dp 值换算为像素后创建圆角变换
 */
fun toDimension(dpValue: Float): RoundedCornersTransformation {
    // The dp value becomes pixels through the default context before it is wrapped.
    return RoundedCornersTransformation(ExtensionsUtils.dp2pxDefaultContext(dpValue))
}
