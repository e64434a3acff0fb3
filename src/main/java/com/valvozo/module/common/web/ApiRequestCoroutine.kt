package com.valvozo.module.common.web

import com.valvozo.common.ApiInterface
import kotlinx.coroutines.CoroutineScope

/**
 * Ignores the receiver scope and only calls ApiInterface.requireLogin().
 */
private class ApiRequestCoroutine : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        ApiInterface.requireLogin()
    }
}

/** The bridge's `login()`: a logged-out user is sent to the login page. */
internal suspend fun CoroutineScope.startLogin() = ApiRequestCoroutine().invoke(this)
