/*
 * Turns a Throwable into a user-facing message and decides whether to show it. handleToString maps
 * known network exceptions to a fixed Chinese text and everything else to an empty string. handle
 * uses that text to either toast, let the caller intercept, or pass the error to Mock.mock.
 */
package com.valvozo.util

import com.valvozo.module.base.SimpleSink
import com.valvozo.module.base.ToastHost
import com.zx.common.utils.Mock
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 统一把 Throwable 转成可展示的用户提示。
 *
 * 约定：
 *  - 命中已知网络异常（超时/连接/Host）→ 展示通用网络提示。
 *  - 其它未识别的错误 → 不弹窗，仅交给 [Mock] 上报。
 *  - 业务层如需改写提示，可在 [intercept] 中返回 true 吞掉原提示。
 */
fun Throwable.handle(
    toaster: ToastHost = SimpleSink,
    intercept: (Throwable) -> Boolean = { false },
): Throwable {
    val message = handleToString()
    when {
        // Only mapped errors reach intercept; an unmapped error, for example an
        // IllegalStateException, gives "", skips intercept and goes straight to Mock.mock.
        message.isNotEmpty() -> if (!intercept(this)) toaster.showToast(message)
        else -> Mock.mock(this)
    }
    // Returns the same Throwable so a call can be chained or rethrown.
    return this
}

/** 把 Throwable 按类型映射为对用户可读的中文。*/
fun Throwable.handleToString(): String = when {
    // Timeouts get their own text; HTTP, connect, unknown-host and socket errors share a single
    // retry message.
    this is SocketTimeoutException -> "网络链接超时，请检查网络状况！"
    this is HttpException
        || this is ConnectException
        || this is UnknownHostException
        || this is SocketException
    -> "网络链接出错，请稍后重试！"
    else -> ""
}
