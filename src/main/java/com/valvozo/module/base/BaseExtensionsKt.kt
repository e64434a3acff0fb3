/*
 * Wires a BaseViewModel's loading and toast LiveData into fragments, starts coroutines in a view
 * model's scope, sets the status bar style, and turns router URLs into fragment instances. The
 * loading and toast observers are tied to the fragment's view lifecycle, so they must be attached
 * once the view exists. The navigate functions build a router postcard, complete it and create the
 * fragment on the main thread, then call loadTarget with the caller. Failures go to handle, and
 * the caller or EmptyFragment is returned instead. openFragment does the same without loadTarget,
 * blocking a non-main caller until the main thread has made the fragment.
 */
package com.valvozo.module.base

import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvozo.util.ImmersionBarHelper
import com.valvozo.util.handle
import com.valvozo.util.hideLoading
import com.valvozo.util.setLightStatusBar
import com.valvozo.util.setStatusBarColor
import com.valvozo.util.setStatusBarDefault
import com.valvozo.util.setTransparentStatusBar
import com.valvozo.util.showLoading
import com.zx.common.base.FragmentBase
import com.zx.common.base.ScopedViewModel
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ThreadUtils
import com.zx.common.utils.ToastHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

fun Fragment.attachToast(viewModel: BaseViewModel) {
    // Observing through viewLifecycleOwner stops toasts once the view is destroyed; null values
    // are skipped.
    viewModel.toastLiveData.observe(viewLifecycleOwner) {
        it?.apply {
            ToastHelper.showToast(msg, duration, gravity)
        }
    }
}

fun Fragment.attachToBaseViewModel(viewModel: BaseViewModel) {
    attachLoading(viewModel)
    attachToast(viewModel)
}

fun Fragment.attachLoading(viewModel: BaseViewModel) {
    val observer = object : Observer<Boolean> {
        override fun onChanged(b: Boolean?) {
            if (b != null) {
                if (b) {
                    this@attachLoading.showLoading()
                } else {
                    this@attachLoading.hideLoading()
                }
            }
        }
    }

    // observeForever delivers even while the view is stopped, so removal is tied to the view
    // lifecycle's onDestroy below; without it the observer, which holds the fragment, would stay
    // registered on the view model's LiveData.
    viewModel.loadingLiveData.observeForever(observer)

    viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            viewModel.loadingLiveData.removeObserver(observer)
            super.onDestroy(owner)
        }
    })
}

/**
 * 替换 LoadingLiveData 的Observer
 */
fun LifecycleOwner.replaceLoading(viewModel: BaseViewModel, method: (Boolean) -> Unit) {
    // Only observers registered with this owner are removed; one added through observeForever, as
    // in attachLoading, stays and keeps running alongside the new one.
    viewModel.loadingLiveData.removeObservers(this)
    viewModel.loadingLiveData.observe(this) {
        method(it)
    }
}

/**
 * 替换 LoadingLiveData 的Observer，加载结束时更新 SmartRefreshLayout 状态；
 * @param viewModel BaseViewModel
 * @param refresh SmartRefreshLayout
 */
fun LifecycleOwner.replaceLoading(viewModel: BaseViewModel, refresh: SmartRefreshLayout) {
    replaceLoading(viewModel) {
        // A false value means loading ended; both finish calls run because the same flag covers a
        // pull-to-refresh and a load-more.
        if (!it) {
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }
    }
}

fun ScopedViewModel.launchOnThisMain(block: suspend CoroutineScope.() -> Unit): Job {
    // Jobs run in viewModelScope, so they are cancelled when the view model is cleared.
    return CoroutineUtils.launchOnMainThread(viewModelScope, block)
}

fun ScopedViewModel.launchOnBackground(block: suspend CoroutineScope.() -> Unit): Job {
    return CoroutineUtils.launchOnBackground(viewModelScope, block)
}

fun LifecycleOwner.immersionColor(color: String) {
    ImmersionBarHelper.immersionBarFor(this).setStatusBarColor(color)
}

fun LifecycleOwner.setImmersionRed() {
    ImmersionBarHelper.immersionBarFor(this).setStatusBarDefault()
}

fun LifecycleOwner.setImmersionWhite() {
    ImmersionBarHelper.immersionBarFor(this).setLightStatusBar()
}

fun LifecycleOwner.setImmersionTransparent() {
    ImmersionBarHelper.immersionBarFor(this).setTransparentStatusBar()
}

fun BaseFragment.registerInterceptFactory(vararg factory: Interceptor2) {
    // Factories are keyed by the runtime class, so each subclass registers under its own class.
    Interceptor2.Registry.register(javaClass, *factory)
}

/**
 * 跳转目标
 * @param url Fragment跳转地址
 * @param args 加入Arguments的参数
 * @return 跳转结果，失败时返回当前Fragment或EmptyFragment，不支持的LifecycleOwner返回null
 */
suspend fun LifecycleOwner.navigateSuspend(url: String, args: Postcard.() -> Unit = {}): BaseFragment? {
    // A fragment receiver passes its own arguments onward and an activity does not; any other
    // owner gets null without routing.
    return when (this) {
        is BaseFragment -> {
            navigateFragment(url, args)
        }
        is BaseActivity -> {
            navigateActivity(url, args)
        }
        else -> null
    }
}


suspend fun BaseFragment.navigateFragment(url: String, args: Postcard.() -> Unit = {}): BaseFragment {
    val postcard = ARouter.getInstance().build(url.toUri())
    // Applied before args, so values set in args land on top of the current fragment's arguments.
    arguments?.let { postcard.with(it) }
    args(postcard)
    return try {
        // Route completion runs on the main thread, where lifecycle 2.3 lets a fragment be made; a
        // null result means the route is not a fragment or not a BaseFragment.
        CoroutineUtils.runOnMain {
            // Completion fills in the route type from the route table and throws for an unknown
            // route, which is caught below and passed to handle.
            LogisticsCenter.completion(postcard)
            if (postcard.type == RouteType.FRAGMENT) {
                (postcard.navigation() as? BaseFragment)?.loadTarget(this@navigateFragment)
            } else null
        } ?: this//未解析到目标时返回当前Fragment
    } catch (e: Throwable) {
        e.handle(this)
        this
    }
}

suspend fun BaseActivity.navigateActivity(url: String, args: Postcard.() -> Unit = {}): BaseFragment? {
    val postcard = ARouter.getInstance().build(url.toUri())
    // An activity has no arguments to forward, and since it is not a BaseFragment the fallback is
    // EmptyFragment rather than this.
    args(postcard)
    return try {
        CoroutineUtils.runOnMain {
            LogisticsCenter.completion(postcard)
            if (postcard.type == RouteType.FRAGMENT) {
                (postcard.navigation() as? BaseFragment)?.loadTarget(this@navigateActivity)
            } else null
        } ?: EmptyFragment//未解析到目标时返回EmptyFragment
    } catch (e: Throwable) {
        e.handle(this)
        EmptyFragment
    }
}

/**
 * 同步获取路由对应的Fragment
 * @return 目标Fragment，失败时返回EmptyFragment
 */
fun openFragment(url: String, args: Postcard.() -> Unit = {}): FragmentBase {
    // Fragments are made on the main thread, as lifecycle 2.3 wants; another thread waits for it.
    if (!ThreadUtils.isMainThread()) return runBlocking(Dispatchers.Main) { openFragment(url, args) }
    val postcard = ARouter.getInstance().build(url.toUri())
    args(postcard)
    // The immediately invoked lambda lets try/catch yield a value: a non-fragment route gives
    // EmptyFragment, while a result that is not a FragmentBase or any exception gives null, and
    // the return below maps null to EmptyFragment without calling handle.
    val fragment={
        try {
            LogisticsCenter.completion(postcard)
            if (postcard.type == RouteType.FRAGMENT) {
                postcard.navigation() as? FragmentBase
            } else {
                EmptyFragment
            }
        } catch (e: Throwable) {
            null
        }
    }.invoke()
    return fragment ?: EmptyFragment
}
