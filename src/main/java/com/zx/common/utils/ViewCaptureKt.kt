/*
 * Renders views into bitmaps away from the screen. captureBitmap inflates a layout and hands it to
 * renderView. renderView measures and lays out the view, runs the configured hooks on the main
 * thread, draws it and may rescale the result, all under a timeout. The hooks always run in this
 * order: beforeAction, afterAction, enterAction, exitAction, captureAction, resetAction.
 * computeFitSize keeps a requested size within the screen, and the remaining helpers wrap views in
 * builders or reach a view's lifecycle scope.
 */
package com.zx.common.utils

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.core.view.drawToBitmap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zx.common.utils.view.LifecycleOwnerUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 根据原大小计算一个缩放后的合适尺寸[ScaledSize]
 * 如果原尺寸不超过屏幕大小，则返回原尺寸
 */
fun fitSize(width: Int, height: Int): ScaledSize {
    return computeFitSize(width, height)
}

/**
 * 查找View并转换为对应的[ViewWrapperBuilder]
 * @receiver 父View
 * @param id view的ID
 * @return 可执行完后置操作的view
 */
fun <T : View> View.action(@IdRes id: Int): ViewWrapperBuilder<T> {
    // The view is looked up with findViewById inside this view's hierarchy, and the caller chooses
    // T at the call site.
    return ViewWrapperBuilder(findViewById(id))
}

/**
 * 包裹View称为可执行完后置操作的对象[ViewBuilder]
 * @return 可执行完后置操作的view
 */
fun <T : View> T.action(): ViewBuilder<T> {
    return ViewBuilder(this)
}

/**
 * 获取[LifecycleOwner]
 */
val View.lifecycleOwner: LifecycleOwner?
    get() = LifecycleOwnerUtils.findLifecycleOwner(this)

/**
 * 获取[CoroutineScope]
 */
val View.lifecycleScope: CoroutineScope?
    get() = lifecycleOwner?.lifecycleScope

/**
 * 获取[CoroutineScope]，并在后台执行
 */
fun View.launchThisOnBackground(block: suspend CoroutineScope.() -> Unit): Job? =
    lifecycleScope?.launchThisOnBackground(block)

/**
 * 布局截图，以顶部Activity的内容视图（没有时使用应用Context）加载布局
 * @param layoutId 布局ID
 * @param block 配置，返回一个Bitmap
 */
suspend fun captureBitmap(
    @LayoutRes layoutId: Int,
    block: suspend CaptureBuilder.() -> Unit
) =
    runOnBackground {
        // The top activity's content view is used only as the inflation parent, so the layout
        // root's layout_ attributes become real LayoutParams.
        val contentView = ActivityStackManager.getTopActivity()?.findViewById<ViewGroup>(android.R.id.content)
        val liveView = if (contentView != null) {
            // attachToRoot is false, so the inflated view is never added to the activity's content
            // view and stays off screen.
            LayoutInflater.from(contentView.context).inflate(layoutId, contentView, false)
        } else {
            // With a null root, the root element's layout_ attributes produce no LayoutParams, and
            // renderView then creates them from the resolved size.
            LayoutInflater.from(ActivityStackManager.getApplicationContext())
                .inflate(layoutId, null)
        }
        // The result is null when renderView times out.
        liveView.renderView(block)
    }

private fun computeFitSize(width: Int, height: Int): ScaledSize {
    // renderView calls this only when both sizes are positive, so the ratios below never divide by
    // zero there.
    val defaultHeight = ExtensionsUtils.getScreenHeight()
    val defaultWidth = ExtensionsUtils.getScreenWidth()

    // Both ratios are height over width. For a 1080x1920 screen the ratio is about 1.78.
    val defaultHeightWidthRadio = defaultHeight * 1.0f / defaultWidth
    val oldHeightWidthRadio = height * 1.0f / width
    if (width > defaultWidth || height > defaultHeight) {
        when {
            // Exact float equality, so an image that is scaled to the screen only matches when
            // both ratios round to the same value.
            oldHeightWidthRadio == defaultHeightWidthRadio ->
                return ScaledSize(defaultWidth, defaultHeight, defaultWidth)
            oldHeightWidthRadio < defaultHeightWidthRadio -> {
                // 相对于屏幕偏长 (w, h原图w/h) -> (dw ,dw * h/w)
                val resultHeight = (defaultWidth * oldHeightWidthRadio).toInt()
                // Example on a 1080x1920 screen: a 2160x1920 request has ratio 0.89, so its height
                // becomes 1080 * 0.89 = 960, giving ScaledSize(1080, 960, 1080).
                return ScaledSize(defaultWidth, resultHeight, defaultWidth)
            }
            else -> {
                // 相对于屏幕偏宽 (w, h原图w/h) -> (dh * w/h, dh)
                val resultWidth = (defaultHeight / oldHeightWidthRadio).toInt()
                // Example on a 1080x1920 screen: a 1000x3000 request has ratio 3, so its width
                // becomes 1920 / 3 = 640, giving ScaledSize(640, 1920, 1920).
                return ScaledSize(resultWidth, defaultHeight, defaultHeight)
            }
        }
    }

    // 原尺寸未超出屏幕时使用原尺寸
    return ScaledSize(width, height, if (oldHeightWidthRadio <= defaultHeightWidthRadio) defaultWidth else defaultHeight)
}

/**
 * 渲染View，计算出bitmap
 * @param block 配置，超时时返回null
 */
suspend fun View.renderView(block: suspend CaptureBuilder.() -> Unit) =
    CaptureBuilder(this).apply { block() }.copyConfig().let { config ->
        withTimeoutOrNull(config.timeoutMillis) {
            // Measuring, layout and drawing run on the background dispatcher. Each hook is sent to
            // the main thread with runOnMain and awaited before the next step. If
            // config.timeoutMillis passes first, withTimeoutOrNull returns null.
            runOnBackground {
                kotlin.run {
                    runOnMain {
                        config.beforeAction(this@renderView)
                    }

                    // A zero or negative width or height means the view's own size is used. A
                    // positive pair means a fixed target size.
                    var width = config.width
                    var height = config.height

                    var scaledSize: ScaledSize? = null
                    if (width <= 0 || height <= 0) {
                        // 手动/传入宽高为0，表示使用View本身的大小，因此需要执行onMeasure
                        if (!ViewCompat.isLaidOut(this@renderView)) {
                            val layoutParams = this@renderView.layoutParams
                            if (layoutParams != null) {
                                // Only values below -2 fall back to the layout params; -1 and -2
                                // are kept and, like zero or any negative value, become the screen
                                // size below.
                                if (height < -2) height = layoutParams.height
                                if (width < -2) width = layoutParams.width
                            }

                            // Example: a height of 0, -1 or -2 becomes an EXACTLY spec of the
                            // screen height. A height of 500 stays at 500.
                            val heightSpec = View.MeasureSpec.makeMeasureSpec(if (height <= 0) ExtensionsUtils.getScreenHeight() else height, View.MeasureSpec.EXACTLY)
                            val widthSpec = View.MeasureSpec.makeMeasureSpec(if (width <= 0) ExtensionsUtils.getScreenWidth() else width, View.MeasureSpec.EXACTLY)
                            // The layout params are replaced by the resolved pixel size, so the
                            // view keeps an explicit size instead of -1/-2 after this step.
                            if (layoutParams == null)
                                this@renderView.layoutParams = ViewGroup.LayoutParams(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getSize(heightSpec))
                            else {
                                layoutParams.height = View.MeasureSpec.getSize(heightSpec)
                                layoutParams.width = View.MeasureSpec.getSize(widthSpec)
                                this@renderView.layoutParams = layoutParams
                            }
                            // The view is measured and laid out before afterAction, so that hook
                            // sees real sizes.
                            this@renderView.measure(widthSpec, heightSpec)
                            this@renderView.layout(0, 0, this@renderView.measuredWidth, this@renderView.measuredHeight)
                            Log.logd("measureWidth=${this@renderView.measuredHeight}")
                            runOnMain {
                                config.afterAction(this@renderView)
                            }
                            // The view is measured again after afterAction, so changes made there
                            // are counted. It is laid out again only after enterAction and
                            // exitAction, so captureAction sees the final layout.
                            this@renderView.measure(widthSpec, heightSpec)
                            runOnMain {
                                config.enterAction(this@renderView)
                            }
                            runOnMain {
                                config.exitAction(this@renderView)
                            }
                            this@renderView.layout(0, 0, this@renderView.measuredWidth, this@renderView.measuredHeight)
                            runOnMain {
                                config.captureAction(this@renderView)
                            }
                        } else {
                            runOnMain {
                                config.afterAction(this@renderView)
                                config.enterAction(this@renderView)
                                config.exitAction(this@renderView)
                                config.captureAction(this@renderView)
                            }
                        }
                        // 手动指定了view的宽/高，表示直接使用指定的宽/高，但大小不超出屏幕
                    } else {
                        // A positive size is clamped to the screen. The non-null scaledSize makes
                        // the drawn bitmap get rescaled below.
                        scaledSize = fitSize(width, height)
                        if (ViewCompat.isLaidOut(this@renderView)) {
                            runOnMain {
                                config.afterAction(this@renderView)
                                config.enterAction(this@renderView)
                                config.exitAction(this@renderView)
                                config.captureAction(this@renderView)
                            }
                        } else {
                            // The view is measured and laid out at the clamped scaled size,
                            // following the same hook order and re-measure steps as the unsized
                            // path.
                            this@renderView.measure(
                                View.MeasureSpec.makeMeasureSpec(
                                    scaledSize.scaledWidth,
                                    View.MeasureSpec.EXACTLY
                                ),
                                View.MeasureSpec.makeMeasureSpec(
                                    scaledSize.scaledHeight,
                                    View.MeasureSpec.EXACTLY
                                )
                            )
                            this@renderView.layout(
                                0,
                                0,
                                scaledSize.scaledWidth,
                                scaledSize.scaledHeight
                            )
                            runOnMain {
                                config.afterAction(this@renderView)
                            }
                            this@renderView.measure(
                                View.MeasureSpec.makeMeasureSpec(
                                    scaledSize.scaledWidth,
                                    View.MeasureSpec.EXACTLY
                                ),
                                View.MeasureSpec.makeMeasureSpec(
                                    scaledSize.scaledHeight,
                                    View.MeasureSpec.EXACTLY
                                )
                            )
                            runOnMain {
                                config.enterAction(this@renderView)
                            }
                            runOnMain {
                                config.exitAction(this@renderView)
                            }
                            this@renderView.layout(
                                0,
                                0,
                                scaledSize.scaledWidth,
                                scaledSize.scaledHeight
                            )
                            runOnMain {
                                config.captureAction(this@renderView)
                            }
                        }
                    }

                    // resetAction runs on every path after captureAction and before drawing, so
                    // its changes appear in the bitmap.
                    runOnMain {
                        config.resetAction(this@renderView)
                    }

                    // drawToBitmap draws the view at its current laid-out size with config.config
                    // as the bitmap config. It throws if the view has not been laid out.
                    val bitmap = drawToBitmap(config.config)
                    // The bitmap is drawn at scaledWidth x scaledHeight and then resized to
                    // scaledSize.width x scaledSize.height with filtering.
                    if (scaledSize != null) {
                        // the scaledSize is not null, so need scale
                        Bitmap.createScaledBitmap(
                            bitmap,
                            scaledSize.width,
                            scaledSize.height,
                            true
                        )
                    } else {
                        // When the size came from the view itself, the bitmap is returned as
                        // drawn.
                        bitmap
                    }
                }
            }
        }
    }
