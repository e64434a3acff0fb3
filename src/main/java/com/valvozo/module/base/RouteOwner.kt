package com.valvozo.module.base

/**
 * What a screen's model offers the routes and interceptors it drives: the toasts of [ToastHost].
 */
interface RouteOwner : ToastHost
