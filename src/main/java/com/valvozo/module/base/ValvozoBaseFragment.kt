package com.valvozo.module.base

/**
 * The name the shop pages and the interceptors' handlers give [BaseFragment].
 */
typealias ValvozoBaseFragment = BaseFragment
