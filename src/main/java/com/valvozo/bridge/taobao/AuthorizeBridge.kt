/*
 * Exposes setters that replace the three var suspend step lambdas held by the wrapped
 * TaobaoAuthorizer; each call overwrites any earlier callback.
 */
package com.valvozo.bridge.taobao

class AuthorizeBridge internal constructor(private val authorize: TaobaoAuthorizer) {

    fun setPreAuthorizeStep(callback: (suspend () -> Unit)) {
        authorize.preAuthorizeStep = callback
    }

    fun setAuthorizeStep(callback: (suspend () -> Unit)) {
        authorize.authorizeStep = callback
    }

    fun setPostAuthorizeStep(callback: (suspend () -> Unit)) {
        authorize.postAuthorizeStep = callback
    }

}
