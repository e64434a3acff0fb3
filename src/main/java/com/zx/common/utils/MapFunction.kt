package com.zx.common.utils

import androidx.arch.core.util.Function

/**
 * 基于[androidx.arch.core.util.Function]包装的转换函数
 * @param function 转换函数
 * @param T 转换前类型
 * @param R 转换后类型
 */
internal class MapFunction<T, R>(private val function: (T) -> R) : Function<T, R> {

    /**
     * Adapts the Kotlin lambda to the Function type that Transformations.map takes.
     */
    override fun apply(input: T): R = function.invoke(input)

}
