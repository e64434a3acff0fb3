package com.zx.common.layer.core

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * View 创建工厂接口。
 * 支持挂起创建。
 */
interface LayerViewFactory {

    /**
     * 创建视图实例。
     * @param context 用于创建 View 的 context。
     * @param group 父容器。
     * @return 创建的 View。
     */
    suspend fun createView(context: Context, group: ViewGroup): View

    companion object {
        /**
         * 从 Lambda 创建工厂的辅助方法
         */
        fun fromFunction(block: suspend (ViewGroup) -> View): LayerViewFactory {
            return object : LayerViewFactory {
                override suspend fun createView(context: Context, group: ViewGroup): View {
                    // The context argument is dropped; the lambda receives only the parent group
                    // and can use group.context if it needs one.
                    return block(group)
                }
            }
        }
    }
}
