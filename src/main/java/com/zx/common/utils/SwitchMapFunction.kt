package com.zx.common.utils

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

/**
 * 基于[androidx.arch.core.util.Function]包装的转换函数
 * @param function 转换函数
 * @param T 转换前类型
 * @param R 转换后类型
 */
internal class SwitchMapFunction<T, R>(private val function: (T) -> LiveData<R>) :
        Function<T, LiveData<R>> {

    /**
     * The returned LiveData is the source switchMap follows until the next input arrives.
     */
    override fun apply(input: T): LiveData<R> = function.invoke(input)

}
