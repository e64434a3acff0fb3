/*
 * Wraps any receiver, nullable included, in a WeakReference.
 */
package com.zx.common.utils

import java.lang.ref.WeakReference

fun <T> T.weakRef(): WeakReference<T> = WeakReference(this)
