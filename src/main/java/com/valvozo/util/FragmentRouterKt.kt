/*
 * Routes a URL string to a screen: http URLs go to a web fragment route that receives the URL as
 * "url", and other URLs are resolved through ARouter. Context.startFragment pushes the resolved
 * fragment onto an ActivityBase host, or reuses an existing instance of it. It falls back to a
 * container activity when there is no such host or the host has no top fragment. The
 * startFragmentWithContainer functions launch that container with the target URL, optionally for a
 * result, and the View and FragmentBase overloads forward to the Context versions.
 */
package com.valvozo.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.TextUtils
import com.valvozo.module.base.BaseFragment
import com.zx.common.base.ActivityBase
import com.zx.common.base.FragmentBase
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ThreadUtils
import com.zx.common.utils.launchMain
import com.zx.common.utils.runOnMainThread
import com.zx.common.utils.view.ActivityUtils

/**
 * 打开 Fragment
 *
 * @receiver Context
 * @param url String?
 * @param next Postcard.() -> Unit
 */
fun Context.startFragment(
    url: String?,
    next: Postcard.() -> Unit = {},
) {
    val context = this
    if (url.isNullOrEmpty()) return
    // The fragment is made and started on the main thread, where lifecycle 2.3 lets a fragment be
    // made: a call from another thread (background work, a WebView's JavaBridge) is posted there.
    if (!ThreadUtils.isMainThread()) return runOnMainThread { context.startFragment(url, next) }
    if (url.isHttpUrl()) {
        // The caller's next runs before the URL is added, so the real URL always wins over any
        // "url" extra that next sets.
        context.startFragment("/valvozo/common/fragment/web") {
            next()
            withString("url", url)
        }
        return
    }
    val postcard = ARouter.getInstance().build(Uri.parse(url))
    postcard.next()
    // Any result that is not a BaseFragment, including null, ends the call with nothing more done.
    val fragment = postcard.navigation()
    if (fragment is BaseFragment) {
        val activity = ActivityUtils.findActivityByContext(context) ?: ActivityStackManager.getTopActivity()
        if (activity is ActivityBase) {
            activity.launchMain {
                activity.showLoading()
                // An instance of the same class already in the activity is reused: it takes the
                // new arguments and the stack is popped back to it, so no second copy is added.
                val fragmentBase = activity.findFragment(fragment.javaClass)
                    ?.takeIf { it is BaseFragment }
                    ?.let { it as BaseFragment }
                if (fragmentBase != null) {
                    activity.hideLoading()
                    fragmentBase.arguments = fragment.arguments
                    activity.popTo(fragment.javaClass, false)
                    return@launchMain
                }
                // If loadTarget throws, the error goes to handle, and the null result skips
                // starting anything once loading is hidden.
                val fragmentLoaded = try {
                    fragment.loadTarget(activity)
                } catch (e: Throwable) {
                    e.handle()
                    null
                }
                activity.hideLoading()
                if (fragmentLoaded != null) {
                    // With no top fragment to push onto, the URL is reopened in a container
                    // activity instead.
                    if (activity.topFragment != null) {
                        activity.startFragmentWithMode(fragmentLoaded, 1)
                    } else {
                        context.startFragmentWithContainer(url, onNext = next)
                    }
                }
            }
        } else {
            context.startFragmentWithContainer(url, onNext = next)
        }
    }
}

fun FragmentBase.startFragment(
    url: String?,
    next: Postcard.() -> Unit = {},
) {
    requireActivity().startFragment(url, next)
}

fun View.startFragment(
    url: String?,
    next: Postcard.() -> Unit = {},
) {
    context.startFragment(url, next)
}

/**
 * 打开Fragment包装活动
 *
 * @receiver Context
 * @param url String?
 * @param requestCode Int
 * @param onNext Postcard.() -> Unit
 */
fun Context.startFragmentWithContainer(
    url: String?,
    requestCode: Int = -1,
    onNext: Postcard.() -> Unit = {},
) {
    if (url.isNullOrEmpty()) return
    if (url.isHttpUrl()) {
        // Here the URL is added first, so onNext may override the "url" extra.
        startFragmentWithContainer("/valvozo/common/fragment/web", requestCode) {
            withString("url", url)
            onNext()
        }
        return
    }
    val postcard = ARouter.getInstance()
        .build("/valvozo/module/common/activity/container")
        .withString("url", url)
        .also(onNext)
    // A negative requestCode starts the container without a result; otherwise it is started for a
    // result from the activity found behind this context.
    if (requestCode < 0) {
        postcard.navigation(this)
    } else {
        postcard.navigation(ActivityUtils.findActivityByContext(this), requestCode)
    }
}

fun FragmentBase.startFragmentWithContainer(
    url: String?,
    requestCode: Int = -1,
    onNext: Postcard.() -> Unit = {},
) {
    if (url.isNullOrEmpty()) return
    // A fragment without an activity hands the call to the top stacked activity if that is an
    // ActivityBase, and otherwise does nothing.
    if (activity == null) {
        (ActivityStackManager.getTopActivity() as? ActivityBase)?.startFragmentWithContainer(
            url,
            requestCode,
            onNext
        )
        return
    }
    if (url.isHttpUrl()) {
        startFragmentWithContainer("/valvozo/common/fragment/web", requestCode) {
            withString("url", url)
            onNext()
        }
        return
    }
    val postcard = ARouter.getInstance()
        .build("/valvozo/module/common/activity/container")
        .withString("url", url)
        .also(onNext)
    if (requestCode < 0) {
        postcard.navigation()
    } else {
        // The route is resolved by hand so the fragment's own startActivityForResult is used,
        // sending the result back to this fragment; the postcard's extras, flags and action are
        // copied into the intent.
        try {
            LogisticsCenter.completion(postcard)
            val intent = Intent(requireContext(), postcard.destination)
            intent.putExtras(postcard.extras)
            val flags = postcard.flags
            // Set flags.
            if (-1 != flags) {
                intent.flags = flags
            }
            val action = postcard.action
            if (!TextUtils.isEmpty(action)) {
                intent.action = action
            }
            startActivityForResult(intent, requestCode)
        } catch (e: Throwable) {
            e.handle()
        }
    }
}

/**
 * Returns the route's destination class, or null when it is not a class; completion errors are
 * swallowed, and the unchecked cast makes the caller responsible for T.
 */
@Suppress("UNCHECKED_CAST")
fun <T : FragmentBase> resolveFragmentClass(url: String): Class<T>? {
    val postcard = ARouter.getInstance()
        .build(Uri.parse(url))
    try {
        LogisticsCenter.completion(postcard)
    } catch (ignore: Throwable) {
    }
    return postcard.destination as? Class<T>
}
