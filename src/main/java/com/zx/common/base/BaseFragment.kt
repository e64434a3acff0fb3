package com.zx.common.base

/** The base fragment under the name some screens use; one type with [FragmentBase]. */
typealias BaseFragment = FragmentBase
