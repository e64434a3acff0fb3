/*
 * Wires a TitleView to a SonicWebLoader. A chrome middleware copies page titles into the centered
 * title. The left button goes back in web history before popping the page, and the close button
 * pops directly. A refresh icon on the right spins until a page finishes loading. Two
 * configurators add both middlewares to the AgentWeb builder. The click handler, the page-finished
 * client and the destroy callback share the animator through a captured local variable.
 */
package com.valvozo.module.common.web

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.just.agentweb.MiddlewareWebChromeBase
import com.just.agentweb.MiddlewareWebClientBase
import com.valvozo.R
import com.valvozo.module.base.setImmersionWhite
import com.valvozo.util.popSafely
import com.valvozo.view.title.TitleView
import com.zx.common.utils.ExtensionsUtils.dp2pxApp
import com.zx.common.utils.lifecycleOwner

/**
 * titleText shows until the page reports its own title; a null or empty reported title leaves the
 * current text in place.
 */
internal fun SonicWebLoader.linkBar(
    titleView: TitleView,
    titleText: String?
) {
    val titleReceiver = object : MiddlewareWebChromeBase() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // 动态接收 web 标题并更新标题栏。
            if (title.isNullOrEmpty()) {
                return
            }
            titleView.findViewById<TextView>(R.id.tvTitle)?.text = title
        }
    }
    addConfigurator {
        addCommonBuilder {
            it.useMiddlewareWebChrome(titleReceiver)
        }
    }
    // Center and left views are added before the findViewById calls below, which look up views
    // inside them.
    titleView.addCenterView(CenterTitleFactory.centerTitleFactory)
    titleView.addLeftView(BackButtonFactory.backButtonFactory)
    // Holds the latest refresh animator and is null until the first refresh click.
    var refreshAnim: ObjectAnimator? = null
    titleView.addRightView { context, parent ->
        LayoutInflater.from(context).inflate(R.layout.valvozo_layout_single_image, parent, false).apply {
            val image = findViewById<ImageView>(R.id.image)
            image.visibility = View.INVISIBLE
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            image.setBackgroundResource(R.drawable.valvozo_icon_refresh)
            setOnClickListener {
                this@linkBar.refresh()
                // Refresh runs on every click, but a spin that is already running is not
                // restarted, so rapid clicks don't stack animators.
                if (refreshAnim?.isRunning == true) {
                    return@setOnClickListener
                }
                val anim = ObjectAnimator.ofFloat(image, "rotation", 0f, 360f)
                // The animation repeats forever at 400 ms per turn, so only cancel() stops it;
                // both listener callbacks reset rotation to 0 so the icon never rests mid-turn.
                anim.repeatCount = ObjectAnimator.INFINITE
                anim.duration = 400
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        image.rotation = 0f
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        image.rotation = 0f
                    }
                })
                refreshAnim = anim
                anim.start()
            }
            image.layoutParams = LinearLayout.LayoutParams(dp2pxApp(22), dp2pxApp(22)).apply {
                gravity = Gravity.CENTER
                marginEnd = dp2pxApp(15)
                marginStart = dp2pxApp(10)
            }
        }
    }
    titleView.findViewById<TextView?>(R.id.tvTitle)?.text = titleText
    titleView.findViewById<View?>(R.id.imageBack)?.setOnClickListener {
        // When mapAgentWeb yields false, the page itself is popped instead of navigating web
        // history.
        if (!mapAgentWeb(false, AgentWebBackAction.backAction)) {
            it.popSafely()
        }
    }
    titleView.findViewById<View?>(R.id.imageClose)?.setOnClickListener(CloseClickListener.closeListener)
    withLifecycleOwner {
        titleView.lifecycleOwner?.setImmersionWhite()
    }
    addDestroyCallback {
        // Cancelling on destroy keeps the infinite animation from outliving the page.
        runCatching { refreshAnim?.cancel() }
    }
    // 页面加载完成后停止刷新动画。
    addConfigurator {
        addCommonBuilder {
            it.useMiddlewareWebClient(object : MiddlewareWebClientBase() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    runCatching {
                        refreshAnim?.cancel()
                    }
                }
            })
        }
    }
}

/**
 * Delegates registering the long-press sheet for this loader to WebLongClickSheet.
 */
internal fun SonicWebLoader.attachImageLongClick() {
    WebLongClickSheet.registerWith(this)
}
